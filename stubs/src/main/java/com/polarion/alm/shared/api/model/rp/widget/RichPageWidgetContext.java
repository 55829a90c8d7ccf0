/*
 * Stand-in for the host's API (the ALM server), which can't be had here: the host supplies the real class.
 */
package com.polarion.alm.shared.api.model.rp.widget;

import com.polarion.alm.shared.api.SharedContext;

/** The context of a widget in the page editor. */
public class RichPageWidgetContext extends SharedContext {

	public RichPageWidgetContext(String baseUrl) {
		super(baseUrl);
	}

	/** The URL under which the host serves the widget's resource (through getResourceStream). */
	public String resourceUrl(String name) {
		return baseUrl + "/widget-resources/" + encode(name);
	}
}
