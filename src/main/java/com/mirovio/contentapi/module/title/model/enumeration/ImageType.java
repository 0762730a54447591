/*
 * Lists the two kinds of image: POSTER and KEYART.
 */
package com.mirovio.contentapi.module.title.model.enumeration;

public enum ImageType {
    POSTER, KEYART
}
