// Stand-in for Bukkit's Material: the item types of the plugin's recipe.
package org.bukkit;

public enum Material { DIAMOND_SWORD, MOB_SPAWNER, IRON_INGOT, BEACON, STICK }
