/*
 * Runs an asset filter as an Elasticsearch query and returns the hits in a map. The hits go under
 * "esEntity" and the overall match count under "totalCount". The query comes from
 * ElasticSearchHelper, and the reactive page result is awaited on the calling thread.
 */
package com.mirovio.contentapi.module.title.service.impl;

import com.mirovio.contentapi.exp.UnsupportFieldOrOperatorException;
import com.mirovio.contentapi.module.title.model.dto.AssetFilter;
import com.mirovio.contentapi.module.title.model.entity.TitleEsEntity;
import com.mirovio.contentapi.module.title.service.intf.IElasticSearchService;
import com.mirovio.contentapi.module.title.service.search.ElasticSearchHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.elasticsearch.core.ReactiveElasticsearchOperations;
import org.springframework.data.elasticsearch.core.SearchHit;
import org.springframework.data.elasticsearch.core.SearchPage;
import org.springframework.data.elasticsearch.core.query.Query;
import org.springframework.stereotype.Service;

@Service
public class ElasticSearchServiceImpl implements IElasticSearchService {

    private static final Logger log = LogManager.getLogger(ElasticSearchServiceImpl.class);

    @Autowired
    ElasticSearchHelper elasticSearchHelper;
    @Autowired
    ReactiveElasticsearchOperations reactiveElasticsearchOperations;

    @Override
    public Map<String, Object> searchTitle(AssetFilter assetFilter)
            throws UnsupportFieldOrOperatorException {

        Map<String, Object> esObject = new HashMap<>();
        // Turning the filter into a query is left to the helper, which can throw
        // UnsupportFieldOrOperatorException.
        Query query = elasticSearchHelper.buildQuery(assetFilter);

        // block() waits for the reactive search to finish, so this method is synchronous for its
        // caller.
        SearchPage<TitleEsEntity> searchPage = reactiveElasticsearchOperations.searchForPage(query,
                TitleEsEntity.class).block();
        // If no page comes back, the map is returned with neither key set.
        if (searchPage != null) {
            // Unwraps each SearchHit into its entity, in hit order.
            List<TitleEsEntity> titleEsEntities = searchPage.getContent().stream().map(SearchHit::getContent).collect(Collectors.toList());
            esObject.put("esEntity", titleEsEntities);
            // This is the total number of matches across all pages, not the size of this page.
            esObject.put("totalCount", searchPage.getTotalElements());
        }
        return esObject;
    }
}
