package com.mirovio.contentapi.module.title.model.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One filter condition of the asset search. The value is a single value or a list.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class Filter {
    private String field;
    private String operator;
    private Object value;
}
