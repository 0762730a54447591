/*
 * Starts the Spring Boot web application, either standalone through main or inside an external
 * servlet container through configure. It also registers one DataTypeMappingReader bean built from
 * the data file fieldDataType.dat.
 */
package com.mirovio.contentapi;

import com.mirovio.contentapi.module.title.util.DataTypeMappingReader;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.web.servlet.support.SpringBootServletInitializer;
import org.springframework.context.annotation.Bean;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;

import springfox.documentation.oas.annotations.EnableOpenApi;

/**
 * Main class to start the spring boot application
 *
 */
@SpringBootApplication
@EnableWebMvc
@EnableOpenApi
public class CmsContentApiApplication extends SpringBootServletInitializer {
	
	@Override
	protected SpringApplicationBuilder configure(SpringApplicationBuilder builder) {
		// Only a servlet-container deployment uses this method; pointing the builder at this class
		// gives that deployment the same component scanning and bean methods as a start from main.
		return builder.sources(CmsContentApiApplication.class);
	}
	
	public static void main(String[] args) {
		//Spring Boot's main method. Spring Boot Container will be started.
		SpringApplication.run(CmsContentApiApplication.class, args);
	}

	@Bean
	public DataTypeMappingReader dataTypeMappingReader(){
		// A single shared reader is created; the file name is passed unchanged, and
		// DataTypeMappingReader decides how to locate it.
		return new DataTypeMappingReader("fieldDataType.dat");
	}

}
