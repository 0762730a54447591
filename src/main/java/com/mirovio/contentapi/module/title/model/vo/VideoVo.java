package com.mirovio.contentapi.module.title.model.vo;

import lombok.Data;

/**
 * A video of an asset, read from a Movie node of the title XML.
 */
@Data
public class VideoVo {
    private Integer id;
    private String type;
    private String size;
    private String resolution;
}
