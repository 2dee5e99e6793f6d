// Stand-in for the TitleAPI plugin: a title and subtitle shown to a player, printed as one line.
package com.connorlinfoot.titleapi;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class TitleAPI {
  /**
   * Fade timings are ignored here, unlike TitleAPI.
   */
  public static void sendTitle(Player player, int fadeIn, int stay, int fadeOut, String title, String subtitle) {
    Bukkit.getServer().print("[title to " + player.getName() + "] " + title + " | " + subtitle);
  }
}
