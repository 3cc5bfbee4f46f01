// Stand-in for mcMMO's com.gmail.nossr50.locale.LocaleLoader: texts from locales/locale_override.properties, the bundle, then en_US.
package com.gmail.nossr50.locale;

import com.gmail.nossr50.mcMMO;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

public final class LocaleLoader {
    private static final String BUNDLE_ROOT = "com.gmail.nossr50.locale.locale";
    private static final String OVERRIDE_FILE_NAME = "locale_override.properties";
    private static List<ResourceBundle> bundles;
    private static Locale locale;
    private static int generation;

    private LocaleLoader() {}

    /** The text as written, colours turned into section codes; its {0}s stay. */
    public static String getString(String key) { return getString(key, (Object[]) null); }

    /**
     * Each call searches the bundles again and warns again for a missing key, while mcMMO caches
     * each key's raw text, misses included, so it warns once.
     */
    public static String getString(String key, Object... messageArguments) {
        if (bundles == null) initialize();
        for (ResourceBundle bundle : bundles) if (bundle.containsKey(key)) return formatString(bundle.getString(key), messageArguments);
        if (!key.contains("Guides")) mcMMO.p.getLogger().warning("Could not find locale string: " + key);
        return '!' + key + '!';
    }

    public static String formatString(String string, Object... messageArguments) {
        if (messageArguments != null) string = new MessageFormat(string.replace("'", "''"), Locale.US).format(messageArguments);
        return addColors(string);
    }

    /** "&a" and the like become "§a". */
    public static String addColors(String input) { return input.replaceAll("&([0-9a-fk-orA-FK-OR])", "\u00a7$1"); }

    /** The language set in config.yml (General.Locale). */
    public static Locale getCurrentLocale() {
        if (bundles == null) initialize();
        return locale;
    }

    /** Counts the reloads, so readers of the override file know when to read it again. */
    public static int getLocaleGeneration() { return generation; }

    public static void reloadLocale() {
        bundles = null;
        generation++;
    }

    private static void initialize() {
        String[] code = mcMMO.p.getGeneralConfig().getLocale().split("[-_ ]");
        locale = code.length == 1 ? Locale.of(code[0]) : Locale.of(code[0], code[1]);
        List<ResourceBundle> found = new ArrayList<>();
        Path override = Path.of(mcMMO.getLocalesDirectory(), OVERRIDE_FILE_NAME);
        if (Files.isRegularFile(override)) {
            try (Reader reader = Files.newBufferedReader(override)) {
                found.add(new PropertyResourceBundle(reader));
            } catch (IOException e) {
                mcMMO.p.getLogger().warning("Could not read " + override + ": " + e);
            }
        }
        ClassLoader loader = LocaleLoader.class.getClassLoader();
        try {
            found.add(ResourceBundle.getBundle(BUNDLE_ROOT, locale, loader, ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES)));
        } catch (MissingResourceException ignored) {
            // Only English ships with the stand-in.
        }
        found.add(ResourceBundle.getBundle(BUNDLE_ROOT, Locale.US, loader));
        bundles = found;
    }
}
