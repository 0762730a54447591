package com.mirovio.contentapi.config;

import com.mirovio.neptune.common.util.PropertyFileReader;

import io.swagger.v3.oas.models.OpenAPI;
import io.swagger.v3.oas.models.servers.Server;
import io.swagger.v3.oas.models.servers.ServerVariable;
import io.swagger.v3.oas.models.servers.ServerVariables;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Component;

import springfox.documentation.oas.web.OpenApiTransformationContext;
import springfox.documentation.oas.web.WebMvcOpenApiTransformationFilter;
import springfox.documentation.spi.DocumentationType;

/**
 * Customize OpenApiDocumentation generation depending on the product installation
 * 
 */
@Component
public class SpringfoxSwaggerServerResolver implements WebMvcOpenApiTransformationFilter {

	public static final String INSTALL_FOLDER_PROPERTY = "com.tandbergtv.cms.product.dir";
	public static final String PRODUCT_FILE = "product.properties";
	public static final String KEY_PRODUCT_VERSION = "product.version";

	@Override
	public OpenAPI transform(OpenApiTransformationContext<HttpServletRequest> context) {

		OpenAPI swagger = context.getSpecification();

		String version = getProductVersionFromFile();
		// The file is read again on every transform, so a changed product version shows up without
		// a restart. If the key is absent, the version is set to null.
		swagger.getInfo().setVersion(version);

		Server server = new Server();
		ServerVariables serverVariables = new ServerVariables();

		ServerVariable host = new ServerVariable();
		host.setDefault(context.request().get().getServerName());
		serverVariables.addServerVariable("host", host);

		ServerVariable port = new ServerVariable();
		port.setDefault("8443");
		serverVariables.addServerVariable("port", port);

		// The placeholders are filled from the variables below. The host defaults to the name this
		// request reached, so generated calls go back to the same server.
		server.setUrl("https://{host}:{port}");
		server.setVariables(serverVariables);
		swagger.setServers(Arrays.asList(server));
		return swagger;
	}

	@Override
	public boolean supports(DocumentationType docType) {
		// Only OpenAPI 3.0 output gets the version and server rewrite.
		return docType.equals(DocumentationType.OAS_30);
	}

	private String getProductVersionFromFile() {
		// With the property unset the parent is null, so the file is looked up relative to the
		// working directory.
		File productFile = new File(System.getProperty(INSTALL_FOLDER_PROPERTY), PRODUCT_FILE);
		Map<String, String> properties = PropertyFileReader.readProperties(productFile);
		return properties.get(KEY_PRODUCT_VERSION);
	}

}
