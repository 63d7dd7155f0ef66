// Stand-in for bonsai's com.anthonycr.bonsai.Schedulers (the library is not served by any registry).
package com.anthonycr.bonsai;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class Schedulers {
    private Schedulers() {
    }

    /**
     * Runs each task on the main thread.
     */
    public static Executor main() {
        return task -> new Handler(Looper.getMainLooper()).post(task);
    }
}
