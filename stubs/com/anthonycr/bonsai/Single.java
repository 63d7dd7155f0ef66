// Stand-in for bonsai's com.anthonycr.bonsai.Single (the library is not served by any registry).
package com.anthonycr.bonsai;

import java.util.concurrent.Callable;

/**
 * One item, computed when subscribed to and handed to the subscriber on the calling thread.
 */
public class Single<T> {
    private final Callable<T> action;

    private Single(Callable<T> action) {
        this.action = action;
    }

    public static <T> Single<T> create(Callable<T> action) {
        return new Single<>(action);
    }

    public void subscribe(SingleOnSubscribe<T> onSubscribe) {
        final T item;
        try {
            item = action.call();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        onSubscribe.onItem(item);
    }
}
