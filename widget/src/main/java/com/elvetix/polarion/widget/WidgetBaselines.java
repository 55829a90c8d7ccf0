/*
 * Defines a Polarion rich page widget that shows a project's baselines as a table. The platform
 * asks it for an icon, a label, details text and parameter definitions. It calls renderHtml to
 * produce the page fragment, and renderHtml hands that work to a new WidgetBaselinesRender on each
 * call. The parameter key constants are package-visible because that renderer reads the values
 * back under the same keys.
 */
package com.elvetix.polarion.widget;

import com.google.gwt.core.shared.GwtIncompatible;
import com.polarion.alm.shared.api.SharedContext;
import com.polarion.alm.shared.api.model.rp.parameter.CompositeParameter;
import com.polarion.alm.shared.api.model.rp.parameter.ParameterFactory;
import com.polarion.alm.shared.api.model.rp.parameter.RichPageParameter;
import com.polarion.alm.shared.api.model.rp.widget.RichPageWidget;
import com.polarion.alm.shared.api.model.rp.widget.RichPageWidgetContext;
import com.polarion.alm.shared.api.model.rp.widget.RichPageWidgetRenderingContext;
import com.polarion.alm.shared.api.utils.collections.StrictMap;
import com.polarion.alm.shared.api.utils.collections.StrictMapImpl;

import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

public class WidgetBaselines extends RichPageWidget {

	/**
	 * Name of the image passed to context.resourceUrl; getResourceStream looks names up relative
	 * to this class's package.
	 */
	private static final String BASELINES_WIDGET_ICON = "baseline.png";

	/**
	 * Keys under which the parameters are stored; WidgetBaselinesRender reads them through the
	 * same constants, so renaming one changes both sides.
	 */
	static final String PARAMETER_SCOPE = "scope";
	static final String PARAMETER_DATASET = "dataSet";
	static final String PARAMETER_TYPE = "baselineType";

	/**
	 * Keys of the three CSS strings held inside the "advanced" composite parameter.
	 */
	static final String PARAMETER_TABLE_ROW_CELL_STYLE = "tableRowCellStyle";
	static final String PARAMETER_TABLE_HEADER_CELL_STYLE = "tableHeaderCellStyle";
	static final String PARAMETER_TABLE_STYLE = "tableStyle";

	@NotNull
	@Override
	public String getIcon(@NotNull RichPageWidgetContext context) {

		return context.resourceUrl(BASELINES_WIDGET_ICON);
	}

	@NotNull
	@GwtIncompatible
	@Override
	public InputStream getResourceStream(@NotNull String identifier) throws IOException {

		// Class.getResourceAsStream resolves a name without a leading slash relative to this
		// class's package and returns null when nothing matches.
		InputStream resourceStream = this.getClass().getResourceAsStream(identifier);

		// Null is turned into an IOException, so this method either returns a stream or throws, as
		// its @NotNull contract requires.
		if (resourceStream == null) {

			throw new IOException(String.format("Requested resource '%s' was not found.", identifier));
		}

		return resourceStream;
	}

	/**
	 * Returns html or text description of the {@link RichPage.Widget#id()} to be shown in widget details.
	 */
	@Override
	@NotNull
	public String getDetailsHtml(@NotNull RichPageWidgetContext context) {
		// The default styles listed here repeat the values set in buildAdvancedParameter; change
		// both together or the details text will describe styles the widget no longer uses.
		return "Renders a baselines table. "
				+ "</br>Default styles:"
				+ "</br>Table style{"
				+ "</br>border-collapse:collapse;"
				+ "</br>border:1px solid #005F87;} "
				+ "</br></br>Header cell style{ "
				+ "text-align:left;"
				+ "</br>color:#004669;"
				+ "</br>padding:5px;"
				+ "</br>background-color:#EBF0F5;"
				+ "</br>border:1px solid #005F87;} "
				+ "</br></br>Row cell style{"
				+ "</br>vertical-align:top;"
				+ "</br>padding:5px;"
				+ "</br>border-top:1px solid #005F87;"
				+ "</br>border-right:1px solid #005F87;}"
				+ "</br></br></br>Vendor support email: support@vendor.example";
	}

	@Override
	@NotNull
	public String getLabel(SharedContext context) {
		return "Baselines";
	}

	/**
	 * Returns a {@link com.polarion.alm.shared.api.model.rp.parameter.RichPageParameter}s definition of the {@link RichPage.Widget#id()} in
	 * this {@link com.polarion.alm.shared.api.model.rp.page.RichPage.Row} of this {@link com.polarion.alm.shared.api.model.rp.page.RichPage}.
	 *
	 * @param factory
	 *            for constructing parameters
	 * @return set of {@link com.polarion.alm.shared.api.model.rp.parameter.RichPageParameter}s
	 */
	@Override
	@NotNull
	public StrictMap<String, RichPageParameter> getParametersDefinition(ParameterFactory factory) {

		// The map keys are the ids the renderer later passes to context.parameter.
		StrictMap<String, RichPageParameter> parameters = new StrictMapImpl<>();

		// Scope is marked as a dependency source and baseline type as a dependency target, linking
		// the type parameter to the chosen scope.
		parameters.put(PARAMETER_SCOPE,
				factory.scope("Scope").dependencySource(true).build());

		// Each enum item uses the same id and label. The renderer keeps a baseline when this id
		// contains the baseline's prototype name. allowNoValue lets the user pick nothing, which
		// the renderer treats as no filter.
		parameters.put(PARAMETER_TYPE,
				factory.customEnum("Baseline type")
						.addEnumItem("Module", "Module")
						.addEnumItem("Project", "Project")
						.allowNoValue(true)
						.dependencyTarget(true)
						.build());

		// The literal key "advanced" must match the name WidgetBaselinesRender uses to fetch this
		// composite.
		parameters.put("advanced", buildAdvancedParameter(factory));

		return parameters;
	}

	/**
	 * Build advanced collapsed parameter
	 *
	 * @param factory
	 *            {@link ParameterFactory} to build parameter
	 * @return advanced parameter
	 */
	private CompositeParameter buildAdvancedParameter(@NotNull ParameterFactory factory) {

		// Each string value is raw CSS declarations that the renderer sets as the style attribute
		// of the table, the header cells or the data cells; the composite starts collapsed in the
		// parameter editor.
		return factory.composite("Advanced").collapsedByDefault(true)
				.add(PARAMETER_TABLE_STYLE, factory.string("Table Style")
						.value("border-collapse:collapse;\r\n" +
								"	border:1px solid #005F87;")
						.build())
				.add(PARAMETER_TABLE_HEADER_CELL_STYLE, factory.string("Table Header Cell Style")
						.value("text-align:left;\r\n" +
								"	color:#004669;\r\n" +
								"	padding:5px;\r\n" +
								"	background-color:#EBF0F5;\r\n" +
								"	border:1px solid #005F87;")
						.build())
				.add(PARAMETER_TABLE_ROW_CELL_STYLE, factory.string("Table Cell Style")
						.value("vertical-align:top;\r\n" +
								"	padding:5px;\r\n" +
								"	border-top:1px solid #005F87;\r\n" +
								"	border-right:1px solid #005F87;")
						.build())
				.build();
	}

	@NotNull
	@Override
	public String renderHtml(@NotNull RichPageWidgetRenderingContext context) {

		// A fresh renderer per call, since it reads every parameter value in its constructor and
		// keeps them in fields.
		return new WidgetBaselinesRender(context).render();
	}

}
