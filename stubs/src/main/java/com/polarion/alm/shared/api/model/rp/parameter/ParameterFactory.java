/*
 * Stand-in for the host's API (the ALM server), which can't be had here: the host supplies the real class.
 */
package com.polarion.alm.shared.api.model.rp.parameter;

import com.polarion.alm.shared.api.model.rp.parameter.impl.dataset.ScopeParameterImpl;
import com.polarion.alm.shared.api.model.rp.parameter.impl.enumeration.CustomEnumParameterImpl;

/** Makes a widget's parameters, each with its label. */
public class ParameterFactory {

	public ScopeParameterImpl scope(String label) {
		return new ScopeParameterImpl(label);
	}

	public CustomEnumParameterImpl customEnum(String label) {
		return new CustomEnumParameterImpl(label);
	}

	public CompositeParameter composite(String label) {
		return new CompositeParameter(label);
	}

	public StringParameter string(String label) {
		return new StringParameter(label);
	}
}
