/*
 * Assembles the Elasticsearch query for an asset search. buildQuery first lets
 * setContentClassCriteria turn content-class names into ids and seed a CriteriaBuilder. It then
 * adds the remaining AND filters, the OR filters and an optional keyword, checks pagination, and
 * attaches paging and sort. The AssetFilter passed in is changed along the way: contentClassName
 * filters are renamed and given id values, and the AND ones are removed from their list.
 */
package com.mirovio.contentapi.module.title.service.search;

import com.mirovio.contentapi.exp.UnsupportFieldOrOperatorException;
import com.mirovio.contentapi.module.title.mapper.TitleMapper;
import com.mirovio.contentapi.module.title.model.dto.AssetFilter;
import com.mirovio.contentapi.module.title.model.dto.Filter;
import com.mirovio.contentapi.module.title.util.DataTypeMappingReader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.elasticsearch.core.query.Criteria;
import org.springframework.data.elasticsearch.core.query.CriteriaQuery;
import org.springframework.data.elasticsearch.core.query.Order;
import org.springframework.data.elasticsearch.core.query.Query;
import org.springframework.stereotype.Component;

@Component
public class ElasticSearchHelper {

    /**
     * Defaults used when the request omits start or size; both are parsed as integers later.
     */
    public static final String INIT_PAGE = "0";
    public static final String INIT_SIZE = "10";
    /**
     * Index field that contentClassName filters are rewritten to.
     */
    public static final String CONTENT_CLASS_ID = "contentClassId";

    @Autowired
    DataTypeMappingReader dataTypeMappingReader;

    @Autowired
    TitleMapper titleMapper;

    public Query buildQuery(AssetFilter assetFilter) throws UnsupportFieldOrOperatorException {
        // Must run before the loops below: it removes contentClassName filters from the AND list
        // and rewrites those in the OR list, so the loops see only id-based filters.
        CriteriaBuilder criteriaBuilder = this.setContentClassCriteria(assetFilter.getFilters());
        AssetFilter.Filters filters = assetFilter.getFilters();
        for (Filter filter : filters.getAndFilter()) {
            criteriaBuilder.operatorAdaptor(filter, dataTypeMappingReader, true);
        }
        for (Filter filter : filters.getOrFilter()) {
            criteriaBuilder.operatorAdaptor(filter, dataTypeMappingReader, false);
        }
        String keyword = assetFilter.getKeyword();
        // An empty keyword adds nothing, while a non-empty one becomes an AND MATCHES condition on
        // the quickSearch field. A null keyword throws NullPointerException here.
        if (!keyword.isEmpty()) {
            criteriaBuilder.operatorAdaptor(new Filter("quickSearch", "MATCHES", keyword), dataTypeMappingReader, true);
        }

        //determine pagination
        int page = Integer.parseInt(Optional.ofNullable(assetFilter.getPagination().getStart()).orElse(INIT_PAGE));
        // A missing start or size falls back to the defaults, and text that is not a number throws
        // NumberFormatException.
        int size = Integer.parseInt(Optional.ofNullable(assetFilter.getPagination().getSize()).orElse(INIT_SIZE));
        validatePagination(page, size, assetFilter.getDetail());

        //determine sort
        List<Sort.Order> orders = new ArrayList<>();

        CriteriaQuery query = new CriteriaQuery(criteriaBuilder.build());
        List<AssetFilter.Sort> sorts = assetFilter.getSorts();
        if (sorts != null && !sorts.isEmpty()) {
            for (AssetFilter.Sort sort : sorts) {
                // The direction is the request's order upper-cased, so "asc" and "desc" both work.
                // Any other word makes Sort.Direction.valueOf throw IllegalArgumentException. The
                // sort field is mapped to its index name, just as filter fields are.
                orders.add(new Order(
                        Sort.Direction.valueOf(sort.getOrder().toUpperCase()),
                        dataTypeMappingReader.getEsEntityFieldName(sort.getSortBy())));
            }
        }
        else {

            // Without sorts, results come back highest id first.
            orders.add(new Order(Sort.Direction.DESC, "id"));
        }
        // start is used as a zero-based page number, not as a record offset: start 2 with size 10
        // asks for records 20 to 29.
        query.setPageable(PageRequest.of(page, size, Sort.by(orders)));
        return query;
    }

    /**
     * Checks run in order, so the first failing rule decides the message. Size 150 with detail
     * "full" reports the 100 limit, and size 20 with "full" reports the 10 limit. A size of zero
     * or below is not checked here and is left to PageRequest.of, which rejects it.
     */
    private void validatePagination(int page, int size, String detail) throws UnsupportFieldOrOperatorException {
        if (size > 100) {
            throw new UnsupportFieldOrOperatorException("The maximum size of page is 100 when the detail is summary");
        }
        if (page < 0) {
            throw new UnsupportFieldOrOperatorException("The start number can not be a negative");
        }
        if ("full".equals(detail) && size > 10) {
            throw new UnsupportFieldOrOperatorException("The maximum size of page is 10 when the detail is full");
        }
    }

    /**
     * Gathers the AND contentClassName filters to seed the builder and translates the OR ones in
     * place, leaving those for buildQuery's OR loop.
     */
    private CriteriaBuilder setContentClassCriteria(AssetFilter.Filters filters) throws UnsupportFieldOrOperatorException {

        List<Filter> andContentClassFilters = new ArrayList<>();
        List<Filter> andFilters = filters.getAndFilter();
        List<Filter> orFilters = filters.getOrFilter();

        // An explicit iterator lets matching filters be removed during the loop without
        // ConcurrentModificationException, and removing them keeps buildQuery from adding them a
        // second time.
        Iterator<Filter> iterator = andFilters.iterator();
        while (iterator.hasNext()) {
            Filter filter = iterator.next();
            if ("contentClassName".equals(filter.getField())) {
                Object contentClassNames = filter.getValue();
                Object ids;
                if (contentClassNames instanceof List) {
                    ids = new ArrayList<>();
                    for (String contentClassName : (List<String>) contentClassNames) {
                        ((List<String>) ids).add(titleMapper.getContentClassIdByName(contentClassName).toString());
                    }
                }
                else {
                    // A single name keeps the mapper's return value as it is, with no conversion
                    // to String.
                    ids = titleMapper.getContentClassIdByName(contentClassNames.toString());
                }
                filter.setValue(ids);
                filter.setField(CONTENT_CLASS_ID);
                andContentClassFilters.add(filter);
                iterator.remove();
            }
        }

        for (Filter filter : orFilters) {
            if ("contentClassName".equals(filter.getField())) {
                // A list of names becomes a list of String ids, as on the AND path.
                Object names = filter.getValue();
                filter.setValue(names instanceof List
                        ? ((List<String>) names).stream()
                                .map(name -> titleMapper.getContentClassIdByName(name).toString())
                                .collect(Collectors.toList())
                        : titleMapper.getContentClassIdByName(names.toString()));
                filter.setField(CONTENT_CLASS_ID);
            }
        }

        CriteriaBuilder criteriaBuilder;
        // Any AND content-class filters become the first AND conditions. Otherwise the AND chain
        // is seeded with contentClassId equal to "1", so build() always has an AND chain to join
        // an OR chain with.
        if (!andContentClassFilters.isEmpty()) {
            criteriaBuilder = new CriteriaBuilder();
            for (Filter filter : andContentClassFilters) {
                criteriaBuilder.operatorAdaptor(filter, dataTypeMappingReader, true);
            }
        }
        else {
            Criteria criteria = new Criteria(CONTENT_CLASS_ID).is("1");
            criteriaBuilder = new CriteriaBuilder(criteria);
        }
        return criteriaBuilder;
    }
}
