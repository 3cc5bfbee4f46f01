/*
 * Plugin entry point that starts the mcMMO menu only when mcMMO is enabled and the server can show
 * dialogs, and otherwise disables itself early. onEnable merges config defaults and sets the
 * global texts and screen features before anything is built. It then creates source, extras, kept
 * settings, menu, optional redirect, update checker and command in that order, each taking the
 * earlier ones. /skills is wired to the command, and names held by other plugins are logged.
 * onDisable saves kept settings only if enabling got that far.
 */
package de.jalbezo.mcmmogui

import com.gmail.nossr50.locale.LocaleLoader
import de.jalbezo.mcmmogui.bstats.bukkit.Metrics
import de.jalbezo.mcmmogui.bstats.charts.SimplePie
import de.jalbezo.mcmmogui.menu.KeptSettings
import de.jalbezo.mcmmogui.menu.McmmoExtras
import de.jalbezo.mcmmogui.menu.McmmoSource
import de.jalbezo.mcmmogui.menu.Screens
import de.jalbezo.mcmmogui.menu.SkillMenu
import de.jalbezo.mcmmogui.platform.Features
import de.jalbezo.mcmmogui.platform.Platform
import de.jalbezo.mcmmogui.text.Texts
import de.jalbezo.mcmmogui.update.UpdateChecker
import java.io.File
import java.time.Duration
import java.util.Locale
import org.bukkit.plugin.PluginManager
import org.bukkit.plugin.java.JavaPlugin

/**
 * Registers the menu command, optionally redirects mcMMO's commands to it,
 * starts update checks and metrics; owns source, extras and platform.
 */
class McmmoGuiPlugin : JavaPlugin() {

  lateinit var platform: Platform

  /** mcMMO access shared by the menu, the command and the redirect. */
  lateinit var source: McmmoSource

  /** Further mcMMO access, built on [source]. */
  lateinit var extras: McmmoExtras
  lateinit var command: MenuCommand
  /**
   * True only when the config enables redirecting, which also decides whether CommandRedirect is
   * registered.
   */
  var redirecting = false

  private lateinit var kept: KeptSettings

  override fun onEnable() {
    // Returning right after disablePlugin leaves every lateinit field unset, which is why
    // onDisable checks kept.
    if (!mcmmoRunning(server.pluginManager)) {
      logger.severe("mcMMO is not running (see its errors above), and mcMMO GUI needs it. Disabling.")
      server.pluginManager.disablePlugin(this)
      return
    }
    val platform = Platform.detect(logger)
    if (platform == null) {
      logger.severe(
        "This server has no dialogs: mcMMO GUI needs Paper 1.21.7+ or Spigot 1.21.6+. Disabling.",
      )
      server.pluginManager.disablePlugin(this)
      return
    }
    this.platform = platform

    saveDefaultConfig()
    // copyDefaults with saveConfig writes keys missing from the user's config.yml back to disk and
    // leaves existing values alone.
    config.options().copyDefaults(true)
    saveConfig()
    // The global texts and features are set before the menu and command are constructed below.
    Texts.current = loadTexts()
    Screens.features = Features.ofServer()

    // A missing plugin or description gives "?", which is still logged and passed on.
    val mcmmo = server.pluginManager.getPlugin("mcMMO")?.description?.version ?: "?"
    if (!McmmoVersion.supported(mcmmo)) {
      logger.warning(
        "mcMMO $mcmmo is older than 2.2.040, which mcMMO GUI needs; " +
          "some screens may not open.",
      )
    }
    // Empty when the server supports objects; otherwise this suffix is added to the startup log
    // line.
    val icons = if (Screens.features.objects) "" else
      ", without icons and heads (Minecraft 1.21.9+ draws them)"
    logger.info("${platform.name} ${UpdateChecker.minecraftVersion(server.bukkitVersion)}, mcMMO $mcmmo, " +
      "texts: ${Texts.current.resolved}$icons")
    source = McmmoSource(logger, mcmmo)
    extras = McmmoExtras(logger, mcmmo, source)
    kept = KeptSettings(this, source, extras)
    // kept is registered as a listener before start, and the menu gets its switching and chosen as
    // live function references.
    server.pluginManager.registerEvents(kept, this)
    kept.start()
    val showIcons = config.getBoolean(ICONS, true)

    val menu = SkillMenu(this, source, extras, platform, showIcons, kept::switching, kept::chosen)
    server.pluginManager.registerEvents(menu, this)
    platform.listenClicks(this, menu::onClick)
    redirecting = config.getBoolean(REDIRECT, true)
    if (redirecting) server.pluginManager.registerEvents(CommandRedirect(this, menu, source, extras), this)

    // A null setting falls back to "3d", and an unparseable one falls back to three days.
    val raw = config.getString(UPDATES_DELAY, "3d") ?: "3d"
    val delay = UpdateChecker.parseDuration(raw) ?: Duration.ofDays(3)
    val auto = config.getBoolean(UPDATES_AUTO, false)
    val updates = UpdateChecker(this, platform, file, auto, delay)
    command = MenuCommand(menu, source, extras, platform, updates)

    // error throws IllegalStateException, so enabling fails if plugin.yml does not declare the
    // command.
    val own = getCommand(MenuCommand.NAME) ?: error("plugin.yml has no /skills")
    own.setExecutor(command)
    own.setTabCompleter(command)
    own.description = Texts.current["command.description"]
    // Names that another plugin already owns are reported, with the ones that still open the menu.
    val names = listOf(own.name) + declaredAliases()
    // Identity comparison: a name counts as taken when the server resolves it to another command
    // object or to none. Example: names skills and an alias, with skills owned elsewhere, gives
    // taken [skills] and open [/alias, /<plugin name lowercased>:skills].
    val taken = names.filter { server.getPluginCommand(it) !== own }
    if (taken.isNotEmpty()) {
      val open = (names - taken.toSet()).map { "/$it" } +
        listOf("/${name.lowercase()}:${own.name}")
      logger.info("Another plugin has /${taken.joinToString(", /")}; ${open.joinToString(", ")} open the menu.")
    }
    // Checks start only after the command holding the checker exists.
    if (config.getBoolean(UPDATES_CHECK, true)) updates.start()
    metrics(mcmmo)
  }

  /** Saves the kept settings if enabling got far enough to create them. */
  override fun onDisable() {
    if (this::kept.isInitialized) kept.saveAll()
  }

  /**
   * plugin.yml may give aliases as a list or a single string; both are lowercased, and anything
   * else yields none.
   */
  private fun declaredAliases(): List<String> = when (val aliases = description.commands[MenuCommand.NAME]?.get("aliases")) {
    is List<*> -> aliases.map { it.toString().lowercase() }
    is String -> listOf(aliases.lowercase())
    else -> emptyList()
  }

  /** The configured language; if empty or "auto", mcMMO's, and failing that, US English. */
  private fun loadTexts(): Texts {
    val configured = config.getString(LOCALE, AUTO)?.trim().orEmpty()
    val locale = if (configured.isEmpty() || configured.equals(AUTO, ignoreCase = true)) {
      // Any exception or null from mcMMO's locale lookup falls back to Locale.US.
      runCatching { LocaleLoader.getCurrentLocale() }.getOrNull() ?: Locale.US
    } else Texts.parse(configured)
    return Texts.load(locale, File(dataFolder, Texts.OVERRIDE))
  }

  private fun metrics(mcmmo: String) {
    Metrics(this, BSTATS_ID).apply {
      // The chart lambdas read the values when metrics are collected, not when the chart is
      // registered.
      addCustomChart(SimplePie("language") { Texts.current.resolved })
      addCustomChart(SimplePie("mcmmo_version") { mcmmo })
    }
  }

  companion object {
    /** True if mcMMO is loaded and enabled. */
    fun mcmmoRunning(plugins: PluginManager): Boolean = plugins.getPlugin("mcMMO")?.isEnabled ?: false

    const val BSTATS_ID = 35736

    /** config.yml keys. */
    const val LOCALE = "locale"
    const val AUTO = "auto"
    const val REDIRECT = "redirect-mcmmo-commands"
    const val ICONS = "icons"
    const val UPDATES_CHECK = "updates.check"
    const val UPDATES_AUTO = "updates.auto-update"
    const val UPDATES_DELAY = "updates.auto-update-delay"
  }
}
