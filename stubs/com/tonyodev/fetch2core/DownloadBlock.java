// Stand-in for Fetch 2's com.tonyodev.fetch2core.DownloadBlock (the library is not served by any
// registry). This stand-in downloads each file in one piece, so it hands listeners no blocks.
package com.tonyodev.fetch2core;

/**
 * One part of a download that is fetched on its own.
 */
public interface DownloadBlock {
}
