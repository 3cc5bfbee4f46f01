// Stand-in for mcMMO's com.gmail.nossr50.database.FlatFileDatabaseManager: profiles in a plain text file, one player a line.
package com.gmail.nossr50.database;

import com.gmail.nossr50.datatypes.database.PlayerStat;
import com.gmail.nossr50.datatypes.player.PlayerProfile;
import com.gmail.nossr50.datatypes.skills.PrimarySkillType;
import com.gmail.nossr50.datatypes.skills.SuperAbilityType;
import com.gmail.nossr50.mcMMO;
import com.gmail.nossr50.util.skills.SkillTools;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import org.bukkit.OfflinePlayer;

/**
 * Lines read "name uuid key=value ...": "mining=250" a level, "mining.xp=300" XP into it, "cooldown.super_breaker=1718000000"
 * when the ability last wore off (seconds since the epoch). Lines starting with # are comments.
 */
public class FlatFileDatabaseManager implements DatabaseManager {
    /**
     * Unlike mcMMO, whose flat file stores each player as one line of colon-separated fields in a
     * fixed order, this stub writes and reads named key=value pairs.
     */
    private static final String HEADER = "# mcMMO stand-in players: name uuid, then skill=level, skill.xp=xp, cooldown.ability=epoch-seconds\n";
    private final File usersFile;
    private final Map<String, PlayerProfile> profiles = new LinkedHashMap<>();

    public FlatFileDatabaseManager(File usersFile) {
        this.usersFile = usersFile;
        try {
            for (String line : Files.readAllLines(usersFile.toPath())) {
                String[] parts = line.trim().split("\\s+");
                if (parts.length < 2 || parts[0].startsWith("#")) continue;
                PlayerProfile profile = new PlayerProfile(parts[0], UUID.fromString(parts[1]), true, 0);
                for (int i = 2; i < parts.length; i++) read(profile, parts[i]);
                profiles.put(key(parts[0]), profile);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void read(PlayerProfile profile, String pair) {
        String[] kv = pair.split("=", 2);
        String[] key = kv[0].toUpperCase(Locale.ENGLISH).split("\\.");
        if (key[0].equals("COOLDOWN")) profile.setAbilityDATS(SuperAbilityType.valueOf(key[1]), Long.parseLong(kv[1]));
        else if (key.length == 2) profile.setSkillXpLevel(PrimarySkillType.valueOf(key[0]), Float.parseFloat(kv[1]));
        else profile.modifySkill(PrimarySkillType.valueOf(key[0]), Integer.parseInt(kv[1]));
    }

    private static String line(PlayerProfile profile) {
        StringBuilder out = new StringBuilder(profile.getPlayerName() + " " + profile.getUniqueId());
        for (PrimarySkillType skill : SkillTools.NON_CHILD_SKILLS) {
            String id = skill.name().toLowerCase(Locale.ENGLISH);
            out.append(' ').append(id).append('=').append(profile.getSkillLevel(skill));
            if (profile.getSkillXpLevelRaw(skill) > 0) out.append(' ').append(id).append(".xp=").append(profile.getSkillXpLevel(skill));
        }
        for (SuperAbilityType ability : SuperAbilityType.values())
            if (profile.getAbilityDATS(ability) > 0) out.append(" cooldown.").append(ability.name().toLowerCase(Locale.ENGLISH)).append('=').append(profile.getAbilityDATS(ability));
        return out.append('\n').toString();
    }

    private static String key(String name) { return name.toLowerCase(Locale.ENGLISH); }

    /** Every stored player with a value above 0 on the board, highest first, ties by name. */
    private synchronized List<PlayerStat> board(PrimarySkillType skill) {
        List<PlayerStat> rows = new ArrayList<>();
        for (PlayerProfile profile : profiles.values()) {
            int value = skill == null ? profile.getPowerLevel() : profile.getSkillLevel(skill);
            if (value > 0) rows.add(new PlayerStat(profile.getPlayerName(), value));
        }
        rows.sort(Comparator.comparingInt(PlayerStat::value).reversed().thenComparing(PlayerStat::playerName, String.CASE_INSENSITIVE_ORDER));
        return rows;
    }

    @Override
    public List<PlayerStat> readLeaderboard(PrimarySkillType primarySkillType, int pageNumber, int statsPerPage) {
        List<PlayerStat> rows = board(primarySkillType);
        int from = Math.min(rows.size(), Math.max(0, (pageNumber - 1) * statsPerPage));
        return List.copyOf(rows.subList(from, Math.min(rows.size(), from + statsPerPage)));
    }

    @Override
    public Map<PrimarySkillType, Integer> readRank(String playerName) {
        Map<PrimarySkillType, Integer> places = new HashMap<>();
        List<PrimarySkillType> boards = new ArrayList<>(SkillTools.NON_CHILD_SKILLS);
        boards.add(null);
        for (PrimarySkillType skill : boards) {
            List<PlayerStat> rows = board(skill);
            for (int i = 0; i < rows.size(); i++)
                if (rows.get(i).playerName().equalsIgnoreCase(playerName)) places.put(skill, i + 1);
        }
        return places;
    }

    @Override
    public synchronized PlayerProfile loadPlayerProfile(String playerName) {
        PlayerProfile profile = profiles.get(key(playerName));
        return profile != null ? profile : new PlayerProfile(playerName, null, false, 0);
    }

    @Override
    public synchronized PlayerProfile loadPlayerProfile(OfflinePlayer offlinePlayer) {
        PlayerProfile profile = profiles.values().stream().filter(it -> offlinePlayer.getUniqueId().equals(it.getUniqueId())).findFirst()
                .orElse(profiles.get(key(offlinePlayer.getName())));
        if (profile == null) {
            profile = new PlayerProfile(offlinePlayer.getName(), offlinePlayer.getUniqueId(), true, mcMMO.p.getGeneralConfig().getStartingLevel());
            profiles.put(key(offlinePlayer.getName()), profile);
        }
        return profile;
    }

    /** Writes every profile back to the file. */
    @Override
    public synchronized boolean saveUser(PlayerProfile profile) {
        profiles.putIfAbsent(key(profile.getPlayerName()), profile);
        StringBuilder out = new StringBuilder(HEADER);
        profiles.values().forEach(it -> out.append(line(it)));
        try {
            Files.writeString(usersFile.toPath(), out);
            return true;
        } catch (IOException e) {
            mcMMO.p.getLogger().warning("Could not save " + usersFile + ": " + e);
            return false;
        }
    }
}
