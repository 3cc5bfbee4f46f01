package de.jalbezo.mcmmogui.text

/**
 * The bundled atlas table of [Sprite]s, one line per item: the item name, the atlas and the
 * texture path.
 */
object Sprites {
    private const val RESOURCE = "item-sprites.txt"

    /**
     * Read once, on the first lookup; a missing resource fails that lookup.
     */
    private val table: Map<String, Sprite> by lazy {
        // A relative name, resolved against the package directory of Sprites.
        val lines = checkNotNull(Sprites::class.java.getResourceAsStream(RESOURCE)) { "$RESOURCE is missing from the jar" }
            .bufferedReader().use { it.readLines() }
        parse(lines)
    }

    /** The sprite for [item], or null when the item is unknown. */
    fun of(item: String): Sprite? = table[item]

    /** Lines of the form "name atlas path"; blank lines and lines starting with '#' are skipped. */
    internal fun parse(lines: List<String>): Map<String, Sprite> =
        lines.filterNot { it.isBlank() || it.startsWith("#") }.associate { line ->
            val (name, atlas, path) = line.trim().split(' ')
            // A line with fewer than three single-space fields throws in the destructuring. Extra
            // fields are ignored, and a later duplicate name replaces an earlier one.
            name to Sprite(atlas, path)
        }
}
