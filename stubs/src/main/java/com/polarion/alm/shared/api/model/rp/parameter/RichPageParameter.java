/*
 * Stand-in for the host's API (the ALM server), which can't be had here: the host supplies the real class.
 */
package com.polarion.alm.shared.api.model.rp.parameter;

/** A page parameter of a widget. Parameters are built in place: build() gives the parameter itself. */
public abstract class RichPageParameter {

	private final String label;
	private boolean dependencySource;
	private boolean dependencyTarget;

	protected RichPageParameter(String label) {
		this.label = label;
	}

	public String label() {
		return label;
	}

	/** Other parameters of the widget depend on this one. */
	public RichPageParameter dependencySource(boolean dependencySource) {
		this.dependencySource = dependencySource;
		return this;
	}

	/** This parameter depends on the widget's dependency source. */
	public RichPageParameter dependencyTarget(boolean dependencyTarget) {
		this.dependencyTarget = dependencyTarget;
		return this;
	}

	public boolean isDependencySource() {
		return dependencySource;
	}

	public boolean isDependencyTarget() {
		return dependencyTarget;
	}

	public RichPageParameter build() {
		return this;
	}
}
