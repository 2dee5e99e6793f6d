// Stand-in for a Bukkit server and its console: loads the plugin that plugin.yml names, keeps the players, fires events and runs command lines.
package org.bukkit;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
  /** Every line the console printed, colour codes removed. */
  public final List<String> output = new ArrayList<String>();
  public final List<ShapedRecipe> recipes = new ArrayList<ShapedRecipe>();
  final Map<String, Player> players = new LinkedHashMap<String, Player>();
  final CommandSender console = new CommandSender() {
    public String getName() { return "CONSOLE"; }

    public void sendMessage(String message) { print("[to CONSOLE] " + message); }

    public boolean hasPermission(String permission) { return true; }
  };
  private final World world = new World("world");
  private final PluginManager pluginManager = new PluginManager();
  private final ServicesManager servicesManager = new ServicesManager();
  private final FileConfiguration description = JavaPlugin.resource("plugin.yml");
  private final Map<String, Double> balances = new HashMap<String, Double>();

  /** The console: program arguments name the other plugins; standard input gives the lines until stop. */
  public static void main(String[] args) throws Exception {
    Server server = start(args);
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
    for (String line = ""; !line.equals("stop");) {
      line = in.readLine();
      line = line == null ? "stop" : line.trim();
      try {
        if (!line.isEmpty()) {
          server.run(line);
        }
      } catch (RuntimeException e) {
        server.print("Error: " + e);
      }
    }
  }

  /** Starts a server with the named other plugins, then loads and enables the plugin that plugin.yml names. */
  public static Server start(String... otherPlugins) throws ReflectiveOperationException {
    final Server server = new Server();
    Bukkit.setServer(server);
    for (String name : otherPlugins) {
      if (name.equals("Vault")) {
        // Balances are kept in memory and the total is printed after each deposit, which Vault
        // does not do.
        server.servicesManager.register(Economy.class, (player, amount) ->
            server.print("[Vault] " + player.getName() + " has " + server.balances.merge(player.getName(), amount, Double::sum)));
      }
      server.pluginManager.enablePlugin(name, new JavaPlugin());
    }
    Object plugin = Class.forName(server.description.getString("main")).newInstance();
    server.pluginManager.enablePlugin(server.description.getString("name"), (JavaPlugin) plugin);
    return server;
  }

  /** Runs one console line: join, op, kill, chat, as, stop, or else a console command. */
  public void run(String line) {
    String[] words = line.trim().split(" +");
    switch (words[0]) {
      case "join":
        Player joined = new Player(words[1], world);
        players.put(words[1], joined);
        print("UUID of player " + words[1] + " is " + joined.getUniqueId());
        pluginManager.callEvent(new PlayerJoinEvent());
        break;
      case "op":
        player(words[1]).setOp(true);
        break;
      case "kill":
        // Only zombie and cow are mobs; any other word must be an online player, or this throws.
        LivingEntity victim = words[2].equals("zombie") ? new Monster() : words[2].equals("cow") ? new LivingEntity() : player(words[2]);
        victim.setKiller(player(words[1]));
        pluginManager.callEvent(victim instanceof Player ? new PlayerDeathEvent((Player) victim) : new EntityDeathEvent(victim));
        break;
      case "chat":
        Player chatting = player(words[1]);
        pluginManager.callEvent(new AsyncPlayerChatEvent(chatting));
        print("<" + chatting.getDisplayName() + "> " + line.trim().split(" +", 3)[2]);
        break;
      case "as":
        dispatchCommand(player(words[1]), line.trim().split(" +", 3)[2]);
        break;
      case "stop":
        pluginManager.disablePlugins();
        break;
      default:
        dispatchCommand(console, line);
    }
  }

  private Player player(String name) {
    Player player = players.get(name);
    if (player == null) {
      throw new IllegalArgumentException(name + " is not online");
    }
    return player;
  }

  /** Hands a command that plugin.yml declares to the plugin; any other is only printed, as no game runs here. */
  public boolean dispatchCommand(CommandSender sender, String commandLine) {
    String[] words = commandLine.trim().split(" +");
    String usage = description.getString("commands." + words[0] + ".usage");
    JavaPlugin plugin = pluginManager.getPlugin(description.getString("name"));
    if (usage == null || plugin == null) {
      print("Server runs /" + commandLine.trim() + " for " + sender.getName());
      return false;
    }
    try {
      if (!plugin.onCommand(sender, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length))) {
        sender.sendMessage(usage);
      }
    } catch (RuntimeException e) {
      e.printStackTrace();
      sender.sendMessage("An internal error occurred while attempting to perform this command");
    }
    return true;
  }

  /** Prints a line on the console, colour codes removed, and keeps it in output. */
  public void print(String line) {
    String plain = line.replaceAll("\u00a7.", "");
    output.add(plain);
    System.out.println(plain);
  }

  public PluginManager getPluginManager() { return pluginManager; }

  public ServicesManager getServicesManager() { return servicesManager; }

  public boolean addRecipe(ShapedRecipe recipe) {
    print("Recipe: " + recipe);
    return recipes.add(recipe);
  }

  /** The online player of that exact name, or else those whose names start with it, ignoring case. */
  public List<Player> matchPlayer(String name) {
    List<Player> matches = new ArrayList<Player>();
    for (Player player : players.values()) {
      if (player.getName().equalsIgnoreCase(name)) {
        return Collections.singletonList(player);
      }
      if (player.getName().toLowerCase().startsWith(name.toLowerCase())) {
        matches.add(player);
      }
    }
    return matches;
  }
}
