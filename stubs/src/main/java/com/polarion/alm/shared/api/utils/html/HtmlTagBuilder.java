/*
 * Stand-in for the host's API (the ALM server), which can't be had here: the host supplies the real class.
 */
package com.polarion.alm.shared.api.utils.html;

import com.polarion.alm.shared.api.utils.links.HtmlLinkFactory.HtmlLink;

import java.util.LinkedHashMap;
import java.util.Map;

/** One tag: its attributes and its content. */
public class HtmlTagBuilder {

	private final String name;
	private final Map<String, String> attributes = new LinkedHashMap<>();
	private final HtmlFragmentBuilder content = new HtmlFragmentBuilder();

	HtmlTagBuilder(String name) {
		this.name = name;
	}

	public Attributes attributes() {
		return new Attributes();
	}

	/** The tag's content, to append to. */
	public HtmlFragmentBuilder append() {
		return content;
	}

	@Override
	public String toString() {
		StringBuilder html = new StringBuilder("<").append(name);
		attributes.forEach((key, value) -> html.append(' ').append(key).append("=\"").append(HtmlFragmentBuilder.escape(value)).append('"'));
		return html.append('>').append(content).append("</").append(name).append('>').toString();
	}

	public class Attributes {
		private Attributes set(String key, String value) {
			attributes.put(key, value);
			return this;
		}

		public Attributes style(String style) {
			return set("style", style);
		}

		public Attributes className(String className) {
			return set("class", className);
		}

		public Attributes href(HtmlLink link) {
			return set("href", link.url());
		}

		public Attributes target(String target) {
			return set("target", target);
		}
	}
}
