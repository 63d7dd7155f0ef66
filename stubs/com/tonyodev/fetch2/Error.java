// Stand-in for Fetch 2's com.tonyodev.fetch2.Error (the library is not served by any registry).
package com.tonyodev.fetch2;

/**
 * Why a download or an enqueue failed.
 */
public enum Error {
    NONE,
    /** A download with the same request id is already running. */
    REQUEST_ALREADY_EXIST,
    /** The server answered with a status other than 2xx. */
    REQUEST_NOT_SUCCESSFUL,
    /** The connection or the file failed. */
    UNKNOWN
}
