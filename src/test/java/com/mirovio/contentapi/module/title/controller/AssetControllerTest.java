/*
 * Drives the asset endpoints through MockMvc against the database that test-data.sql loads before
 * each test, checking the ResultVo envelope of each answer. The last test points the install
 * folder at a temporary product.properties file and reads the OpenAPI document.
 */
package com.mirovio.contentapi.module.title.controller;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.hasSize;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.mirovio.contentapi.config.SpringfoxSwaggerServerResolver;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.jdbc.Sql;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

@SpringBootTest
@AutoConfigureMockMvc
@Sql("/test-data.sql")
class AssetControllerTest {

    @Autowired
    private MockMvc mockMvc;

    @Test
    void getAssetAnswersTheTitleRowInTheEnvelope() throws Exception {
        // Title 2 comes from test-data.sql; the data keeps the row's Java names such as partnerId,
        // not the snake case of the search summaries.
        mockMvc.perform(get("/v1/assets/2"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.code").value(200))
                .andExpect(jsonPath("$.message").value("OK"))
                .andExpect(jsonPath("$.data.id").value(2))
                .andExpect(jsonPath("$.data.partnerId").value(7))
                .andExpect(jsonPath("$.data.distributionStatus").value("FAILED"));
    }

    @Test
    void createUpdateAndDeleteAnswerTheTitleRows() throws Exception {
        // Each of the three calls is sent without a body and is expected to answer the full title
        // list, ids 1 to 4 in that order.
        for (MockHttpServletRequestBuilder request : new MockHttpServletRequestBuilder[] {
                post("/v1/assets"), put("/v1/assets/1"), delete("/v1/assets/1")}) {
            mockMvc.perform(request)
                    .andExpect(status().isOk())
                    .andExpect(jsonPath("$.code").value(200))
                    .andExpect(jsonPath("$.data[*].id", contains(1, 2, 3, 4)));
        }
    }

    @Test
    void nonNumericIdAnswersTheServerErrorEnvelope() throws Exception {
        // An id that is not a number ends as a 500 envelope whose data is the message of Java's
        // integer parsing, "For input string: \"abc\"", and not as a 400.
        mockMvc.perform(get("/v1/assets/abc"))
                .andExpect(status().isInternalServerError())
                .andExpect(jsonPath("$.code").value(500))
                .andExpect(jsonPath("$.message").value("Internal Server Error"))
                .andExpect(jsonPath("$.data").value("For input string: \"abc\""));
    }

    @Test
    void apiDocsShowTheProductVersionAndTheHttpsServer(@TempDir Path installFolder) throws Exception {
        // The resolver reads this file on every request, so writing it before the call is enough
        // and the context does not need to restart.
        Files.writeString(installFolder.resolve("product.properties"), "product.version=4.2.1\n");
        // The property is global to the JVM, so it must be cleared in the finally block or later
        // tests would read this temporary folder.
        System.setProperty(SpringfoxSwaggerServerResolver.INSTALL_FOLDER_PROPERTY, installFolder.toString());
        try {
            // Springfox serves the OAS 3.0 document here, where the resolver's transform runs; the
            // host variable is not checked, as under MockMvc its default is the mock request's
            // server name.
            mockMvc.perform(get("/v3/api-docs"))
                    .andExpect(status().isOk())
                    .andExpect(jsonPath("$.info.version").value("4.2.1"))
                    .andExpect(jsonPath("$.servers", hasSize(1)))
                    .andExpect(jsonPath("$.servers[0].url").value("https://{host}:{port}"))
                    .andExpect(jsonPath("$.servers[0].variables.port.default").value("8443"));
        } finally {
            System.clearProperty(SpringfoxSwaggerServerResolver.INSTALL_FOLDER_PROPERTY);
        }
    }
}
