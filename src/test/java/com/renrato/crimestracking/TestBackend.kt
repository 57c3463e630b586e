package com.renrato.crimestracking

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import java.net.ServerSocket

/**
 * Runs the backend stand-in (stubs/backend.py) on a loopback port chosen once per JVM and points the
 * app at it through the crimestracking.api system property, before Constants loads. restart() gives
 * each test the seed data afresh.
 */
object TestBackend {
    val port: Int by lazy {
        System.getProperty("crimestracking.port")?.toInt() ?: ServerSocket(0).use { it.localPort }.also {
            System.setProperty("crimestracking.port", it.toString())
            System.setProperty("crimestracking.api", "http://127.0.0.1:$it/api/")
        }
    }

    /** Kept in the JVM's properties: each Robolectric sandbox loads this object anew. */
    private var process: Process?
        get() = System.getProperties()["crimestracking.backend"] as Process?
        set(value) { System.getProperties()["crimestracking.backend"] = value }

    fun restart() {
        process?.run { destroy(); waitFor() }
        val script = generateSequence(File("").absoluteFile) { it.parentFile }.map { File(it, "stubs/backend.py") }.first { it.exists() }
        val started = ProcessBuilder("python3", script.path, "--port", port.toString()).redirectErrorStream(true).start()
        val output = BufferedReader(InputStreamReader(started.inputStream))
        val ready = output.readLine()
        check(ready != null && ready.startsWith("backend stand-in")) { "backend stand-in did not start: $ready\n" + output.readText() }
        process = started
        Runtime.getRuntime().addShutdownHook(Thread { started.destroy() })
    }
}

/** Runs the main looper until the condition holds: the stand-in answers on Fuel's own thread. */
fun waitFor(what: String = "the screen", timeoutMs: Long = 15000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(20)
    }
    throw AssertionError("timed out waiting for $what")
}
