/*
 * Stand-in for the host's API (the ALM server), which can't be had here: the host supplies the real class.
 */
package com.polarion.alm.shared.api.model.rp.parameter.impl.enumeration;

import com.polarion.alm.shared.api.model.rp.parameter.RichPageParameter;

import java.util.LinkedHashMap;
import java.util.Map;

/** A choice among items (id to label), of which one may be selected. */
public class CustomEnumParameterImpl extends RichPageParameter {

	private final Map<String, String> items = new LinkedHashMap<>();
	private boolean allowNoValue;
	private String value;

	public CustomEnumParameterImpl(String label) {
		super(label);
	}

	public CustomEnumParameterImpl addEnumItem(String id, String label) {
		items.put(id, label);
		return this;
	}

	public CustomEnumParameterImpl allowNoValue(boolean allowNoValue) {
		this.allowNoValue = allowNoValue;
		return this;
	}

	public Map<String, String> items() {
		return items;
	}

	public boolean isAllowNoValue() {
		return allowNoValue;
	}

	/** The selected item's id, null when none is selected. */
	public String singleValue() {
		return value;
	}

	public void setValue(String id) {
		value = id;
	}
}
