/*
 * Drives the plug-in through ConsoleHost as a server would. Each test loads it from target/classes
 * into a new temporary folder and feeds lines that join and quit players, wait, type commands and
 * click menu slots. It then checks Bukkit.shown, the two boss bars and the stored flags. restart
 * writes config.yml between a disable and a fresh load.
 */
package zalrafen.plugin.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.boss.BossBar;
import org.bukkit.inventory.ItemStack;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.sqlite.SQLiteConnection;
import org.sqlite.core.DB;

import server.ConsoleHost;

/** Each feature run as the server runs it: the console host loads the plug-in and takes console lines. */
public class SieMessagesTest {
	/**
	 * Every section is enabled, and the announcer's interval of 2 makes it send every other
	 * second. The Java \\n leaves a backslash and n in the YAML text, which Commands.show splits
	 * into title and subtitle.
	 */
	static final String AUTO = "chat: {auto: {enable: true, interval: 1, list: [c1, c2]}}\n"
			+ "title: {auto: {enable: true, interval: 1, list: ['[1;1;1] t1\\nsub', '[1;1;1] t2']}}\n"
			+ "announcer: {auto: {enable: true, interval: 2, list: [a1]}}\n"
			+ "bossbar: {auto: {enable: true, interval: 1, list: [b1, b2]}}\n"
			+ "statistic: {auto: {enable: true, interval: 1, title: S, list: ['%player_name%', s2]}}\n";

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Before
	public void enable() throws Exception {
		ConsoleHost.load(new File("target/classes"), dir.getRoot());
	}

	@After
	public void disable() {
		ConsoleHost.disable();
	}

	static void run(String... lines) {
		Bukkit.shown.clear();
		for (String line : lines) ConsoleHost.run(line);
	}

	/**
	 * Substring match, so saw("[Kim] chat") catches any chat line sent to Kim.
	 */
	static boolean saw(String text) {
		return Bukkit.shown.stream().anyMatch(line -> line.contains(text));
	}

	static boolean on(BossBar bar, String name) {
		return bar.getPlayers().contains(Bukkit.getPlayer(name));
	}

	static ItemStack item(String name, int slot) {
		return Bukkit.getPlayer(name).getOpenInventory().getTopInventory().getItem(slot);
	}

	/** Statements not yet closed on the plug-in's connection, as the driver tracks them. */
	static int openStatements() throws Exception {
		// Reads sqlite-jdbc's private set of open statements through reflection; 0 means every
		// statement on db.conn has been closed.
		Field stmts = DB.class.getDeclaredField("stmts");
		stmts.setAccessible(true);
		return ((Set<?>) stmts.get(((SQLiteConnection) db.conn).getDatabase())).size();
	}

	File file(String name) {
		return new File(dir.getRoot(), "SieMessages/" + name);
	}

	void write(String config) throws Exception {
		Files.write(file("config.yml").toPath(), config.getBytes(StandardCharsets.UTF_8));
	}

	void restart(String config) throws Exception {
		ConsoleHost.disable();
		write(config);
		ConsoleHost.load(new File("target/classes"), dir.getRoot());
	}

	@Test
	public void enableWritesFilesListsSectionsAndKeepsEdits() throws Exception {
		// A first load writes message.yml and players.db and reports each section's list size,
		// here 2 for chat.
		assertTrue(file("message.yml").exists() && file("players.db").exists());
		assertTrue(saw("§echat§7: §aУспешно загружены сообщения §7[§f2§7]"));
		String edited = "chat: {auto: {enable: false}}\ntitle: {auto: {enable: true}}\n";
		restart(edited);
		assertTrue(saw("§echat§7: §cотключены") && saw("§etitle§7: §cСписок сообщений пуст"));
		// The edited config.yml comes back byte for byte, so loading leaves an existing file
		// alone.
		assertEquals(edited, new String(Files.readAllBytes(file("config.yml").toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void joinWelcomesNewThenReturningPlayerWithTitlesInTurn() {
		// A new player gets the welcome chat and title after one tick; the second title comes only
		// after 60 ticks in all.
		run("join Ann", "wait 1");
		assertTrue(saw("[Ann] chat: §aДобро пожаловать на сервер, §eAnn§a!") && saw("[Ann] title: §6Добро пожаловать | §fAnn"));
		assertFalse(saw("[Ann] title: §eНастройка"));
		run("wait 59");
		assertTrue(saw("[Ann] title: §eНастройка сообщений | §f/noads"));
		run("wait 40", "quit Ann", "join Ann", "wait 1");
		assertTrue(saw("[Ann] chat: §7С возвращением, §eAnn§7!") && saw("[Ann] title: §6С возвращением | §fAnn"));
	}

	@Test
	public void noWelcomeWhenTurnedOffAndNoTitlesLeftAfterQuit() {
		// Bob's welcome flag is flipped off before he joins, so he gets nothing; Cat quits after
		// one tick, and her later title must not come.
		db.rebooleanADS("Bob", "auto_welcome");
		run("join Bob", "join Cat", "wait 1", "quit Cat", "wait 100");
		assertFalse(saw("[Bob] chat") || saw("[Bob] title"));
		assertTrue(saw("[Cat] title: §6Добро пожаловать"));
		assertFalse(saw("[Cat] title: §eНастройка"));
	}

	@Test
	public void joinPutsPlayersOnBarsByFlagAndPermissionAndQuitLeavesSidebarList() {
		// Toggles 4 and 5 (auto_bossbar, auto_statistic) go off. Quitting drops Dan from
		// Main.sblist, and a rejoin with siemessages.noads adds him back and keeps him off the
		// auto bar. A rejoin without that permission puts him on it.
		run("join Dan siemessages.noads", "Dan /noads", "click Dan 14", "click Dan 15", "quit Dan");
		assertFalse(Main.sblist.contains("Dan"));
		run("join Dan siemessages.noads");
		assertTrue(Main.sblist.contains("Dan") && on(Commands.send, "Dan"));
		assertFalse(on(Commands.auto, "Dan"));
		run("quit Dan", "join Dan");
		assertTrue(on(Commands.auto, "Dan"));
	}

	@Test
	public void noadsMenuShowsAndTogglesTheStoredFlags() throws Exception {
		db.rebooleanADS("Eve", "player_chat");
		run("join Eve siemessages.noads", "Eve /noads");
		// Slot 20 is toggle 6 (player_chat), turned off above, so its glass has data 14; slot 11,
		// toggle 1, is on and has 5.
		assertEquals(14, item("Eve", 20).getData().getData());
		assertEquals(5, item("Eve", 11).getData().getData());
		run("click Eve 11");
		assertFalse(db.getAllADS("Eve").get("auto_chat"));
		assertEquals(14, item("Eve", 11).getData().getData());
		assertEquals("§f Статус: §cотключено", item("Eve", 11).getItemMeta().getLore().get(0));
		assertTrue(item("Eve", 31).getItemMeta().getLore().get(1).endsWith("§c✘"));
		run("click Eve 11");
		assertTrue(db.getAllADS("Eve").get("auto_chat"));
		assertEquals(5, item("Eve", 11).getData().getData());
		assertEquals("§f Статус: §aвключено", item("Eve", 11).getItemMeta().getLore().get(0));
		assertTrue(item("Eve", 31).getItemMeta().getLore().get(1).endsWith("§a✔"));
		// Turning auto_bossbar off takes Eve off the auto bar at once; slot 3 then turns every
		// flag off, and slot 5 turns every flag on.
		run("click Eve 14");
		assertFalse(on(Commands.auto, "Eve"));
		run("click Eve 3");
		assertFalse(db.getAllADS("Eve").containsValue(true));
		run("click Eve 5");
		assertFalse(db.getAllADS("Eve").containsValue(false));
		assertEquals(0, openStatements());
		run("join Fay", "Fay /noads");
		assertTrue(saw("[Fay] chat: §cУ вас нет прав на эту команду!"));
	}

	@Test
	public void broadcastsReachPlayersButThoseWhoTurnedTheChannelOff() throws Exception {
		// Each row holds the command, the channel and the line Gus should see; the title has no
		// subtitle, so its line ends in " | ".
		String[][] channels = { { "bc", "chat", "chat: Привет §aвсем" }, { "titlebroadcast", "title", "title: Привет §aвсем | " },
				{ "announcerbroadcast", "announcer", "actionbar: §fПривет §aвсем" }, { "bossbarbroadcast", "bossbar", "bossbar: Привет §aвсем" } };
		for (String[] c : channels) db.rebooleanADS("Hal", "player_" + c[1]);
		run("join Gus siemessages.chat siemessages.title siemessages.announcer siemessages.bossbar", "join Hal");
		for (String[] c : channels) {
			run("Gus /" + c[0] + " Привет &aвсем");
			assertTrue(c[0], saw("[Gus] " + c[2]));
			assertFalse(c[0], saw("[Hal] " + c[1]));
		}
		assertEquals(0, openStatements());
	}

	@Test
	public void broadcastGivesUsageThenCooldownAndSendsNothing() {
		// The console and a bare /bc get the usage line; "два" comes inside the cooldown after
		// "раз", and the wait, rounded up by Commands.broadcast, reads 60 s, shown as 1 мин 0 сек.
		run("join Ivy siemessages.chat", "console broadcast", "Ivy /bc", "Ivy /bc раз", "Ivy /bc два");
		assertTrue(saw("[console] §eИспользование: §f/bc <сообщение>") && saw("[Ivy] chat: §eИспользование: §f/bc <сообщение>"));
		assertTrue(saw("[Ivy] chat: §cПодождите ещё §e1 мин 0 сек"));
		assertFalse(saw("два"));
	}

	@Test
	public void timeFormatCoversSecondsMinutesHoursAndDays() {
		assertEquals("59 сек", Utils.timeFormat(59L));
		assertEquals("1 мин 1 сек", Utils.timeFormat(61L));
		// 3725 s = 3600 + 120 + 5, and 90061 = 86400 + 3600 + 60 + 1.
		assertEquals("1 час 2 мин 5 сек", Utils.timeFormat(3725L));
		assertEquals("1 дн 1 час 1 мин 1 сек", Utils.timeFormat(90061L));
	}

	@Test
	public void autoMessagesComeInTurnAtTheirIntervalAndSkipPlayersWhoTurnedThemOff() throws Exception {
		restart(AUTO);
		run("join Jo siemessages.noads", "join Kim siemessages.noads");
		// After this reset, Kim receives nothing automatic.
		db.resetbooleanADS("Kim", 0);
		run("wait 20");
		// After 20 ticks each interval-1 section has sent its first entry and the announcer
		// nothing; the sidebar lists Jo for %player_name%, then s2.
		assertTrue(saw("[Jo] chat: c1") && saw("[Jo] title: t1 | sub") && saw("[Jo] bossbar: b1") && saw("[Jo] sidebar: S [Jo, s2]"));
		assertFalse(saw("[Jo] actionbar"));
		run("wait 20");
		// At 40 ticks the lists move on and the announcer's first run arrives; t2 has no subtitle.
		assertTrue(saw("[Jo] chat: c2") && saw("[Jo] title: t2 | ") && saw("[Jo] bossbar: b2") && saw("[Jo] actionbar: §fa1"));
		assertFalse(saw("[Kim] chat") || saw("[Kim] title") || saw("[Kim] actionbar") || saw("[Kim] bossbar") || saw("[Kim] sidebar: S"));
		db.rebooleanADS("Jo", "auto_statistic");
		run("wait 20");
		// With auto_statistic flipped for Jo, the next round gives him an empty sidebar.
		assertTrue(saw("[Jo] sidebar: -"));
	}

	@Test
	public void reloadSendsTheEditedListsAndStopsDisabledSections() throws Exception {
		restart(AUTO);
		write("chat: {auto: {enable: true, interval: 1, list: [n1]}}\ntitle: {auto: {enable: false}}\n");
		run("join Lu", "console siemessages", "console siemessages reload", "wait 40");
		assertTrue(saw("[console] §eИспользование: §f/siemessages reload") && saw("[console] §aКонфигурация и сообщения перезагружены."));
		// Interval 1 over 40 ticks gives two sends of the single new entry, while the disabled
		// title and the old chat entries stop.
		assertEquals(2, Bukkit.shown.stream().filter("[Lu] chat: n1"::equals).count());
		assertFalse(saw("[Lu] chat: c") || saw("[Lu] title: t"));
	}

	@Test
	public void disableTakesPlayersOffBothBarsAndClosesTheDatabase() throws Exception {
		run("join Max");
		assertTrue(on(Commands.auto, "Max") && on(Commands.send, "Max"));
		ConsoleHost.disable();
		assertTrue(Commands.auto.getPlayers().isEmpty() && Commands.send.getPlayers().isEmpty() && db.conn.isClosed());
	}
}
