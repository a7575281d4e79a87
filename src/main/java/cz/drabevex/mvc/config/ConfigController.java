/*
 * Prints the system configuration as plain text and, on POST, first writes the submitted values. A
 * POST passes the parameters to the systemConfig holder's store, refreshes the root web
 * application context, and looks systemConfig up again because the refresh rebuilds its beans.
 * Both methods then print each property as key=value.
 */
package cz.drabevex.mvc.config;

import cz.drabevex.mvc.util.CollectionUtils;

import java.io.PrintWriter;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractController;

/**
 * /Config: GET vypise klice s platnymi hodnotami (vynucene oznaci " [forced]"), POST ulozi dvojice
 * klic=hodnota nevynucenych klicu do XML konfigurace a obnovi korenovy kontext.
 */
public class ConfigController extends AbstractController {

	public ConfigController() {
		// AbstractController rejects any other HTTP method before handleRequestInternal runs.
		setSupportedMethods("GET", "POST");
	}

	@Override
	protected ModelAndView handleRequestInternal(final HttpServletRequest request, final HttpServletResponse response)
			throws Exception {
		final WebApplicationContext root = WebApplicationContextUtils.getRequiredWebApplicationContext(getServletContext());
		ConfigurationHolder config = root.getBean("systemConfig", ConfigurationHolder.class);
		if ("POST".equals(request.getMethod())) {
			final Map<String, String> values = CollectionUtils.newMap();
			for (final Map.Entry<String, String[]> param : request.getParameterMap().entrySet()) {
				// Only the first value of a repeated parameter is kept; store drops forced keys
				// itself.
				values.put(param.getKey(), param.getValue()[0]);
			}
			config.store(values);
			((ConfigurableApplicationContext) root).refresh();
			config = root.getBean("systemConfig", ConfigurationHolder.class);
		}
		response.setContentType("text/plain;charset=UTF-8");
		final PrintWriter out = response.getWriter();
		// Copying into a TreeMap prints the keys in sorted order.
		for (final Map.Entry<Object, Object> entry : new TreeMap<Object, Object>(config.getProperties()).entrySet()) {
			out.println(entry.getKey() + "=" + entry.getValue() + (config.isForced((String) entry.getKey()) ? " [forced]" : ""));
		}
		// Returning null tells Spring MVC the response has already been written here.
		return null;
	}

}
