package com.mirovio.contentapi.exp;

/**
 * A custom exception class to identify any field or operator not existing in the search fields
 *
 */
public class UnsupportFieldOrOperatorException extends Exception {

    /**
     * Checked, so every caller must catch or declare it; the message carries the detail.
     */
    public UnsupportFieldOrOperatorException(String message) {
        super(message);
    }

    private static final long serialVersionUID = 5955437871478640865L;

}
