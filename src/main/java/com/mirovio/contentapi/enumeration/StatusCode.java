package com.mirovio.contentapi.enumeration;

/**
 * Current HTTP status code and the corresponding error messages
 *
 */
public interface StatusCode {
    
    /**
     * Numeric HTTP status code, paired with the text that getMsg returns.
     */
    int getCode();

    String getMsg();

}
