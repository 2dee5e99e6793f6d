/*
 * Writes a player's PvP level into a per-player YAML file, keyed by their current world, and
 * offers a static online check.
 */
package lvl;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class Leveling {

	public static Boolean isPlayerOnline(Player p) {
		if (p.isOnline()) {
			return true;
		} else {
			return false;
		}
	}

	public void giveLevel(Player player, int Level) {

		// The path is relative to the server's working directory, one file per player name.
		File file = new File("PVPLEVELS/players/" + player.getName() + ".yml");
		FileConfiguration config = YamlConfiguration.loadConfiguration(file);

		// Keys start with the World object's string form, and giving a level always resets xp to
		// 0.
		config.set(player.getWorld() + ".xp", 0);
		config.set(player.getWorld()+".pvplevel", Level);
		try {
			config.save(file);
		} catch (IOException e) {
			// A failed save is only printed, so the caller is not told.
			e.printStackTrace();
		}
				
	}

}
