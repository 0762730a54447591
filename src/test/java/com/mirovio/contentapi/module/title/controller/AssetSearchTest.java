/*
 * Posts search bodies built by string formatting and checks the paged answers: which ids come back
 * and in what order, how and filters, or groups, keyword, sorting and paging combine, the 204
 * answer for no match, the 400 answers for bad input, and the summary and full detail shapes. The
 * node is started once before any test runs.
 */
package com.mirovio.contentapi.module.title.controller;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.nullValue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.mirovio.contentapi.TestElasticsearch;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.context.jdbc.Sql;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

/**
 * POST /v1/assets/searches against the Elasticsearch stand-in, which holds titles 1 to 3 of
 * content class "Title" and title 4 of "Series".
 */
@SpringBootTest
@AutoConfigureMockMvc
@Sql("/test-data.sql")
class AssetSearchTest {

    @Autowired
    private MockMvc mockMvc;

    /**
     * BeforeAll needs a static method; start does nothing after its first call, so each search
     * test class can call it.
     */
    @BeforeAll
    static void startElasticsearch() throws Exception {
        TestElasticsearch.start();
    }

    /**
     * Each argument is pasted into the JSON as it stands: and, or and sorts become the inside of
     * arrays, so "" gives an empty array, while start, size, detail and keyword are quoted, so
     * start "0" gives "start":"0".
     */
    private ResultActions search(String and, String or, String sorts, String start, String size, String detail, String keyword) throws Exception {
        String body = String.format("{\"filters\":{\"and\":[%s],\"or\":[%s]},\"sorts\":[%s],"
                + "\"pagination\":{\"start\":\"%s\",\"size\":\"%s\"},\"detail\":\"%s\",\"keyword\":\"%s\"}",
                and, or, sorts, start, size, detail, keyword);
        return mockMvc.perform(post("/v1/assets/searches").contentType(MediaType.APPLICATION_JSON).content(body));
    }

    /**
     * Shorthand with no or conditions, no sorts, page 0 of size 10 and an empty keyword.
     */
    private ResultActions search(String and, String detail) throws Exception {
        return search(and, "", "", "0", "10", detail, "");
    }

    @Test
    void summarySearchAnswersThePageOfTitles() throws Exception {
        // With no filters only the three titles of class Title come back, not title 4, and with no
        // sorts they come as 3, 2, 1, so assets[2] is title 1.
        search("", "summary")
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.code").value(200))
                .andExpect(jsonPath("$.data.page").value(0))
                .andExpect(jsonPath("$.data.size").value(10))
                .andExpect(jsonPath("$.data.total_count").value(3))
                .andExpect(jsonPath("$.data.assets[*].id", contains(3, 2, 1)))
                .andExpect(jsonPath("$.data.assets[2].name").value("First Movie"))
                .andExpect(jsonPath("$.data.assets[2].provider").value("TTV"))
                .andExpect(jsonPath("$.data.assets[2].runtime").value("00:30:28"))
                .andExpect(jsonPath("$.data.assets[2].created_at").value(1672826400000L))
                .andExpect(jsonPath("$.data.assets[2].license_end_time").value(1704362400000L))
                .andExpect(jsonPath("$.data.assets[2].playout_url").value(""))
                .andExpect(jsonPath("$.data.assets[2].images").doesNotExist());
        // A body without sorts and pagination still answers page 0 and size 10.
        mockMvc.perform(post("/v1/assets/searches").contentType(MediaType.APPLICATION_JSON)
                        .content("{\"filters\":{\"and\":[],\"or\":[]},\"detail\":\"summary\",\"keyword\":\"\"}"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.data.page").value(0))
                .andExpect(jsonPath("$.data.size").value(10));
    }

    @Test
    void statusAggregatesDistributionThenProcessingThenTitleStatus() throws Exception {
        // With Series named, title 4 joins and comes first; the expected labels show the status
        // taken from the distribution status first, then the processing status, then the title
        // status, each with its own prefix.
        search("{\"field\":\"contentClassName\",\"operator\":\"IN\",\"value\":[\"Title\",\"Series\"]}", "summary")
                .andExpect(jsonPath("$.data.assets[*].status", contains("Title - Approved",
                        "Title Processing - In Progress", "Distribution - Failed", "Title - Committed")));
    }

    @Test
    void singleValuesOfMultiValueFieldsComeAsLists() throws Exception {
        // Titles 2 and 1 come back in that order, so assets[0] is title 2; its rating and language
        // are expected as one-element lists.
        search("{\"field\":\"id\",\"operator\":\"LESSTHANEQUAL\",\"value\":2}", "summary")
                .andExpect(jsonPath("$.data.assets[0].rating", contains("PG")))
                .andExpect(jsonPath("$.data.assets[0].language", contains("en-us")))
                .andExpect(jsonPath("$.data.assets[0].genre", contains("Comedy", "Family")))
                .andExpect(jsonPath("$.data.assets[1].genre", contains("Drama")))
                .andExpect(jsonPath("$.data.assets[1].language", contains("en-us", "fr")));
    }

    @Test
    void thumbnailIsTheNewestOfTheLowestAssetId() throws Exception {
        // assets[0] is title 2, which has no thumbnail and gets an empty string; title 1 gets the
        // newest thumbnail of its lowest asset id, asset 5 and not asset 6.
        search("{\"field\":\"id\",\"operator\":\"LESSTHANEQUAL\",\"value\":2}", "summary")
                .andExpect(jsonPath("$.data.assets[0].thumbnail").value(""))
                .andExpect(jsonPath("$.data.assets[1].thumbnail").value("/thumbnails/asset_5_new.png"));
    }

    @Test
    void fullDetailAddsTheImagesAndVideosOfTheTitleXml() throws Exception {
        // With detail full, title 1 carries images for assets 5 and 6 and a video for asset 11;
        // its thumbnail still comes from asset 5 while image 6 has its own path, and size is a
        // string.
        search("{\"field\":\"id\",\"operator\":\"EQUAL\",\"value\":1}", "full")
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.data.assets[0].thumbnail").value("/thumbnails/asset_5_new.png"))
                .andExpect(jsonPath("$.data.assets[0].images[*].id", contains(5, 6)))
                .andExpect(jsonPath("$.data.assets[0].images[*].type", contains("poster", "keyart")))
                .andExpect(jsonPath("$.data.assets[0].images[*].aspect_ratio", contains("3x4", "16x9")))
                .andExpect(jsonPath("$.data.assets[0].images[1].thumbnail").value("/thumbnails/asset_6.png"))
                .andExpect(jsonPath("$.data.assets[0].videos[*].id", contains(11)))
                .andExpect(jsonPath("$.data.assets[0].videos[0].type").value("prime"))
                .andExpect(jsonPath("$.data.assets[0].videos[0].size").value("15615182"))
                .andExpect(jsonPath("$.data.assets[0].videos[0].resolution").value("1920x1080"));
        // Title 2 has no images or videos, and both are expected as null, not as empty lists.
        search("{\"field\":\"id\",\"operator\":\"EQUAL\",\"value\":2}", "full")
                .andExpect(jsonPath("$.data.assets[0].images").value(nullValue()))
                .andExpect(jsonPath("$.data.assets[0].videos").value(nullValue()));
    }

    @Test
    void contentClassNamesResolveToTheirIds() throws Exception {
        // The name is turned into its content class id before searching, so only title 4 matches.
        search("{\"field\":\"contentClassName\",\"operator\":\"EQUAL\",\"value\":\"Series\"}", "summary")
                .andExpect(jsonPath("$.data.assets[*].id", contains(4)));
        // Naming both classes brings title 4 in beside titles 1 to 3, in the order 4, 3, 2, 1.
        search("{\"field\":\"contentClassName\",\"operator\":\"IN\",\"value\":[\"Series\",\"Title\"]}", "summary")
                .andExpect(jsonPath("$.data.assets[*].id", contains(4, 3, 2, 1)));
        // The or group holds one condition here, so it acts as one more requirement and narrows
        // the and filter to title 4.
        search("{\"field\":\"contentClassName\",\"operator\":\"IN\",\"value\":[\"Series\",\"Title\"]}",
                "{\"field\":\"contentClassName\",\"operator\":\"IN\",\"value\":[\"Series\"]}", "", "0", "10", "summary", "")
                .andExpect(jsonPath("$.data.assets[*].id", contains(4)));
    }

    /**
     * Each row is field, operator, JSON value and the expected ids in order; filter fields use the
     * answer's names such as created_at, and dates are given as day strings.
     */
    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
        "genre | IN | \"Comedy\" | 2",
        "language | NOTIN | [\"en-us\"] | 3",
        "provider | EQUAL | \"TTV\" | 3,1",
        "provider | NOTEQUAL | \"TTV\" | 2",
        "name | CONTAINS | \"Show\" | 2",
        "name | MATCHES | \"Third Film\" | 3",
        "created_at | LESSTHAN | \"2023-01-29\" | 1",
        "id | LESSTHANEQUAL | 2 | 2,1",
        "runtime | GREATERTHAN | \"01:10:00\" | 3",
        "license_end_time | GREATERTHANEQUAL | \"2024-03-09\" | 2"})
    void eachOperatorSelectsItsTitles(String field, String operator, String value, String ids) throws Exception {
        // The value column is already JSON, so it goes in without added quotes; the ids split on
        // commas, so "3,1" expects exactly 3 then 1.
        String filter = String.format("{\"field\":\"%s\",\"operator\":\"%s\",\"value\":%s}", field, operator, value);
        search(filter, "summary")
                .andExpect(jsonPath("$.data.assets[*].id", contains(Arrays.stream(ids.split(","))
                        .map(Integer::valueOf).toArray())));
    }

    @Test
    void andFiltersJoinTheOrGroupWithTheKeywordSortsAndPages() throws Exception {
        // These two conditions make up the or group.
        String or = "{\"field\":\"provider\",\"operator\":\"EQUAL\",\"value\":\"TTV\"},"
                + "{\"field\":\"name\",\"operator\":\"CONTAINS\",\"value\":\"Show\"}";
        // Both the rating filter and the or group apply, leaving titles 3 and 2.
        search("{\"field\":\"rating\",\"operator\":\"IN\",\"value\":[\"PG\",\"G\"]}", or, "", "0", "10", "summary", "")
                .andExpect(jsonPath("$.data.assets[*].id", contains(3, 2)));
        // With no and filters the or group alone decides and a title needs only one of its
        // conditions: "Third" finds title 3 and provider not TTV finds title 2.
        search("", "{\"field\":\"name\",\"operator\":\"CONTAINS\",\"value\":\"Third\"},"
                + "{\"field\":\"provider\",\"operator\":\"NOTEQUAL\",\"value\":\"TTV\"}", "", "0", "10", "summary", "")
                .andExpect(jsonPath("$.data.assets[*].id", contains(3, 2)));
        // NOTEQUAL on the class keeps titles 1 to 3, and provider TTV keeps 3 and 1, the same ids
        // as the EQUAL row of the table.
        search("{\"field\":\"contentClassName\",\"operator\":\"NOTEQUAL\",\"value\":\"Series\"}",
                "{\"field\":\"provider\",\"operator\":\"EQUAL\",\"value\":\"TTV\"}", "", "0", "10", "summary", "")
                .andExpect(jsonPath("$.data.assets[*].id", contains(3, 1)));
        // The lowercase keyword finds only title 2, the same title the genre filter IN "Comedy"
        // finds.
        search("", "", "", "0", "10", "summary", "comedy")
                .andExpect(jsonPath("$.data.assets[*].id", contains(2)));
        // Sorted by name ascending, start 1 with size 1 skips "First Movie" and gives "Second
        // Show", while total_count still counts all three matches.
        search("", "", "{\"sort_by\":\"name\",\"order\":\"asc\"}", "1", "1", "summary", "")
                .andExpect(jsonPath("$.data.page").value(1))
                .andExpect(jsonPath("$.data.size").value(1))
                .andExpect(jsonPath("$.data.total_count").value(3))
                .andExpect(jsonPath("$.data.assets[*].name", contains("Second Show")));
    }

    @Test
    void emptyResultAnswersNoContent() throws Exception {
        // No match answers 204 yet still writes the envelope, with a total of 0.
        search("{\"field\":\"provider\",\"operator\":\"EQUAL\",\"value\":\"NOPE\"}", "summary")
                .andExpect(status().isNoContent())
                .andExpect(jsonPath("$.code").value(204))
                .andExpect(jsonPath("$.data.total_count").value(0));
    }

    /**
     * Each row is and filter, start, size, detail and the expected message; the size rows sit one
     * past the limit of their detail, 101 for summary and 11 for full.
     */
    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
        "{\"field\":\"playout\",\"operator\":\"EQUAL\",\"value\":\"x\"} | 0 | 10 | summary | Can not support field:[playout]",
        "{\"field\":\"genre\",\"operator\":\"EQUAL\",\"value\":\"x\"} | 0 | 10 | summary | This field:[genre] do not support the operator:[EQUAL]",
        "{\"field\":\"name\",\"operator\":\"LESSTHAN\",\"value\":\"x\"} | 0 | 10 | summary | This field:[name] do not support the operator:[LESSTHAN]",
        "{\"field\":\"id\",\"operator\":\"EQUAL\",\"value\":[1]} | 0 | 10 | summary | This operator:[EQUAL] do not support the type:[List] of value",
        "{\"field\":\"id\",\"operator\":\"LIKE\",\"value\":1} | 0 | 10 | summary | Do not support operator:[LIKE]",
        " | 0 | 101 | summary | The maximum size of page is 100 when the detail is summary",
        " | 0 | 11 | full | The maximum size of page is 10 when the detail is full",
        " | -1 | 10 | summary | The start number can not be a negative",
        " | 0 | 10 | brief | Do not support the Detail type:[brief]"})
    void badRequestsAnswerTheBadRequestEnvelope(String and, String start, String size, String detail, String message) throws Exception {
        // JUnit passes an empty first column as null, which becomes an empty and array, so those
        // rows test only paging and detail.
        search(and == null ? "" : and, "", "", start, size, detail, "")
                .andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.code").value(400))
                .andExpect(jsonPath("$.message").value("Bad Request"))
                .andExpect(jsonPath("$.data").value(message));
    }
}
