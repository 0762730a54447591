/*
 * Builds the reactive Elasticsearch client used by the reactive repositories, connecting over TLS
 * with a client certificate and HTTP basic authentication. The key store, trust store, their
 * passwords, node list and credentials all come from the Spring Environment. The operations
 * template is built on top of the client bean, so a failure while building the client leaves the
 * template holding a null client.
 */
package com.mirovio.contentapi.config;

import java.io.FileInputStream;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;
import org.springframework.data.elasticsearch.client.ClientConfiguration;
import org.springframework.data.elasticsearch.client.reactive.ReactiveElasticsearchClient;
import org.springframework.data.elasticsearch.client.reactive.ReactiveRestClients;
import org.springframework.data.elasticsearch.config.AbstractReactiveElasticsearchConfiguration;
import org.springframework.data.elasticsearch.core.ReactiveElasticsearchOperations;
import org.springframework.data.elasticsearch.core.ReactiveElasticsearchTemplate;
import org.springframework.data.elasticsearch.repository.config.EnableReactiveElasticsearchRepositories;

/**
 * Reactive Rest Client configuration class
 *
 */
@Configuration
@EnableReactiveElasticsearchRepositories
class ReactiveRestClientConfig extends AbstractReactiveElasticsearchConfiguration {

	private static final Logger log = LogManager.getLogger(ReactiveRestClientConfig.class);

	@Autowired
	private Environment env;

	@Bean
	public ReactiveElasticsearchClient reactiveElasticsearchClient() {
		// Try-with-resources closes both streams once the stores are loaded; a missing file or an
		// unset path property makes a constructor throw, and the catch below handles it.
		try (FileInputStream keyStoreFis = new FileInputStream(env.getProperty("elasticsearch.keystore.path"));
			 FileInputStream trustStoreFis = new FileInputStream(env.getProperty("elasticsearch.truststore.path"))) {
			String keystorePassword = env.getProperty("elasticsearch.keystore.password");
			String truststorePassword = env.getProperty("elasticsearch.truststore.password");

			// Logs only whether each password is present, not its value.
			log.info("keystore pass set: [" + (keystorePassword != null) + "], truststore pass set : [" + (truststorePassword != null) + "]");

			SSLContext sslContext = SSLContext.getInstance("TLS");

			KeyStore keyStore = KeyStore.getInstance("JKS");
			// A null password makes toCharArray throw here, and the catch below handles it.
			keyStore.load(keyStoreFis, keystorePassword.toCharArray());

			KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance("SunX509");
			// The store password is also used to unlock the private key entries, so the keys must
			// share that password.
			keyManagerFactory.init(keyStore, keystorePassword.toCharArray());

			KeyStore trustStore = KeyStore.getInstance("JKS");
			trustStore.load(trustStoreFis, truststorePassword.toCharArray());

			TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance("SunX509");
			trustManagerFactory.init(trustStore);

			// A null SecureRandom lets the JSSE provider choose its default randomness source.
			sslContext.init(keyManagerFactory.getKeyManagers(), trustManagerFactory.getTrustManagers(), null);

			// Timeouts are in milliseconds: 50 seconds for socket reads and 60 seconds to connect.
			ClientConfiguration clientConfiguration = ClientConfiguration.builder()
					.connectedTo(env.getProperty("spring.data.elasticsearch.cluster-nodes"))
					.usingSsl(sslContext)
					.withSocketTimeout(50000L)
					.withConnectTimeout(60000L)
					.withBasicAuth(env.getProperty("spring.elasticsearch.username"), env.getProperty("spring.elasticsearch.password"))
					.build();
			return ReactiveRestClients.create(clientConfiguration);
		} catch (Exception e) {
			// Any failure during setup is logged here, and the method returns null rather than
			// stopping startup.
			log.error("ReactiveElasticsearchClient init failed:", e);
		}
		return null;
	}

	@Bean
	public ReactiveElasticsearchOperations reactiveElasticsearchOperations() {
		// Inside a @Configuration class this call goes through the Spring proxy and returns the
		// singleton client bean, not a second client.
		return new ReactiveElasticsearchTemplate(reactiveElasticsearchClient());
	}

}
