/*
 * Declares a search that takes an AssetFilter and returns a result map, failing with
 * UnsupportFieldOrOperatorException when a field or operator is rejected.
 */
package com.mirovio.contentapi.module.title.service.intf;

import com.mirovio.contentapi.exp.UnsupportFieldOrOperatorException;
import com.mirovio.contentapi.module.title.model.dto.AssetFilter;

import java.util.Map;

public interface IElasticSearchService {
    Map<String, Object> searchTitle(AssetFilter assetFilter) throws UnsupportFieldOrOperatorException;
}
