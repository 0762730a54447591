package com.mirovio.contentapi.module.title.model.vo;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

/**
 * An image of an asset, read from a Poster node of the title XML.
 */
@Data
public class ImageVo {
    private Integer id;
    private String type;
    @JsonProperty("aspect_ratio")
    private String aspectRatio;
    @JsonProperty("thumbnail")
    private String thumbnailPath;
}
