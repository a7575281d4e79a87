package cz.drabevex.mvc.config;

import org.springframework.context.support.PropertySourcesPlaceholderConfigurer;

/**
 * Nahrazuje ${...} hodnotami systemove konfigurace (bean systemConfig, autowire podle jmena).
 */
public class ConfigurationPlaceholderConfigurer extends PropertySourcesPlaceholderConfigurer {

	public void setSystemConfig(final ConfigurationHolder systemConfig) {
		setProperties(systemConfig.getProperties());
	}

}
