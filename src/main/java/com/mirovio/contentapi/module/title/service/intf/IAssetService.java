/*
 * Declares the asset service contract. listAssets turns an AssetFilter into a result map and may
 * fail with a dom4j DocumentException, an unsupported field or operator, or reflective access.
 * getAssetThumbnailOfTitle returns the thumbnail asset properties for a title id.
 */
package com.mirovio.contentapi.module.title.service.intf;

import com.mirovio.contentapi.exp.UnsupportFieldOrOperatorException;
import com.mirovio.contentapi.module.title.model.dto.AssetFilter;
import com.mirovio.contentapi.module.title.model.entity.AssetProperty;

import java.util.List;
import java.util.Map;

import org.dom4j.DocumentException;

public interface IAssetService {
    Map<String, Object> listAssets(AssetFilter assetFilter) throws DocumentException, UnsupportFieldOrOperatorException, IllegalAccessException;

    List<AssetProperty> getAssetThumbnailOfTitle(Integer titleId);
}
