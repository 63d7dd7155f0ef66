package com.fentevik.sbrowser.download;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A web address split into its parts; the constructor throws IllegalArgumentException when the
 * text is no http or https address.
 */
public class WebAddress {

    // scheme://user:password@host:port/path, where only the host is required
    private static final Pattern ADDRESS = Pattern.compile(
            "(?:([a-zA-Z][a-zA-Z0-9+.-]*)://)?(?:[^@/?#\\s]*@)?([-\\w.]+|\\[[0-9a-fA-F:.]+\\])(?::(\\d{1,5}))?([/?#].*)?");

    private String mPath;

    public WebAddress(String address) {
        Matcher matcher = ADDRESS.matcher(address.trim());
        if (!matcher.matches()) {
            throw new IllegalArgumentException("Bad address: " + address);
        }
        String scheme = matcher.group(1);
        if (scheme != null && !scheme.toLowerCase(Locale.ROOT).matches("https?")) {
            throw new IllegalArgumentException("Bad scheme: " + scheme);
        }
        String port = matcher.group(3);
        if (port != null && Integer.parseInt(port) > 65535) {
            throw new IllegalArgumentException("Bad port: " + port);
        }
        String path = matcher.group(4);
        mPath = path == null || path.isEmpty() ? "/" : path;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        mPath = path;
    }
}
