/*
 * Builds the HTML for the baselines widget from one rendering context. The constructor reads the
 * scope, the baseline type and three style parameters into fields, and records a warning when the
 * scope yields no project id. render then either returns that warning, or searches the project's
 * baselines, filters them by type if one was chosen, and writes a quick-link paragraph plus an
 * eight-column table. Every helper after the constructor relies on the fields it set, so an
 * instance serves one render.
 */
package com.elvetix.polarion.widget;

import com.polarion.alm.shared.api.model.ModelObjectsSearch;
import com.polarion.alm.shared.api.model.baseline.Baseline;
import com.polarion.alm.shared.api.model.rp.parameter.CompositeParameter;
import com.polarion.alm.shared.api.model.rp.parameter.RichPageParameter;
import com.polarion.alm.shared.api.model.rp.parameter.StringParameter;
import com.polarion.alm.shared.api.model.rp.parameter.impl.dataset.ScopeParameterImpl;
import com.polarion.alm.shared.api.model.rp.parameter.impl.enumeration.CustomEnumParameterImpl;
import com.polarion.alm.shared.api.model.rp.widget.RichPageWidgetRenderingContext;
import com.polarion.alm.shared.api.utils.html.HtmlFragmentBuilder;
import com.polarion.alm.shared.api.utils.html.HtmlTagBuilder;
import com.polarion.alm.shared.api.utils.links.HtmlLinkFactory;
import com.polarion.alm.tracker.ITrackerService;
import com.polarion.platform.core.PlatformContext;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class WidgetBaselinesRender {

	/**
	 * Source of parameters, the data transaction and HTML builders for every step.
	 */
	private final RichPageWidgetRenderingContext context;
	/**
	 * Set only when a required parameter was missing; render checks it before any search.
	 */
	private String warningMessage;
	/**
	 * Project id of the chosen scope, used in the search query and in every portal link.
	 */
	private String scopeId;
	/**
	 * The chosen enum item id, or an empty string when none was picked.
	 */
	private String baselineType;
	private String tableStyle;
	private String headerCellStyle;
	private String rowCellStyle;

	/**
	 * Initialize a renderer instance.
	 *
	 * @param context
	 *            {@link RichPageWidgetRenderingContext} to build widget
	 */
	WidgetBaselinesRender(@NotNull RichPageWidgetRenderingContext context) {

		// Assigned first because each parameter getter below reads through it.
		this.context = context;
		this.scopeId = getScopeParameterValue(WidgetBaselines.PARAMETER_SCOPE);

		this.baselineType = getTypeParameterSingleValue(WidgetBaselines.PARAMETER_TYPE);
		CompositeParameter advanced = context.parameter("advanced");

		this.tableStyle = getStringParameterValue(advanced, WidgetBaselines.PARAMETER_TABLE_STYLE);
		this.headerCellStyle = getStringParameterValue(advanced, WidgetBaselines.PARAMETER_TABLE_HEADER_CELL_STYLE);
		this.rowCellStyle = getStringParameterValue(advanced, WidgetBaselines.PARAMETER_TABLE_ROW_CELL_STYLE);

	}

	/**
	 * Queries baselines whose project.id equals the given id, sorted by the "~id" key.
	 */
	private ModelObjectsSearch<Baseline> getTransactionBaseLines(@NotNull String projectId) {

		return context.transaction().baselines().search().query("project.id:" + projectId).sort("~id");
	}

	private String getTypeParameterSingleValue(@NotNull String singleValueParameter) {

		CustomEnumParameterImpl customEnumParameter = context.parameter(singleValueParameter);
		@SuppressWarnings("deprecation")
		String value = customEnumParameter.singleValue();
		// No selection maps to an empty string, which filterBaselinesArrayForType reads as no
		// filter.
		if (value == null) {
			return "";
		}
		return value;
	}

	@NotNull
	private String getScopeParameterValue(@NotNull String scopeParameterId) {

		ScopeParameterImpl scopeParameter = context.parameter(scopeParameterId);
		String scopeId = scopeParameter.scope().projectId();

		// When the scope yields no project id, a warning naming this parameter's label is stored
		// and render returns it instead of the table.
		if (scopeId == null) {
			setWarningMessage(scopeParameter);
		}

		return scopeId;
	}

	@NotNull
	private String getStringParameterValue(@NotNull CompositeParameter advanced, @NotNull String id) {

		StringParameter stringParameter = (StringParameter) advanced.get(id);
		String value = stringParameter.value();
		// A null value becomes an empty string, so the style attribute is set to empty rather than
		// null.
		return value != null ? value : "";
	}

	private void setWarningMessage(@NotNull RichPageParameter requiredParam) {

		// For example, a parameter labelled Scope gives "Parameter Scope is required".
		warningMessage = "Parameter " + requiredParam.label() + " is required";
	}

	private ArrayList<Baseline> filterBaselinesArrayForType(String query) {

		// Baselines of the scope project sorted by the "~id" key; both branches below keep this
		// order.
		ModelObjectsSearch<Baseline> baselines = context.transaction().baselines().search()
				.query("project.id:" + scopeId).sort("~id");

		// With no type chosen the full list is returned, unresolvable baselines included;
		// appendRowsTable skips those.
		if (baselineType.isEmpty()) {

			return baselines.toArrayList();
		}
		ArrayList<Baseline> filteredBaselines = new ArrayList<>();

		for (Baseline baseline : baselines) {

			// Unresolvable baselines are dropped before their base object is read.
			if (!baseline.isUnresolvable()) {
				// Keeps a baseline when its base object's prototype name occurs inside the chosen
				// type id; for example, type "Project" keeps baselines whose prototype is
				// "Project", and type "Module" keeps those whose prototype is "Module".
				if (baselineType.contains(baseline.fields().baseObject().get().getOldApi().getLocalId().getPrototypeName())) {
					filteredBaselines.add(baseline);
				}
			}
		}
		return filteredBaselines;
	}

	// The renderer itself
	public String render() {

		HtmlFragmentBuilder builder = context.createHtmlFragmentBuilder();
		// A missing scope stops here, before the link or the search use the absent project id.
		if (warningMessage != null) {
			return context.renderWarning(warningMessage);
		}

		// The link paragraph goes into the builder first so it sits above the table; if no
		// baselines are found, the builder is dropped and only the warning is returned.
		appendLinkLine(builder);

		// Generate Array of the baselines by search query.
		ArrayList<Baseline> baselines = filterBaselinesArrayForType("project.id:" + scopeId);

		// If project have at least 1 item.
		if (baselines.size() > 0) {
			// Build table
			HtmlTagBuilder table = builder.tag().table();
			table.attributes().style(tableStyle);

			appendHeaderTable(table);
			appendRowsTable(table, baselines);

			// The builder holds both the link paragraph and the table.
			return builder.toString();
		}
		return context.renderWarning("Baselines not found.");
	}

	private void appendLinkLine(@NotNull HtmlFragmentBuilder builder) {
		// Absolute encoded portal URL of the scope project; "/baselines" is appended to reach its
		// baselines page, and the link opens in a new window.
		String projectHttpLink = context.transaction().context().createPortalLink().project(scopeId).toEncodedAbsoluteUrl();

		HtmlTagBuilder p = builder.tag().p();
		p.append().text("Quick Link: ");
		HtmlTagBuilder italic = p.append().tag().i();
		HtmlTagBuilder a = italic.append().tag().a();
		a.attributes().href(HtmlLinkFactory.fromEncodedUrl(projectHttpLink + "/baselines")).target("_blank");
		a.append().text("Baselines - standard Polarion report page");
		p.append().text(" - to ");
		HtmlTagBuilder boldView = p.append().tag().b();
		boldView.append().text("view");
		p.append().text(" existing and ");
		HtmlTagBuilder boldCreate = p.append().tag().b();
		boldCreate.append().text("create");
		p.append().text(" new baselines.");
	}

	/**
	 * Eight header cells whose order must match the eight data cells written per row in
	 * appendRowsTable.
	 */
	private void appendHeaderTable(@NotNull HtmlTagBuilder table) {

		HtmlTagBuilder tr = table.append().tag().tr();

		HtmlTagBuilder th0 = tr.append().tag().th();
		th0.attributes().style(headerCellStyle);
		th0.append().text("#");
		HtmlTagBuilder th1 = tr.append().tag().th();
		th1.attributes().style(headerCellStyle);
		th1.append().text("Name");
		HtmlTagBuilder th2 = tr.append().tag().th();
		th2.attributes().style(headerCellStyle);
		th2.append().text("Revision");
		HtmlTagBuilder th3 = tr.append().tag().th();
		th3.attributes().style(headerCellStyle);
		th3.append().text("Author");
		HtmlTagBuilder th4 = tr.append().tag().th();
		th4.attributes().style(headerCellStyle);
		th4.append().text("Created date");
		HtmlTagBuilder th5 = tr.append().tag().th();
		th5.attributes().style(headerCellStyle);
		th5.append().text("Updated date");
		HtmlTagBuilder th6 = tr.append().tag().th();
		th6.attributes().style(headerCellStyle);
		th6.append().text("Description");
		HtmlTagBuilder th7 = tr.append().tag().th();
		th7.attributes().style(headerCellStyle);
		th7.append().text("Type");

	}

	private void appendRowsTable(@NotNull HtmlTagBuilder table, @NotNull ArrayList<Baseline> baselines) {
		// Counts only the rows actually written, so the # column runs 1, 2, 3 without gaps even
		// when unresolvable baselines are skipped.
		int count = 0;
		for (Baseline baseline : baselines) {

			if (!baseline.isUnresolvable()) {
				count++;

				HtmlTagBuilder tr = table.append().tag().tr();

				HtmlTagBuilder td0 = tr.append().tag().td();
				td0.attributes().style(rowCellStyle);
				td0.append().text(count + "");

				HtmlTagBuilder td1 = tr.append().tag().td();
				td1.attributes().style(rowCellStyle);
				// Portal link built from the baseline's base revision and the scope project, with
				// "/home" appended, so the baseline name links to that project page in a new
				// window.
				String projectHttpLink = context.transaction().context().createPortalLink()
						.baseline(baseline.fields().baseRevision().get())
						.project(scopeId).toEncodedAbsoluteUrl();

				HtmlTagBuilder aBuilder = td1.append().tag().a();
				aBuilder.attributes().href(HtmlLinkFactory.fromEncodedUrl(projectHttpLink + "/home")).target("_blank");
				aBuilder.append().text(baseline.fields().name().get());

				HtmlTagBuilder td2 = tr.append().tag().td();
				td2.attributes().style(rowCellStyle);
				td2.append().text(baseline.fields().baseRevision().get());

				HtmlTagBuilder td3 = tr.append().tag().td();
				td3.attributes().style(rowCellStyle);
				// Looks up the author as a user by id and shows that user's name field.
				td3.append().text(context.transaction().users().getBy().id(baseline.fields().author().userId()).fields().name().get());

				HtmlTagBuilder td4 = tr.append().tag().td();
				td4.attributes().style(rowCellStyle);
				@SuppressWarnings("deprecation")
				ITrackerService trackerService = (ITrackerService) PlatformContext.getPlatform().lookupService(ITrackerService.class);
				// The revision of the first history entry gives the Created date, while the
				// Updated date below comes from the baseline's last revision; each revision id is
				// resolved to a revision whose created time is rendered into the cell.
				String baselineCreateDataRev = trackerService.getDataService().getObjectHistory(baseline.getOldApi()).get(0).getRevision();
				context.transaction().revisions().getBy().id(baselineCreateDataRev).fields().created().render().htmlTo(td4.append());

				HtmlTagBuilder td5 = tr.append().tag().td();
				td5.attributes().style(rowCellStyle);
				String baselineUpdateDataRev = baseline.getOldApi().getLastRevision();
				context.transaction().revisions().getBy().id(baselineUpdateDataRev).fields().created().render().htmlTo(td5.append());

				HtmlTagBuilder td6 = tr.append().tag().td();
				td6.attributes().style(rowCellStyle);
				// The description is rendered as HTML into the cell rather than set as plain text.
				baseline.fields().description().render().htmlTo(td6.append());

				HtmlTagBuilder td7 = tr.append().tag().td();
				td7.attributes().style(rowCellStyle);
				HtmlTagBuilder baselineTypeTag = td7.append().tag().b();
				baselineTypeTag.attributes().style("color:#A9A9A9;");
				String prototypeName = baseline.fields().baseObject().get().getOldApi().getLocalId().getPrototypeName();
				// Prototype names containing "Module" are shown as "Document", and all others as
				// they are, for example "Project".
				baselineTypeTag.append().text(prototypeName.contains("Module") ? "Document" : prototypeName);
			}
		}
	}
}
