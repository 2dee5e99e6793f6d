// Stand-in for the PermissionsEx plugin: a player's entry in plugins/PermissionsEx/permissions.yml.
package ru.tehkode.permissions.bukkit;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

import ru.tehkode.permissions.PermissionUser;

public class PermissionsEx {
  public static PermissionUser getUser(Player player) {
    File file = new File(Bukkit.getWorldContainer(), "plugins/PermissionsEx/permissions.yml");
    // Reads only the user's own prefix, without the group inheritance PermissionsEx applies.
    String prefix = YamlConfiguration.loadConfiguration(file).getString("users." + player.getName() + ".prefix");
    return new PermissionUser(prefix == null ? "" : prefix);
  }
}
