/*
 * Declares an empty public class with no fields, methods or state.
 */
package com.mirovio.contentapi.module.title.domain.dto;

public class TitleDto {

}
