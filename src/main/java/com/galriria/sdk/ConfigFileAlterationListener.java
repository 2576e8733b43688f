package com.galriria.sdk;

import org.apache.commons.io.monitor.FileAlterationListener;

/**
 * init returns this so that loading and registration with an observer can be chained.
 */
public interface ConfigFileAlterationListener extends FileAlterationListener {

    /**
     * init load directory files
     * @param filePath config directory
     * @return this listener
     */
    public ConfigFileAlterationListener init(String filePath);
}
