/*
 * Starts AnnotationAwareWebApplicationContext instances from annotation* locations and checks what
 * they register. Configuration classes yield forced properties, a locale resolver and other beans.
 * Classes under the configured base package become beans whose annotations set mappings,
 * components, validators, callbacks and services. A root context is built first, and a servlet
 * context can be chained to it as a child.
 */
package cz.drabevex.mvc.spring;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.drabevex.mvc.config.ConfigurationHolder;
import cz.drabevex.mvc.util.CollectionUtils;

import example.orders.CustomerBeanContext;
import example.orders.CustomerCallback;
import example.orders.CustomerService;
import example.orders.MarkPaidAction;
import example.orders.OrderBeanContext;
import example.orders.OrderFilter;
import example.orders.OrderItemBeanContext;
import example.orders.OrderListContext;
import example.orders.OrderService;
import example.orders.OrderValidator;

import java.util.Arrays;
import java.util.Collection;
import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockServletContext;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.web.servlet.i18n.SessionLocaleResolver;

class AnnotationAwareWebApplicationContextTest {

	/**
	 * Parent, servlet context and locations must be set before refresh, which reads them to build
	 * and create the bean definitions.
	 */
	private static AnnotationAwareWebApplicationContext context(final AnnotationAwareWebApplicationContext parent,
			final String... locations) {
		final AnnotationAwareWebApplicationContext context = new AnnotationAwareWebApplicationContext();
		context.setParent(parent);
		context.setServletContext(new MockServletContext());
		context.setConfigLocations(locations);
		context.refresh();
		return context;
	}

	/**
	 * The package pattern takes its base from the mvc.base.package property, which resolves to
	 * example.orders as checked below. The last location names no existing class, and refresh
	 * still completes.
	 */
	private static AnnotationAwareWebApplicationContext root() {
		return context(null, "annotation*:!spring.PrimaryApplicationContextConfig", "annotation*:!${mvc.base.package}.**",
				"annotation*:!no.such.Class");
	}

	/**
	 * The servlet context loads its own config class, yet its locale resolver also defaults to
	 * Czech (cs), the same as the root's.
	 */
	@Test
	void configClassesDeclareBeansPropertiesAndFactoryMethods() {
		final AnnotationAwareWebApplicationContext root = root();
		final ConfigurationHolder config = root.getBean("systemConfig", ConfigurationHolder.class);
		assertTrue(config.isForced("plugin.x") && config.isForced("db.requiredDbVersion"));
		assertEquals("example.orders", config.getProperty("mvc.base.package"));
		assertEquals(new Locale("cs"), ReflectionTestUtils.invokeMethod(root.getBean("localeResolver", SessionLocaleResolver.class), "getDefaultLocale"));

		final AnnotationAwareWebApplicationContext servlet = context(root, "annotation*:!spring.PrimaryActionServletConfig");
		assertEquals(new Locale("cs"), ReflectionTestUtils.invokeMethod(servlet.getBean("localeResolver", SessionLocaleResolver.class), "getDefaultLocale"));
	}

	/**
	 * Two lookups of OrderListContext give distinct instances with distinct OrderFilter objects,
	 * so list contexts are not shared singletons. Column and search mappings come from the class,
	 * MarkPaidAction is the single grid component, and no page components are set. The item
	 * context allows concurrent access and names Order as its parent context, while the order
	 * context does not allow it. The customer context has no validators.
	 */
	@Test
	void applicationClassesBecomeBeansWithTheirAnnotationsAndMarkedComponents() {
		final AnnotationAwareWebApplicationContext root = root();
		final OrderListContext list = root.getBean(OrderListContext.class);
		final OrderListContext other = root.getBean(OrderListContext.class);
		assertNotSame(list, other);
		assertTrue(list.getFilter() instanceof OrderFilter);
		assertNotSame(list.getFilter(), other.getFilter());
		assertEquals(CollectionUtils.newMap("customer", "customer,name desc"), list.getColumnMapping());
		assertEquals(CollectionUtils.newMap("all", "name,customer"), list.getSearchMapping());
		assertTrue(only(list, "gridComponents") instanceof MarkPaidAction);
		assertNull(ReflectionTestUtils.getField(list, "pageComponents"));

		final OrderItemBeanContext item = root.getBean(OrderItemBeanContext.class);
		assertTrue(item.hasConcurrentAccess());
		assertEquals(Arrays.asList("Order"), item.getParentContexts());
		assertTrue(!root.getBean(OrderBeanContext.class).hasConcurrentAccess());

		final OrderBeanContext order = root.getBean(OrderBeanContext.class);
		assertTrue(only(order, "beanValidators") instanceof OrderValidator);
		assertTrue(only(order, "formCallbacks") instanceof CustomerCallback);
		assertTrue(ReflectionTestUtils.getField(order, "beanService") instanceof OrderService);
		final CustomerBeanContext customer = root.getBean(CustomerBeanContext.class);
		assertNull(ReflectionTestUtils.getField(customer, "beanValidators"));
		assertTrue(ReflectionTestUtils.getField(customer, "beanService") instanceof CustomerService);
	}

	/**
	 * Reads a collection field by reflection, fails unless it holds exactly one element (naming
	 * the field and its contents), and returns that element; a null field ends in a
	 * NullPointerException.
	 */
	private static Object only(final Object target, final String field) {
		final Collection<?> values = (Collection<?>) ReflectionTestUtils.getField(target, field);
		assertEquals(1, values.size(), field + ": " + values);
		return values.iterator().next();
	}

}
