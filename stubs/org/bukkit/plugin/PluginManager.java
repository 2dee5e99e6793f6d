// Stand-in for Bukkit's PluginManager: the enabled plugins by name, and the listeners that get events.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
  private final Map<String, JavaPlugin> plugins = new LinkedHashMap<String, JavaPlugin>();
  private final Map<Listener, JavaPlugin> listeners = new LinkedHashMap<Listener, JavaPlugin>();

  public JavaPlugin getPlugin(String name) { return plugins.get(name); }

  public void enablePlugin(String name, JavaPlugin plugin) {
    plugins.put(name, plugin);
    plugin.onEnable();
  }

  public void disablePlugin(JavaPlugin plugin) {
    // Unlike Bukkit, which keeps a disabled plugin loaded, this removes it, so getPlugin then
    // gives null.
    if (plugins.values().remove(plugin)) {
      listeners.values().removeIf(plugin::equals);
      plugin.onDisable();
    }
  }

  public void disablePlugins() {
    for (JavaPlugin plugin : new ArrayList<JavaPlugin>(plugins.values())) {
      disablePlugin(plugin);
    }
  }

  public void registerEvents(Listener listener, JavaPlugin plugin) { listeners.put(listener, plugin); }

  /** Calls every EventHandler method whose parameter accepts the event. */
  public void callEvent(Object event) {
    for (Listener listener : new ArrayList<Listener>(listeners.keySet())) {
      for (Method m : listener.getClass().getMethods()) {
        // Any object counts as an event, and handlers run without Bukkit's priority order.
        if (m.isAnnotationPresent(EventHandler.class) && m.getParameterTypes()[0].isInstance(event)) {
          try {
            m.invoke(listener, event);
          } catch (InvocationTargetException | IllegalAccessException e) {
            System.out.println("Could not pass " + event.getClass().getSimpleName() + " to " + m.getName());
            e.printStackTrace();
          }
        }
      }
    }
  }
}
