/*
 * Runs the plugin end to end inside the stubs' Server. A test writes any YAML it needs and calls
 * start. It then feeds console lines such as join, kill, chat and pvp commands through run, and
 * checks the printed lines and the saved player files. The server field is set only by start, so
 * start must come before run, printed and matchPlayer. Config written after start counts only once
 * pvp reload runs, and clear wipes both data folders first so one test's saved files never reach
 * the next.
 */
package lvl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;
import java.util.stream.Stream;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Each job run through the stand-in server's console lines, in the scratch working directory. */
class LvlTest {
  private Server server;

  @BeforeEach
  void clear() throws IOException {
    for (String dir : new String[] {"plugins", "PVPLEVELS"}) {
      if (Files.exists(Paths.get(dir))) {
        try (Stream<Path> files = Files.walk(Paths.get(dir))) {
          // The reversed walk order deletes contents before their folder, because File.delete on a
          // non-empty folder only returns false.
          files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
        }
      }
    }
  }

  private static void write(String path, String yaml) throws IOException {
    // getParent is null for a bare file name, so callers pass paths inside a folder; an existing
    // file is overwritten.
    Files.createDirectories(Paths.get(path).getParent());
    Files.write(Paths.get(path), yaml.getBytes(StandardCharsets.UTF_8));
  }

  private void start(String... otherPlugins) throws ReflectiveOperationException {
    server = Server.start(otherPlugins);
  }

  private void run(String... lines) {
    // A kill, chat, as or op line naming a player who never joined throws IllegalArgumentException
    // and fails the test.
    for (String line : lines) {
      server.run(line);
    }
  }

  /**
   * This is List.contains, so the whole line must match exactly, after Server.print has stripped
   * the colour codes.
   */
  private boolean printed(String line) { return server.output.contains(line); }

  private static FileConfiguration player(String name) {
    // The file is reread on each call; a file never written loads empty, so getInt gives 0.
    return YamlConfiguration.loadConfiguration(new File("plugins/PVPLEVELS/players/" + name + ".yml"));
  }

  @Test
  void enableRegistersTheRecipeAndListenersAndWritesTheConfig() throws Exception {
    start();
    // The expected line is ShapedRecipe.toString: amount, material, quoted name, lore and the
    // enchantments in enum order, then the rows and the ingredient keys in the order they were
    // set.
    assertTrue(printed("Recipe: 1 DIAMOND_SWORD 'DUPLETS Dark Sword' [Specigs uzbrukums, Iznicina savu pretinieku!]"
        + " {DAMAGE_ALL=6, DURABILITY=5, FIRE_ASPECT=3, KNOCKBACK=3} from [SSS, %D%, BXB]"
        + " {S=MOB_SPAWNER, %=IRON_INGOT, D=DIAMOND_SWORD, X=BEACON, B=STICK}"));
    assertTrue(printed("[PVPLEVELS] * PVP LEVELS - RELOADED ENABLED *"));
    assertTrue(new File("plugins/PVPLEVELS/config.yml").exists());
  }

  @Test
  void enableDisablesThePluginWhenMoneyRewardsHaveNoEconomy() throws Exception {
    write("plugins/PVPLEVELS/config.yml", "Rewards:\n  Money:\n    enabled: true\n");
    start();
    // The test expects money rewards without Vault to disable the plugin; disablePlugin drops its
    // listeners, so the zombie kill counts nothing.
    run("join alice", "kill alice zombie");
    assertTrue(printed("[PVPLEVELS] * PVP LEVELS  RELOADED DISABLED *"));
    assertFalse(printed("[PVPLEVELS] * PVP LEVELS - RELOADED ENABLED *"));
    assertEquals(0, player("alice").getInt("kills"));
  }

  @Test
  void stopLogsTheDisableBanner() throws Exception {
    start();
    run("stop");
    assertTrue(printed("[PVPLEVELS] * PVP LEVELS  RELOADED DISABLED *"));
  }

  @Test
  void monsterKillGivesAKillAndXpAndOtherDeathsNothing() throws Exception {
    start();
    // The cow is a plain LivingEntity, not a Monster, so only the zombie counts: 1 kill and 20 XP.
    run("join alice", "kill alice zombie", "kill alice cow");
    assertEquals(1, player("alice").getInt("kills"));
    assertEquals(20, player("alice").getInt("xp"));
    assertTrue(printed("[to alice] You killed a monster: +20 XP"));
  }

  @Test
  void playerKillStartsTheKillersRecordAndCountsTheDeath() throws Exception {
    start();
    // PlayerDeathEvent is also an EntityDeathEvent, so handlers of either type receive it.
    run("join alice", "join bob", "kill alice bob");
    FileConfiguration alice = player("alice");
    assertEquals(Arrays.asList(1, 1, 20), Arrays.asList(alice.getInt("kills"), alice.getInt("pvplevel"), alice.getInt("xp")));
    FileConfiguration bob = player("bob");
    assertEquals(Arrays.asList(1, 0, 0), Arrays.asList(bob.getInt("deaths"), bob.getInt("pvplevel"), bob.getInt("xp")));
    assertTrue(printed("[to bob] You were killed!"));
  }

  @Test
  void killedPlayerLosesALevelAtZeroXpThenXp() throws Exception {
    start();
    // Trace: bob is at level 3 with 0 XP, so his death drops him to level 2 with 100 XP; the next
    // death takes 25, leaving 75.
    run("join alice", "join bob", "pvp set bob 3", "kill alice bob");
    assertEquals(2, player("bob").getInt("pvplevel"));
    assertEquals(100, player("bob").getInt("xp"));
    run("kill alice bob");
    assertEquals(2, player("bob").getInt("pvplevel"));
    assertEquals(75, player("bob").getInt("xp"));
  }

  @Test
  void monsterKillLevelUpRewardsThePlayer() throws Exception {
    write("plugins/PVPLEVELS/config.yml", "Rewards:\n  Money:\n    enabled: true\n");
    start("Vault", "TitleAPI");
    run("join alice", "join bob", "kill alice zombie", "kill alice zombie", "kill alice zombie", "kill alice zombie");
    // Four zombies give 4 × 20 = 80 XP, so there is no prize yet; the fifth reaches 100, which
    // gives level 1, resets XP and pays the rewards.
    assertFalse(printed("[Vault] alice has 100.0"));
    run("kill alice zombie");
    assertEquals(1, player("alice").getInt("pvplevel"));
    assertEquals(0, player("alice").getInt("xp"));
    assertTrue(printed("Server runs /give alice diamond 1 for CONSOLE"));
    assertTrue(printed("[title to alice] Good Job! Level UP! | You are now on Level 1"));
    assertTrue(printed("[to bob] alice reached a new PVP level!"));
    assertTrue(printed("[to alice] You got a money prize for your new level!"));
    assertTrue(printed("[Vault] alice has 100.0"));
  }

  @Test
  void playerKillLevelsUpAtXpNeded() throws Exception {
    start();
    // The first kill gives level 1 and 20 XP; four more add 20 each up to 100, reaching level 2
    // with XP reset.
    run("join alice", "join bob", "kill alice bob", "kill alice bob", "kill alice bob", "kill alice bob", "kill alice bob");
    assertEquals(2, player("alice").getInt("pvplevel"));
    assertEquals(0, player("alice").getInt("xp"));
    assertTrue(printed("[to alice] Good job! Level up!"));
  }

  @Test
  void levelStaysAtMaxLevelWithoutCommandRewardAndGlobalRunsTheMessage() throws Exception {
    write("plugins/PVPLEVELS/config.yml", "Global: true\n");
    start();
    // At the level limit of 50, five zombies still reset XP to 0 but no give reward runs; Global
    // sends the broadcast as a console say command.
    run("join alice", "pvp set alice 50", "kill alice zombie", "kill alice zombie", "kill alice zombie", "kill alice zombie", "kill alice zombie");
    assertEquals(50, player("alice").getInt("pvplevel"));
    assertEquals(0, player("alice").getInt("xp"));
    assertFalse(printed("Server runs /give alice diamond 1 for CONSOLE"));
    assertTrue(printed("Server runs /say alice reached a new PVP level! for CONSOLE"));
  }

  @Test
  void chatPutsTheLevelTagBeforeTheName() throws Exception {
    start();
    run("join alice", "pvp set alice 5", "chat alice hi", "chat alice again");
    assertTrue(printed("<[5]alice> hi"));
    // The expected 2 after two chats, and 202 after 200 more, make pvplevellast a count of chat
    // events.
    assertEquals(2, player("alice").getInt("pvplevellast"));
    Player alice = server.matchPlayer("alice").get(0);
    // Chat events on a second thread race 200 kills on this one over alice's data; the final
    // counts require that no update is lost.
    Thread chats = new Thread(() -> {
      for (int i = 0; i < 200; i++) {
        server.getPluginManager().callEvent(new AsyncPlayerChatEvent(alice));
      }
    });
    chats.start();
    for (int i = 0; i < 200; i++) {
      run("kill alice zombie");
    }
    chats.join();
    assertEquals(Arrays.asList(200, 202), Arrays.asList(player("alice").getInt("kills"), player("alice").getInt("pvplevellast")));
  }

  @Test
  void chatTakesThePermissionsExPrefix() throws Exception {
    write("plugins/PVPLEVELS/config.yml", "ChatPlugin: 1\n");
    // ChatPlugin 1 uses the PermissionsEx prefix; the expected line has no &4, so it must become a
    // colour code, which print strips.
    write("plugins/PermissionsEx/permissions.yml", "users:\n  alice:\n    prefix: '&4[Admin]'\n");
    start("PermissionsEx");
    run("join alice", "chat alice hi");
    assertTrue(printed("<[Admin][0] alice> hi"));
  }

  @Test
  void chatTakesTheGroupManagerPrefix() throws Exception {
    write("plugins/PVPLEVELS/config.yml", "ChatPlugin: 2\n");
    // This key must equal alice's id from Player.getUniqueId, the name-based UUID that the join
    // line prints.
    write("plugins/GroupManager/worlds/world/users.yml", "users:\n  40f5db53-a47a-33ee-b1f6-db0e20deded4:\n    group: Mod\n");
    write("plugins/GroupManager/worlds/world/groups.yml", "groups:\n  Mod:\n    info:\n      prefix: '&2[Mod]'\n");
    start("GroupManager");
    run("join alice", "chat alice hi");
    assertTrue(printed("<[Mod][0] alice> hi"));
  }

  @Test
  void pvpShowsLevelXpAndKillDeathRatio() throws Exception {
    write("plugins/PVPLEVELS/players/alice.yml", "pvplevel: 3\nxp: 40\nkills: 7\ndeaths: 2\n");
    start();
    Locale locale = Locale.getDefault();
    // Under GERMANY a locale-following format would print 2,67; the finally restores the default
    // for later tests.
    Locale.setDefault(Locale.GERMANY);
    try {
      run("join alice", "as alice pvp");
    } finally {
      Locale.setDefault(locale);
    }
    assertTrue(printed("[to alice] Your level: 3"));
    assertTrue(printed("[to alice] Your XP: 40"));
    assertTrue(printed("[to alice] K/D ratio: 2.67 %"));
    assertFalse(server.output.get(server.output.size() - 1).contains("/pvp [top"));
  }

  @Test
  void topListsEveryPlayerMostKillsFirstForTheConsole() throws Exception {
    start();
    run("join bob", "join alice", "join carl", "kill bob zombie", "kill alice zombie", "kill carl zombie", "kill carl zombie", "pvp top");
    // carl's 2 kills lead, and the 1-kill tie must list alice before bob, though bob joined first.
    assertEquals(Arrays.asList("[to CONSOLE] #1 carl :: 2 Kills", "[to CONSOLE] #2 alice :: 1 Kills", "[to CONSOLE] #3 bob :: 1 Kills"),
        server.output.subList(server.output.size() - 3, server.output.size()));
  }

  @Test
  void reloadRereadsTheConfigOnlyWithPermission() throws Exception {
    start("Vault");
    write("plugins/PVPLEVELS/config.yml", "Langugage:\n  No-Permissions: denied\nRewards:\n  Money:\n    enabled: true\n");
    // The config was written after start, so alice's first reload is refused with the default
    // text; then the console, whose hasPermission is always true, rereads it.
    run("join alice", "as alice pvp reload");
    assertTrue(printed("[to alice] You do not have permission!"));
    run("pvp reload", "as alice pvp reload");
    assertTrue(printed("[to alice] denied"));
    // With money rewards now on and Vault present, the fifth zombie pays 100.
    run("kill alice zombie", "kill alice zombie", "kill alice zombie", "kill alice zombie", "kill alice zombie");
    assertTrue(printed("[Vault] alice has 100.0"));
  }

  @Test
  void setChangesAnOnlinePlayersLevelWithinMaxLevel() throws Exception {
    start();
    // Only set 50 takes effect: 51 is over the limit, -1 is negative, a missing level gives usage,
    // and bob, not op, is refused.
    run("join alice", "join bob", "pvp set alice 50", "pvp set alice 51", "pvp set alice -1", "pvp set alice", "as bob pvp set alice 1");
    // Offline carl and the non-number x must be answered without an exception, or dispatchCommand
    // would print the internal-error line.
    run("pvp set carl 3", "pvp set alice x");
    assertFalse(printed("[to CONSOLE] An internal error occurred while attempting to perform this command"));
    assertEquals(50, player("alice").getInt("pvplevel"));
    assertTrue(printed("[to CONSOLE] Level is to big! Max allowed level in cofing: 50"));
    assertTrue(printed("[to CONSOLE] Level must be positive number!"));
    assertTrue(printed("[to CONSOLE] Right usage /pvp set <player> <level(integer)(>0)>"));
    assertTrue(printed("[to bob] You do not have permission!"));
  }

  @Test
  void addRaisesAnOnlinePlayersLevel() throws Exception {
    start();
    // The expected 4 is 2 from the console plus 2 from op bob, whose "ali" must resolve to alice;
    // the other lines change nothing.
    run("join alice", "join bob", "op bob", "pvp add alice 2", "as bob pvp add ali 2", "pvp add alice 51", "pvp add alice", "as alice pvp add alice 1");
    run("pvp add carl 2", "pvp add alice x");
    assertFalse(printed("[to CONSOLE] An internal error occurred while attempting to perform this command"));
    assertEquals(4, player("alice").getInt("pvplevel"));
    assertTrue(printed("[to CONSOLE] Level is to big! Max allowed level in cofing: 50"));
    assertTrue(printed("[to CONSOLE] Right usage /pvp add <player> <level(integer)(>0)>"));
    assertTrue(printed("[to alice] You do not have permission!"));
  }

  @Test
  void givelevelStoresTheLevelUnderThePlayersWorld() throws Exception {
    start();
    run("join alice");
    Player alice = server.matchPlayer("alice").get(0);
    // The test expects giveLevel to write into PVPLEVELS/players in the working directory, keyed
    // under the World's toString, World{name=world}.
    new Leveling().giveLevel(alice, 7);
    FileConfiguration saved = YamlConfiguration.loadConfiguration(new File("PVPLEVELS/players/alice.yml"));
    assertEquals(7, saved.getInt(alice.getWorld() + ".pvplevel"));
    assertEquals("0", saved.getString(alice.getWorld() + ".xp"));
    assertTrue(Leveling.isPlayerOnline(alice));
  }

  @Test
  void isIntAcceptsOnlyInts() {
    // A leading minus sign is accepted, and null gives false rather than an exception.
    assertTrue(Lvl.isInt("-42"));
    assertFalse(Lvl.isInt("4x"));
    assertFalse(Lvl.isInt(null));
  }
}
