package de.jalbezo.mcmmogui.menu

import de.jalbezo.mcmmogui.menu.Setting.ABILITIES
import de.jalbezo.mcmmogui.menu.Setting.NOTIFICATIONS
import de.jalbezo.mcmmogui.menu.Setting.SOUND
import de.jalbezo.mcmmogui.menu.Setting.XP_BARS
import kotlin.test.Test
import kotlin.test.assertEquals

class KeptSettingsTest {
    private val now = Switches(abilities = false, notifications = false, sound = null, xpBars = true)

    // differing: restored; same: skipped; no current value: skipped; not stored: skipped
    @Test fun toRestore() = assertEquals(mapOf(ABILITIES to true),
        KeptSettings.toRestore(mapOf(ABILITIES to true, NOTIFICATIONS to false, SOUND to true), now))

    // same: skipped; not stored: stored; no current value: skipped; unrestored: kept as stored
    @Test fun toStore() = assertEquals(mapOf(NOTIFICATIONS to false),
        KeptSettings.toStore(mapOf(ABILITIES to false, XP_BARS to false), now, setOf(XP_BARS)))

    @Test fun changed() = assertEquals(setOf(NOTIFICATIONS, SOUND),
        KeptSettings.changed(Switches(true, null, true, false), Switches(true, false, false, false, sneakOnly = true)))
}
