/*
 * Reads title XML text and fills the given asset object with video and image entries. The text is
 * parsed with external entities and external DTD loading turned off. Movie and Poster elements
 * under /ECMFSpec/Package are then each turned into value objects through relative XPath lookups.
 * A list is set on the asset only when at least one element of that kind exists. All members are
 * static, and the private constructor blocks instances.
 */
package com.mirovio.contentapi.module.title.util;

import com.mirovio.contentapi.module.title.model.enumeration.ImageType;
import com.mirovio.contentapi.module.title.model.enumeration.VideoType;
import com.mirovio.contentapi.module.title.model.vo.AssetFullVo;
import com.mirovio.contentapi.module.title.model.vo.ImageVo;
import com.mirovio.contentapi.module.title.model.vo.VideoVo;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class TitleXmlParse {
    public static final String FIELDS = "Fields";

    private TitleXmlParse() {
    }

    public static void parseImagesAndVideosFromTitleXml(AssetFullVo assetFullVo, String xml)
            throws DocumentException {
        InputStream inputStream = new ByteArrayInputStream(xml.getBytes());
        SAXReader reader = new SAXReader();
        // do not resolve external entities or DTDs
        try {
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // A reader that does not support one of these features raises SAXException, rethrown
            // as DocumentException so callers handle a single failure type.
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (SAXException e) {
            throw new DocumentException(e);
        }
        Document document = reader.read(inputStream);
        // The path is absolute, so it matches only when the document root is ECMFSpec.
        List<Node> movieNodes = document.getRootElement().selectNodes(SearchFieldsXpath.ECMF_MOVIE_ASSET);
        if (!movieNodes.isEmpty()) {
            // If Movie elements exist but every one is skipped, an empty list is still set,
            // replacing any earlier videos.
            assetFullVo.setVideos(parseMovieNodes(movieNodes));
        }

        List<Node> posterNodes = document.getRootElement().selectNodes(SearchFieldsXpath.ECMF_POSTER_ASSET);
        if (!posterNodes.isEmpty()) {
            assetFullVo.setImages(parsePosterNodes(posterNodes));
        }
    }

    private static List<VideoVo> parseMovieNodes(List<Node> children) {
        List<VideoVo> videoVoList = new ArrayList<>();
        for (Node child : children) {
            // movies with a numeric source asset id are skipped
            String sourceAssetId = getTextFromNode(SearchFieldsXpath.MOVIE_SOURCE_ASSET_ID, child);
            // A missing SourceAssetId, or one with any non-digit character such as "ABC-12" or
            // "-5", keeps the movie; "12345" drops it.
            if (sourceAssetId == null || !isPositiveInteger(sourceAssetId)) {
                VideoVo videoVo = new VideoVo();
                videoVo.setType(VideoType.PRIME.name().toLowerCase());
                // The assetId attribute must be a decimal int; a missing or non-numeric value
                // throws NumberFormatException and ends the whole parse. Size and resolution stay
                // null when their elements are absent.
                videoVo.setId(Integer.parseInt(((Element) child).attributeValue("assetId")));
                videoVo.setSize(getTextFromNode(SearchFieldsXpath.MOVIE_SIZE_IN_BYTES, child));
                videoVo.setResolution(getTextFromNode(SearchFieldsXpath.MOVIE_RESOLUTION, child));
                videoVoList.add(videoVo);
            }
        }
        return videoVoList;
    }

    private static List<ImageVo> parsePosterNodes(List<Node> children) {
        List<ImageVo> imageVoList = new ArrayList<>();
        for (Node child : children) {
            ImageVo imageVo = new ImageVo();
            String imageType = getTextFromNode(SearchFieldsXpath.POSTER_IMAGE_TYPE, child);
            // The type is matched case-insensitively, and only poster and keyart are kept; any
            // other or missing type skips the element before its assetId is read.
            if ("poster".equalsIgnoreCase(imageType)) {
                imageVo.setType(ImageType.POSTER.name().toLowerCase());
            } else if ("keyart".equalsIgnoreCase(imageType)) {
                imageVo.setType(ImageType.KEYART.name().toLowerCase());
            } else {
                continue;
            }
            imageVo.setId(Integer.parseInt(((Element) child).attributeValue("assetId")));
            imageVo.setAspectRatio(getTextFromNode(SearchFieldsXpath.POSTER_ASPECT_RATIO, child));
            imageVoList.add(imageVo);
        }
        return imageVoList;
    }

    private static boolean isPositiveInteger(String input) {
        // With the ^ and $ anchors, find needs the whole string to be one or more ASCII digits, so
        // "0" and "007" match too; the pattern is compiled on every call.
        return Pattern.compile("^[0-9]+$").matcher(input).find();
    }

    private static String getTextFromNode(String xpath, Node node) {
        List<Node> nodeList = node.selectNodes(xpath);
        if (nodeList.isEmpty()) {
            return null;
        } else {
            // Only the first matching node is used, and its text is returned.
            return nodeList.get(0).getText();
        }
    }
}
