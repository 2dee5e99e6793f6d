// Stand-in for Bukkit's JavaPlugin: data folder, config.yml with the bundled defaults, logger and command hook.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class JavaPlugin {
  private FileConfiguration config;
  private Logger logger;
  private File dataFolder;

  /** A file bundled in the plugin jar, such as plugin.yml. */
  public static FileConfiguration resource(String name) {
    return YamlConfiguration.loadConfiguration(new InputStreamReader(JavaPlugin.class.getResourceAsStream("/" + name), StandardCharsets.UTF_8));
  }

  public File getDataFolder() {
    if (dataFolder == null) {
      // Built from plugin.yml's name under a relative plugins folder, whereas Bukkit uses the
      // folder holding the plugin jar.
      dataFolder = new File("plugins", resource("plugin.yml").getString("name"));
    }
    return dataFolder;
  }

  public FileConfiguration getConfig() {
    if (config == null) {
      reloadConfig();
    }
    return config;
  }

  public void reloadConfig() {
    config = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "config.yml"));
    config.setDefaults(resource("config.yml"));
  }

  public void saveDefaultConfig() {
    File file = new File(getDataFolder(), "config.yml");
    if (!file.exists()) {
      try {
        getDataFolder().mkdirs();
        Files.copy(JavaPlugin.class.getResourceAsStream("/config.yml"), file.toPath());
      } catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    }
  }

  public Server getServer() { return Bukkit.getServer(); }

  public Logger getLogger() {
    if (logger == null) {
      final String name = getDataFolder().getName();
      logger = Logger.getAnonymousLogger();
      logger.setUseParentHandlers(false);
      logger.addHandler(new Handler() {
        // Prints only the raw message text, dropping the level, parameters and any attached
        // exception, which Bukkit's console shows.
        public void publish(LogRecord record) { Bukkit.getServer().print("[" + name + "] " + record.getMessage()); }

        public void flush() {}

        public void close() {}
      });
    }
    return logger;
  }

  public void onEnable() {}

  public void onDisable() {}

  public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }
}
