package com.mirovio.contentapi.module.title.model.entity;

import java.util.Date;

import lombok.Data;

/**
 * A thumbnail property of one asset of a title.
 */
@Data
public class AssetProperty {
    private Integer assetId;
    private String value;
    private Date updateDate;
}
