package com.cleversolutions.ads.android

import android.os.Looper
import com.cleversolutions.basement.CASHandler
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Runs what is queued on the SDK worker thread and the main looper, twice, as each may queue on the other.
 */
fun runQueues() {
    // Two rounds cover work on the worker that posts to the main thread, which then posts back to
    // the worker.
    repeat(2) {
        val done = CountDownLatch(1)
        CASHandler.post { done.countDown() }
        // The worker runs tasks in order, so this latch opens only after everything queued before
        // it; the test gives up after 5 seconds.
        done.await(5, TimeUnit.SECONDS)
        shadowOf(Looper.getMainLooper()).idle()
    }
}
