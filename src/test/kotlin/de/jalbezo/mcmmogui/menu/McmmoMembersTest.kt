/*
 * Checks that McmmoMembers.missing lists the expected mcMMO members that a class loader lacks,
 * leaving out members that the given mcMMO version should not yet have.
 */
package de.jalbezo.mcmmogui.menu

import java.io.File
import java.net.URLClassLoader
import kotlin.test.Test
import kotlin.test.assertEquals

class McmmoMembersTest {
    @Test fun missing() {
        assertEquals(emptyList(), McmmoMembers.missing("2.3.000"))
        // the same classes without the XP bar manager
        val urls = System.getProperty("java.class.path").split(File.pathSeparator).map { File(it).toURI().toURL() }
        // The parent is the platform loader, so classes on the test class path load through this
        // loader, and any class whose name contains ExperienceBarManager fails as if it were
        // absent.
        val loader = object : URLClassLoader(urls.toTypedArray(), ClassLoader.getPlatformClassLoader()) {
            override fun loadClass(name: String, resolve: Boolean): Class<*> =
                if ("ExperienceBarManager" in name) throw ClassNotFoundException(name) else super.loadClass(name, resolve)
        }
        val bars = McmmoMembers.APPLY_BAR_SETTING.toString()
        assertEquals(listOf(bars, McmmoMembers.DISABLED_BARS.toString(), "$bars with HIDE and RESET"),
            McmmoMembers.missing("2.3.000", loader))
        // members of a later release are not expected before it
        assertEquals(listOf(McmmoMembers.DISABLED_BARS.toString()), McmmoMembers.missing("2.2.045", loader))
    }
}
