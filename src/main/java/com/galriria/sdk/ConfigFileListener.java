/*
 * Pushes property files into in-memory configuration holders, both at start-up and whenever a file
 * observer reports a change. init loads every entry of a directory once, and onFileCreate and
 * onFileChange reload single files; directory events and deletions are only logged. loadConfigFile
 * picks the target by file name: the names stored under ehking.config.properties and
 * prepay.config.properties in CommonConfigUtils route keys to ConfigurationUtils and
 * PrepayConfigurationUtils respectively, and any other file is ignored.
 */
package com.galriria.sdk;

import java.io.File;
import java.util.Iterator;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.io.monitor.FileAlterationObserver;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * polling config file
 */
public class ConfigFileListener implements ConfigFileAlterationListener {

    final static Logger LOGGER = LoggerFactory.getLogger(ConfigFileListener.class);

    @Override
    public ConfigFileAlterationListener init(String filePath) {
        LOGGER.info("ConfigFileListener#init ...filePath:{}",filePath);
        try {
            File fileDir = new File(filePath);
            // A path that is not a directory loads nothing. listFiles also returns subdirectories,
            // which loadConfigFile skips unless their name matches; if listFiles returns null, the
            // resulting exception is caught and logged below.
            if(fileDir.isDirectory()){
                File[] configFiles = fileDir.listFiles();
                for(File configFile:configFiles){
                    loadConfigFile(configFile);
                }
            }
        }catch (Exception e){
            LOGGER.error("ConfigFileListener#init fail",e);
        }

        // Returns this so that construction and the initial load can be chained.
        return this;
    }

    @Override
    public void onStart(final FileAlterationObserver fileAlterationObserver) {
    }

    @Override
    public void onDirectoryCreate(final File file) {
        LOGGER.info("ConfigFileListener#onDirectoryCreate  ...NOT SUPPORT");
    }

    @Override
    public void onDirectoryChange(final File file) {
        LOGGER.info("ConfigFileListener#onDirectoryChange  ...NOT SUPPORT");
    }

    @Override
    public void onDirectoryDelete(final File file) {
        LOGGER.info("ConfigFileListener#onDirectoryDelete  ...NOT SUPPORT");
    }

    @Override
    public void onFileCreate(final File file) {
        LOGGER.info("ConfigFileListener#onFileCreate ...");
        loadConfigFile(file);
    }

    @Override
    public void onFileChange(final File file) {
        LOGGER.info("ConfigFileListener#onFileChange ...");
        loadConfigFile(file);
    }

    @Override
    public void onFileDelete(final File file) {
        // Properties already loaded from a deleted file stay in place.
        LOGGER.info("ConfigFileListener#onFileDelete ...NOT SUPPORT");
    }

    @Override
    public void onStop(final FileAlterationObserver fileAlterationObserver) {
    }

    private void loadConfigFile(File configFile){
        try {
            LOGGER.info("-------------load------------{}--------start-------------------",configFile.getName());

            // Only the file name is compared, so a file with a matching name in any directory is
            // loaded. If an entry is missing from common-config, get returns null, the equals call
            // throws, and the catch below logs the error.
            if(CommonConfigUtils.get("ehking.config.properties").equals(configFile.getName())
                || CommonConfigUtils.get("prepay.config.properties").equals(configFile.getName())) {

                Configuration config = new PropertiesConfiguration(configFile);
                Iterator<String> iter = config.getKeys();
                while(iter.hasNext()) {
                    String key = iter.next();
                    LOGGER.info(" key:{}",key);
                    // The name is checked again for each key to pick the holder. Keys are only
                    // set, never cleared, so entries dropped from the file keep their old values.
                    if(CommonConfigUtils.get("ehking.config.properties").equals(configFile.getName())){
                        ConfigurationUtils.setProperty(key, config.getString(key));
                    }else if(CommonConfigUtils.get("prepay.config.properties").equals(configFile.getName())){
                        PrepayConfigurationUtils.setProperty(key, config.getString(key));
                    }
                }


            }else{
                LOGGER.info("---------------NOT SUPPORT THIS FILE");
                // Returning here skips the end log, so only files that were loaded get one.
                return;
            }
            LOGGER.info("--------------load-----------{}-----------end----------------",configFile.getName());
        } catch (Exception e) {
            LOGGER.error("ConfigFileListener#loadConfigFile  load file "+configFile.getName()+" fail...",e);
        }
    }
}
