// Stand-in for mcMMO's com.gmail.nossr50.datatypes.database.PlayerStat: one leaderboard row.
package com.gmail.nossr50.datatypes.database;

public record PlayerStat(String playerName, int value) {}
