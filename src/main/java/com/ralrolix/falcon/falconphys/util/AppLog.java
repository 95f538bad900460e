/*
 * Static logging calls by tag and message, with a throwable for errors; all bodies are empty.
 */
package com.ralrolix.falcon.falconphys.util;

public final class AppLog {

    public static void debug(String tag, String message) {}

    public static void info(String tag, String message) {}

    public static void error(String tag, String message, Throwable throwable) {}

    public static void warn(String tag, String message) {}

}
