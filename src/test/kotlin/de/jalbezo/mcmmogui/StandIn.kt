package de.jalbezo.mcmmogui

import java.io.File
import java.nio.file.Files

/** Starts the stand-in server (stubs/) with the built plug-in jar in its own process, as `stubs/server` does. */
object StandIn {
    /** Runs [script] (one input line a line) with [flags] in the run folder [run], [jvm] options before the class, and returns all it printed. */
    fun run(script: String, vararg flags: String, run: File = Files.createTempDirectory("standin").toFile(), jvm: List<String> = emptyList()): String {
        val java = File(System.getProperty("java.home"), "bin/java").path
        val classpath = System.getProperty("java.class.path").split(File.pathSeparator)
            .filter { "mcmmo-gui-stubs" in it || File(it).name != "classes" && File(it).name != "test-classes" }
        val process = ProcessBuilder(java, *jvm.toTypedArray(), "-cp", classpath.joinToString(File.pathSeparator), "standin.server.Main",
            "--plugin", System.getProperty("plugin.jar"), "--run", run.path, *flags)
            .redirectErrorStream(true).start()
        process.outputStream.use { it.write(script.trimIndent().toByteArray()) }
        return process.inputStream.bufferedReader().readText().also { process.waitFor() }
    }

    /** What each script line showed, in script order (a line's echo and everything up to the next one). */
    fun answers(out: String) = out.split("\n> ").drop(1).map { "$it\n" }
}
