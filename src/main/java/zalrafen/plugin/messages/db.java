/*
 * Keeps per-player on/off switches for ten message kinds in a SQLite table, through one static
 * connection shared by all methods. check must run first to set the database path and the all-true
 * defaults. connect then opens the file and creates the table, and the query helpers reopen it
 * whenever it is found closed. Readers treat a player with no row as having every switch on,
 * matching the column defaults of 1. The toggle and reset methods insert a row on first use, write
 * the change, and keep the auto bossbar audience and Main.sblist in step.
 */
package zalrafen.plugin.messages;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class db {

    /**
     * Left null until check builds it from the plugin's data folder, so check has to run before
     * connect can open anything.
     */
    public static String DB_URL = null;

    /**
     * Shared by every method; stays null until connect succeeds, which hasConnected reports as not
     * connected.
     */
    public static Connection conn;
    /**
     * Holds whichever result set was opened last; each method assigns and closes it within the
     * same call, so it carries nothing between calls.
     */
    public static ResultSet resultSet;
    /**
     * Ten switch names, all true to match the table defaults; getAllADS hands out this same map
     * when a player has no row.
     */
    public static HashMap<String, Boolean> defaultallads;

    public static void check(Plugin pl) {
        DB_URL = "jdbc:sqlite://" + pl.getDataFolder().getAbsolutePath() + "/players.db";
        defaultallads = new HashMap<>(0);
        defaultallads.put("auto_chat", true);
        defaultallads.put("auto_title", true);
        defaultallads.put("auto_announcer", true);
        defaultallads.put("auto_bossbar", true);
        defaultallads.put("auto_statistic", true);
        defaultallads.put("auto_welcome", true);
        defaultallads.put("player_chat", true);
        defaultallads.put("player_title", true);
        defaultallads.put("player_announcer", true);
        defaultallads.put("player_bossbar", true);
    }

    public static void connect() {
        try {
            // Loads the SQLite driver class so DriverManager can resolve the jdbc:sqlite URL.
            Class.forName("org.sqlite.JDBC").newInstance();
            conn = DriverManager.getConnection(DB_URL);
            Statement stmt = conn.createStatement();
            // Every switch column defaults to 1, so a row inserted with only the player name
            // starts with all messages enabled.
            stmt.execute("CREATE TABLE IF NOT EXISTS `messages`(" +
                    "`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "`player` text(16) NOT NULL," +
                    "`auto_chat` BOOLEAN NOT NULL DEFAULT 1," +
                    "`auto_title` BOOLEAN NOT NULL DEFAULT 1," +
                    "`auto_bossbar` BOOLEAN NOT NULL DEFAULT 1," +
                    "`auto_announcer` BOOLEAN NOT NULL DEFAULT 1," +
                    "`auto_statistic` BOOLEAN NOT NULL DEFAULT 1," +
                    "`auto_welcome` BOOLEAN NOT NULL DEFAULT 1," +
                    "`player_chat` BOOLEAN NOT NULL DEFAULT 1," +
                    "`player_title` BOOLEAN NOT NULL DEFAULT 1," +
                    "`player_bossbar` BOOLEAN NOT NULL DEFAULT 1," +
                    "`player_announcer` BOOLEAN NOT NULL DEFAULT 1)");
            stmt.close();
        } catch (Exception e) {
            // Failures are only printed; conn may stay null or closed, and the query helpers call
            // connect again on their next use.
            e.printStackTrace();
        }
    }

    public static boolean hasConnected() {
        try {
            // A null conn throws here and lands in the catch, so a connection that was never
            // opened also counts as not connected.
            return !conn.isClosed();
        } catch (Exception e) {
            return false;
        }
    }

    // Closing the returned result set also closes the statement that ran it
    public static ResultSet executeQuery(String query) throws Exception {
        // Reopens the database if it was never opened or was closed by ConnectionClose.
        if (!hasConnected()) connect();
        Statement st = conn.createStatement();
        st.closeOnCompletion();
        return st.executeQuery(query);
    }

    // Runs a query whose single placeholder is bound to the player name; closing the result set
    // closes the statement
    private static ResultSet executeQuery(String query, String name) throws Exception {
        if (!hasConnected()) connect();
        PreparedStatement ps = conn.prepareStatement(query);
        ps.closeOnCompletion();
        ps.setString(1, name);
        return ps.executeQuery();
    }

    // Runs a statement whose single placeholder is bound to the player name
    private static void executeUpdate(String sql, String name) throws SQLException {
        // Does not reconnect; callers run a query first, which opens conn if needed.
        try (PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.setString(1, name);
            ps.execute();
        }
    }

    public static List<String> getPlayers(final String ads) {
        List<String> list = new ArrayList<>(0);
        try {
            // Names are matched against the text form of the online player collection, so only
            // players currently online end up in the list.
            String s = Bukkit.getOnlinePlayers().toString();
            // A value of 0 means the player switched this message kind off; players without a row
            // are never returned.
            resultSet = executeQuery("SELECT `player` FROM `messages` WHERE `" + ads + "` = 0");
            while (resultSet.next()) {
                String name = resultSet.getString("player");
                if (s.contains(name)) list.add(name);
            }
            resultSet.close();
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static boolean getADS(final String name, String ads) {
        try {
            resultSet = executeQuery("SELECT `" + ads + "` FROM `messages` WHERE `player` LIKE ?", name);
            try {
                // No row means the player never changed anything, so the column default of on is
                // reported; errors also fall back to true.
                if (!resultSet.next()) return true;
                return resultSet.getBoolean(ads);
            } finally {
                resultSet.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public static HashMap<String, Boolean> getAllADS(final String name) {
        try {
            HashMap<String, Boolean> list = new HashMap<>(0);
            resultSet = executeQuery("SELECT * FROM `messages` WHERE `player` LIKE ?", name);
            // If several rows match, the values from the last one win.
            while (resultSet.next()) {
                list.put("auto_chat", resultSet.getBoolean("auto_chat"));
                list.put("auto_title", resultSet.getBoolean("auto_title"));
                list.put("auto_announcer", resultSet.getBoolean("auto_announcer"));
                list.put("auto_bossbar", resultSet.getBoolean("auto_bossbar"));
                list.put("auto_statistic", resultSet.getBoolean("auto_statistic"));
                list.put("auto_welcome", resultSet.getBoolean("auto_welcome"));
                list.put("player_chat", resultSet.getBoolean("player_chat"));
                list.put("player_title", resultSet.getBoolean("player_title"));
                list.put("player_announcer", resultSet.getBoolean("player_announcer"));
                list.put("player_bossbar", resultSet.getBoolean("player_bossbar"));
            }
            resultSet.close();
            // Returns the shared defaults map itself rather than a new map.
            if (list.size() == 0) return defaultallads;
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultallads;
    }

    public static boolean rebooleanADS(final String name, final String ads) {
        // -1 marks that no row was found; otherwise it holds 1 or 0 for the current value.
        int i = -1;
        try {
            resultSet = executeQuery("SELECT `" + ads + "` FROM `messages` WHERE `player` LIKE ?", name);
            while (resultSet.next()) {
                i = resultSet.getBoolean(ads) ? 1 : 0;
            }
            resultSet.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no row, one is inserted with all columns at 1, so the current value is taken as 1.
        if (i == -1) {
            try {
                executeUpdate("INSERT INTO `messages`(`player`) VALUES (?)", name);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            i = 1;
        }
        try {
            // Writes the opposite value: a current 1 gives 1 - 1 = 0, and a current 0 gives 1.
            executeUpdate("UPDATE `messages` SET `" + ads + "` = " + (1 - i) + " WHERE `player` = ?", name);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (ads.equals("auto_bossbar")) {
            if (Main.c.getBoolean("bossbar.auto.enable")) {
                Player p = Bukkit.getPlayer(name);
                if (p != null && Commands.auto != null) {
                    // i is the old value, so 1 means the switch was just turned off and the player
                    // leaves the bossbar audience.
                    if (i == 1) {
                        Commands.auto.removePlayer(p);
                    } else {
                        Commands.auto.addPlayer(p);
                    }
                }
            }
        } else if (ads.equals("auto_statistic")) {
            // The statistic switch flips membership in Main.sblist on each toggle rather than
            // setting it from the new value.
            if (Main.sblist.contains(name)) {
                Main.sblist.remove(name);
            } else {
                Main.sblist.add(name);
            }
        }
        // Returns the new value, true when the switch went from 0 to 1.
        return i != 1;
    }

    /**
     * After this hasConnected is false, so the next executeQuery opens a fresh connection.
     */
    public static void ConnectionClose() {
        try {
            conn.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets every switch of the player to i, with 1 meaning on; only columns whose stored value
     * differs are written and trigger their side effects.
     */
    public static void resetbooleanADS(final String name, final int i) {
        // Stays true unless the select returns a row, which includes the case where the select
        // fails.
        boolean missing = true;
        HashMap<String, Boolean> list = new HashMap<>(0);
        try {
            resultSet = executeQuery("SELECT * FROM `messages` WHERE `player` LIKE ?", name);
            while (resultSet.next()) {
                missing = false;
                list.put("auto_chat", resultSet.getBoolean("auto_chat"));
                list.put("auto_title", resultSet.getBoolean("auto_title"));
                list.put("auto_announcer", resultSet.getBoolean("auto_announcer"));
                list.put("auto_bossbar", resultSet.getBoolean("auto_bossbar"));
                list.put("auto_statistic", resultSet.getBoolean("auto_statistic"));
                list.put("auto_welcome", resultSet.getBoolean("auto_welcome"));
                list.put("player_chat", resultSet.getBoolean("player_chat"));
                list.put("player_title", resultSet.getBoolean("player_title"));
                list.put("player_announcer", resultSet.getBoolean("player_announcer"));
                list.put("player_bossbar", resultSet.getBoolean("player_bossbar"));
            }
            resultSet.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (missing) {
            try {
                executeUpdate("INSERT INTO `messages`(`player`) VALUES (?)", name);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            // A fresh row already has every switch on, so a reset to 1 has nothing left to do.
            if (i == 1) return;
            // A new row holds the column defaults, which still have to be switched off
            if (defaultallads != null) list.putAll(defaultallads);
        }
        String line = "";
        for (String ads : list.keySet()) {
            // Skips switches already at the target; for i = 0, a stored true is written as 0 and a
            // stored false is skipped.
            if (list.get(ads) == (i == 1)) continue;
            // Builds a SET list such as `auto_chat`=0,`auto_title`=0, with the trailing comma
            // removed below.
            line += "`" + ads + "`=" + i + ",";
            if (ads.equals("auto_bossbar")) {
                if (Main.c.getBoolean("bossbar.auto.enable")) {
                    Player p = Bukkit.getPlayer(name);
                    if (p != null && Commands.auto != null) {
                        // Turning the switch off removes the player from the auto bossbar and
                        // turning it on adds them. This happens only when the bossbar feature is
                        // enabled and the player is online.
                        if (i == 0) {
                            Commands.auto.removePlayer(p);
                        } else {
                            Commands.auto.addPlayer(p);
                        }
                    }
                }
            } else if (ads.equals("auto_statistic")) {
                if (Main.sblist.contains(name)) {
                    Main.sblist.remove(name);
                } else {
                    Main.sblist.add(name);
                }
            }
        }
        // No switch differs, so no UPDATE is issued.
        if (line.length() == 0) return;
        // Drops the trailing comma left after the last entry.
        line = line.substring(0, line.length() - 1);
        try {
            executeUpdate("UPDATE `messages` SET " + line + " WHERE `player` = ?", name);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
