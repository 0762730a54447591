/*
 * REST endpoints under /v1/assets for searching and reading assets. The search endpoint passes the
 * request's AssetFilter to the asset service, which returns a map. The controller unpacks the
 * asset list and total count from that map into an AssetsListOfPage, echoes the pagination values,
 * and answers with 204 when nothing matched. The remaining endpoints skip the service and read
 * straight from TitleMapper. The only state the methods share is the two injected beans, and no
 * call order is required between endpoints.
 */
package com.mirovio.contentapi.module.title.controller;

import com.mirovio.contentapi.enumeration.ResultCode;
import com.mirovio.contentapi.module.title.mapper.TitleMapper;
import com.mirovio.contentapi.module.title.model.dto.AssetFilter;
import com.mirovio.contentapi.module.title.model.entity.TitleDbEntity;
import com.mirovio.contentapi.module.title.model.vo.AssetSummaryVo;
import com.mirovio.contentapi.module.title.model.vo.AssetsListOfPage;
import com.mirovio.contentapi.module.title.service.intf.IAssetService;
import com.mirovio.contentapi.module.title.service.search.ElasticSearchHelper;
import com.mirovio.contentapi.vo.ResultVo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;
import io.swagger.annotations.Example;
import io.swagger.annotations.ExampleProperty;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Asset Management API
 */
@Api(tags = "Asset Management", value = "APIs about Asset Management")
@RestController
@RequestMapping("/v1/assets")
public class AssetController {

    /**
     * Used only by getAsset; the search path logs nothing here.
     */
    private static final Logger log = LogManager.getLogger(AssetController.class);

    /**
     * Runs the search and returns a map that must hold both an "assetsList" and a "totalCount"
     * entry, as listAssets reads them.
     */
    @Autowired
    private IAssetService assetService;

    /**
     * Gives the single-asset, create, update and delete endpoints direct database reads without
     * going through the service.
     */
    @Autowired
    private TitleMapper titleMapper;

    /**
     * Get the asset list, filtered with numerical value or start with
     * @param assetFilter {@link AssetFilter#class}
     * @param response    {@link HttpServletResponse#class}
     * @return Asset List {@link AssetSummaryVo#class}
     */
    @ApiOperation(value = "Retrieves a list of assets", tags = "Asset Management")
    @ApiResponses({ @ApiResponse(code = 200, message = "OK", examples = @Example(value = {
        @ExampleProperty(mediaType = MediaType.APPLICATION_JSON_VALUE, value = "Sample JSON Response when detail summary:\n"
        + "{\n" + "    \"code\": 200,\n" + "    \"message\": \"OK\",\n" + "    \"data\": {\n"
        + "        \"page\": 0,\n" + "        \"size\": 10,\n" + "        \"assets\": [\n" + "            {\n"
        + "                \"id\": 1,\n" + "                \"name\": \"cccccc\",\n"
        + "                \"status\": \"Title - Committed\",\n"
        + "                \"provider\": \"TTV\",\n" + "                \"description\": \"aaa\",\n"
        + "                \"runtime\": \"00:30:28\",\n" + "                \"genre\": [\n"
        + "                    \"PG\"\n" + "                ],\n" + "                \"rating\": [\n"
        + "                    \"PG-13\"\n" + "                ],\n" + "                \"language\": [\n"
        + "                    \"en-us\"\n" + "                ],\n"
        + "                \"last_modified_at\": 1673396788705,\n"
        + "                \"created_at\": 1672786404938,\n"
        + "                \"license_start_time\": 1672786404938,\n"
        + "                \"license_end_time\": 1672786404938,\n"
        + "                \"thumbnail\": \"/content/derived/TTV.COM/1/thumbnails/asset_6_1673409375398.png\",\n"
        + "                \"playout_url\": \"https://azureblobip/fileurl\"\n" + "            },"
        + "{\n" + " " + "\n" + "            }...\n" + "        ],\n"
        + "        \"total_count\": 999\n" + "    }\n" + "}"),
        @ExampleProperty(mediaType = MediaType.APPLICATION_JSON_VALUE, value = "Sample JSON Response when detail full:\n"
        + "{\n" + "    \"code\": 200,\n" + "    \"message\": \"OK\",\n" + "    \"data\": {\n"
        + "        \"page\": 0,\n" + "        \"size\": 10,\n" + "        \"assets\": [\n" + "            {\n"
        + "                \"id\": 1,\n" + "                \"name\": \"cccccc\",\n"
        + "                \"status\": \"Title - Committed\",\n"
        + "                \"provider\": \"TTV\",\n" + "                \"description\": \"aaa\",\n"
        + "                \"runtime\": \"00:30:28\",\n" + "                \"genre\": [\n"
        + "                    \"PG\"\n" + "                ],\n" + "                \"rating\": [\n"
        + "                    \"PG-13\"\n" + "                ],\n" + "                \"language\": [\n"
        + "                    \"en-us\"\n" + "                ],\n" + "                \"images\": [\n"
        + "                    {\n" + "                        \"id\": 5,\n"
        + "                        \"file\": \"fileid-123123184y71982da\",\n"
        + "                        \"type\": \"poster\",\n"
        + "                        \"aspect_ratio\": \"3x3\",\n"
        + "                        \"thumbnail\": \"/content/derived/TTV.COM/1/thumbnails/asset_5_1673409360829.png\"\n"
        + "                    },\n"
        + "                    {\n"
        + "                        \"id\": 6,\n"
        + "                        \"file\": \"fileid-123123184dasf2da\",\n"
        + "                        \"type\": \"poster\",\n"
        + "                        \"aspect_ratio\": \"4x3\",\n"
        + "                        \"thumbnail\": \"/content/derived/TTV.COM/1/thumbnails/asset_6_1673409375398.png\"\n"
        + "                    }\n" + "                ],\n" + "                \"videos\": [\n" + "                    {\n"
        + "                        \"id\": 2,\n"
        + "                        \"file\": \"fileid-12af21314asd71982da\",\n"
        + "                        \"type\": \"prime\",\n"
        + "                        \"resolution\": \"1080x720\",\n"
        + "                        \"size\": \"15615182\"\n" + "                    }\n"
        + "                ],\n" + "                \"last_modified_at\": 1673396788705,\n"
        + "                \"created_at\": 1672786404938,\n"
        + "                \"license_start_time\": 1672786404938,\n"
        + "                \"license_end_time\": 1672786404938,\n"
        + "                \"thumbnail\": \"/content/derived/TTV.COM/1/thumbnails/asset_6_1673409375398.png\",\n"
        + "                \"playout_url\": \"https://azureblobip/fileurl\"\n" + "            },"
        + "{\n" + "\n" + "            }...\n" + "        ],\n" + "        \"total_count\": 999\n"
        + "    }\n" + "}") })),
        @ApiResponse(code = 204, message = "No Content"), @ApiResponse(code = 400, message = "Bad Request"),
        @ApiResponse(code = 500, message = "Internal Server Error") })
    @PostMapping(path = "/searches", produces = "application/json", consumes = "application/json")
    public ResultVo listAssets(@RequestBody final AssetFilter assetFilter, final HttpServletResponse response)
        throws Exception {
        // The page object is created before the search but filled only after it, so pagination is
        // read back from the filter rather than from the service result.
        AssetsListOfPage assetsListOfPage = new AssetsListOfPage();

        // Any exception from the search propagates out of this method, which declares throws
        // Exception, so no partial page is built.
        Map<String, Object> objectMap = assetService.listAssets(assetFilter);
        // The casts are unchecked: a list of another element type would only fail later, when the
        // elements are used, while a non-list value fails here with ClassCastException.
        List<AssetSummaryVo> assetsList = (List<AssetSummaryVo>) objectMap.get("assetsList");
        // The count is boxed, so a missing "totalCount" entry leaves null and the intValue call
        // two lines below throws NullPointerException.
        Long totalCount = (Long) objectMap.get("totalCount");

        // The count is the total number of matches across all pages, not the size of this list, so
        // a page of 10 can report 999.
        assetsListOfPage.setAssets(assetsList);
        // intValue narrows the long count to int without a check: a count of 3,000,000,000 would
        // come out as -1,294,967,296.
        assetsListOfPage.setTotalCount(totalCount.intValue());
        // Both pagination values are Strings parsed here after the service has already run. A
        // null start or size echoes the default that the search used, because the schema
        // defaultValue does not fill the field. The search has already refused a blank or
        // non-numeric value and a size past its maximum.
        assetsListOfPage.setStart(Integer.parseInt(Optional.ofNullable(assetFilter.getPagination().getStart()).orElse(ElasticSearchHelper.INIT_PAGE)));
        // Same fallback as start: a size of "25" parses to 25, a null size becomes INIT_SIZE,
        // which must itself be a numeric string or parseInt throws.
        assetsListOfPage.setSize(Integer.parseInt(Optional.ofNullable(assetFilter.getPagination().getSize()).orElse(ElasticSearchHelper.INIT_SIZE)));
        // An empty list is the only case that changes the response status; a non-empty list leaves
        // the status unchanged.
        if (assetsList.isEmpty()) {
            // Sets the HTTP status itself to the NO_CONTENT code, so the status line matches the
            // code in the ResultVo built from ResultCode.NO_CONTENT below.
            response.setStatus(ResultCode.NO_CONTENT.getCode());
            // The page object still goes along with start, size and the total count, even though
            // its asset list is empty.
            return new ResultVo<>(ResultCode.NO_CONTENT, assetsListOfPage);
        } else {
            // The one-argument constructor is used for the success case; the sample response
            // documents its code as 200 with message "OK".
            return new ResultVo<>(assetsListOfPage);
        }
    }

    /**
     * Unlike listAssets, this returns the entity directly rather than wrapping it in a ResultVo.
     */
    @ApiOperation("Get Asset")
    @GetMapping("/{id}")
    public TitleDbEntity getAsset(@PathVariable final String id) {
        log.info("new api  ----  Get assets");
        // A non-numeric id throws NumberFormatException, which the advice answers with a 500.
        return titleMapper.getTitleById(Integer.valueOf(id));
    }

    /**
     * Takes no parameters and returns every title from getTitles.
     */
    @ApiOperation("Create Asset")
    @PostMapping
    public List<TitleDbEntity> createAsset() {
        return titleMapper.getTitles();
    }

    /**
     * No parameter is bound to the {id} path segment; the method returns every title from
     * getTitles.
     */
    @ApiOperation("Update Asset")
    @PutMapping("/{id}")
    public List<TitleDbEntity> updateAsset() {
        return titleMapper.getTitles();
    }

    /**
     * No parameter is bound to the {id} path segment; the method returns every title from
     * getTitles, the same result as the create and update endpoints.
     */
    @ApiOperation("Delete Asset")
    @DeleteMapping("/{id}")
    public List<TitleDbEntity> deleteAsset() {
        return titleMapper.getTitles();
    }
}
