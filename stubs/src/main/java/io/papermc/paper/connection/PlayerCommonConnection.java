// Stand-in for the Paper API (io.papermc.paper.connection.PlayerCommonConnection).
package io.papermc.paper.connection;

public interface PlayerCommonConnection {}
