// Stand-in for Bukkit's Monster: a hostile mob such as a zombie.
package org.bukkit.entity;

public class Monster extends LivingEntity {}
