// Stand-in for Bukkit's static entry point: hands each call on to the one stand-in Server.
package org.bukkit;

import java.io.File;
import java.util.Collection;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public final class Bukkit {
  private static Server server;

  public static Server getServer() { return server; }

  static void setServer(Server s) { server = s; }

  public static PluginManager getPluginManager() { return server.getPluginManager(); }

  public static CommandSender getConsoleSender() { return server.console; }

  public static boolean dispatchCommand(CommandSender sender, String commandLine) { return server.dispatchCommand(sender, commandLine); }

  public static Collection<? extends Player> getOnlinePlayers() { return server.players.values(); }

  /**
   * Only players joined in this run, unlike Bukkit, which also returns players from earlier
   * sessions.
   */
  public static OfflinePlayer[] getOfflinePlayers() { return server.players.values().toArray(new OfflinePlayer[0]); }

  public static File getWorldContainer() { return new File("."); }
}
