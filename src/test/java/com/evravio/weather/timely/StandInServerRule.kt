package com.evravio.weather.timely

import android.os.Looper
import org.junit.Assert.assertTrue
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import server.StandInServer
import unnamed.HostConfig

/** Runs the stand-in server in-process on a free port and points HostConfig at it for one test. */
class StandInServerRule : ExternalResource() {
    var port = 0
        private set

    override fun before() {
        port = StandInServer.start(0)
        StandInServer.clearFeedbacks()
        HostConfig.host = "http://127.0.0.1:$port/"
    }

    override fun after() {
        HostConfig.host = null
        StandInServer.stop()
    }
}

/** Runs the main looper until [done] holds (work on Dispatchers.IO finishes on its own threads), at most 5 s. */
fun idleUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 5000
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(20)
    }
    assertTrue("condition not reached in 5 s", done())
}
