/*
 * On web application shutdown it empties the ContextBeanUtils cache and Spring's cached
 * introspection results for the thread's context class loader, so cached class data is dropped;
 * startup does nothing.
 */
package cz.drabevex.mvc.servlet;

import cz.drabevex.mvc.spring.context.ContextBeanUtils;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.springframework.beans.CachedIntrospectionResults;

/**
 * Pri ukonceni aplikace vycisti cache introspekce beanu.
 */
public class BeanUtilsCleanUpContextListener implements ServletContextListener {

	@Override
	public void contextInitialized(final ServletContextEvent event) {
	}

	@Override
	public void contextDestroyed(final ServletContextEvent event) {
		ContextBeanUtils.clearCache();
		CachedIntrospectionResults.clearClassLoader(Thread.currentThread().getContextClassLoader());
	}

}
