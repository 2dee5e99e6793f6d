// Stand-in for Vault's Economy service: the deposit the plugin pays its level-up prize with.
package net.milkbowl.vault.economy;

import org.bukkit.OfflinePlayer;

public interface Economy {
  /**
   * Returns nothing here; Vault's returns an EconomyResponse.
   */
  void depositPlayer(OfflinePlayer player, double amount);
}
