// Stand-in for a Bukkit player: a name in a world, its display name and op status; messages go to the console.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player extends LivingEntity implements OfflinePlayer, CommandSender {
  private final String name;
  private final World world;
  private String displayName;
  private boolean op;

  public Player(String name, World world) {
    this.name = name;
    this.world = world;
    this.displayName = name;
  }

  public String getName() { return name; }

  public Player getPlayer() { return isOnline() ? this : null; }

  public boolean isOnline() { return Bukkit.getOnlinePlayers().contains(this); }

  public World getWorld() { return world; }

  public UUID getUniqueId() { return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)); }

  public String getDisplayName() { return displayName; }

  public void setDisplayName(String displayName) { this.displayName = displayName; }

  public void setOp(boolean op) { this.op = op; }

  /**
   * Every permission follows op status alone, unlike Bukkit, where permission defaults and
   * attachments also count.
   */
  public boolean hasPermission(String permission) { return op; }

  public void sendMessage(String message) { Bukkit.getServer().print("[to " + name + "] " + message); }
}
