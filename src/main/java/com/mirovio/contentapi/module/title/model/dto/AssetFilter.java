package com.mirovio.contentapi.module.title.model.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;

/**
 * <p>
 * The request object for searching the asset list, which is in JSON format.
 *
 * <p>
 * Filter is used to filter out the returned objects and sort is used to re-order
 * the returned objects.
 */
@Data
@Schema
public class AssetFilter {

    /**
     * The filter conditions for the asset list returned
     */
    private Filters filters = new Filters();

    /**
     * The order for the returned asset list.
     */
    private List<Sort> sorts;

    /**
     * Specifies the entry of list after which response list starts and the
     * maximum number of objects to return as the response size.
     */
    private Pagination pagination = new Pagination();

    /**
     * The value should be "full" or "summary". Setting to "full" returns all info of
     * an asset; "summary" returns the necessary fields for the assets list table to
     * display.
     */
    @Schema(description = "The value should be \"full\" or \"summary\". Setting to \"full\""
                          + " returns all info of an asset; \"summary\" returns the necessary"
                          + " fields for the asset list table to display.",
        example = "summary")
    private String detail;

    /**
     * The keyword to search field quickSearch in elasticsearch.
     */
    @Schema(description = "The keyword to search field quickSearch in Elasticsearch.")
    private String keyword;

    /**
     * Filters and Pagination are non-static inner classes: each instance holds a reference to an
     * enclosing AssetFilter and can only be created through one. The filters and pagination fields
     * start as empty instances, so their getters return non-null unless the request sets them to
     * null explicitly. Inside a fresh Pagination, start and size are still null. The JSON keys
     * "and" and "or" map to andFilter and orFilter, and either list is null when its key is
     * absent.
     */
    @Getter
    @Setter
    public class Filters {

        /**
         * The filter conditions joined with AND.
         */
        @JsonProperty("and")
        @Schema(description = "<p>The filter conditions for the list returned joined with AND."
                              + " Supported field types and operators are as follows.</p>"
                              + "<ul><li>date, time, integer, long, float: "
                              + "EQUAL, LESSTHAN, GREATERTHAN, LESSTHANEQUAL,"
                              + " GREATERTHANEQUAL, NOTEQUAL, IN, NOTIN</li>"
                              + "<li>string: EQUAL, NOTEQUAL, IN, NOTIN, CONTAINS, MATCHES</li>"
                              + "<li>list: IN, NOTIN</li><p><strong>Note</strong>: When"
                              + " \"field\" is Date type, the date format is \"yyyy-MM-dd\".</p>")
        private List<Filter> andFilter;

        /**
         * The filter conditions for JsonObject. Refer to the value of "and".
         */
        @JsonProperty("or")
        @Schema(description = "The filter conditions for the list returned"
            + " joined with OR. Supports the same field types and operators with andFilter. <br/>"
            + "If andFilter and orFilter are both"
            + " specified, the orFilter conditions are grouped together"
            + " to join with andFilter with an AND.")
        private List<Filter> orFilter;
    }

    /**
     * The pagination parameter indicating the starter number and number of records
     * to be displayed in the returned asset list.
     */
    @Getter
    @Setter
    public class Pagination {

        /**
         * Specifies the list entry after which the returned list starts.
         */
        @Schema(description = "Specifies the list entry after which the returned list starts.",
            example = "0", defaultValue = "0")
        private String start;

        /**
         * The number of objects to return in the response. The maximum value is 100.
         * <br/><strong>Note</strong>: When the {@link AssetFilter#detail}
         * parameter is "full", the maximum value is 10.
         */
        @Schema(description = "The number of objects to return in the response."
            + " The maximum value is 100. <br/><strong>Note</strong>: When the"
            + " detail parameter is \"full\"," + " the maximum value is 10.",
            example = "10", defaultValue = "10")
        private String size;
    }

    /**
     * Unlike Filters and Pagination, Sort is static, so it can be built without an AssetFilter
     * instance. The JSON key "sort_by" maps to sortBy. The order field is a free String: nothing
     * in this class limits it to ASC or DESC, so any check has to happen where sorts are applied.
     * The sorts list has no initializer and stays null when the request omits it.
     */
    @Getter
    @Setter
    public static class Sort {
        /**
         * The field name to sort by.
         */
        @JsonProperty("sort_by")
        @Schema(description = "The field name to sort by.",
            example = "id")
        private String sortBy;

        /**
         * The order of the sorted field. Should be one of the following:
         *
         * <ul>
         * <li>ASC: Ascending order.</li>
         * <li>DESC: Descending order</li>
         * </ul>
         *
         * <p>
         * <strong>Note</strong>: ASC means ascending order, DESC means descending order.
         */
        @Schema(description = "<p>The order of the sorted field. Should be one of the following:</p>"
                              + "<ul><li>ASC: Ascending order.</li>"
                              + " <li>DESC: Descending order</li></ul><p><strong>Note</strong>:"
                              + " ASC means ascending order. DESC means descending order.</p>",
            example = "DESC")
        private String order;
    }
}
