package com.mirovio.neptune.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Stand-in for the common util library's properties reader, which can't be had here. It reads a
 * Java properties file into a map.
 */
public class PropertyFileReader {

    private static final Logger log = LogManager.getLogger(PropertyFileReader.class);

    private PropertyFileReader() {
    }

    /**
     * A file that can't be read gives an empty map.
     */
    public static Map<String, String> readProperties(File file) {
        Map<String, String> map = new HashMap<>();
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            properties.load(in);
        } catch (IOException e) {
            log.error("Can not read the properties file:[" + file + "]", e);
        }
        properties.stringPropertyNames().forEach(key -> map.put(key, properties.getProperty(key)));
        return map;
    }
}
