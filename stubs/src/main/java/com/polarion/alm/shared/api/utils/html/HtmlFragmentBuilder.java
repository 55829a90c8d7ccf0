/*
 * Stand-in for the host's API (the ALM server), which can't be had here: the host supplies the real class.
 */
package com.polarion.alm.shared.api.utils.html;

import java.util.ArrayList;
import java.util.List;

/** Builds an HTML fragment: text and tags in the order they are appended. */
public class HtmlFragmentBuilder {

	private final List<Object> parts = new ArrayList<>();

	public Tags tag() {
		return new Tags();
	}

	/** Appends the text, escaped. */
	public HtmlFragmentBuilder text(String text) {
		parts.add(escape(text));
		return this;
	}

	@Override
	public String toString() {
		StringBuilder html = new StringBuilder();
		parts.forEach(html::append);
		return html.toString();
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}

	/** Appends a new tag to the fragment. */
	public class Tags {
		private HtmlTagBuilder append(String name) {
			HtmlTagBuilder tag = new HtmlTagBuilder(name);
			parts.add(tag);
			return tag;
		}

		public HtmlTagBuilder div() {
			return append("div");
		}

		public HtmlTagBuilder p() {
			return append("p");
		}

		public HtmlTagBuilder a() {
			return append("a");
		}

		public HtmlTagBuilder b() {
			return append("b");
		}

		public HtmlTagBuilder i() {
			return append("i");
		}

		public HtmlTagBuilder table() {
			return append("table");
		}

		public HtmlTagBuilder tr() {
			return append("tr");
		}

		public HtmlTagBuilder th() {
			return append("th");
		}

		public HtmlTagBuilder td() {
			return append("td");
		}
	}
}
