// Stand-in for Bukkit's FileConfiguration: YAML sections addressed by dotted paths, with defaults for missing values.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
  final Map<String, Object> root = new LinkedHashMap<String, Object>();
  private FileConfiguration defaults;

  public void setDefaults(FileConfiguration defaults) { this.defaults = defaults; }

  public Object get(String path) {
    Object value = root;
    for (String key : path.split("\\.")) {
      value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
    }
    return value == null && defaults != null ? defaults.get(path) : value;
  }

  public int getInt(String path) {
    Object value = get(path);
    return value instanceof Number ? ((Number) value).intValue() : 0;
  }

  public String getString(String path) {
    Object value = get(path);
    return value == null ? null : value.toString();
  }

  public boolean getBoolean(String path) { return Boolean.TRUE.equals(get(path)); }

  @SuppressWarnings("unchecked")
  public void set(String path, Object value) {
    Map<String, Object> section = root;
    String[] keys = path.split("\\.");
    for (int i = 0; i < keys.length - 1; i++) {
      // A path through a non-section value throws ClassCastException here, where Bukkit replaces
      // that value with a new section.
      section = (Map<String, Object>) section.computeIfAbsent(keys[i], k -> new LinkedHashMap<String, Object>());
    }
    // A null is stored, where Bukkit removes the key.
    section.put(keys[keys.length - 1], value);
  }

  public void save(File file) throws IOException {
    DumperOptions options = new DumperOptions();
    options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
    file.getAbsoluteFile().getParentFile().mkdirs();
    Files.write(file.toPath(), new Yaml(options).dump(root).getBytes(StandardCharsets.UTF_8));
  }
}
