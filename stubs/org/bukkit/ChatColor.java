// Stand-in for Bukkit's ChatColor: the colour codes the plugin uses, written with the section sign.
package org.bukkit;

import java.util.regex.Pattern;

public enum ChatColor {
  /**
   * Bukkit has many more colours.
   */
  GOLD('6'), GRAY('7'), GREEN('a'), RED('c'), BOLD('l');

  private final char code;

  ChatColor(char code) { this.code = code; }

  @Override
  public String toString() { return "\u00a7" + code; }

  public static String translateAlternateColorCodes(char altColorChar, String text) {
    return text.replaceAll(Pattern.quote("" + altColorChar) + "(?=[0-9a-fk-orA-FK-OR])", "\u00a7");
  }
}
