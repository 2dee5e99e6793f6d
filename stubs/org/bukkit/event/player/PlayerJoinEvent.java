// Stand-in for Bukkit's PlayerJoinEvent: a player came online.
package org.bukkit.event.player;

public class PlayerJoinEvent {}
