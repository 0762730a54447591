/*
 * Adjusts the generated OpenAPI document for each request. It sets the document version from the
 * product properties file. It replaces the server list with a single HTTPS entry whose host
 * defaults to the requesting server name and whose port defaults to 8443. Springfox first calls
 * supports to apply this filter to OAS 3.0 documents only, then calls transform.
 */
package com.mirovio.contentapi.config;

import com.mirovio.neptune.common.util.PropertyFileReader;

import io.swagger.v3.oas.models.OpenAPI;
import io.swagger.v3.oas.models.servers.Server;
import io.swagger.v3.oas.models.servers.ServerVariable;
import io.swagger.v3.oas.models.servers.ServerVariables;

import java.io.File;
import java.util.Arrays;
import java.util.Map;
import java.util.Optional;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Component;

import springfox.documentation.oas.web.OpenApiTransformationContext;
import springfox.documentation.oas.web.WebMvcOpenApiTransformationFilter;
import springfox.documentation.spi.DocumentationType;

/**
 * Springfox Swagger file configuration implementation.
 *
 */
@Component
public class SpringfoxSwaggerServerResolver implements WebMvcOpenApiTransformationFilter {

	public static final String INSTALL_FOLDER      = "/opt/tandbergtv/cms/product";

	/**
	 * The system property that locates product.properties; INSTALL_FOLDER when it is unset
	 */
	public static final String INSTALL_FOLDER_PROPERTY = "com.tandbergtv.cms.product.dir";

    /**
     * The product properties file name
     */
    public static final String PRODUCT_FILE = "product.properties";

    /**
     * The product version key
     */
    public static final String KEY_PRODUCT_VERSION = "product.version";

	@Override
	public OpenAPI transform(OpenApiTransformationContext<HttpServletRequest> openApiTransformationContext) {
		OpenAPI openApi = openApiTransformationContext.getSpecification();
        // The file is read from disk each time the document is requested.
        String productVersion = getProductVersionFromFile();
        openApi.getInfo().setVersion(productVersion);

		// Hard coded https port.
		Server server       = new Server();
		ServerVariables serverVariables = new ServerVariables();
		ServerVariable  host            = new ServerVariable();
		Optional<HttpServletRequest> request = openApiTransformationContext.request();
		// With no request available, the host variable gets no default value.
		request.ifPresent(httpServletRequest -> host.setDefault(httpServletRequest.getServerName()));
		serverVariables.addServerVariable("host",host);
		ServerVariable  port            = new ServerVariable();

		port.setDefault("8443");
		serverVariables.addServerVariable("port",port);
		server.setUrl("https://{host}:{port}");
		server.setVariables(serverVariables);
		openApi.setServers(Arrays.asList(server));

		return openApi;
	}

	@Override
	public boolean supports(DocumentationType documentationType) {
		return  documentationType.equals(DocumentationType.OAS_30);
	}
	
	private String getProductVersionFromFile() {
        // The system property, when set, replaces the default install folder; product.properties
        // is looked up directly inside whichever folder results.
        File file = new File(System.getProperty(INSTALL_FOLDER_PROPERTY, INSTALL_FOLDER), PRODUCT_FILE);
        Map<String, String> properties = PropertyFileReader.readProperties(file);
        return properties.get(KEY_PRODUCT_VERSION);
    }

}
