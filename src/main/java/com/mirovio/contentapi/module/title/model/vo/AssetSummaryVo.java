/*
 * Carries one title of the search answer as JSON: Jackson writes the four dates as numbers and
 * renames six fields to snake case, while the other fields keep their Java names.
 */
package com.mirovio.contentapi.module.title.model.vo;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Summary view of one asset, the fields the asset list table shows. Dates are written as epoch
 * milliseconds.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class AssetSummaryVo {
    private Integer id;
    private String name;
    /**
     * One label, such as "Title - Approved" in the search tests, in place of the separate status
     * fields of the index document.
     */
    private String status;
    private String provider;
    private String description;
    private String runtime;
    /**
     * A list even where the index document holds one string, so a single value has to be wrapped
     * before it is set here.
     */
    private List<String> genre;
    private List<String> rating;
    private List<String> language;
    @JsonProperty("last_modified_at")
    @JsonFormat(shape = JsonFormat.Shape.NUMBER)
    private Date lastModifiedTime;
    @JsonProperty("created_at")
    @JsonFormat(shape = JsonFormat.Shape.NUMBER)
    private Date createDate;
    @JsonProperty("license_start_time")
    @JsonFormat(shape = JsonFormat.Shape.NUMBER)
    private Date licenseWindowStart;
    @JsonProperty("license_end_time")
    @JsonFormat(shape = JsonFormat.Shape.NUMBER)
    private Date licenseWindowEnd;
    /**
     * The search tests expect an empty string, not null, for a title with no thumbnail.
     */
    @JsonProperty("thumbnail")
    private String thumbnailPath;
    @JsonProperty("playout_url")
    private String playoutUrl;
}
