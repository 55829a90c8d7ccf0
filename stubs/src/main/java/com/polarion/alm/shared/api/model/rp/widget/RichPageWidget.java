/*
 * Stand-in for the host's API (the ALM server), which can't be had here: the host supplies the real class.
 */
package com.polarion.alm.shared.api.model.rp.widget;

import com.polarion.alm.shared.api.SharedContext;
import com.polarion.alm.shared.api.model.rp.parameter.ParameterFactory;
import com.polarion.alm.shared.api.model.rp.parameter.RichPageParameter;
import com.polarion.alm.shared.api.utils.collections.StrictMap;

import java.io.IOException;
import java.io.InputStream;

/** A widget of rich pages, as the host loads it. */
public abstract class RichPageWidget {

	public abstract String getLabel(SharedContext context);

	public abstract String getIcon(RichPageWidgetContext context);

	public abstract InputStream getResourceStream(String identifier) throws IOException;

	public abstract String getDetailsHtml(RichPageWidgetContext context);

	public abstract StrictMap<String, RichPageParameter> getParametersDefinition(ParameterFactory factory);

	public abstract String renderHtml(RichPageWidgetRenderingContext context);
}
