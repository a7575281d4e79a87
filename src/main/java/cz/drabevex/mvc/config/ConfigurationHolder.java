/*
 * Builds the system configuration. load reads every resource matched by each defaults pattern in
 * list order, so a later file overrides an earlier key. It then lays the XML file's entries over
 * that result, skipping forced keys. The result goes live in one volatile write. store merges
 * submitted non-forced values into the file's current contents, writes the file back and reloads.
 * Both methods are synchronized, so they never interleave.
 */
package cz.drabevex.mvc.config;

import cz.drabevex.mvc.spring.MVCResourcePatternResolver;
import cz.drabevex.mvc.util.CollectionUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.ResourceLoaderAware;
import org.springframework.core.io.Resource;
import org.springframework.core.io.ResourceLoader;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.io.support.ResourcePatternUtils;

/**
 * Systemova konfigurace: vychozi hodnoty ze zdroju defaults (pozdejsi vyhrava), pres ne hodnoty z
 * XML souboru konfigurace (useXmlConfig). Klice odpovidajici nekteremu vzoru forced (s "*")
 * vzdy drzi vychozi hodnotu. XML soubor je v systemove vlastnosti mvc.config.file, jinak
 * ~/.drabevex-mvc/config.xml.
 */
public class ConfigurationHolder implements InitializingBean, ResourceLoaderAware {

	/**
	 * System property that names the XML file; when unset, the file is .drabevex-mvc/config.xml
	 * under user.home.
	 */
	public static final String CONFIG_FILE_PROPERTY = "mvc.config.file";

	/**
	 * When false, loadXmlConfig yields an empty set, so load uses defaults only.
	 */
	private boolean useXmlConfig = false;
	private List<String> defaults = CollectionUtils.newList();
	private List<String> forced = CollectionUtils.newList();
	/**
	 * Replaced by setResourceLoader when Spring supplies a loader.
	 */
	private MVCResourcePatternResolver resolver = new MVCResourcePatternResolver(new PathMatchingResourcePatternResolver());

	/**
	 * Volatile so the reference load assigns is seen by threads calling getProperties without the
	 * lock.
	 */
	private volatile Properties properties = new Properties();

	@Override
	public void afterPropertiesSet() throws IOException {
		// Runs after Spring has set defaults, forced and useXmlConfig, so the first load uses
		// them.
		load();
	}

	public synchronized void load() throws IOException {
		// Filled in a fresh object and assigned only at the end, so readers never see a
		// half-loaded set.
		final Properties loaded = new Properties();
		for (final String pattern : defaults) {
			for (final Resource resource : resolver.getResources(pattern)) {
				try (InputStream in = resource.getInputStream()) {
					loaded.load(in);
				}
			}
		}
		for (final Map.Entry<Object, Object> entry : loadXmlConfig().entrySet()) {
			// A forced key keeps its default value, or stays absent if no default sets it.
			if (!isForced((String) entry.getKey())) {
				loaded.put(entry.getKey(), entry.getValue());
			}
		}
		properties = loaded;
	}

	/**
	 * Ulozi do XML souboru hodnoty klicu, ktere nejsou vynucene, a konfiguraci znovu nacte.
	 */
	public synchronized void store(final Map<String, String> values) throws IOException {
		// Starts from the file's current contents, so keys absent from values keep their stored
		// values.
		final Properties xml = loadXmlConfig();
		for (final Map.Entry<String, String> entry : values.entrySet()) {
			if (!isForced(entry.getKey())) {
				xml.setProperty(entry.getKey(), entry.getValue());
			}
		}
		final File file = getXmlConfigFile();
		// getAbsoluteFile avoids a null parent for a bare file name; mkdirs creates the folder on
		// the first store.
		file.getAbsoluteFile().getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			xml.storeToXML(out, null, "UTF-8");
		}
		// Reload so that properties shows the stored values at once.
		load();
	}

	private Properties loadXmlConfig() throws IOException {
		final Properties xml = new Properties();
		final File file = getXmlConfigFile();
		// A missing file, or a path that is a directory, gives an empty set rather than an error.
		if (useXmlConfig && file.isFile()) {
			try (InputStream in = new FileInputStream(file)) {
				xml.loadFromXML(in);
			}
		}
		return xml;
	}

	public File getXmlConfigFile() {
		return new File(System.getProperty(CONFIG_FILE_PROPERTY,
				System.getProperty("user.home") + File.separator + ".drabevex-mvc" + File.separator + "config.xml"));
	}

	public boolean isForced(final String key) {
		for (final String pattern : forced) {
			// Quotes each pattern literally and turns every * into .*, e.g. db.* becomes
			// \Qdb.\E.*\Q\E, which matches db.url but not mydb.url because matches needs the whole
			// key.
			if (key.matches(("\\Q" + pattern + "\\E").replace("*", "\\E.*\\Q"))) {
				return true;
			}
		}
		return false;
	}

	public Properties getProperties() {
		return properties;
	}

	public String getProperty(final String key) {
		return properties.getProperty(key);
	}

	@Override
	public void setResourceLoader(final ResourceLoader resourceLoader) {
		// Resolves defaults patterns through the application context's loader instead of the
		// default resolver.
		this.resolver = new MVCResourcePatternResolver(ResourcePatternUtils.getResourcePatternResolver(resourceLoader));
	}

	public void setUseXmlConfig(final boolean useXmlConfig) {
		this.useXmlConfig = useXmlConfig;
	}

	public void setDefaults(final List<String> defaults) {
		this.defaults = defaults;
	}

	public void setForced(final List<String> forced) {
		this.forced = forced;
	}

}
