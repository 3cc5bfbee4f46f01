package de.jalbezo.mcmmogui.update

/**
 * The update decisions of one check, derived from the installed version,
 * the running game, and an already-fetched release list.
 *
 * @param current the installed mod version (e.g. `1.4.0+1.21.5-fabric`).
 * @param minecraft the running game version (e.g. `1.21.11`).
 * @param loader the running loader (e.g. `fabric`).
 * @param releases published releases, in any order.
 */
class Updates(
    private val current: String,
    private val minecraft: String,
    private val loader: String,
    releases: List<Release>,
) {
    /** Published `release` builds with a parseable major version, sorted
     *  newest first. */
    private val newestFirst: List<Release> = releases
        .filter { it.type == "release" && major(it.version) != null }
        .sortedWith { a, b -> compare(b.version, a.version) }

    /** The newest release fitting the running game + loader, when it is
     *  newer than [current]. */
    val newest: Release? = newestFirst
        .firstOrNull(::fits)
        ?.takeIf { isNewer(current, it.version) }

    /** The newest release on the installed major line fitting the running
     *  game + loader, when it is newer than [current], else null. */
    val update: Release? = newestFirst
        .firstOrNull { major(it.version) == major(current) && fits(it) }
        ?.takeIf { isNewer(current, it.version) }

    /** The newest release on a newer major line than [current], regardless
     *  of game and loader; null when [current] has no parseable major. */
    val newMajor: Release? = major(current)?.let { line ->
        newestFirst
            .firstOrNull { (major(it.version) ?: 0) > line }
    }

    /** Whether a release is published for the running game version and
     *  loader. */
    private fun fits(release: Release): Boolean =
        minecraft in release.gameVersions && loader in release.loaders

    /**
     * The major pattern allows at most nine digits, so toInt cannot overflow; a version with no
     * dot after its major, like `2`, has no major.
     */
    companion object {
        /** The leading `major` component of [version], or null when it
         *  doesn't parse. */
        fun major(version: String): Int? =
            Regex("""^(\d{1,9})\.\d+""").find(version)?.groupValues?.get(1)?.toInt()

        /**
         * Whether the published [candidate] version is strictly newer than
         * the installed [current] one. Both are versions like
         * `1.3.4+1.21.5-fabric`; we compare the numeric core dotted-component
         * wise and, when the cores match, treat a pre-release (`-beta.1`) as
         * older than the plain release.
         */
        fun isNewer(current: String, candidate: String): Boolean =
            compare(candidate, current) > 0

        /**
         * Returns negative, zero or positive as a is older than, equal to or newer than b; the
         * release list sorts with it reversed to put the newest first.
         */
        fun compare(a: String, b: String): Int {
            val (am, ap) = splitVersion(a)
            val (bm, bp) = splitVersion(b)
            for (i in 0 until maxOf(am.size, bm.size)) {
                // Missing components count as zero, so `1.4` and `1.4.0` compare equal here.
                val x = am.getOrElse(i) { "0" }
                val y = bm.getOrElse(i) { "0" }
                val c = comparePart(x, y)
                if (c != 0) return c
            }
            return when {
                // Equal release cores: a release beats any pre-release of it.
                ap.isEmpty() && bp.isEmpty() -> 0
                ap.isEmpty() -> 1
                bp.isEmpty() -> -1
                else -> {
                    // Both pre-releases: compare their identifiers SemVer-style
                    // (numeric parts numerically, a shorter list older), so
                    // `beta.10` correctly ranks above `beta.9`.
                    for (i in 0 until maxOf(ap.size, bp.size)) {
                        // All shared identifiers are equal, so the shorter list is older and
                        // `beta` ranks below `beta.1`.
                        if (i >= ap.size) return -1  // a exhausted -> a < b
                        if (i >= bp.size) return 1
                        val c = comparePart(ap[i], bp[i])
                        if (c != 0) return c
                    }
                    0
                }
            }
        }

        private fun splitVersion(v: String): Pair<List<String>, List<String>> {
            val core = v.substringBefore('+')        // build metadata is ignored
            val main = core.substringBefore('-')
            // The loader suffix sits after '+', so `1.3.4+1.21.5-fabric` yields core `1.3.4` and
            // no pre-release, while `1.3.4-beta.1` yields pre-release ["beta", "1"].
            val pre = if ('-' in core) core.substringAfter('-').split('.') else emptyList()
            return main.split('.') to pre
        }

        /** Numeric parts compare as numbers, everything else lexicographically. */
        private fun comparePart(x: String, y: String): Int {
            // Parts too long for a Long fall through to the string comparison; leading zeros are
            // ignored, so `01` equals `1`.
            val nx = x.toLongOrNull()
            val ny = y.toLongOrNull()
            return when {
                nx != null && ny != null -> nx.compareTo(ny)
                nx != null -> -1   // a numeric id is older than a string id
                ny != null -> 1
                else -> x.compareTo(y)
            }
        }
    }
}
