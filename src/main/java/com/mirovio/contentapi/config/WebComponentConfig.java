/*
 * Registers two servlet filters on every URL: one checks the client's SSL connection and one
 * authenticates web service calls. Each gets an exclude_url init parameter of api-docs.
 */
package com.mirovio.contentapi.config;

import com.ericsson.neptune.security.filter.TrustedSSLClientFilter;
import com.ericsson.neptune.security.filter.WebServicesAuthenticationFilter;

import javax.servlet.Filter;

import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Web server filter and other component configuration
 *
 */
@Configuration
public class WebComponentConfig {

	@Bean
	public FilterRegistrationBean sslFilterRegister() {
		FilterRegistrationBean registration = new FilterRegistrationBean();
		registration.setFilter(trustedSSLClientFilter());
		registration.addUrlPatterns("/*");
		registration.setName("TrustedSSLClientFilter");
		registration.addInitParameter("exclude_url", "api-docs");
        return registration;
    }

    @Bean
    public FilterRegistrationBean authorizationRegister() {
        FilterRegistrationBean registration = new FilterRegistrationBean();
        registration.setFilter(webServicesAuthenticationFilter());
        registration.addUrlPatterns("/*");
        registration.setName("WebServicesAuthenticationFilter");
        registration.addInitParameter("exclude_url", "api-docs");
        // The filter itself reads these extra init parameters; the second one points it at a
        // provider URL properties file on local disk.
        registration.addInitParameter("Neptune", "true");
		registration.addInitParameter("neptune_sso_oauth2_provider_urls_properties", "/opt/tandbergtv/cms/conf/neptune/provider_urls.properties");
        return registration;
    }

    /**
     * These are plain methods, not beans, so each filter instance belongs only to its registration
     * and Spring Boot does not also register it as a separate filter bean.
     */
    public Filter trustedSSLClientFilter() {
        return new TrustedSSLClientFilter();
    }

    public Filter webServicesAuthenticationFilter() {
        return new WebServicesAuthenticationFilter();
    }
}
