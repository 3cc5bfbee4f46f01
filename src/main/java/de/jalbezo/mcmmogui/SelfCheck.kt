/*
 * Builds every mcMMO GUI screen for a made-up player, first as Java and then as Bedrock, and
 * passes each to platform.dialog without showing it. Every call goes through step, which catches
 * any Throwable, records it in failures and returns null, so later steps skip or fall back to an
 * empty value. screen counts a screen only when its dialog comes back. finish reports each
 * failure, then a summary, and returns the failure count. screens and failures are never reset, so
 * a second run on the same instance adds to the first run's totals.
 */
package de.jalbezo.mcmmogui

import com.gmail.nossr50.datatypes.player.PlayerProfile
import com.gmail.nossr50.datatypes.skills.PrimarySkillType

import de.jalbezo.mcmmogui.menu.Action
import de.jalbezo.mcmmogui.menu.Boards
import de.jalbezo.mcmmogui.menu.ClickGate
import de.jalbezo.mcmmogui.menu.Clicks
import de.jalbezo.mcmmogui.menu.Extras
import de.jalbezo.mcmmogui.menu.McmmoExtras
import de.jalbezo.mcmmogui.menu.McmmoSkills
import de.jalbezo.mcmmogui.menu.McmmoSource
import de.jalbezo.mcmmogui.menu.Nav
import de.jalbezo.mcmmogui.menu.Screen
import de.jalbezo.mcmmogui.menu.Screens
import de.jalbezo.mcmmogui.menu.Switches
import de.jalbezo.mcmmogui.menu.Words
import de.jalbezo.mcmmogui.platform.Platform

import java.util.UUID

/**
 * Runs a whole screen tour against whatever server we are on, and says what came out.
 *
 * It builds every screen. It never shows one. Each failing step is recorded and the tour goes on.
 */
class SelfCheck(private val source: McmmoSource, private val extras: McmmoExtras, private val platform: Platform) {

  /**
   * Raised only by screen, and only when the dialog step gives a non-null result.
   */
  private var screens = 0
  /**
   * Each entry reads "what: exception", and finish reports them in the order they happened.
   */
  private val failures = mutableListOf<String>()

  /** Builds every screen for a test player, on Java and on Bedrock, reports the failures and
   * returns how many there were. Buttons are wired through a real [ClickGate]. */
  fun run(report: (String) -> Unit): Int {
    val gate = ClickGate<Nav>()
    val shown = gate.show(UUID(0L, 0L))
    // Every button a screen wires is added to the collection the gate returned from show, so
    // clicks go through the gate as they would in live use.
    val clicks = Clicks { shown.add(it) }
    val profile = PlayerProfile(NAME, UUID(0L, 1L), true, 100)
    val subject = McmmoSource.Subject(NAME, profile, null, null)

    // mcMMO members that are looked up by name must all be there.
    step("mcMMO's members reached by name") {
      val missing = extras.missingMembers()
      check(missing.isEmpty()) { "missing: $missing" }
    }

    // A failure leaves ranks null, and that null is then passed to every overview and page.
    val ranks = step("places") { source.readRanks(NAME) }
    // Without words no screen can be built, so the tour ends here and reports what it has.
    val words = step("mcMMO's words") { source.words() } ?: return finish(report)
    val tabs = step("leaderboard tabs") { source.tabs() } ?: emptyList()

    // Both kinds of device: Java first, then Bedrock.
    for (bedrock in listOf(false, true)) {
      screen("overview") { Screens.overview(source.overview(subject, ranks), words, bedrock, clicks) }

      // The overview again, this time with boosts switched on.
      val boosts = step("boosts") { extras.checkBoosts() }
      if (boosts != null) {
        screen("overview with boosts") {
          val ov = source.overview(subject, ranks)
          val patched = ov.skills.map { s ->
            s.copy(boost = if (s.child) null else boosts.of(s.name))
          }
          Screens.overview(ov.copy(skills = patched, boosts = boosts, settings = true), words, bedrock, clicks)
        }
      }

      // Another player's overview, opened from that player's entry.
      screen("another player's overview") {
        val onTop = Nav.Player(NAME, Nav.Overview)
        Screens.overview(source.overview(subject, ranks, NAME), words, bedrock, clicks, of = onTop)
      }

      // Every skill page the overview lists, with and without boosts, and its guide where it has one.
      val skills = step("skills") { source.overview(subject, ranks).skills.map { it.id }.toSet() } ?: emptySet()
      for (skill in PrimarySkillType.entries) {
        if (skill.name !in skills) continue
        screen("${skill.name} page") { Screens.skill(source.page(subject, skill, ranks), words, bedrock, clicks) }
        if (boosts != null) {
          screen("${skill.name} page with boosts") {
            val page = source.page(subject, skill, ranks)
            val patched = page.skill.copy(boost = if (page.skill.child) null else boosts.of(page.skill.name))
            Screens.skill(page.copy(skill = patched, boosts = boosts), words, bedrock, clicks)
          }
        }
        // The !! turns a missing guide into a recorded failure instead of a skipped screen.
        if (source.guideSections(skill).isNotEmpty()) screen("${skill.name} guide") { Screens.guide(source.guide(skill)!!, words, bedrock, clicks) }
      }

      // Every leaderboard; tabs of child skills are skipped.
      for (tab in tabs) {
        // A tab with no skillId is the power level board and keeps a null skill. A tab naming a
        // child skill also ends up null, and the next line skips it.
        val skill = tab.skillId?.let { PrimarySkillType.valueOf(it) }?.takeUnless { McmmoSkills.isChild(it) }
        if (tab.skillId != null && skill == null) continue
        screen("${tab.skillId ?: "power level"} leaderboard") {
          // Only the first page is read, at ten rows.
          val page = source.readPage(skill, 1, Boards.SIZE)
          Screens.board(
            Boards.of(tab.skillId, tab.title, page.rows, NAME, 0, null, platform::cachedUuid, 1, page.hasNext),
            tabs, Nav.Overview, bedrock, clicks)
        }
      }
      // Null ranks from a failed read become an empty map here.
      screen("places") { Screens.ranks(source.ranks(NAME, ranks ?: emptyMap()), clicks) }
      extras(words, bedrock, clicks)
    }
    return finish(report)
  }

  /**
   * mcMMO's extras: the treasure pages with each of their rows, and the settings screen before and
   * after a click.
   */
  private fun extras(words: Words, bedrock: Boolean, clicks: Clicks) {
    val onTop = Nav.Overview
    // A failed treasure check gives an empty list, so no treasure screens are tried.
    for (pages in step("treasures") { extras.checkTreasures() } ?: emptyList()) {
      val here = Nav.Treasures(pages.kind, onTop)
      screen("${pages.kind.name} treasures") { Extras.treasures(pages, words, bedrock, clicks, onTop) }
      screen("${pages.kind.name} treasures without icons") { Extras.treasures(pages, words, bedrock, clicks, onTop, icons = false) }
      // Each row of the page, opened on its own.
      for ((row, _) in Extras.rows(pages)) {
        // A row that comes back null becomes a recorded failure through !!.
        screen("${pages.kind.name} treasures, row $row") { Extras.treasureRow(pages, row, words, clicks, here)!! }
      }
    }

    val switches = Switches(true, false, true, true, true, true)
    screen("your settings") { Extras.preferences(switches, bedrock, clicks, onTop, feedback = null, blastMining = extras.blastMining()) }
    // Built from the same switches as the screen above, this time with the feedback for a
    // Notifications click.
    screen("your settings after a click") { Extras.preferences(switches, bedrock, clicks, onTop, Extras.feedback(Action.Notifications, switches), blastMining = extras.blastMining()) }
  }

  private fun finish(report: (String) -> Unit): Int {
    failures.forEach { report("failed: $it") }
    report("mcMMO GUI check: $screens screens built on ${platform.name}, ${failures.size} failed")
    return failures.size
  }

  /** One screen, built into a dialog and thrown away; counted when the dialog comes out. */
  private fun screen(what: String, build: () -> Screen) {
    step(what) { platform.dialog(build()) }?.let { screens += 1 }
  }

  /** Records what does not come out, and lets the rest run on. */
  private fun <T> step(what: String, run: () -> T): T? =
    try {
      run()
    } catch (e: Throwable) {
      // Errors are caught as well as exceptions, so one broken screen cannot stop the tour. A
      // block that returns null itself is not recorded, but its caller treats it the same as a
      // failure.
      failures.add("$what: $e")
      null
    }

  companion object {
    const val ARGUMENT = "check"
    /**
     * This one name serves as the profile, the subject, the places lookup and the own entry on
     * each board.
     */
    private const val NAME = "mcMMO-GUI-check"
  }
}
