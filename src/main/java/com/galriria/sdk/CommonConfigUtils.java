/*
 * Loads common-config.properties once, in the static initializer, and serves trimmed string values
 * from it, including the path of the dynamic config location.
 */
package com.galriria.sdk;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommonConfigUtils {
	
	static final Logger LOGGER = LoggerFactory.getLogger(CommonConfigUtils.class);
	
	private static Configuration config = null;
	
	private static final String CONFIG_FILE = "common-config.properties";
	
	static {
		// If the file cannot be loaded, the error is only logged and config stays null, so any
		// later get call throws a NullPointerException.
		try {
			config = new PropertiesConfiguration(CONFIG_FILE);
        } catch (ConfigurationException e) {
        	LOGGER.error("classpath:common-config.properties not found",e);
        }
	}

	public static String get(String key) {
		return StringUtils.trim(config.getString(key));
	}
	
	/**
	 * 获取动态配置文件路径
	 * @return String
	 */
	public static String getDynaConfigPath() {
		return StringUtils.trim(config.getString("dyna.config.file.path"));
	}
}
