/*
 * Tests the baselines widget against an in-memory host. Before each test, host() builds the
 * widget's parameter map, points its scope at project demo, creates a rendering context and fills
 * that context's transaction with a user, three revisions and four baselines. The cells, row and
 * table helpers rebuild the exact HTML expected from the current style parameter values, so each
 * render test compares whole strings. The remaining tests check the parameter definitions, the
 * label, the icon resource and the module descriptor entry.
 */
package com.elvetix.polarion.widget;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.polarion.alm.shared.api.SharedContext;
import com.polarion.alm.shared.api.SharedContext.Revision;
import com.polarion.alm.shared.api.SharedContext.User;
import com.polarion.alm.shared.api.model.baseline.Baseline;
import com.polarion.alm.shared.api.model.rp.parameter.CompositeParameter;
import com.polarion.alm.shared.api.model.rp.parameter.ParameterFactory;
import com.polarion.alm.shared.api.model.rp.parameter.RichPageParameter;
import com.polarion.alm.shared.api.model.rp.parameter.StringParameter;
import com.polarion.alm.shared.api.model.rp.parameter.impl.dataset.ScopeParameterImpl;
import com.polarion.alm.shared.api.model.rp.parameter.impl.enumeration.CustomEnumParameterImpl;
import com.polarion.alm.shared.api.model.rp.widget.RichPageWidgetRenderingContext;
import com.polarion.alm.tracker.ITrackerService;
import com.polarion.platform.core.PlatformContext;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class WidgetBaselinesTest {

	private static final String URL = "http://localhost:8080/polarion";

	private final WidgetBaselines widget = new WidgetBaselines();
	private Map<String, RichPageParameter> parameters;
	private RichPageWidgetRenderingContext context;

	@BeforeEach
	void host() {
		parameters = widget.getParametersDefinition(new ParameterFactory());
		((ScopeParameterImpl) parameters.get("scope")).setProjectId("demo");
		context = new RichPageWidgetRenderingContext(URL, parameters);
		// The platform map is shared and static, so this put replaces the previous test's entry
		// rather than adding a second one; the service is a constructor reference to DataService.
		PlatformContext.getPlatform().registerService(ITrackerService.class, ITrackerService.DataService::new);
		SharedContext.Transaction data = context.transaction();
		data.users().add(new User("ann", "Ann <Lee>"));
		data.revisions().add(new Revision("5", Timestamp.valueOf("2026-01-02 10:00:00")));
		data.revisions().add(new Revision("6", Timestamp.valueOf("2026-02-03 11:30:00")));
		data.revisions().add(new Revision("7", Timestamp.valueOf("2026-03-04 12:45:00")));
		// Only baselines 1 and 3 reach the demo tables: the expected rows show "Module" rendered
		// as "Document" and "Doc & more" HTML-escaped.
		data.baselines().add(new Baseline("1", "demo", "Spec", "5", "ann", "Doc & more", "Module", "5", "6"));
		// An unresolvable demo baseline; no expected table contains it.
		data.baselines().add(Baseline.unresolvable("2", "demo"));
		data.baselines().add(new Baseline("3", "demo", "Release", "6", "ann", "Final", "Project", "6", "7"));
		// This one belongs to project other, so it never appears in demo's tables.
		data.baselines().add(new Baseline("4", "other", "Elsewhere", "7", "ann", "", "Project", "7"));
	}

	/**
	 * Reads the live value of a string parameter nested in the advanced composite, so expected
	 * markup follows whatever style defaults the widget defines.
	 */
	private String style(String id) {
		return ((StringParameter) ((CompositeParameter) parameters.get("advanced")).get(id)).value();
	}

	/**
	 * Wraps every content in the same styled tag and folds them into one row, e.g. cells("th",
	 * "x", "#") gives <tr><th style="x">#</th></tr>.
	 */
	private static String cells(String tag, String style, String... contents) {
		return Arrays.stream(contents).map(content -> "<" + tag + " style=\"" + style + "\">" + content + "</" + tag + ">")
				.reduce("<tr>", String::concat) + "</tr>";
	}

	/**
	 * The number is the display position, not the baseline id; revision feeds both the link and
	 * the revision column; the author cell is always the escaped form of "Ann <Lee>".
	 */
	private String row(String number, String revision, String name, String created, String updated, String description, String type) {
		return cells("td", style("tableRowCellStyle"), number,
				"<a href=\"" + URL + "/#/baseline/" + revision + "/project/demo/home\" target=\"_blank\">" + name + "</a>",
				revision, "Ann &lt;Lee&gt;", created, updated, description, "<b style=\"color:#A9A9A9;\">" + type + "</b>");
	}

	/**
	 * The quick link, header row and styles are fixed, so only the rows vary between tests.
	 */
	private String table(String... rows) {
		return "<p>Quick Link: <i><a href=\"" + URL + "/#/project/demo/baselines\" target=\"_blank\">"
				+ "Baselines - standard Polarion report page</a></i> - to <b>view</b> existing and <b>create</b> new baselines.</p>"
				+ "<table style=\"" + style("tableStyle") + "\">"
				+ cells("th", style("tableHeaderCellStyle"), "#", "Name", "Revision", "Author", "Created date", "Updated date", "Description", "Type")
				+ String.join("", rows) + "</table>";
	}

	@Test
	void rendersTheProjectsBaselinesNewestFirst() {
		// Baseline 3 on revision 6 comes before baseline 1 on revision 5, and numbering starts at
		// 1 from the top.
		assertEquals(table(row("1", "6", "Release", "2026-02-03 11:30", "2026-03-04 12:45", "Final", "Project"),
				row("2", "5", "Spec", "2026-01-02 10:00", "2026-02-03 11:30", "Doc &amp; more", "Document")),
				widget.renderHtml(context));
	}

	@Test
	void filtersByTheChosenType() {
		((CustomEnumParameterImpl) parameters.get("baselineType")).setValue("Module");
		// Choosing Module leaves only baseline 1, which is numbered 1 again.
		assertEquals(table(row("1", "5", "Spec", "2026-01-02 10:00", "2026-02-03 11:30", "Doc &amp; more", "Document")),
				widget.renderHtml(context));
	}

	@Test
	void warnsWithoutProjectOrBaselines() {
		((ScopeParameterImpl) parameters.get("scope")).setProjectId(null);
		// A null project yields the scope warning instead of a table.
		assertEquals("<div class=\"warning\">Parameter Scope is required</div>", widget.renderHtml(context));
		((ScopeParameterImpl) parameters.get("scope")).setProjectId("empty");
		// A project with no baselines yields the not-found warning.
		assertEquals("<div class=\"warning\">Baselines not found.</div>", widget.renderHtml(context));
	}

	@Test
	void definesItsParameters() {
		assertTrue(parameters.get("scope").isDependencySource());
		CustomEnumParameterImpl type = (CustomEnumParameterImpl) parameters.get("baselineType");
		assertEquals(Map.of("Module", "Module", "Project", "Project"), type.items());
		assertTrue(type.isAllowNoValue() && type.isDependencyTarget());
		assertTrue(((CompositeParameter) parameters.get("advanced")).isCollapsedByDefault());
		// The default keeps its exact CRLF and tab between the two declarations.
		assertEquals("border-collapse:collapse;\r\n\tborder:1px solid #005F87;", style("tableStyle"));
		assertTrue(style("tableHeaderCellStyle").startsWith("text-align:left;"));
		assertTrue(style("tableRowCellStyle").startsWith("vertical-align:top;"));
	}

	@Test
	void appearsInThePageEditorWithItsIcon() throws IOException {
		assertEquals("Baselines", widget.getLabel(context));
		assertEquals(URL + "/widget-resources/baseline.png", widget.getIcon(context));
		try (InputStream icon = widget.getResourceStream("baseline.png")) {
			// Only the first four bytes are compared, which is enough to tell a PNG header from
			// other content.
			assertArrayEquals(new byte[] { (byte) 0x89, 'P', 'N', 'G' }, Arrays.copyOf(icon.readAllBytes(), 4));
		}
		try (InputStream module = getClass().getResourceAsStream("/META-INF/hivemodule.xml")) {
			// The descriptor must name the widget's class as its instance.
			assertTrue(new String(module.readAllBytes()).contains("instance=\"instance:" + WidgetBaselines.class.getName() + "\""));
		}
		// An unknown resource name fails with an IOException whose message quotes that name.
		IOException missing = assertThrows(IOException.class, () -> widget.getResourceStream("missing.png"));
		assertEquals("Requested resource 'missing.png' was not found.", missing.getMessage());
	}
}
