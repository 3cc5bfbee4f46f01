/*
 * Handles the skills command, which opens the menu, runs the update and self-check, and completes
 * arguments. The work is split between a pure routing step and a command handler. The companion's
 * route turns the typed arguments into a Route using injected name lookups. onCommand first
 * handles the update word for any permitted sender, then restricts the console to the self-check.
 * For players, it maps the Route to opening a menu screen or to an error message built from the
 * source's texts. Tab completion suggests subcommands, keywords and skill names for the first
 * word. For the second word, it suggests skill-tied leaderboard labels after top and visible
 * players after inspect.
 */
package de.jalbezo.mcmmogui

import de.jalbezo.mcmmogui.menu.McmmoExtras
import de.jalbezo.mcmmogui.menu.McmmoSkills
import de.jalbezo.mcmmogui.menu.McmmoSource
import de.jalbezo.mcmmogui.menu.Nav
import de.jalbezo.mcmmogui.menu.SkillMenu
import de.jalbezo.mcmmogui.platform.Platform
import de.jalbezo.mcmmogui.text.Texts
import de.jalbezo.mcmmogui.update.UpdateChecker

import java.util.Locale

import net.kyori.adventure.text.Component
import net.kyori.adventure.text.format.NamedTextColor

import org.bukkit.Bukkit
import org.bukkit.command.Command
import org.bukkit.command.CommandExecutor
import org.bukkit.command.CommandSender
import org.bukkit.command.TabCompleter
import org.bukkit.entity.Player

/** Handles the skills command: opens the menu, runs the update and self-check,
 *  and completes its arguments. */
@Suppress("RedundantVisibilityModifier")
public class MenuCommand(
  private val menu: SkillMenu,
  private val source: McmmoSource,
  private val extras: McmmoExtras,
  private val platform: Platform,
  private val updates: UpdateChecker,
) : CommandExecutor,
  TabCompleter {

  /**
   * Routing lives here so it can run without a command instance or server state.
   */
  public companion object {
    public const val NAME: String = "skills"

    public const val PERMISSION: String = "mcmmo-gui.command"
    private const val TOP: String = "top"

    public const val INSPECT: String = "inspect"
    public const val SETTINGS: String = "settings"

    /** Single words that open a plugin screen rather than a skill. They are
     *  checked before skill names (see [route]). */
    public val KEYWORDS: List<String> = listOf(SETTINGS)

    /** Where a single keyword leads, or `null` when it names nothing the plugin
     *  reserves. */
    public fun keyword(word: String): Nav? = when (word.lowercase()) {
      // The word is lowercased first, so "Settings" or "SETTINGS" also land here.
      SETTINGS -> Nav.Preferences(Nav.Overview)
      else -> null
    }

    /**
     * Turns what the player typed into a [Route]. A reserved keyword is matched
     * before any skill of the same name.
     *
     * The lookups are injected so the routing gets a test without a server.
     */
    public fun route(
      args: List<String>,
      skill: (String) -> String?,
      board: (String) -> String?,
    ): Route {
      val first = args.firstOrNull() ?: return Route.Open(Nav.Overview)

      // Because keywords come first, a skill whose name equals a keyword cannot be opened by
      // typing that name.
      keyword(first)?.let { return Route.Open(it) }

      if (first.equals(TOP, ignoreCase = true)) {
        // "top" alone, or a board name the lookup rejects, passes null to Nav.Top; "top mining"
        // passes whatever board("mining") returns.
        return Route.Open(Nav.Top(args.getOrNull(1)?.let(board), Nav.Overview))
      }

      if (first.equals(INSPECT, ignoreCase = true)) {
        // The name is not checked against online players here; a missing name becomes NoPlayer,
        // which onCommand turns into a usage line.
        val name = args.getOrNull(1) ?: return Route.NoPlayer
        return Route.Open(Nav.Player(name, Nav.Overview))
      }

      // Anything else is taken as a skill name.
      val match = skill(first)
      // The lookup returns the matched skill's own name, which is stored in the Nav instead of the
      // raw input.
      return if (match != null) Route.Open(Nav.Skill(match)) else Route.NotASkill
    }
  }

  public sealed interface Route {
    public data class Open(val nav: Nav) : Route

    public data object NotASkill : Route

    public data object NoPlayer : Route
  }

  override fun onCommand(
    sender: CommandSender,
    command: Command,
    label: String,
    args: Array<out String>,
  ): Boolean {
    // This runs before the Player check, so the console can also trigger an update if it holds the
    // permission.
    if (isUpdate(sender, args)) {
      updates.stageNow(sender.name) { platform.send(sender, Component.text(it)) }
      return true
    }

    val player = sender as? Player
    if (player == null) {
      // The console can only run the self-check.
      if (args.singleOrNull().equals(SelfCheck.ARGUMENT, ignoreCase = true)) {
        // singleOrNull is null unless there is exactly one argument, so "check" followed by extra
        // words falls through to the error.
        SelfCheck(source, extras, platform).run { platform.send(sender, Component.text(it)) }
      } else {
        platform.send(sender, Component.text(source.noConsole(), NamedTextColor.RED))
      }
      return true
    }

    // The board lookup drops child skills, so "top" naming a child skill opens the leaderboard
    // with a null board.
    when (
      val route = route(
        args.toList(),
        { source.match(it)?.name },
        { source.match(it)?.takeUnless(McmmoSkills::isChild)?.name },
      )
    ) {
      is Route.Open -> menu.open(player, route.nav)
      Route.NotASkill -> platform.send(player, Component.text(source.invalidSkill(), NamedTextColor.RED))
      // The usage line is built from the alias the sender actually typed, not from NAME.
      Route.NoPlayer -> platform.send(player, source.usage("$label $INSPECT", source.playerWord()))
    }
    return true
  }

  private fun isUpdate(sender: CommandSender, args: Array<out String>): Boolean = args.size == 1 &&
    args[0].equals(UpdateChecker.ARGUMENT, ignoreCase = true) &&
    sender.hasPermission(UpdateChecker.PERMISSION)

  override fun onTabComplete(
    sender: CommandSender,
    command: Command,
    alias: String,
    args: Array<out String>,
  ): List<String> {
    // Senders without the command permission get no suggestions at all.
    if (!sender.hasPermission(PERMISSION)) return emptyList()

    val locale = Texts.current.locale
    // Only tabs tied to a skill have a leaderboard.
    val boards by lazy {
      source.tabs().mapNotNull { tab -> tab.label.lowercase(locale).takeIf { tab.skillId != null } }
    }

    return when (args.size) {
      0, 1 -> {
        // With no argument yet, the prefix is empty, so every candidate passes the filter.
        val entered = args.firstOrNull()?.lowercase(locale) ?: ""
        val own = if (sender.hasPermission(UpdateChecker.PERMISSION)) listOf(UpdateChecker.ARGUMENT) else emptyList()
        (listOf(TOP, INSPECT) + KEYWORDS + allNames(locale) + own).filter { it.startsWith(entered) }
      }

      2 -> when {
        args[0].equals(TOP, ignoreCase = true) -> boards.filter { it.startsWith(args[1].lowercase(locale)) }

        args[0].equals(INSPECT, ignoreCase = true) -> players(sender).filter {
          it.lowercase(locale).startsWith(args[1].lowercase(locale))
        }

        else -> emptyList()
      }

      else -> emptyList()
    }
  }

  private fun players(sender: CommandSender): List<String> {
    // Only a player gets suggestions: the others it can see.
    val viewer = sender as? Player ?: return emptyList()
    // The console gets no player names; a player is offered the others it can see, never itself.
    return Bukkit.getOnlinePlayers().filter { it != viewer && viewer.canSee(it) }.map { it.name }
  }

  /**
   * Names are lowercased with the text locale so they compare against input lowercased the same
   * way.
   */
  private fun allNames(locale: Locale): List<String> = source.skills().map { source.name(it).lowercase(locale) }
}
