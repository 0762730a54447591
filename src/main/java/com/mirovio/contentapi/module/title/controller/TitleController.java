/*
 * Serves HTTP endpoints under /v1/assets, described for Swagger as catalog management, and backs
 * them with title records read through an injected TitleMapper. A request for one asset turns the
 * id from its path into an integer and fetches the matching record. The POST, PUT and DELETE
 * handlers return the mapper's list of titles.
 */
package com.mirovio.contentapi.module.title.controller;

import com.mirovio.contentapi.module.title.mapper.TitleMapper;
import com.mirovio.contentapi.module.title.model.entity.TitleDbEntity;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/v1/assets")
@Api(value = "APIs about Catalog Management", tags = "Catalog Management")
public class TitleController {
	/**
	 * One logger shared by all instances; the list and single-asset handlers write an info line to
	 * it on entry.
	 */
	private static final Logger log = LogManager.getLogger(TitleController.class);
	
	/**
	 * Field-injected by Spring; the handlers read through this mapper and keep no state of their
	 * own.
	 */
	@Autowired
	private TitleMapper titleMapper;
	
	@ApiOperation(value = "List Assets")
	@GetMapping(produces = MediaType.APPLICATION_JSON_VALUE)
	public List<Map<String,Object>> listAssets(){
		log.info("new api  ----  List assets");
		return null;
	}
	
	@ApiOperation(value = "Get Assets")
	@GetMapping("/{id}")
	public TitleDbEntity getAsset(@PathVariable String id){
		log.info("new api  ----  Get assets");
		// Integer.valueOf turns path text such as "42" into 42 before the lookup, while a
		// non-numeric id such as "abc" throws NumberFormatException before the mapper is reached.
		return titleMapper.getTitleById(Integer.valueOf(id));
	}
	
	@ApiOperation(value = "Create Asset")
	@PostMapping
	public List<TitleDbEntity> createAsset(){
		return titleMapper.getTitles();
	}
	
	@ApiOperation(value = "Update Asset")
	@PutMapping("/{id}")
	public List<TitleDbEntity> updateAsset(){
		return titleMapper.getTitles();
	}
	
	@ApiOperation(value = "Delete Asset")
	@DeleteMapping("{id}")
	public List<TitleDbEntity> deleteAsset(){
		return titleMapper.getTitles();
	}
}
