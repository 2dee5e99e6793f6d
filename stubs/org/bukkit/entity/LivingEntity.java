// Stand-in for a Bukkit living entity: a mob or a player, with the player who killed it.
package org.bukkit.entity;

public class LivingEntity {
  private Player killer;

  public Player getKiller() { return killer; }

  public void setKiller(Player killer) { this.killer = killer; }
}
