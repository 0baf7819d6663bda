// Stands in for the ironSource SDK's IronSourceThreadManager (the SDK cannot be had here): only what the app calls.
package com.ironsource.environment.thread;

import java.util.concurrent.CountDownLatch;

public final class IronSourceThreadManager {
    private IronSourceThreadManager() {
    }

    // Runs one task of a batch, then counts the batch's latch down.
    public static void runTask(Runnable task, CountDownLatch latch) {
        task.run();
        latch.countDown();
    }
}
