/*
 * Stand-in for the host's API (the ALM server), which can't be had here: the host supplies the real class.
 */
package com.polarion.alm.shared.api.model.rp.widget;

import com.polarion.alm.shared.api.model.rp.parameter.RichPageParameter;
import com.polarion.alm.shared.api.utils.html.HtmlFragmentBuilder;
import com.polarion.alm.shared.api.utils.html.HtmlTagBuilder;

import java.util.Map;

/** The context of a widget being rendered: its parameters, with the values set on the page. */
public class RichPageWidgetRenderingContext extends RichPageWidgetContext {

	private final Map<String, RichPageParameter> parameters;

	public RichPageWidgetRenderingContext(String baseUrl, Map<String, RichPageParameter> parameters) {
		super(baseUrl);
		this.parameters = parameters;
	}

	@SuppressWarnings("unchecked")
	public <T extends RichPageParameter> T parameter(String id) {
		return (T) parameters.get(id);
	}

	public HtmlFragmentBuilder createHtmlFragmentBuilder() {
		return new HtmlFragmentBuilder();
	}

	/** The message, escaped, in a warning element. */
	public String renderWarning(String message) {
		HtmlFragmentBuilder builder = createHtmlFragmentBuilder();
		HtmlTagBuilder warning = builder.tag().div();
		warning.attributes().className("warning");
		warning.append().text(message);
		return builder.toString();
	}
}
