// Stand-in for Bukkit's OfflinePlayer: a player the server has seen.
package org.bukkit;

import org.bukkit.entity.Player;

public interface OfflinePlayer {
  String getName();

  Player getPlayer();
}
