/*
 * Gives app code the shared constants by extending the library's CONST interface, adding none of
 * its own.
 */
package com.belrolia.batrsaver.util;

public interface CONST extends com.belrolia.model.CONST {
}
