/*
 * Stand-in for the host's API (the ALM server), which can't be had here: the host supplies the real class.
 */
package com.polarion.alm.shared.api.model.rp.parameter.impl.dataset;

import com.polarion.alm.shared.api.model.rp.parameter.RichPageParameter;

/** The scope of a widget: a project, or none. */
public class ScopeParameterImpl extends RichPageParameter {

	private Scope scope = new Scope(null);

	public ScopeParameterImpl(String label) {
		super(label);
	}

	public Scope scope() {
		return scope;
	}

	/** Sets the scope to the project, or to no project for null. */
	public void setProjectId(String projectId) {
		scope = new Scope(projectId);
	}

	public record Scope(String projectId) {
	}
}
