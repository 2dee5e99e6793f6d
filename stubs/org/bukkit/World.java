// Stand-in for a Bukkit world: its name only.
package org.bukkit;

public class World {
  private final String name;

  public World(String name) { this.name = name; }

  public String getName() { return name; }

  @Override
  public String toString() { return "World{name=" + name + "}"; }
}
