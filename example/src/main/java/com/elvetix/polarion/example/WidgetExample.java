/*
 * Loads a widget as its host would: finds its class in the module descriptor, builds it
 * reflectively, sets its scope and baseline-type parameters from the arguments, and prints its
 * label and icon. It then fills the context's in-memory repository with users, revisions and
 * baselines, which renderHtml reads through that same context.
 */
package com.elvetix.polarion.example;

import com.polarion.alm.shared.api.SharedContext;
import com.polarion.alm.shared.api.SharedContext.Revision;
import com.polarion.alm.shared.api.SharedContext.User;
import com.polarion.alm.shared.api.model.baseline.Baseline;
import com.polarion.alm.shared.api.model.rp.parameter.ParameterFactory;
import com.polarion.alm.shared.api.model.rp.parameter.RichPageParameter;
import com.polarion.alm.shared.api.model.rp.parameter.impl.dataset.ScopeParameterImpl;
import com.polarion.alm.shared.api.model.rp.parameter.impl.enumeration.CustomEnumParameterImpl;
import com.polarion.alm.shared.api.model.rp.widget.RichPageWidget;
import com.polarion.alm.shared.api.model.rp.widget.RichPageWidgetRenderingContext;
import com.polarion.alm.tracker.ITrackerService;
import com.polarion.platform.core.PlatformContext;

import java.io.InputStream;
import java.sql.Timestamp;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/**
 * Does what the host does with the widget: creates it from its registration in META-INF/hivemodule.xml, shows
 * it in the page editor, sets its parameters and renders it over a small repository.
 *
 * Arguments: [projectId [baselineType]]; no project id gives a scope without a project. The portal's base URL comes from the
 * system property polarion.baseUrl.
 */
public class WidgetExample {

	public static void main(String[] args) throws Exception {
		Element widget;
		try (InputStream module = WidgetExample.class.getClassLoader().getResourceAsStream("META-INF/hivemodule.xml")) {
			Element contribution = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(module)
					.getElementsByTagName("contribution").item(0);
			if (!contribution.getAttribute("configuration-id").equals("com.polarion.alm.richpages.widgets")) {
				throw new IllegalStateException("No widget is registered");
			}
			widget = (Element) contribution.getElementsByTagName("widget").item(0);
		}
		// The class name follows an "instance:" prefix, which is stripped; the class needs an
		// accessible no-argument constructor.
		RichPageWidget instance = (RichPageWidget) Class.forName(widget.getAttribute("instance").replaceFirst("^instance:", ""))
				.getDeclaredConstructor().newInstance();

		// An empty id means no project: the scope gets null, while the baselines below keep the
		// empty string as their project.
		String project = args.length > 0 ? args[0] : "";
		// The definition must map "scope" to a ScopeParameterImpl and "baselineType" to a
		// CustomEnumParameterImpl, or the casts and calls below fail.
		Map<String, RichPageParameter> parameters = instance.getParametersDefinition(new ParameterFactory());
		((ScopeParameterImpl) parameters.get("scope")).setProjectId(project.isEmpty() ? null : project);
		((CustomEnumParameterImpl) parameters.get("baselineType")).setValue(args.length > 1 ? args[1] : null);
		// The context holds this same map, so the values set above are what the widget reads.
		RichPageWidgetRenderingContext context = new RichPageWidgetRenderingContext(
				System.getProperty("polarion.baseUrl", "http://localhost:8080/polarion"), parameters);

		System.out.println("Widget " + widget.getAttribute("id") + ": " + instance.getLabel(context));
		System.out.println("Icon: " + instance.getIcon(context));
		try (InputStream icon = instance.getResourceStream("baseline.png")) {
			System.out.println("Icon size: " + icon.readAllBytes().length + " bytes");
		}

		// Each collection keys its objects by id, so adding a second object with an existing id
		// replaces the first.
		SharedContext.Transaction data = context.transaction();
		data.users().add(new User("jdoe", "John Doe"));
		data.users().add(new User("asmith", "Anna Smith"));
		// Timestamp.valueOf needs the yyyy-mm-dd hh:mm:ss form; Field.render later shows these
		// dates without the seconds.
		String[][] revisions = { { "100", "2026-01-05 09:30:00" }, { "120", "2026-02-10 14:00:00" },
				{ "135", "2026-03-01 08:15:00" }, { "150", "2026-04-20 16:45:00" }, { "160", "2026-05-02 11:00:00" } };
		for (String[] revision : revisions) {
			data.revisions().add(new Revision(revision[0], Timestamp.valueOf(revision[1])));
		}
		// The trailing arguments are the baseline's own revisions, oldest first, so its old API
		// object stands at the last one, 120 here; the base revision 100 is one of the revision
		// ids added above.
		data.baselines().add(new Baseline("1", project, "Release 1.0", "100", "jdoe", "First release", "Project", "100", "120"));
		data.baselines().add(new Baseline("2", project, "Requirements <approved>", "120", "asmith", "Signed off", "Module", "120"));
		// Only the id and project are set here; the other fields stay null.
		data.baselines().add(Baseline.unresolvable("3", project));
		data.baselines().add(new Baseline("4", project, "Release 1.1", "150", "asmith", "Second release", "Project", "135", "150", "160"));
		// Its project is "other", so a project.id query for the chosen project leaves it out.
		data.baselines().add(new Baseline("5", "other", "Other project's baseline", "160", "jdoe", "", "Project", "160"));
		PlatformContext.getPlatform().registerService(ITrackerService.class, ITrackerService.DataService::new);

		System.out.println(instance.renderHtml(context));
	}
}
