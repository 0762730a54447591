/*
 * MyBatis query interface for titles and their asset data; @Mapper lets MyBatis supply the
 * implementation, and AssetController calls the first two methods.
 */
package com.mirovio.contentapi.module.title.mapper;

import com.mirovio.contentapi.module.title.model.entity.AssetProperty;
import com.mirovio.contentapi.module.title.model.entity.TitleDbEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface TitleMapper {
    TitleDbEntity getTitleById(Integer id);

    List<TitleDbEntity> getTitles();

    List<AssetProperty> getAssetProperty(Integer id);

    Integer getContentClassIdByName(String name);

}
