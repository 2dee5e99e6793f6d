// Stand-in for Bukkit's YamlConfiguration: loads a YAML file through SnakeYAML; a missing file is an empty configuration.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
  public static YamlConfiguration loadConfiguration(File file) {
    // Malformed YAML throws here, where Bukkit's loadConfiguration(File) logs it and returns an
    // empty configuration.
    try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
      return loadConfiguration(reader);
    } catch (IOException e) {
      return new YamlConfiguration();
    }
  }

  @SuppressWarnings("unchecked")
  public static YamlConfiguration loadConfiguration(Reader reader) {
    YamlConfiguration config = new YamlConfiguration();
    Object data = new Yaml().load(reader);
    if (data instanceof Map) {
      config.root.putAll((Map<String, Object>) data);
    }
    return config;
  }
}
