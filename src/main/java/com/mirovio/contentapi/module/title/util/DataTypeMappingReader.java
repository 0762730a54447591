/*
 * Loads a classpath resource of comma-separated field mappings into a map keyed by input field
 * name, once at construction, and answers lookups against it. Each data line becomes a two-item
 * list with the entity field name at index 0 and the data type at index 1. Both getters read that
 * shared map and throw UnsupportFieldOrOperatorException for an unknown field.
 */
package com.mirovio.contentapi.module.title.util;

import com.mirovio.contentapi.exp.MappingFileParserException;
import com.mirovio.contentapi.exp.UnsupportFieldOrOperatorException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class DataTypeMappingReader {

    /**
     * Filled once by the constructor; each value list holds exactly two entries, field name first
     * and data type second.
     */
    ConcurrentMap<String, List<String>> dataTypeMap;
    private static final String MAPPING_DELIMITER = ",";

    public DataTypeMappingReader(String dataTypeMappingFile) {
        this.dataTypeMap = readFieldMapping(dataTypeMappingFile);
    }

    public ConcurrentMap<String, List<String>> readFieldMapping(String mappingResource) {
        ConcurrentMap<String, List<String>> mappings = new ConcurrentHashMap<>();

        // The resource is looked up through this class's class loader, so the name is a classpath
        // path; try-with-resources closes the reader however reading ends.
        try (BufferedReader br = new BufferedReader(new InputStreamReader(DataTypeMappingReader.class.getClassLoader().getResourceAsStream(mappingResource)))) {
            String line;
            while ((line = br.readLine()) != null) {
                readMappingLine(mappings, line);
            }
            return mappings;
        } catch (IOException e) {
            // Read failures are rethrown wrapped in MappingFileParserException.
            throw new MappingFileParserException(e);
        }

    }

    private void readMappingLine(Map<String, List<String>> mappings, String line) {
        // Lines starting with # and lines with no comma, blank lines included, are skipped.
        if (line.startsWith("#") || !line.contains(MAPPING_DELIMITER)) {
            return;
        }
        // A data line needs at least three parts: "title , name, keyword, x" gives key "title" and
        // list [name, keyword], the fourth part is ignored, and a later line with the same key
        // replaces the earlier one.
        String[] fieldMapping = line.split(MAPPING_DELIMITER);
        List<String> list = new ArrayList<>();
        list.add(fieldMapping[1].trim());
        list.add(fieldMapping[2].trim());
        mappings.put(fieldMapping[0].trim(), list);
    }

    public String getDataType(String inputField) throws UnsupportFieldOrOperatorException {
        List<String> list = this.dataTypeMap.get(inputField);
        if (list == null) {
            throw new UnsupportFieldOrOperatorException(String.format("Can not support field:[%s]", inputField));
        }
        // Index 1 holds the third column of the mapping line.
        return list.get(1);
    }

    public String getEsEntityFieldName(String inputField) throws UnsupportFieldOrOperatorException {
        List<String> list = this.dataTypeMap.get(inputField);
        if (list == null) {
            throw new UnsupportFieldOrOperatorException(String.format("Can not support field:[%s]", inputField));
        }
        // Index 0 holds the second column of the mapping line.
        return list.get(0);
    }

}
