/*
 * Both logging entry points accept their arguments and do nothing.
 */
package com.belrolia.batrsaver.util;

public class Logging {
    public static void e(String message, Object... args) {
    }

    public static void e(Throwable e) {
    }
}
