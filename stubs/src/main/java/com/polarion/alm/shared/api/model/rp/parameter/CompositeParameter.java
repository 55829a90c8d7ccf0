/*
 * Stand-in for the host's API (the ALM server), which can't be had here: the host supplies the real class.
 */
package com.polarion.alm.shared.api.model.rp.parameter;

import java.util.LinkedHashMap;
import java.util.Map;

/** A group of parameters, by id. */
public class CompositeParameter extends RichPageParameter {

	private final Map<String, RichPageParameter> parameters = new LinkedHashMap<>();
	private boolean collapsedByDefault;

	public CompositeParameter(String label) {
		super(label);
	}

	public CompositeParameter collapsedByDefault(boolean collapsedByDefault) {
		this.collapsedByDefault = collapsedByDefault;
		return this;
	}

	public boolean isCollapsedByDefault() {
		return collapsedByDefault;
	}

	public CompositeParameter add(String id, RichPageParameter parameter) {
		parameters.put(id, parameter);
		return this;
	}

	public RichPageParameter get(String id) {
		return parameters.get(id);
	}

	@Override
	public CompositeParameter build() {
		return this;
	}
}
