/*
 * Lists assets by running the Elasticsearch search first and then turning each hit into a summary
 * or full view object. The choice depends on the filter's detail value. For each hit, it first
 * wraps single-string values of multi-valued fields into lists, then loads the title's asset
 * properties and works out one display status. For full detail, it also loads the database row,
 * parses the row's document into images and videos, and copies each image's thumbnail from the
 * matching property. The list of multi-valued fields is found by reflection once and then shared
 * by all requests.
 */
package com.mirovio.contentapi.module.title.service.impl;

import com.mirovio.contentapi.annotation.IsMultipleField;
import com.mirovio.contentapi.exp.UnsupportFieldOrOperatorException;
import com.mirovio.contentapi.module.title.mapper.TitleMapper;
import com.mirovio.contentapi.module.title.model.dto.AssetFilter;
import com.mirovio.contentapi.module.title.model.entity.AssetProperty;
import com.mirovio.contentapi.module.title.model.entity.TitleDbEntity;
import com.mirovio.contentapi.module.title.model.entity.TitleEsEntity;
import com.mirovio.contentapi.module.title.model.enumeration.AssetStatus;
import com.mirovio.contentapi.module.title.model.vo.AssetFullVo;
import com.mirovio.contentapi.module.title.model.vo.AssetSummaryVo;
import com.mirovio.contentapi.module.title.model.vo.ImageVo;
import com.mirovio.contentapi.module.title.service.intf.IAssetService;
import com.mirovio.contentapi.module.title.service.intf.IElasticSearchService;
import com.mirovio.contentapi.module.title.util.TitleXmlParse;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.dom4j.DocumentException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AssetServiceImpl implements IAssetService {

    private static final Logger log = LogManager.getLogger(AssetServiceImpl.class);
    @Autowired
    IElasticSearchService elasticSearchService;

    @Autowired
    TitleMapper titleMapper;

    /**
     * Fields of TitleEsEntity that carry IsMultipleField. It is built on first use and then
     * reused; volatile makes the finished list visible to other threads.
     */
    private volatile List<Field> multipleFieldsList;

    @Override
    public Map<String, Object> listAssets(AssetFilter assetFilter) throws DocumentException, UnsupportFieldOrOperatorException, IllegalAccessException {
        String detail = assetFilter.getDetail();
        // 1. Query the fields from elastic search
        Map<String, Object> objectMap = elasticSearchService.searchTitle(assetFilter);
        // Key written by searchTitle, which puts it in only when the search returned a page.
        List<TitleEsEntity> esEntities = (List<TitleEsEntity>) objectMap.get("esEntity");
        // 2. Convert the TitleEntities to AssetVos by the requested detail level
        List<AssetSummaryVo> assetSummaryVos = titleEntitiesToVos(esEntities, detail);
        // The returned map also keeps "esEntity" and "totalCount" from the search.
        objectMap.put("assetsList", assetSummaryVos);
        return objectMap;
    }

    @Override
    public List<AssetProperty> getAssetThumbnailOfTitle(Integer titleId) {

        return titleMapper.getAssetProperty(titleId);
    }

    /**
     * The detail value is checked inside the loop, so an empty hit list returns an empty list even
     * for an unsupported detail.
     */
    private List<AssetSummaryVo> titleEntitiesToVos(List<TitleEsEntity> esEntities, String detail) throws DocumentException, UnsupportFieldOrOperatorException, IllegalAccessException {
        List<AssetSummaryVo> assetSummaryVos = new ArrayList<>();
        for (TitleEsEntity esEntity : esEntities) {

            // Must run before the List<String> casts below, because a field still holding a plain
            // String would make those casts throw ClassCastException.
            multipleFieldsHandler(esEntity);

            AssetSummaryVo assetVo;

            // Runs one mapper query per hit at either detail level; the result supplies the
            // per-image thumbnails and the view's own thumbnail.
            List<AssetProperty> assetThumbnailOfTitle = getAssetThumbnailOfTitle(esEntity.getId());

            // Matching ignores case, so "FULL" is accepted. A null detail matches neither branch
            // and throws.
            if ("summary".equalsIgnoreCase(detail)) {
                assetVo = new AssetSummaryVo(esEntity.getId(),
                        esEntity.getName(),
                        aggregateStatus(esEntity),
                        esEntity.getProvider(),
                        esEntity.getDescription(),
                        esEntity.getRuntime(),
                        (List<String>) esEntity.getGenre(),
                        (List<String>) esEntity.getRating(),
                        (List<String>) esEntity.getLanguage(),
                        esEntity.getLastModifiedTime(),
                        esEntity.getCreateDate(),
                        esEntity.getLicenseWindowStart(),
                        esEntity.getLicenseWindowEnd(),
                        "",
                        ""
                );
            } else if ("full".equalsIgnoreCase(detail)) {
                // Second query per hit, made only for full detail, to get the stored mdmDoc.
                TitleDbEntity titleDbEntity = titleMapper.getTitleById(esEntity.getId());

                assetVo = new AssetFullVo(
                        esEntity.getId(),
                        esEntity.getName(),
                        aggregateStatus(esEntity),
                        esEntity.getProvider(),
                        esEntity.getDescription(),
                        esEntity.getRuntime(),
                        (List<String>) esEntity.getGenre(),
                        (List<String>) esEntity.getRating(),
                        (List<String>) esEntity.getLanguage(),
                        esEntity.getLastModifiedTime(),
                        esEntity.getCreateDate(),
                        esEntity.getLicenseWindowStart(),
                        esEntity.getLicenseWindowEnd(),
                        "",
                        ""
                );
                TitleXmlParse.parseImagesAndVideosFromTitleXml((AssetFullVo) assetVo, titleDbEntity.getMdmDoc());
                // For each property, the first image with the same id gets the property's value as
                // its thumbnail. For example, a property for asset 12 sets the thumbnail only on
                // the first image whose id is 12.
                for (AssetProperty assetProperty : assetThumbnailOfTitle) {
                    for (
                            ImageVo image : ((AssetFullVo) assetVo).getImages()) {
                        if (assetProperty.getAssetId().equals(image.getId())) {
                            image.setThumbnailPath(assetProperty.getValue());
                            break;
                        }
                    }
                }

            } else {
                throw new UnsupportFieldOrOperatorException(String.format("Do not support the Detail type:[%s]",
                        detail));
            }

            // The guard is needed because the helper calls get(0). When it passes, the result
            // replaces the empty thumbnail path given to the constructor.
            if (!assetThumbnailOfTitle.isEmpty())
                assetVo.setThumbnailPath(getLatestThumbnailPathForFirstAsset(assetThumbnailOfTitle));

            assetSummaryVos.add(assetVo);
        }

        return assetSummaryVos;
    }

    /**
     * Builds a key such as "Distribution FAILED" and looks up its label. For example, distribution
     * "NONE" with processing "COMPLETED" gives "Title Processing - Completed". Any key that
     * AssetStatus lacks raises UnsupportFieldOrOperatorException.
     */
    private String aggregateStatus(TitleEsEntity esEntity) throws UnsupportFieldOrOperatorException {

        // A distribution status other than "NONE" takes precedence, then the processing status, then the title status.
        String distributionStatus = esEntity.getDistributionStatus();
        String processingStatus = esEntity.getProcessingStatus();
        String titleStatus = esEntity.getStatus();

        String statusKey;
        if (distributionStatus != null && !"NONE".equals(distributionStatus)) {
            statusKey = "Distribution " + distributionStatus;
        } else if (processingStatus != null && !"NONE".equals(processingStatus)) {
            statusKey = "Title Processing " + processingStatus;
        } else {
            // A null title status here gives "Title null", which has no label, so the lookup below
            // throws.
            statusKey = "Title " + titleStatus;
        }
        String aggregateStatus = AssetStatus.getValue(statusKey);
        if (aggregateStatus == null) {
            throw new UnsupportFieldOrOperatorException(String.format("Can not find the status:[%s] in asset enumeration",
                    statusKey));
        }
        return aggregateStatus;
    }

    /**
     * Two first calls running at once may each build the list; both build the same fields, and the
     * last assignment is kept. getDeclaredFields returns only fields declared on the entity's own
     * class, not inherited ones.
     */
    private void multipleFieldsHandler(TitleEsEntity titleEsEntity) throws IllegalAccessException {
        if (multipleFieldsList == null) {
            // Filled before it is shared, so a concurrent request never reads a partial list.
            List<Field> multipleFields = new ArrayList<>();
            Field[] fields = titleEsEntity.getClass().getDeclaredFields();
            for (Field field : fields) {
                if (field.isAnnotationPresent(IsMultipleField.class)) {
                    multipleFields.add(field);
                }
            }
            multipleFieldsList = multipleFields;
        }

        // Wrap single string values of multi-valued fields into a list
        for (Field field : multipleFieldsList) {
            // Lets get and set below work whatever the field's access modifier.
            field.setAccessible(true);
            Object value = field.get(titleEsEntity);
            // Only String values are wrapped; lists and nulls are left as they are. The new
            // single-element list is immutable.
            if (value instanceof String) {
                field.set(titleEsEntity, Collections.singletonList(value.toString()));
            }
        }
    }

    /**
     * Returns the value from the lowest asset id, taking that asset's most recent update. For
     * example, with asset 3 updated at times 200 and 500 and asset 7 at 900, it returns the value
     * of asset 3 at 500.
     */
    private String getLatestThumbnailPathForFirstAsset(List<AssetProperty> assetThumbnailOfTitle) {
        // Order by asset id ascending, then by update date descending
        Comparator<AssetProperty> comparator = (o1, o2) -> {
            int assetId1 = o1.getAssetId();
            int assetId2 = o2.getAssetId();
            if (assetId1 != assetId2)
                return assetId1 - assetId2;
            long updateDate1 = o1.getUpdateDate().getTime();
            long updateDate2 = o2.getUpdateDate().getTime();
            if (updateDate1 != updateDate2) {
                    return Long.compare(updateDate2, updateDate1);
            }
            return 0;
        };
        return assetThumbnailOfTitle.stream().sorted(comparator).collect(Collectors.toList()).get(0).getValue();

    }
}
