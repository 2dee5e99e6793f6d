// Stand-in for Bukkit's ItemStack: material, amount, enchantments and meta.
package org.bukkit.inventory;

import java.util.EnumMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
  private final Material type;
  private final int amount;
  private final Map<Enchantment, Integer> enchantments = new EnumMap<Enchantment, Integer>(Enchantment.class);
  private ItemMeta meta = new ItemMeta();

  public ItemStack(Material type, int amount) {
    this.type = type;
    this.amount = amount;
  }

  public void addUnsafeEnchantment(Enchantment enchantment, int level) { enchantments.put(enchantment, level); }

  /**
   * Returns the stored meta, not a copy as Bukkit does, so edits apply without setItemMeta.
   */
  public ItemMeta getItemMeta() { return meta; }

  public boolean setItemMeta(ItemMeta meta) {
    this.meta = meta;
    return true;
  }

  @Override
  public String toString() { return amount + " " + type + " " + meta + " " + enchantments; }
}
