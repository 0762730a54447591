package com.mirovio.contentapi.enumeration;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * The HTTP status codes the API answers with, each paired with its standard reason phrase.
 */
@Getter
@AllArgsConstructor
public enum ResultCode implements StatusCode {

    OK(200, "OK"),
    NO_CONTENT(204, "No Content"),
    BAD_REQUEST(400, "Bad Request"),
    UNAUTHORIZED(401, "Unauthorized"),
    INTERNAL_SERVER_ERROR(500, "Internal Server Error");

    private final int code;
    private final String msg;

}
