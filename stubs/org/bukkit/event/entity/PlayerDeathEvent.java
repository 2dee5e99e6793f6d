// Stand-in for Bukkit's PlayerDeathEvent: a player died; it is an EntityDeathEvent too.
package org.bukkit.event.entity;

import org.bukkit.entity.Player;

public class PlayerDeathEvent extends EntityDeathEvent {
  public PlayerDeathEvent(Player player) { super(player); }

  @Override
  public Player getEntity() { return (Player) super.getEntity(); }
}
