/*
 * Wraps another ResourcePatternResolver and reads a "!" placed right after the first colon as
 * marking an optional location. The marker is removed before delegating; a missing optional
 * pattern yields an empty array, while a missing single resource yields null whether or not it is
 * optional.
 */
package cz.drabevex.mvc.spring;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.springframework.core.io.Resource;
import org.springframework.core.io.support.ResourcePatternResolver;

/**
 * Resolver zdroju, ktery rozumi znacce "!" (volitelny zdroj, napr. "classpath*:!config/*.xml") a
 * pro neexistujici zdroj vraci null.
 */
public class MVCResourcePatternResolver implements ResourcePatternResolver {

	private final ResourcePatternResolver resolver;

	public MVCResourcePatternResolver(final ResourcePatternResolver resolver) {
		this.resolver = resolver;
	}

	public static boolean isOptional(final String location) {
		// With no colon, indexOf gives -1, so the check falls on the first character and
		// "!beans.xml" counts as optional too.
		return location.startsWith("!", location.indexOf(':') + 1);
	}

	public static String stripOptional(final String location) {
		final int at = location.indexOf(':') + 1;
		return isOptional(location) ? location.substring(0, at) + location.substring(at + 1) : location;
	}

	@Override
	public Resource getResource(final String location) {
		final Resource resource = resolver.getResource(stripOptional(location));
		// Callers must check for null, since a missing resource is not returned as such.
		return resource.exists() ? resource : null;
	}

	@Override
	public Resource[] getResources(final String locationPattern) throws IOException {
		try {
			return resolver.getResources(stripOptional(locationPattern));
		} catch (final FileNotFoundException e) {
			if (isOptional(locationPattern)) {
				return new Resource[0];
			}
			throw e;
		}
	}

	@Override
	public ClassLoader getClassLoader() {
		return resolver.getClassLoader();
	}

}
