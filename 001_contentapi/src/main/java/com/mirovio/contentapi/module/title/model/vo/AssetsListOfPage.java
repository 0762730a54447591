package com.mirovio.contentapi.module.title.model.vo;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.List;

import lombok.Data;

/**
 * One page of the asset list, with the requested start and size and the total number of matches.
 */
@Data
@JsonPropertyOrder({"page", "size", "assets", "total_count"})
public class AssetsListOfPage {
    @JsonProperty("page")
    private Integer start;
    private Integer size;
    private List<AssetSummaryVo> assets;
    @JsonProperty("total_count")
    private Integer totalCount;
}
