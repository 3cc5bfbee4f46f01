/*
 * Serves the built plugin jar as release 1.1.0 from a temporary directory. It then runs a server
 * through StandIn.run, with the release URL passed as a system property, and checks the printed
 * notices and the staged jar.
 */
package de.jalbezo.mcmmogui.update

import de.jalbezo.mcmmogui.StandIn
import java.io.File
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertContains
import kotlin.test.assertContentEquals

/** `/skills update` against the stand-in release server (standin.release), and the notice staff get on joining. */
class UpdatesIT {
    @Test
    fun `the console stages a newer release, and staff are told on joining`() {
        val jar = File(System.getProperty("plugin.jar"))
        val releases = Files.createTempDirectory("releases")
        Files.copy(jar.toPath(), releases.resolve("mcmmo-gui-1.1.0.jar"))
        Files.writeString(releases.resolve("releases.txt"), "mcmmo-gui-1.1.0.jar 1.1.0 1.21.11 paper 2020-01-01T00:00:00Z\n")
        // Port 0 lets the system choose a free port, which is read back from server.address for
        // the URL.
        val server = standin.release.Main.start(releases.resolve("releases.txt"), 0, emptySet())
        val run = Files.createTempDirectory("standin").toFile()
        try {
            // The console stages the update, then alice joins, is made an operator and joins
            // again. Only output after that last join is searched for the notice.
            val out = StandIn.run(
                "console skills update\njoin alice\nop alice\nquit alice\njoin alice\nstop",
                run = run,
                jvm = listOf("-D${UpdateChecker.RELEASES}=http://127.0.0.1:${server.address.port}"),
            )
            assertContains(out, "console: mcMMO GUI 1.1.0 is staged")
            assertContains(out.substringAfterLast("> join alice"), "alice: mcMMO GUI 1.1.0 is staged")
            // The staged file must match the served jar byte for byte.
            assertContentEquals(jar.readBytes(), File(run, "plugins/update/mcmmo-gui.jar").readBytes())
        } finally {
            // The release server stops even when an assertion fails.
            server.stop(0)
        }
    }
}
