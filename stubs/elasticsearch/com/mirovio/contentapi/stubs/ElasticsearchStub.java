/*
 * Boots one embedded node on a loopback port, then opens a TLS front on the configured address
 * that checks one fixed Basic header and relays each request to the node; start returns once both
 * are up, and main blocks forever after it.
 */
package com.mirovio.contentapi.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.TrustManagerFactory;

import org.elasticsearch.common.settings.Settings;
import org.elasticsearch.http.HttpServerTransport;
import org.elasticsearch.node.InternalSettingsPreparer;
import org.elasticsearch.node.Node;
import org.elasticsearch.transport.Netty4Plugin;

/**
 * Stand-in for the Elasticsearch cluster the program searches: a real single Elasticsearch node,
 * started from the Maven jars with the Netty4 plugin on loopback, behind a small TLS front. The
 * front listens where spring.data.elasticsearch.cluster-nodes points, with the key store of the
 * settings, needs the client certificate, answers 401 without the user and password of the
 * settings, and hands every other request on to the node. The settings are read from the
 * application.properties on the class path.
 */
public class ElasticsearchStub {

    private final String nodeUrl;

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Elasticsearch stand-in is ready");
        new CountDownLatch(1).await();
    }

    public static ElasticsearchStub start() throws Exception {
        Properties settings = new Properties();
        try (InputStream in = ElasticsearchStub.class.getClassLoader().getResourceAsStream("application.properties")) {
            settings.load(in);
        }
        return new ElasticsearchStub(settings);
    }

    private ElasticsearchStub(Properties settings) throws Exception {
        // The node must not set Netty's processor count, which Reactor Netty may have read already
        System.setProperty("es.set.netty.runtime.available.processors", "false");
        // The node's HTTP ports are 9300-9399 here, while Elasticsearch defaults HTTP to 9200-9299
        // and transport to 9300-9399.
        Settings nodeSettings = Settings.builder()
                .put("path.home", Files.createTempDirectory("elasticsearch").toString())
                .put("cluster.name", "contentapi")
                .put("node.name", "stub")
                .put("discovery.type", "single-node")
                .put("network.host", "127.0.0.1")
                .put("http.port", "9300-9399")
                .put("transport.port", "9400-9499")
                .build();
        Node node = new Node(InternalSettingsPreparer.prepareEnvironment(nodeSettings, Collections.emptyMap(), null, () -> "stub"),
                List.of(Netty4Plugin.class), true) {
        };
        node.start();
        nodeUrl = "http://" + node.injector().getInstance(HttpServerTransport.class).boundAddress().publishAddress();

        String[] hostAndPort = settings.getProperty("spring.data.elasticsearch.cluster-nodes").split(":");
        String credentials = settings.getProperty("spring.elasticsearch.username") + ":" + settings.getProperty("spring.elasticsearch.password");
        String authorization = "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8));

        HttpsServer front = HttpsServer.create(new InetSocketAddress(hostAndPort[0], Integer.parseInt(hostAndPort[1])), 0);
        front.setHttpsConfigurator(new HttpsConfigurator(sslContext(settings)) {
            @Override
            public void configure(HttpsParameters params) {
                SSLParameters parameters = getSSLContext().getDefaultSSLParameters();
                parameters.setNeedClientAuth(true);
                params.setSSLParameters(parameters);
            }
        });
        front.createContext("/", exchange -> {
            try (exchange) {
                // Only this one header passes, built from the configured user and password; a
                // secured Elasticsearch cluster checks credentials against its own users and also
                // takes other schemes such as API keys.
                if (!authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                    exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"elasticsearch\"");
                    exchange.sendResponseHeaders(401, -1);
                } else {
                    forward(exchange, nodeUrl);
                }
            }
        });
        front.setExecutor(Executors.newCachedThreadPool());
        front.start();
    }

    private static SSLContext sslContext(Properties settings) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("JKS");
        char[] password = settings.getProperty("elasticsearch.keystore.password").toCharArray();
        try (InputStream in = new FileInputStream(settings.getProperty("elasticsearch.keystore.path"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance("SunX509");
        keyManagerFactory.init(keyStore, password);
        KeyStore trustStore = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(settings.getProperty("elasticsearch.truststore.path"))) {
            trustStore.load(in, settings.getProperty("elasticsearch.truststore.password").toCharArray());
        }
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance("SunX509");
        trustManagerFactory.init(trustStore);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keyManagerFactory.getKeyManagers(), trustManagerFactory.getTrustManagers(), null);
        return sslContext;
    }

    private static void forward(HttpExchange exchange, String nodeUrl) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(nodeUrl + exchange.getRequestURI()).openConnection();
        connection.setRequestMethod(exchange.getRequestMethod());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null) {
            connection.setRequestProperty("Content-Type", contentType);
        }
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (body.length > 0) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
        }
        int status = connection.getResponseCode();
        InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
        byte[] answer = in == null ? new byte[0] : in.readAllBytes();
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            if (header.getKey() != null && !header.getKey().equalsIgnoreCase("content-length")
                    && !header.getKey().equalsIgnoreCase("transfer-encoding")) {
                exchange.getResponseHeaders().put(header.getKey(), header.getValue());
            }
        }
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        exchange.getResponseBody().write(answer);
    }

    /**
     * The plain http address of the node itself, past the front.
     */
    public String nodeUrl() {
        return nodeUrl;
    }
}
