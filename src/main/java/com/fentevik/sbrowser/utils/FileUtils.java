package com.fentevik.sbrowser.utils;

public final class FileUtils {

    private FileUtils() {
    }

    /**
     * Gives the path with a leading and a trailing slash, so that a file name can be appended.
     */
    public static String addNecessarySlashes(String path) {
        if (path == null || path.isEmpty()) {
            return "/";
        }
        String result = path.startsWith("/") ? path : '/' + path;
        return result.endsWith("/") ? result : result + '/';
    }
}
