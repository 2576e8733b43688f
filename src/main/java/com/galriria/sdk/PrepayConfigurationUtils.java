/*
 * Reads per-merchant prepay keys from a classpath properties file, which a nested holder loads
 * lazily on first use. The whole source can be swapped at runtime.
 */
package com.galriria.sdk;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * prepay配置信息
 */
public abstract class PrepayConfigurationUtils {

    final static Logger LOGGER = LoggerFactory.getLogger(PrepayConfigurationUtils.class);

    public final static String CONFIG_FILE = "prepay-config.properties";

    private static class Holder {
        public static Configuration config;


        static {
            try {
                // If loading fails, only an error is logged, and config stays null until
                // setConfigSource supplies one.
                config = new PropertiesConfiguration(CONFIG_FILE);

            } catch (ConfigurationException e) {
                LOGGER.error("classpath:" + CONFIG_FILE + " not found", e);
            }
        }
    }

    public static String getGrantPublicKey(String merchantId) {
        // The property name is merchantId plus the suffix with no separator, so "M1" reads
        // "M1grantPublicKey".
        return Holder.config.getString(merchantId + "grantPublicKey");
    }

    public static String getPrivateKey(String merchantId) {
        return Holder.config.getString(merchantId + "privateKey");
    }

    public static void setProperty(final String key, Object value) {
        Holder.config.setProperty(key, value);
    }

    /**
     * 直接设置configuration
     *
     * @param config
     */
    public static void setConfigSource(final Configuration config) {
        // Assigning here first initializes Holder, so the file load is still attempted before this
        // replaces the result.
        Holder.config = config;
    }

}
