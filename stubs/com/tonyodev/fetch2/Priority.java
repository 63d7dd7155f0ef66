// Stand-in for Fetch 2's com.tonyodev.fetch2.Priority (the library is not served by any registry).
package com.tonyodev.fetch2;

public enum Priority {
    /**
     * The library also offers LOW and NORMAL.
     */
    HIGH
}
