/*
 * Stand-in for the host's API (the ALM server), which can't be had here: the host supplies the real class.
 */
package com.polarion.alm.shared.api.model.rp.parameter;

/** A text parameter. */
public class StringParameter extends RichPageParameter {

	private String value;

	public StringParameter(String label) {
		super(label);
	}

	public StringParameter value(String value) {
		this.value = value;
		return this;
	}

	public String value() {
		return value;
	}
}
