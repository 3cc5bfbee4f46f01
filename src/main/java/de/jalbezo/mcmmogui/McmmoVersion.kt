/*
 * Decides whether a detected mcMMO version string meets the plugin's minimum by comparing the
 * first three numbers of each version in order.
 */
package de.jalbezo.mcmmogui

@Suppress("RedundantVisibilityModifier")
public object McmmoVersion {
  /** Oldest mcMMO release the plugin accepts. */
  public const val MINIMUM: String = "2.2.040"

  /** Whether the detected release is one this plugin knows how to drive. */
  public fun supported(version: String): Boolean = atLeast(version, MINIMUM)

  /**
   * Whether [version] is at least [minimum].
   *
   * Compares the leading `major.minor.patch` numerically -- a plain string
   * comparison would rank `2.10.0` below `2.9.0`. Suffixes such as `-SNAPSHOT`
   * or a build hash are ignored; a version whose numbers cannot be read is
   * allowed through.
   */
  public fun atLeast(version: String, minimum: String): Boolean {
    // Group 0 is the whole match, so dropping it leaves the three captured numbers; for example,
    // "2.2.041-SNAPSHOT" becomes [2, 2, 41].
    val running = Regex("""^(\d+)\.(\d+)\.(\d+)""").find(version)?.groupValues?.drop(1)?.map { it.toInt() } ?: return true
    // The minimum must have at least three dot-separated integer parts, as MINIMUM does, because
    // the loop indexes floor up to 2.
    val floor = minimum.split('.').map { it.toInt() }

    for (i in 0 until 3) {
      // The first part that differs decides the result; for example, 2.3.0 against 2.2.040 differs
      // at index 1, and 3 > 2 gives true.
      if (running[i] != floor[i]) return running[i] > floor[i]
    }
    return true
  }
}
