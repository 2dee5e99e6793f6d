/*
 * Tracks PvP levels on a Bukkit server, keeping each player's xp, pvplevel, kills, deaths and
 * pvplevellast in a YAML file under the data folder's players directory. The two death handlers
 * load the killer's file and add 20 XP per kill. On reaching Levels.XPNeded they run configured
 * console commands, send a title or message, pay Vault money and raise the level up to
 * Levels.MaxLevel. The chat handler puts the stored level into display names, and /pvp shows stats
 * and a kill ranking and lets staff reload, set or add levels.
 */
package lvl;

import com.connorlinfoot.titleapi.TitleAPI;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.milkbowl.vault.economy.Economy;

import org.anjocaido.groupmanager.GroupManager;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

import ru.tehkode.permissions.bukkit.PermissionsEx;

public class Lvl
  extends JavaPlugin
  implements Listener
{
    /**
     * Orders player names by their kill counts in the given map, descending when ascending is
     * false, and equal counts by name.
     */
    class KillsComparator
    implements Comparator<String> {
   
   /**
    * Read on every comparison, so every name given to compare must be a key here; the map is held
    * by reference, so later changes to it change the ordering.
    */
   private Map<String, Integer> kills;
   private boolean ascending;
   
   public KillsComparator(Map<String, Integer> kills, boolean ascending) {
    this.kills = kills;
    this.ascending = ascending;
   }
   
   @Override
   public int compare(String player1, String player2) {
    // Equal counts fall back to name order because a TreeMap treats a compare result of 0 as the
    // same key and would drop one of the players. With ascending false, {a=5, b=7, c=5} orders as
    // b, a, c.
    if (kills.get(player1).equals(kills.get(player2))) {
     return player1.compareTo(player2);
    }
    if (ascending) {
     return kills.get(player1) - kills.get(player2);
    } else {
     // Swapping the operands gives descending order, with the higher kill count first.
     return kills.get(player2) - kills.get(player1);
    }
    
   }
  }
  
  
  
  /**
   * Vault economy provider, filled in by setupEconomy and used by both death handlers to pay money
   * rewards; it stays null until a provider is found.
   */
  public static Economy econ = null;
  private GroupManager groupManager;
  
  
  public void onEnable()
  {
   // Builds the enchanted display sword that the shaped recipe below produces;
   // addUnsafeEnchantment lets levels go past the normal enchantment caps.
   ItemStack sword = new ItemStack(Material.DIAMOND_SWORD, 1);
          sword.addUnsafeEnchantment(Enchantment.DAMAGE_ALL, 6);
          sword.addUnsafeEnchantment(Enchantment.DURABILITY, 5);
          sword.addUnsafeEnchantment(Enchantment.FIRE_ASPECT, 3);
          sword.addUnsafeEnchantment(Enchantment.KNOCKBACK, 3);
          ItemMeta im = sword.getItemMeta();
          im.setDisplayName(ChatColor.RED + "" + ChatColor.BOLD + "DUPLETS Dark Sword");
         
          ArrayList<String> lore = new ArrayList<String>();
          lore.add("Specigs uzbrukums");
          lore.add("Iznicina savu pretinieku!");
          im.setLore(lore);
          sword.setItemMeta(im);
          
          // Each shape row is one crafting-grid row: three spawners across the top, iron, a
          // diamond sword and iron in the middle, then stick, beacon, stick along the bottom.
          ShapedRecipe swordRecipe = new ShapedRecipe(sword);
          swordRecipe.shape("SSS", "%D%", "BXB");
          swordRecipe.setIngredient('S', Material.MOB_SPAWNER);
          swordRecipe.setIngredient('%', Material.IRON_INGOT);
          swordRecipe.setIngredient('D', Material.DIAMOND_SWORD);
          swordRecipe.setIngredient('X', Material.BEACON);
          swordRecipe.setIngredient('B', Material.STICK);
         
          Bukkit.getServer().addRecipe(swordRecipe);
          // Metrics startup failures are swallowed so the plugin still enables.
          try
          {
            Metrics metrics = new Metrics(this);
            metrics.start();
          }
          catch (IOException e) {}
   
    // Vault is required only when money rewards are on. If no economy is found, the plugin
    // disables itself and returns before its listeners are registered, so no kills or chat are
    // handled.
    if ((getConfig().getBoolean("Rewards.Money.enabled")) && 
      (!setupEconomy()))
    {
      getServer().getPluginManager().disablePlugin(this);
      return;
    }

    PluginManager pm = getServer().getPluginManager();
    pm.registerEvents(this, this);
    getLogger().info("*********************************");
    getLogger().info("*                               *");
    getLogger().info("* PVP LEVELS - RELOADED ENABLED *");
    getLogger().info("*                               *");
    getLogger().info("*********************************");
    // Writes the bundled config.yml into the data folder only when none exists there yet.
    saveDefaultConfig();
  }
  
  public void onDisable()
  {
    getLogger().info("*********************************");
    getLogger().info("*                               *");
    getLogger().info("* PVP LEVELS  RELOADED DISABLED *");
    getLogger().info("*                               *");
    getLogger().info("*********************************");
  }
  
  /**
   * Returns true only when the Vault plugin is loaded and an Economy service provider is
   * registered, leaving that provider in econ. /pvp reload calls it again and ignores the result.
   */
  private boolean setupEconomy()
  {
    if (getServer().getPluginManager().getPlugin("Vault") == null) {
      return false;
    }
    RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
    if (rsp == null) {
      return false;
    }
    econ = rsp.getProvider();
    return econ != null;
  }
  
  @EventHandler
  public void joiningEvent(PlayerJoinEvent e) {}

  @EventHandler
  public synchronized void onEntityDeath(EntityDeathEvent e) {
    
    // The mob path runs only while Levels.Mobkill.enable is on, and every mob kill it accepts is
    // saved to the killer's file at the end.
    if (getConfig().getBoolean("Levels.Mobkill.enable")) {
      LivingEntity killed = e.getEntity();
      Player killer = killed.getKiller();
      
      // Only entities implementing Monster earn XP; a kill of any other living entity returns
      // here.
      if (!(killed instanceof Monster)) {
        return;
      }
      

      // getKiller is null when no player made the kill, and instanceof is false for null, so those
      // deaths stop here.
      if (!(killer instanceof Player)) {
        return;
      }
      
      // loadConfiguration yields an empty config for a missing file, so a new player reads 0 for
      // xp, pvplevel and kills.
      File file = new File(getDataFolder() + File.separator + "players/" + killer.getName() + ".yml");
      FileConfiguration config = YamlConfiguration.loadConfiguration(file);
      
      // This kill's 20 XP is added before the level-up check, as in the player-kill path. With
      // XPNeded 100: xp 80 becomes 100, levels up and resets to 0.
      config.set("xp", Integer.valueOf(config.getInt("xp") + 20));
      if (config.getInt("xp") >= getConfig().getInt("Levels.XPNeded"))
      {
        // Each %s in the configured command and message text is replaced with the killer's name.
        String command = String.format(getConfig().getString("ExecuteCommand"), new Object[] { killer.getName() });
        String command2 = String.format(getConfig().getString("ExecuteMessage"), new Object[] { killer.getName() });
        
        // The command runs below MaxLevel, and at MaxLevel only when
        // Rewards.Money.EnableMaxLevelReward is on.
        if (config.getInt("pvplevel") < getConfig().getInt("Levels.MaxLevel"))
        {
          Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command);
        } else if (getConfig().getBoolean("Rewards.Money.EnableMaxLevelReward"))
        {
          Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command);
        }
        
        // With Global on, the player does not get a title; ExecuteMessage is dispatched as a
        // console command instead.
        if (getConfig().getBoolean("Global"))
        {
          Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command2);
        }
        else {
          // The level shown is the level after this level-up. At pvplevel 4 with MaxLevel 10 it
          // shows 5, and at 10 it stays 10. It is computed here because the increment comes later.
          int kilevel = config.getInt("pvplevel") < getConfig().getInt("Levels.MaxLevel") ? config.getInt("pvplevel") + 1 : config.getInt("pvplevel");
          if (Bukkit.getPluginManager().getPlugin("TitleAPI") != null)
          {
            TitleAPI.sendTitle(killer, 0, 40, 120, ChatColor.translateAlternateColorCodes('&', "&aGood Job! Level UP!"), 
              ChatColor.translateAlternateColorCodes('&', "&7You are now on Level &c" + kilevel));
          }
          else {
            killer.sendMessage(getConfig().getString("OfflineMessage"));
          }
        }
        // PublicMessage goes to each online player whether or not Global is on.
        for (Player pl : Bukkit.getOnlinePlayers()) {
          String publics = String.format(getConfig().getString("PublicMessage"), new Object[] { killer.getName() });
          pl.sendMessage(ChatColor.translateAlternateColorCodes('&', publics));
        }
        
        if (getConfig().getBoolean("Rewards.Money.enabled"))
        {
          // Money follows the same gate as the command: paid below MaxLevel, and at MaxLevel only
          // with EnableMaxLevelReward.
          if (config.getInt("pvplevel") < getConfig().getInt("Levels.MaxLevel"))
          {
            killer.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("Langugage.Money-Prize")));
            // econ is assigned by setupEconomy, which onEnable calls when Rewards.Money.enabled is
            // true at startup and /pvp reload calls again.
            econ.depositPlayer(killer, getConfig().getInt("Rewards.Money.value"));
          }
          else if (getConfig().getBoolean("Rewards.Money.EnableMaxLevelReward"))
          {
            killer.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("Langugage.Money-Prize")));
            econ.depositPlayer(killer, getConfig().getInt("Rewards.Money.value"));
          }
        }
        
        
        // The level stops at MaxLevel, but xp is reset to 0 on every level-up, including at the
        // cap.
        if (config.getInt("pvplevel") < getConfig().getInt("Levels.MaxLevel"))
        {
          config.set("pvplevel", Integer.valueOf(config.getInt("pvplevel") + 1));
        }
        config.set("xp", Integer.valueOf(0));
      }
      
      // Every accepted mob kill counts here, with or without a level-up and regardless of
      // Stats.CountKills.
      config.set("kills", Integer.valueOf(config.getInt("kills") + 1));
      
      if (getConfig().getBoolean("Levels.Mobkill.broadcast")) {
        killer.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("Langugage.Mob-kill")));
      }
      
      // One save writes xp, level and kills together; on an IOException the trace is printed and
      // this kill's changes are not stored.
      try {
        config.save(file);
      } catch (IOException ez) {
        ez.printStackTrace();
      }
    }
  }
  
  @EventHandler
  public synchronized void attack(PlayerDeathEvent e) {
    Player killed = e.getEntity();
    Player killer = killed.getKiller();
    
    // A death with no player killer ends here with no file touched.
    if (!(killer instanceof Player)) {
      return;
    }
    
    if (!(killed instanceof Player)) {
      return;
    }
    
    if (killed.getName() != killer.getName()) {
      // The killer's config is loaded once and reused by the XP step below, so the kill added here
      // stays in memory and is written again by the later save.
      File file = new File(getDataFolder() + File.separator + "players/" + killer.getName() + ".yml");
      FileConfiguration config = YamlConfiguration.loadConfiguration(file);
          
      if (getConfig().getBoolean("Stats.CountKills")) {
        config.set("kills", Integer.valueOf(config.getInt("kills") + 1));
        try
        {
          config.save(file);
        }
        catch (IOException e1) {
          e1.printStackTrace();
        }
      }
      
      // Victim penalties apply only with Levels.LossXP.enable; the victim's file is separate from
      // the killer's.
      if (getConfig().getBoolean("Levels.LossXP.enable")) {
        File loss = new File(getDataFolder() + File.separator + "players/" + killed.getName() + ".yml");
        FileConfiguration cof = YamlConfiguration.loadConfiguration(loss);
        
        // Players at level 0 lose nothing, and their file is not saved by this step.
        if (cof.getInt("pvplevel") != 0) {
          // At xp 0 or less, the victim drops one level and is refilled to a full bar: at level 3
          // with XPNeded 100, xp 0 becomes level 2 with xp 100.
          if (cof.getInt("xp") <= 0)
          {
            cof.set("xp", Integer.valueOf(getConfig().getInt("Levels.XPNeded")));
            cof.set("pvplevel", Integer.valueOf(cof.getInt("pvplevel") - 1));
            killed.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("Langugage.Killed-LossLevel")));
		    }
   else
    {
      // The amount is subtracted without a floor. xp 10 minus 30 leaves -20, so the next death
      // takes the level-drop branch.
      int LossAmount = getConfig().getInt("Levels.LossXP.amount");
      cof.set("xp", Integer.valueOf(cof.getInt("xp") - LossAmount));
      killed.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("Langugage.Killed-LossXP")));
		      
    }
          try {
            cof.save(loss);
          } catch (IOException e1) {
            e1.printStackTrace();
          }
        }
      }
      
      if (getConfig().getBoolean("Stats.CountDeath")) {
        // The victim's file is read again after the loss save above, so the death count is written
        // on top of the XP loss and does not overwrite it.
        File filex = new File(getDataFolder() + File.separator + "players/" + killed.getName() + ".yml");
        FileConfiguration cf = YamlConfiguration.loadConfiguration(filex);
	        
        // Death-Message is sent only when deaths are counted.
        killed.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("Langugage.Death-Message")));
        cf.set("deaths", Integer.valueOf(cf.getInt("deaths") + 1));
        try
        {
          cf.save(filex);
        }
        catch (IOException e1) {
          e1.printStackTrace();
        }
      }
      
      // No level stored yet for the killer: start the record
      if (config.getString("pvplevel") == null)
      {
        // The first recorded kill grants 20 XP and level 1 with no threshold check, so it never
        // runs level-up commands or pays money.
        if (Bukkit.getPluginManager().getPlugin("TitleAPI") != null)
        {
          TitleAPI.sendTitle(killer, 0, 40, 120, ChatColor.translateAlternateColorCodes('&', getConfig().getString("Langugage.Xp-Increased")), "+20 XP");
        }
        else {
          killer.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("Langugage.Xp-Increased")));
        }
        
        // Starting from empty: xp 0 becomes 20, pvplevel 0 becomes 1 and pvplevellast 0 becomes
        // -1.
        config.set("xp", Integer.valueOf(config.getInt("xp") + 20));
        config.set("pvplevel", Integer.valueOf(config.getInt("pvplevel") + 1));
        config.set("pvplevellast", Integer.valueOf(config.getInt("pvplevellast") - 1));
        try {
          config.save(file);
        } catch (IOException e1) {
          e1.printStackTrace();
        }
        
      }
      else
      {
        // Any file with a pvplevel key takes this branch, including one set to 0 by /pvp set,
        // because getString returns "0" there and not null.
        killer.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("Langugage.Xp-Increased")));
        
        // XP is added before the threshold check, as in the mob path.
        // With XPNeded 100, xp 80 plus 20 reaches 100 and levels up on this kill, leaving xp at 0.
        config.set("xp", Integer.valueOf(config.getInt("xp") + 20));
          
        if (config.getInt("xp") >= getConfig().getInt("Levels.XPNeded"))
        {
          String command = String.format(getConfig().getString("ExecuteCommand"), new Object[] { killer.getName() });
          String command2 = String.format(getConfig().getString("ExecuteMessage"), new Object[] { killer.getName() });
          
          if (config.getInt("pvplevel") < getConfig().getInt("Levels.MaxLevel"))
          {
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command);
          } else if (getConfig().getBoolean("Rewards.Money.EnableMaxLevelReward"))
          {
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command);
          }
          
          // The level shown is read before the capped increment further down: at pvplevel 4 below
          // the cap it announces 5.
          int kilevel = config.getInt("pvplevel") < getConfig().getInt("Levels.MaxLevel") ? config.getInt("pvplevel") + 1 : config.getInt("pvplevel");
		          
          // Global sends ExecuteMessage as a console command. Otherwise the killer gets a title
          // when TitleAPI is loaded, or the uncoloured OfflineMessage when it is not.
          if (getConfig().getBoolean("Global"))
          {
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command2);
          }
          else if (Bukkit.getPluginManager().getPlugin("TitleAPI") != null)
          {
            TitleAPI.sendTitle(killer, 0, 40, 120, ChatColor.translateAlternateColorCodes('&', "&aGood Job! Level UP!"), 
			        
              ChatColor.translateAlternateColorCodes('&', "&7You are now on Level &c" + kilevel));                
		        
          }
          else {
            killer.sendMessage(getConfig().getString("OfflineMessage"));
          }
          
		        
          for (Player pl : Bukkit.getOnlinePlayers()) {
            String publics = String.format(getConfig().getString("PublicMessage"), new Object[] { killer.getName() });
            pl.sendMessage(ChatColor.translateAlternateColorCodes('&', publics));
          }
          
          if (getConfig().getBoolean("Rewards.Money.enabled"))
          {
            if (config.getInt("pvplevel") < getConfig().getInt("Levels.MaxLevel"))
            {
              killer.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("Langugage.Money-Prize")));
              econ.depositPlayer(killer, getConfig().getInt("Rewards.Money.value"));
            }
            else if (getConfig().getBoolean("Rewards.Money.EnableMaxLevelReward"))
            {
              killer.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("Langugage.Money-Prize")));
              econ.depositPlayer(killer, getConfig().getInt("Rewards.Money.value"));
            }
          }
	         
		       
          // The level increment stops at MaxLevel; xp still returns to 0.
          if (config.getInt("pvplevel") < getConfig().getInt("Levels.MaxLevel"))
          {
            config.set("pvplevel", Integer.valueOf(config.getInt("pvplevel") + 1));
          }
          config.set("xp", Integer.valueOf(0));
        }
        // Saved whether or not a level-up happened, which also stores the 20 XP gained.
        try {
          config.save(file);
        } catch (IOException e1) {
          e1.printStackTrace();
        }
      }
    }
  }
  
  @EventHandler
  public synchronized void chat(AsyncPlayerChatEvent e) {
    if (getConfig().getBoolean("ChatFormatingEnabled")) {
      Player p = e.getPlayer();
      File file = new File(getDataFolder() + File.separator + "players/" + p.getName() + ".yml");
      FileConfiguration config = YamlConfiguration.loadConfiguration(file);
      // Reads 0 when the player has no file or no level yet.
      int lvl = config.getInt("pvplevel");
      String s = getConfig().getString("FormatStyle");
      String sc = getConfig().getString("FormatStyleClose");
      
      // ChatPlugin picks the prefix source: 1 is PermissionsEx, 2 reads GroupManager's YAML files,
      // and 3 uses no prefix.
      if (getConfig().getInt("ChatPlugin") == 1)
      {
        String pref = PermissionsEx.getUser(p).getPrefix();
        String ChatStyle = getConfig().getString("ChatStyle");
        
        // ChatStyle placeholders are filled in by plain text replacement. With FormatStyle "&7[",
        // FormatStyleClose "]" and level 3, [LVL] becomes "&7[3]" before the colour codes are
        // translated.
        String repl = ChatStyle.replace("{PlayerName}", p.getName()).replace("[LVL]", s + lvl + sc).replace("{PREFIX}", pref);
        
        p.setDisplayName(ChatColor.translateAlternateColorCodes('&', repl));
      }
      if (getConfig().getInt("ChatPlugin") == 2)
      {
        // The GroupManager data is read straight from its per-world users.yml and groups.yml, for
        // the world the player is in.
        File filed = new File(Bukkit.getWorldContainer().getPath() + "/plugins/GroupManager/worlds/" + p.getWorld().getName() + "/users.yml");
        FileConfiguration configs = YamlConfiguration.loadConfiguration(filed);
        
        File fileds = new File(Bukkit.getWorldContainer().getPath() + "/plugins/GroupManager/worlds/" + p.getWorld().getName() + "/groups.yml");
        FileConfiguration cf = YamlConfiguration.loadConfiguration(fileds);
        
        // Users are keyed by UUID in users.yml, and the group name found there selects the prefix
        // in groups.yml.
        String group = configs.getString("users." + p.getUniqueId() + ".group");
        
        String pref = cf.getString("groups." + group + ".info.prefix");
        // Only digits, dots and & are kept, so a prefix "&4[Mod] " leaves "&4", a colour code that
        // goes before the name.
        String npre = pref == null ? "" : pref.replaceAll("[^0-9.&]", "");
        if (pref == null) {
          pref = "";
        }
        
        String ChatStyle = getConfig().getString("ChatStyle");
        
        String repl = ChatStyle.replace("{PlayerName}", npre + p.getName()).replace("[LVL]", s + lvl + sc).replace("{PREFIX}", pref);
        
        p.setDisplayName(ChatColor.translateAlternateColorCodes('&', repl));
      }
	      
	      
      if (getConfig().getInt("ChatPlugin") == 3)
      {
        // Puts the level tag directly in front of the name, with no ChatStyle template.
        p.setDisplayName(ChatColor.translateAlternateColorCodes('&', s + lvl + sc + p.getName()));
      }
      
      // pvplevellast goes up by one on every chat message while formatting is on, and the file is
      // saved each time.
      config.set("pvplevellast", Integer.valueOf(config.getInt("pvplevellast") + 1));
      try
      {
        config.save(file);
      } catch (IOException e1) {
        e1.printStackTrace();
      }
    }
  }
  
  
  
  
  
  /**
   * Returns true for any text Integer.parseInt accepts, such as "-5". It returns false for "5.0",
   * for values outside int range, and for null, because parseInt throws NumberFormatException in
   * each case.
   */
  public static boolean isInt(String s)
  {
    try
    {
      Integer.parseInt(s);
      return true;
    } catch (NumberFormatException nfe) {}
    return false;
  }
  
  
  public synchronized boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
  {
    // The stats file is chosen by the sender's name, so the console reads a file under its own
    // sender name.
    File file = new File(getDataFolder() + File.separator + "players/" + sender.getName() + ".yml");
    FileConfiguration config = YamlConfiguration.loadConfiguration(file);
    
    OfflinePlayer ofp = sender instanceof OfflinePlayer ? (OfflinePlayer)sender : null;
    Player p = ofp != null ? ofp.getPlayer() : null;
    
    if ((cmd.getName().equalsIgnoreCase("pvp")) && 
      (args.length == 0)) {
      sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c=========[PVPlevels V3]========"));
      // Stats show without a permission check, reading 0 for a player who has no file.
      sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cYour level: &a" + config.getInt("pvplevel")));
      sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cYour XP: &a" + config.getInt("xp")));
      
      if (getConfig().getBoolean("Stats.KDratio")) {
        int k = config.getInt("kills");
        int d = config.getInt("deaths");
        // Both counts are raised by one before dividing, so there is never a division by zero. 4
        // kills and 2 deaths give 5 / 3, shown as 1.67.
        int ko = k + 1;
        int ds = d + 1;
        double kd = (float) ko / ds;
        // Locale.ROOT makes the decimal separator a dot, which Double.parseDouble needs; some
        // locales would give a comma and make the parse fail.
        DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ROOT));
        kd = Double.parseDouble(df.format(kd));
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cK/D ratio: &a" + kd + " %"));
      }
      
      sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&bPVPLevels For 1.8.x Version"));
    }
    

    if (args.length > 0)
    {

      if ((cmd.getName().equalsIgnoreCase("pvp")) && 
        (args[0].equalsIgnoreCase("top")))
      {
        // Every player known to the server is ranked, and one without a file counts as 0 kills.
        Map<String, Integer> kills = new HashMap<String, Integer>();
          for (OfflinePlayer ps : Bukkit.getOfflinePlayers()) {
          	     // This path is relative to the server's working directory, not built from
          	     // getDataFolder like the other paths.
          	     File tops = new File("plugins/PVPLEVELS/players/"+ps.getName()+".yml");
          	     FileConfiguration c = YamlConfiguration.loadConfiguration(tops);
          	     kills.put(ps.getName(), c.getInt("kills"));
          	     
          }
  		   
      
  		   // The comparator reads the kills map, so it must be filled before putAll; iterating the
  		   // TreeMap then gives the highest kill counts first.
  		   Map<String, Integer> sorted = new TreeMap<String, Integer>(
  				   new KillsComparator(kills, false));
  		   sorted.putAll(kills);
  		   Set<String> keySet = sorted.keySet();
		   	sender.sendMessage(
  	      		ChatColor.GOLD + "" + ChatColor.BOLD + "------ TOP 10 Players ------"	   );
      
      int i = 1;
      String header = ChatColor.GRAY + "|   " + ChatColor.GOLD + "Place"
  	      + ChatColor.GRAY + "    |   " + ChatColor.GOLD + "Name"
  	      + ChatColor.GRAY + "   |   " + ChatColor.GOLD + "Kills"
  	      + ChatColor.GRAY + "   |";
  		 
      sender.sendMessage(header);
      
  			for (String key:keySet) {
  				int value = sorted.get(key);
  				// Only the first ten entries are printed, but the loop still walks the whole map.
  				if (i <= 10) {
  					sender.sendMessage(""+ 
  							"#" + i + " " + ChatColor.GOLD + key
  									+ ChatColor.GRAY + " :: " + ChatColor.RED
  									+ value + " Kills");
  				}
  			
  				
  				i++;
  		
      

  		}
      }				
      if ((cmd.getName().equalsIgnoreCase("pvp")) && 
        (args[0].equalsIgnoreCase("reload"))) {
        if (sender.hasPermission("pvpl.reload")) {
          // The config is reloaded before the economy is looked up again, so a money setting
          // changed on disk applies from here on.
          reloadConfig();
          setupEconomy();
          sender.sendMessage(ChatColor.GREEN + " ===================== PLUGIN CONFIG RELOADED =====================");
        }
        else {
          sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("Langugage.No-Permissions")));
        }
      }
      else if ((cmd.getName().equalsIgnoreCase("pvp")) && 
        (args[0].equalsIgnoreCase("set"))) {
        if (sender.hasPermission("pvpl.set")) {
          if (args.length <= 0) {
            sender.sendMessage(ChatColor.RED + "Right usage /pvp set <player> <level(integer)(>0)>");
          } else if (args.length == 3 && isInt(args[2])) {
            int getLevel = Integer.parseInt(args[2]);
            // Values up to MaxLevel are accepted. With MaxLevel 50, 51 is refused.
            if (getLevel > getConfig().getInt("Levels.MaxLevel")) {
              sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cLevel is to big! Max allowed level in cofing: " + getConfig().getInt("Levels.MaxLevel")));
            } else if (Integer.parseInt(args[2]) < 0) {
              sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cLevel must be positive number!"));
            } else {
              try
              {
                // matchPlayer searches online players only, and the first match is used. With no
                // match, get(0) throws IndexOutOfBoundsException, which the catch below swallows,
                // so the sender gets no reply.
                LinkedList<Player> matches = new LinkedList<Player>(Bukkit.getServer().matchPlayer(args[1]));
                
                Player GetPlayer = matches.get(0);
                String pname = GetPlayer.getName();
                
                File getPlayer = new File(getDataFolder() + File.separator + "players/" + pname + ".yml");
                FileConfiguration cof = YamlConfiguration.loadConfiguration(getPlayer);
                // Only the level is overwritten; the player's xp stays as it was.
                cof.set("pvplevel", Integer.valueOf(Integer.parseInt(args[2])));
                sender.sendMessage(ChatColor.GREEN + "You just set a new Level (" + args[2] + ") For player (" + pname + ")");
                try {
                  cof.save(getPlayer);
                } catch (IOException e) {
                  e.printStackTrace();
                }
              } catch (NullPointerException | IndexOutOfBoundsException e) {}
            }
          }
          else {
            sender.sendMessage(ChatColor.RED + "Right usage /pvp set <player> <level(integer)(>0)>");
          }
        }
        else {
          sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("Langugage.No-Permissions")));
        }
      } else if ((cmd.getName().equalsIgnoreCase("pvp")) && 
        (args[0].equalsIgnoreCase("add"))) {
        if (sender.hasPermission("pvpl.add")) {
          if (args.length <= 0) {
            sender.sendMessage(ChatColor.RED + "Right usage /pvp add <player> <level(integer)(>0)>");
          } else if (args.length == 3 && isInt(args[2])) {
            int getLevel = Integer.parseInt(args[2]);
            // The bound applies to the amount given, not to the resulting level; there is no lower
            // bound, so a negative amount lowers the stored level.
            if (getLevel > getConfig().getInt("Levels.MaxLevel")) {
              sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cLevel is to big! Max allowed level in cofing: " + getConfig().getInt("Levels.MaxLevel")));
            } else {
              try
              {
                LinkedList<Player> matches = new LinkedList<Player>(Bukkit.getServer().matchPlayer(args[1]));
                
                Player GetPlayer = matches.get(0);
                String pname = GetPlayer.getName();
                
                File getPlayer = new File(getDataFolder() + File.separator + "players/" + pname + ".yml");
                FileConfiguration cof = YamlConfiguration.loadConfiguration(getPlayer);
                // Stores the current level plus the amount: level 2 with amount 3 becomes 5.
                cof.set("pvplevel", Integer.valueOf(cof.getInt("pvplevel") + Integer.parseInt(args[2])));
                sender.sendMessage(ChatColor.GREEN + "You just give user +Level");
                try {
                  cof.save(getPlayer);
                } catch (IOException e) {
                  e.printStackTrace();
                }
              } catch (NullPointerException | IndexOutOfBoundsException e) {}
            }
          }
          else {
            sender.sendMessage(ChatColor.RED + "Right usage /pvp add <player> <level(integer)(>0)>");
          }
        }
        else {
          sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("Langugage.No-Permissions")));
        }
      }
    }
    // Every branch prints its own usage message, so the server's usage text is not wanted.
    return true;
  }
}
