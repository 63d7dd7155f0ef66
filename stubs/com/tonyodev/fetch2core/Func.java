// Stand-in for Fetch 2's com.tonyodev.fetch2core.Func (the library is not served by any registry).
package com.tonyodev.fetch2core;

/**
 * A callback that receives one result.
 */
public interface Func<R> {
    void call(R result);
}
