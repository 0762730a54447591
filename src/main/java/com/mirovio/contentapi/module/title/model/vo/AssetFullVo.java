/*
 * Extends the summary asset view with lists of images and videos, for the full detail level.
 * Equality also compares the fields inherited from AssetSummaryVo.
 */
package com.mirovio.contentapi.module.title.model.vo;

import java.util.Date;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
public class AssetFullVo extends AssetSummaryVo{
    /**
     * Left null by the constructor below; the full-detail listing fills both lists from the
     * title's mdmDoc.
     */
    private List<ImageVo> images;
    private List<VideoVo> videos;

    /**
     * Passes every summary field to the parent class and leaves images and videos unset.
     */
    public AssetFullVo(Integer id, String name, String status, String provider, String description, String runtime, List<String> genre, List<String> rating, List<String> language, Date lastModifiedTime, Date createDate, Date licenseWindowStart, Date licenseWindowEnd, String thumbnailPath, String playoutUrl) {
        super(id, name, status, provider, description, runtime, genre, rating, language, lastModifiedTime, createDate, licenseWindowStart, licenseWindowEnd, thumbnailPath, playoutUrl);
    }
}
