/*
 * Holds the XPath strings used by the title XML parser: two absolute paths that select Movie and
 * Poster elements under the package, and relative paths evaluated against each selected element.
 */
package com.mirovio.contentapi.module.title.util;

public class SearchFieldsXpath {

    public static final String ECMF_MOVIE_ASSET = "/ECMFSpec/Package/Movie";
    public static final String MOVIE_SOURCE_ASSET_ID = "Fields/Derived/SourceAssetId";
    public static final String MOVIE_SIZE_IN_BYTES = "Fields/Content/SizeInBytes";
    public static final String MOVIE_RESOLUTION = "Fields/Content/Resolution";
    public static final String ECMF_POSTER_ASSET = "/ECMFSpec/Package/Poster";
    public static final String POSTER_ASPECT_RATIO = "Fields/Image/AspectRatio";
    public static final String POSTER_IMAGE_TYPE = "Fields/PosterImageType";

}
