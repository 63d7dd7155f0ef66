// Stand-in for Fetch 2's com.tonyodev.fetch2.NetworkType (the library is not served by any
// registry).
package com.tonyodev.fetch2;

public enum NetworkType {
    /**
     * The library also offers WIFI_ONLY.
     */
    ALL
}
