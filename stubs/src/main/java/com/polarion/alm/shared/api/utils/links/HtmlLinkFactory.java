/*
 * Stand-in for the host's API (the ALM server), which can't be had here: the host supplies the real class.
 */
package com.polarion.alm.shared.api.utils.links;

/** Makes links for HTML attributes. */
public final class HtmlLinkFactory {

	private HtmlLinkFactory() {
	}

	/** A link to a URL that is already encoded. */
	public static HtmlLink fromEncodedUrl(String url) {
		return new HtmlLink(url);
	}

	public record HtmlLink(String url) {
	}
}
