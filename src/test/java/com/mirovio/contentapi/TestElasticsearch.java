/*
 * Gives every search test one shared node: the first start call boots it, creates the index from a
 * mapping file and bulk-loads the fixtures, and each later call returns at once.
 */
package com.mirovio.contentapi;

import com.mirovio.contentapi.stubs.ElasticsearchStub;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublisher;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse;
import java.net.http.HttpResponse.BodyHandlers;
import java.nio.file.Path;

/**
 * Starts the Elasticsearch stand-in of stubs/ once for all tests, with the title index and the
 * documents of titles.ndjson.
 */
public final class TestElasticsearch {

    /**
     * Null until the first start and static, so it serves as the once-only flag for every test
     * class in the JVM.
     */
    private static ElasticsearchStub stub;

    private TestElasticsearch() {
    }

    /**
     * Synchronized so two test classes starting at the same time cannot boot two nodes.
     */
    public static synchronized void start() throws Exception {
        if (stub == null) {
            stub = ElasticsearchStub.start();
            // The index has to exist before the bulk load, which would otherwise create it with
            // dynamic mappings; this path is relative to the working directory, not the class
            // path.
            send("PUT", "/title", BodyPublishers.ofFile(Path.of("stubs/title-index.json")));
            // refresh=true makes the documents searchable as soon as this call returns.
            send("POST", "/_bulk?refresh=true", BodyPublishers.ofInputStream(
                    () -> TestElasticsearch.class.getResourceAsStream("/titles.ndjson")));
        }
    }

    private static void send(String method, String path, BodyPublisher body) throws Exception {
        HttpResponse<String> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(stub.nodeUrl() + path))
                .method(method, body).header("Content-Type", "application/json").build(), BodyHandlers.ofString());
        // A bulk call answers 200 even when single documents fail, so the errors flag in the body
        // is checked as well.
        if (response.statusCode() != 200 || response.body().contains("\"errors\":true")) {
            throw new IllegalStateException(response.body());
        }
    }
}
