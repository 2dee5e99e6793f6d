// Stand-in for the usage-statistics client, whose server can't be had here: start() sends nothing.
package lvl;

import java.io.IOException;

import org.bukkit.plugin.java.JavaPlugin;

public class Metrics {
  public Metrics(JavaPlugin plugin) throws IOException {}

  public void start() {}
}
