/*
 * Configures the web application in code when the servlet container starts. It sets the root
 * Spring context class and its config locations and registers listeners. It then adds an encoding
 * filter, a security filter and the DispatcherServlet, each with its own mappings. The classes set
 * that the container passes for @HandlesTypes is not read.
 */
package cz.drabevex.mvc.servlet;

import cz.drabevex.mvc.spring.AnnotationAwareWebApplicationContext;

import java.util.EnumSet;
import java.util.Set;

import javax.servlet.DispatcherType;
import javax.servlet.FilterRegistration;
import javax.servlet.ServletContainerInitializer;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRegistration;
import javax.servlet.annotation.HandlesTypes;

import org.springframework.web.context.ContextLoaderListener;
import org.springframework.web.context.request.RequestContextListener;
import org.springframework.web.filter.CharacterEncodingFilter;
import org.springframework.web.servlet.DispatcherServlet;
import org.springframework.web.util.IntrospectorCleanupListener;

@HandlesTypes(AnnotationAwareWebApplicationContext.class)
public class ContainerStartUp implements ServletContainerInitializer {

	public void onStartup(final Set<Class<?>> classes, final ServletContext sc)
	                                                                                             throws ServletException {

		// ContextLoaderListener reads these two context parameters to build the root context, so
		// they are set before it is added. Spring splits config locations at newlines, spaces,
		// commas and semicolons.
		sc.setInitParameter("contextClass", AnnotationAwareWebApplicationContext.class.getName());

		sc.setInitParameter("contextConfigLocation", "" + "annotation*:!spring.PrimaryApplicationContextConfig\n"
		                                             + "annotation*:!spring.config.**\n"
		                                             + "annotation*:!${mvc.base.package}.**\n"
		                                             + "classpath*:!context/**/applicationContext-*.xml\n");

		// set application context loader
		sc.addListener(ContextLoaderListener.class);

		// set request context listener
		sc.addListener(RequestContextListener.class);

		// Cleans up the JavaBeans Introspector cache
		sc.addListener(IntrospectorCleanupListener.class);

		sc.addListener(BeanUtilsCleanUpContextListener.class);

		// The encoding filter is added before the security filter and mapped ahead of
		// descriptor-declared filters, so the charset is applied before later filters run.
		addEncodingFilter(sc);

		addSecurityFilter(sc);

		addActionServlet(sc);
	}

	private void addActionServlet(final ServletContext sc) {
		final ServletRegistration.Dynamic registration = sc.addServlet("action", DispatcherServlet.class);
		// The servlet gets its own context of the same class, which Spring makes a child of the
		// root context.
		registration.setInitParameter("contextClass", AnnotationAwareWebApplicationContext.class.getName());
		registration.setInitParameter("contextConfigLocation", ""
		                                                       + "annotation*:!spring.PrimaryActionServletConfig "
		                                                       + "annotation*:!spring.servlet.** "
		                                                       + "classpath*:!context/action-servlet.xml");

		// Loaded eagerly at startup rather than on first request.
		registration.setLoadOnStartup(2);
		registration.addMapping("/*", "/dwr/*");
	}

	private void addEncodingFilter(final ServletContext sc) {
		// add encoding filter
		final FilterRegistration.Dynamic filter = sc.addFilter("EncodingFilter", CharacterEncodingFilter.class);
		filter.setInitParameter("encoding", "UTF-8");
		// forceEncoding applies UTF-8 even when the request already declares another encoding, and
		// to the response as well.
		filter.setInitParameter("forceEncoding", "true");
		filter.addMappingForUrlPatterns(EnumSet.of(DispatcherType.REQUEST), false, "/*");
	}

	private void addSecurityFilter(final ServletContext sc) {
		// add security filter
		final FilterRegistration.Dynamic filter = sc.addFilter("springSecurityFilterChain", RefreshingDelegatingFilterProxy.class);
		// Only plain REQUEST dispatches pass this filter, not forwards, includes or errors; true
		// places this mapping after filters declared in the deployment descriptor.
		filter.addMappingForUrlPatterns(EnumSet.of(DispatcherType.REQUEST), true, "/*");
	}

}
