// Stand-in for Bukkit's Enchantment: the enchantments of the plugin's sword.
package org.bukkit.enchantments;

public enum Enchantment { DAMAGE_ALL, DURABILITY, FIRE_ASPECT, KNOCKBACK }
