/*
 * Checks how ConfigurationHolder layers its sources: defaults load in list order, keys can be
 * forced by pattern, and stored values go to the XML file named by a system property. The test
 * points that property into a temp directory and restores it afterwards.
 */
package cz.drabevex.mvc.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class ConfigurationHolderTest {

	@Test
	void laterDefaultsWinAndTheXmlFileOverridesAllButForcedKeys() throws Exception {
		final Path dir = Files.createTempDirectory("config");
		Files.write(dir.resolve("a.properties"), "shop.name=A\nmvc.dir=a\nbuild.version=1\n".getBytes(StandardCharsets.UTF_8));
		Files.write(dir.resolve("b.properties"), "shop.name=B\n".getBytes(StandardCharsets.UTF_8));
		// Saved so that the finally block can restore or clear it, because system properties are
		// shared by the whole JVM.
		final String previous = System.getProperty(ConfigurationHolder.CONFIG_FILE_PROPERTY);
		System.setProperty(ConfigurationHolder.CONFIG_FILE_PROPERTY, dir.resolve("config.xml").toString());
		try {
			final ConfigurationHolder config = new ConfigurationHolder();
			config.setUseXmlConfig(true);
			// b.properties comes last and overrides shop.name from a; the entry with '!' points at
			// a missing directory, and loading still succeeds.
			config.setDefaults(Arrays.asList("file:" + dir + File.separator + "a.properties",
					"file:!" + dir + File.separator + "missing/*.properties", "file:" + dir + File.separator + "b.properties"));
			config.setForced(Arrays.asList("mvc.*", "*.version"));
			config.afterPropertiesSet();
			assertEquals("B", config.getProperty("shop.name"));
			assertTrue(config.isForced("mvc.dir") && config.isForced("build.version") && !config.isForced("shop.name"));
			// The patterns need the dot, so "mvcdir" is not forced.
			assertFalse(config.isForced("mvcdir"));

			config.store(java.util.Collections.<String, String> singletonMap("shop.name", "C"));
			assertEquals("C", config.getProperty("shop.name"));

			config.setUseXmlConfig(false);
			// With the XML file ignored, reloading gives B again, which shows that C was kept only
			// in the XML file.
			config.load();
			assertEquals("B", config.getProperty("shop.name"));
		} finally {
			if (previous == null) {
				System.clearProperty(ConfigurationHolder.CONFIG_FILE_PROPERTY);
			} else {
				System.setProperty(ConfigurationHolder.CONFIG_FILE_PROPERTY, previous);
			}
		}
	}

}
