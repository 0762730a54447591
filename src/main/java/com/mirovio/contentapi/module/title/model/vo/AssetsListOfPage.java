package com.mirovio.contentapi.module.title.model.vo;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.Data;

/**
 * One page of the asset list, with the requested start and size and the total number of matches.
 */
@Data
public class AssetsListOfPage {
    @JsonProperty("page")
    private Integer start;
    private Integer size;
    private List<AssetSummaryVo> assets;
    @JsonProperty("total_count")
    private Integer totalCount;
}
