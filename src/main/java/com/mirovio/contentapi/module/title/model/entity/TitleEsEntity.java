/*
 * Holds one title as read from the index, with the id as the document id and each date stored as a
 * number. The three status fields stay separate here; the search tests expect a summary to show
 * only one of them, as a label such as "Distribution - Failed".
 */
package com.mirovio.contentapi.module.title.model.entity;

import com.mirovio.contentapi.annotation.IsMultipleField;

import java.util.Date;

import lombok.Data;

import org.springframework.data.annotation.Id;
import org.springframework.data.elasticsearch.annotations.DateFormat;
import org.springframework.data.elasticsearch.annotations.Document;
import org.springframework.data.elasticsearch.annotations.Field;
import org.springframework.data.elasticsearch.annotations.FieldType;

/**
 * A title document of the Elasticsearch index "title". Genre, rating and language hold a single
 * string or a list of strings, as the document has them.
 */
@Data
@Document(indexName = "title")
public class TitleEsEntity {
    @Id
    private Integer id;
    private String name;
    private String status;
    private String distributionStatus;
    private String processingStatus;
    private String provider;
    private String description;
    private String runtime;
    /**
     * Typed as Object, not List, so a document may hold one string or an array here; the search
     * tests expect the answer to carry it as a list either way, such as rating "PG" in a
     * one-element list.
     */
    @IsMultipleField
    private Object genre;
    @IsMultipleField
    private Object rating;
    @IsMultipleField
    private Object language;
    @Field(type = FieldType.Date, format = DateFormat.epoch_millis)
    private Date lastModifiedTime;
    /**
     * Stored as epoch milliseconds; the search tests expect 1672826400000 for title 1, written
     * back unchanged as created_at.
     */
    @Field(type = FieldType.Date, format = DateFormat.epoch_millis)
    private Date createDate;
    @Field(type = FieldType.Date, format = DateFormat.epoch_millis)
    private Date licenseWindowStart;
    @Field(type = FieldType.Date, format = DateFormat.epoch_millis)
    private Date licenseWindowEnd;
}
