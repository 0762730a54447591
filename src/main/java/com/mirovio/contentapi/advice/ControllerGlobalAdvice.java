package com.mirovio.contentapi.advice;

import com.ericsson.neptune.security.filter.AuthenticationException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.mirovio.contentapi.enumeration.ResultCode;
import com.mirovio.contentapi.exp.UnsupportFieldOrOperatorException;
import com.mirovio.contentapi.vo.ResultVo;

import javax.servlet.http.HttpServletResponse;

import lombok.SneakyThrows;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.core.MethodParameter;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.server.ServerHttpRequest;
import org.springframework.http.server.ServerHttpResponse;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestControllerAdvice;
import org.springframework.web.servlet.mvc.method.annotation.ResponseBodyAdvice;

/**
 * Global controller response process advice.
 *
 * <p>
 * Advice:
 * Wrap result returned by controller in {@link ResultVo} or covert a result directly to string.
 * </p>
 * <p>
 * Exception handling:
 * Return standard response with {@link ResultVo} instance when an exception occurred in controller.
 * </p>
 *
 */
@RestControllerAdvice(basePackages = "com.mirovio.contentapi.module.title.controller")
public class ControllerGlobalAdvice implements ResponseBodyAdvice<Object> {

	private static final Logger log = LogManager.getLogger(ControllerGlobalAdvice.class);

	/**
	 * Skips bodies whose declared return type is ResultVo or any supertype of it, Object included,
	 * so such results are never wrapped twice. Only controllers in the title controller package
	 * get this advice and the handlers below.
	 */
	@Override
	public boolean supports(MethodParameter methodParameter, Class<? extends HttpMessageConverter<?>> aClass) {
		return !methodParameter.getParameterType().isAssignableFrom(ResultVo.class);
	}

	/**
	 * Wrap result returned by controller in {@link ResultVo} or covert a result directly to string.
	 *
	 * @param body                  returned by controller
	 * @param methodParameter       controller method information
	 * @param mediaType             media type of http response
	 * @param aClass                class of http message converter
	 * @param serverHttpRequest     server http request
	 * @param serverHttpResponse    server http response
	 */
	@SneakyThrows
	@Override
	public Object beforeBodyWrite(Object body, MethodParameter methodParameter, MediaType mediaType, Class<? extends HttpMessageConverter<?>> aClass, ServerHttpRequest serverHttpRequest, ServerHttpResponse serverHttpResponse) {
		// A method declared to return String is written by the string converter, which cannot
		// write a ResultVo. So the body is serialized to a JSON string here instead: abc becomes
		// "abc" with quotes. A serialization failure is rethrown unchecked.
		if (methodParameter.getGenericParameterType().equals(String.class)) {
			ObjectMapper objectMapper = new ObjectMapper();
			return objectMapper.writeValueAsString(body);
		} else {
			// Every other body is wrapped, so clients always get the ResultVo envelope.
			return new ResultVo(body);
		}
	}

	/**
	 * Spring uses the most specific matching handler, so this one and the authentication handler
	 * take precedence over the Exception catch-all.
	 */
	@ExceptionHandler(UnsupportFieldOrOperatorException.class)
	@ResponseBody
	public ResultVo exceptionHandler(HttpServletResponse response, UnsupportFieldOrOperatorException unsupportFieldOrOperatorException) {
		log.error(unsupportFieldOrOperatorException.getMessage(), unsupportFieldOrOperatorException);
		response.setStatus(ResultCode.BAD_REQUEST.getCode());
		return new ResultVo(ResultCode.BAD_REQUEST, unsupportFieldOrOperatorException.getMessage());
	}
	
	@ExceptionHandler(AuthenticationException.class)
	@ResponseBody
	public ResultVo exceptionHandler(HttpServletResponse response, AuthenticationException authenticationException) {
		log.error(authenticationException.getMessage(), authenticationException);
		response.setStatus(ResultCode.UNAUTHORIZED.getCode());
		return new ResultVo(ResultCode.UNAUTHORIZED, authenticationException.getMessage());
	}

	/**
	 * Catch-all: the HTTP status and the code in the body both come from INTERNAL_SERVER_ERROR,
	 * and the exception message is sent to the client.
	 */
	@ExceptionHandler(Exception.class)
	@ResponseBody
	public ResultVo exceptionHandler(HttpServletResponse response, Exception exception) {
		log.error(exception.getMessage(), exception);
		response.setStatus(ResultCode.INTERNAL_SERVER_ERROR.getCode());
		return new ResultVo(ResultCode.INTERNAL_SERVER_ERROR, exception.getMessage());
	}


}
