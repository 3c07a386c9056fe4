/*
 * Runs the plugin inside the Server class and checks the lines its console actions print to
 * Server.log. Before each test the plugins/CyraTor folder is emptied and a new Server loads and
 * enables the plugin, so the config and language files are written fresh. Settings are then
 * changed straight through main.config between actions. Tests of update checks and usage reports
 * start a local StatsServer and point the JVM's HTTP proxy at it, and stopStats undoes both after
 * each test.
 */
package de.cyrator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.cyrator.util.Language;
import example.stats.StatsServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class CyraTorTest {

	private Server server;
	private CyraTor main;
	private StatsServer stats;

	@Before
	public void enable() throws Exception {
		// Start from an empty data folder
		File[] files = new File("plugins/CyraTor").listFiles();
		// listFiles is null when the folder is missing; only files directly inside are deleted.
		for (File file : files == null ? new File[0] : files) {
			file.delete();
		}
		server = new Server();
		// load reads plugin.yml through the test class loader and returns the plugin already
		// enabled.
		main = (CyraTor) server.load(getClass().getClassLoader());
	}

	@After
	public void stopStats() {
		// Cleared so that a later enable sends no HTTP request through this closed server.
		System.clearProperty("http.proxyHost");
		if (stats != null) {
			stats.http.stop(0);
		}
	}

	// Enable again, pointed at a stats stand-in announcing this version
	private void enableWithStats(String version) throws Exception {
		stopStats();
		stats = new StatsServer(0, version);
		// Plain-HTTP requests from the JVM then reach this server, which answers them by path.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + stats.http.getAddress().getPort());
		enable();
	}

	// Run console actions and check that these lines were printed
	private List<String> run(String actions, String... lines) {
		// The log is static and outlives each Server, so it is cleared before each batch.
		Server.log.clear();
		for (String action : actions.split(", ")) {
			server.run(action);
		}
		assertTrue(Server.log.toString(), Server.log.containsAll(Arrays.asList(lines)));
		// This is Server.log itself, not a copy, so the next run clears it.
		return Server.log;
	}

	private static String to(String player, String message) {
		return "[" + player + "] " + Language.getMessage(message);
	}

	@Test
	public void enableWritesDefaultsAndMakesTheDeadGhosts() {
		assertTrue(new File("plugins/CyraTor/config.yml").exists() && new File("plugins/CyraTor/lang_en.yml").exists());
		run("join alice, join bob, die alice DIAMOND:3", "bob no longer sees alice", to("alice", "info"));
	}

	@Test
	public void updateIsAnnouncedOnlyForANewerVersion() throws Exception {
		// No stats server, or the same version
		assertTrue(main.isUptodate);
		enableWithStats("1.0");
		assertTrue(main.isUptodate);
		enableWithStats("1.1");
		assertFalse(main.isUptodate);
		// Only alice holds CyraTor.update; comparing the whole log also proves that bob's join
		// prints nothing.
		assertEquals(Arrays.asList(to("alice", "notuptodate")), run("join alice CyraTor.update, join bob"));
	}

	@Test
	public void usageReportWithTheUidReachesTheStatsServer() throws Exception {
		enableWithStats("1.0");
		String uid = YamlConfiguration.loadConfiguration(new File("bukkit.yml")).getString("uid");
		// Up to 50 waits of 100 ms, about five seconds, as the report arrives on another thread.
		for (int i = 0; i < 50 && stats.reports.isEmpty(); i++) {
			Thread.sleep(100);
		}
		// maxplayers and bukkitversion are Server's fixed values, and onlineplayers is 0 because
		// nobody joined.
		assertEquals("name=CyraTor&version=1.0&uid=" + uid + "&maxplayers=20&onlineplayers=0&bukkitversion=1.0-stand-in",
				stats.reports.get(0));
	}

	@Test
	public void ghostIsHiddenFromAllButSeersAndBroadcast() {
		// bob, with CyraTor.seeghosts, keeps seeing alice and gets the broadcast; carol's bypass
		// doesn't spare her from losing sight of alice.
		run("join alice, join bob CyraTor.seeghosts, join carol CyraTor.bypass, die alice, join dan",
				"carol no longer sees alice", "dan no longer sees alice", "[bob] \u00A77alice is a ghost now.");
		assertFalse(Server.log.contains("bob no longer sees alice") || Server.log.contains("[alice] \u00A77alice is a ghost now."));

		// One who may bypass stays alive; without broadcast-ghosts nobody is told
		main.config.set("broadcast-ghosts", false);
		// The exact list shows that carol's death prints nothing else: no chest and no hiding.
		assertEquals(Arrays.asList("left on the ground: [DIAMOND:1]"), run("die carol DIAMOND:1"));
		assertFalse(run("die dan").contains("[bob] \u00A77dan is a ghost now."));
	}

	@Test
	public void itemsAreKeptInAChestOrTheEnderChest() {
		// The chest goes where alice stands, and addItem prints its contents after each stack.
		run("join alice, move alice 5 64 5, die alice DIAMOND:3 BREAD:2", "block at 5.0 64.0 5.0 set to CHEST",
				"chest at 5.0 64.0 5.0 holds [DIAMOND:3, BREAD:2]", "left on the ground: []");
		// 28 single DIRT stacks against 27 chest slots: the 28th is given back and stays on the
		// ground.
		run("die alice" + String.join("", Collections.nCopies(28, " DIRT:1")), "left on the ground: [DIRT:1]");
		// Below y 0 setType places nothing, so there is no chest and the bread stays.
		run("move alice 0 -9 0, die alice BREAD:1", "left on the ground: [BREAD:1]");
		main.config.set("chest-mode", 1);
		run("join bob, die bob DIRT:4", "bob's ender chest holds [DIRT:4]", "left on the ground: []");
		main.config.set("store-chest", false);
		run("join carol, die carol DIRT:4", "left on the ground: [DIRT:4]");
	}

	@Test
	public void ghostMayNotUseCommandsNorChatNorBeHurt() {
		run("join alice, join bob, die alice, command alice /list, command bob /list, chat alice hi, chat bob hi, damage alice, damage bob",
				to("alice", "disabled-command"), "cancelled: command alice /list", "went through: command bob /list",
				to("alice", "disabled-chat"), "[alice] <bob> hi", "cancelled: damage alice", "went through: damage bob");
		main.config.set("block-only-specified-commands", true);
		run("command alice /home, command alice /list", to("alice", "blocked-command"), "cancelled: command alice /home",
				"went through: command alice /list");
		main.config.set("block-chat", false);
		run("chat alice hi", "went through: chat alice hi");
	}

	@Test
	public void respawnedGhostGetsItsEffectsLater() {
		run("join alice, die alice");
		// Twenty ticks after the respawn nothing has happened yet; the effects follow within the
		// next twenty.
		assertTrue(run("respawn alice, wait 1").isEmpty());
		// -0.1568 is twice the default falling speed of -0.0784 set in Player.
		run("wait 1", "alice gets BLINDNESS 1 for 72000 ticks", "alice gets JUMP 1 for 72000 ticks",
				"alice gets SPEED 1 for 72000 ticks", "alice moves at 0.0 -0.1568 0.0");
		run("quit alice, join alice", "alice gets SPEED 1 for 72000 ticks");

		// A bed respawn can be sent to the world spawn
		assertTrue(run("bed alice 9 64 9, respawn alice").isEmpty());
		main.config.set("disable-bed-respawn", true);
		run("respawn alice", "alice will respawn at 0.0 64.0 0.0");
	}

	@Test
	public void ghostLivesAgainNearItsDestinationOnceRespawned() {
		run("join alice, join bob, move alice 20 64 0, die alice");
		assertTrue(run("move alice 20 64 0").isEmpty());
		run("respawn alice, wait 2");
		// From the death spot at 20 64 0, four blocks off is too far; two blocks off, on the next
		// line, is near enough.
		assertTrue(run("move alice 16 64 0").isEmpty());
		run("move alice 18 64 0", to("alice", "success"), "bob sees alice again", "alice loses BLINDNESS",
				"alice loses JUMP", "alice loses SPEED", "alice moves at 0.0 -1.0 0.0");

		// Mode 1: the world spawn; mode 2: the bed
		main.config.set("mode", 1);
		run("die alice, respawn alice, move alice 1 64 0", to("alice", "success"));
		main.config.set("mode", 2);
		run("bed alice 40 64 0, die alice, respawn alice, move alice 41 64 0", to("alice", "success"));
	}

	@Test
	public void ghostTimeRunsOut() {
		main.config.set("enable-max-ghost-time", true);
		main.config.set("ghost-time", 10);
		// ghost-time counts seconds: after 9 of the 10, alice has not failed yet.
		assertFalse(run("join alice, join bob, die alice, respawn alice, wait 9").contains(to("alice", "failed")));
		run("wait 1", "bob sees alice again", "alice loses SPEED", to("alice", "failed"));

		// One who lived again in time is left alone
		run("die bob, respawn bob, wait 2, move bob 0 64 0");
		assertTrue(run("wait 8").isEmpty());
	}

	@Test
	public void quittingGhostStaysAGhostUnlessSetOtherwise() {
		run("join alice, join bob, die alice, quit alice, join alice");
		assertTrue(main.deathplayers.containsKey("alice"));
		main.config.set("remove-ghost-disconnect", true);
		run("quit alice", "bob sees alice again");
		assertFalse(main.deathplayers.containsKey("alice"));
	}

	@Test
	public void messagesComeFromTheChosenLanguageWithColours() throws Exception {
		Files.write(new File("plugins/CyraTor/lang_de.yml").toPath(), "info: '&aGeist &Zda'\n".getBytes());
		main.config.set("language", "de");
		new Language(main).loadLanguage();
		// &a became the section-sign colour code; &Z, not a colour code, stayed as written.
		assertEquals("\u00A7aGeist &Zda", Language.getMessage("info"));
		// success, absent from lang_de.yml, comes out in English.
		assertEquals("\u00A7aYou live again!", Language.getMessage("success"));
	}
}
