package de.jalbezo.mcmmogui.platform

import net.kyori.adventure.text.Component
import org.bukkit.Bukkit

/**
 * What the server this plugin runs on can show, judged by its version.
 */
internal data class Features(
    /** Object components: the adventure API carries them and the server is 1.21.9 or newer. */
    val objects: Boolean,
    /** The item atlas: the server is 1.21.11 or newer. */
    val itemAtlas: Boolean,
) {
    companion object {
        /** Every feature on. */
        val ALL = Features(objects = true, itemAtlas = true)

        /** The features a server of this version shows. */
        fun of(version: String, adventureHasObjects: Boolean = adventureHasObjects()): Features {
            val point = parse(version)
            return Features(
                objects = adventureHasObjects && point >= listOf(1, 21, 9),
                itemAtlas = point >= listOf(1, 21, 11),
            )
        }

        /** [of] for the server this is running on. */
        fun ofServer(): Features = of(Bukkit.getBukkitVersion())

        /**
         * `1.21.11-R0.1-SNAPSHOT`, `1.21.9`, `1.21`: the leading version numbers, three of
         * them, with a missing part read as 0.
         */
        internal fun parse(version: String): List<Int> {
            // Only the leading digits count: "1.21.11-R0.1-SNAPSHOT" gives 1, 21, 11, and the
            // suffix is ignored.
            val match = Regex("""^(\d+)(?:\.(\d+))?(?:\.(\d+))?""").find(version.trim())
            val parts = match?.groupValues?.drop(1).orEmpty()
            // Missing groups and numbers too large for Int read as 0, so "1.21" gives [1, 21, 0].
            // Text with no leading digit gives [0, 0, 0], which turns every feature off.
            return List(3) { parts.getOrNull(it)?.toIntOrNull() ?: 0 }
        }

        /**
         * Compares part by part, and the first difference decides. [1, 21, 10] is greater than [1,
         * 21, 9]. The other list needs at least as many parts as this one.
         */
        private operator fun List<Int>.compareTo(other: List<Int>): Int {
            for (index in indices) {
                if (this[index] != other[index]) return this[index].compareTo(other[index])
            }
            return 0
        }

        /**
         * Whether the adventure API on the classpath carries object components, probed by
         * reflection. A linkage error counts the same as an absent method.
         */
        private fun adventureHasObjects(): Boolean = try {
            // The class is loaded without initialising it, through Component's loader, so the
            // probe checks the same adventure copy the server uses.
            Component::class.java.getMethod(
                "object",
                Class.forName(
                    "net.kyori.adventure.text.object.ObjectContents",
                    false,
                    Component::class.java.classLoader,
                ),
            )
            true
        } catch (_: ReflectiveOperationException) {
            false
        } catch (_: LinkageError) {
            false
        }
    }
}
