/*
 * Resolves and caches, for each context class, the class bound to PageContext's first type
 * parameter. The map is static and shared by every caller until clearCache empties it.
 */
package cz.drabevex.mvc.spring.context;

import cz.drabevex.mvc.context.PageContext;
import cz.drabevex.mvc.util.CollectionUtils;

import java.util.concurrent.ConcurrentMap;

import org.springframework.core.ResolvableType;

public final class ContextBeanUtils {

	private static final ConcurrentMap<Class<?>, Class<?>> beanClasses = CollectionUtils.newConcurrentMap();

	private ContextBeanUtils() {
	}

	/**
	 * Trida beanu B kontextu podle jeho generickeho predka; Object, kdyz ji nelze urcit.
	 */
	public static Class<?> getCachedBeanClass(final Class<?> contextClass) {
		Class<?> beanClass = beanClasses.get(contextClass);
		if (beanClass == null) {
			// Walks the type hierarchy up to PageContext<X> and takes X. For example, a context
			// typed PageContext<Order> gives Order, while a raw or unrelated class resolves to
			// Object.
			beanClass = ResolvableType.forClass(contextClass).as(PageContext.class).getGeneric(0).resolve(Object.class);
			beanClasses.put(contextClass, beanClass);
		}
		return beanClass;
	}

	public static void clearCache() {
		beanClasses.clear();
	}

}
