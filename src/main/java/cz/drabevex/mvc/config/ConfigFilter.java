/*
 * Servlet filter run once per request that puts the injected holder's current Properties into the
 * request attribute "config" and then continues the chain.
 */
package cz.drabevex.mvc.config;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * Filtr v retezci Spring Security: kazdy pozadavek dostane konfiguraci v atributu "config".
 */
public class ConfigFilter extends OncePerRequestFilter {

	@Autowired
	private ConfigurationHolder systemConfig;

	@Override
	protected void doFilterInternal(final HttpServletRequest request, final HttpServletResponse response,
			final FilterChain chain) throws ServletException, IOException {
		// Read on each request, so after load swaps the holder's Properties the next request sees
		// the new set.
		request.setAttribute("config", systemConfig.getProperties());
		chain.doFilter(request, response);
	}

}
