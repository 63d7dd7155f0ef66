// Stand-in for bonsai's com.anthonycr.bonsai.SingleOnSubscribe (the library is not served by any
// registry).
package com.anthonycr.bonsai;

/**
 * Receives the item of a Single.
 */
public abstract class SingleOnSubscribe<T> {
    public abstract void onItem(T item);
}
