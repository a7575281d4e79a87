/*
 * Servlet filter proxy for the "springSecurityFilterChain" bean that keeps its delegate across
 * requests but fetches it again when the web application context has been refreshed. Each request
 * compares the context's startup date with the one recorded when the delegate was last
 * initialized; a missing delegate or a changed date triggers initDelegate under the proxy's lock
 * before the request is passed on.
 */
package cz.drabevex.mvc.servlet;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.filter.DelegatingFilterProxy;

/**
 * Proxy filtru springSecurityFilterChain, ktera si delegata vyhleda znovu, kdyz byl korenovy
 * kontext obnoven.
 */
public class RefreshingDelegatingFilterProxy extends DelegatingFilterProxy {

	/**
	 * Both fields are volatile, so a delegate and date written under the lock are visible to
	 * request threads reading them without it.
	 */
	private volatile Filter delegate;
	private volatile long startupDate;

	public RefreshingDelegatingFilterProxy() {
		setTargetBeanName("springSecurityFilterChain");
	}

	@Override
	public void doFilter(final ServletRequest request, final ServletResponse response, final FilterChain chain)
			throws ServletException, IOException {
		final WebApplicationContext wac = findWebApplicationContext();
		if (wac == null) {
			throw new IllegalStateException("No WebApplicationContext found");
		}
		Filter current = delegate;
		// Example: the first request finds no delegate and initializes it; after a context refresh
		// the startup date differs, so the next request fetches the bean from the new context.
		if (current == null || wac.getStartupDate() != startupDate) {
			synchronized (this) {
				current = initDelegate(wac);
				startupDate = wac.getStartupDate();
				delegate = current;
			}
		}
		invokeDelegate(current, request, response, chain);
	}

}
