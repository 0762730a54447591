/*
 * Unchecked exception that wraps a mapping-file parsing failure as its cause, so callers need not
 * declare it.
 */
package com.mirovio.contentapi.exp;

public class MappingFileParserException extends RuntimeException {

    public MappingFileParserException(Throwable cause) {
        super(cause);
    }

    private static final long serialVersionUID = 5475457435263462728L;

}
