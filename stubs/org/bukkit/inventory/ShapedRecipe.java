// Stand-in for Bukkit's ShapedRecipe: a result crafted from three rows of ingredient keys.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;

public class ShapedRecipe {
  private final ItemStack result;
  private String[] rows;
  private final Map<Character, Material> ingredients = new LinkedHashMap<Character, Material>();

  public ShapedRecipe(ItemStack result) { this.result = result; }

  /**
   * Takes any rows; Bukkit rejects all but one to three non-empty, equal-length rows.
   */
  public ShapedRecipe shape(String... rows) {
    this.rows = rows;
    return this;
  }

  public ShapedRecipe setIngredient(char key, Material ingredient) {
    ingredients.put(key, ingredient);
    return this;
  }

  @Override
  public String toString() { return result + " from " + Arrays.toString(rows) + " " + ingredients; }
}
