// PLACEHOLDER (coordinator): to be replaced by the McmmoLocale helper.
package de.jalbezo.mcmmogui.menu

import java.util.logging.Logger

class McmmoLocale {
    val showsOurs: Boolean get() = TODO()
    fun raw(key: String, vararg args: Any?): String = TODO()
    fun text(key: String, vararg args: Any?): String = TODO()
    fun named(key: String, fallback: String): String = TODO()
    fun stats(skill: String, lines: List<String>): List<String> = TODO()
    fun guideSections(skill: String): List<String> = TODO()
    companion object {
        fun forMcmmo(version: String, logger: Logger): McmmoLocale = TODO()
    }
}
