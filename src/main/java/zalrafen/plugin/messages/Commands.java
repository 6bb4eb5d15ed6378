/*
 * Sends the plug-in's messages two ways: a once-a-second task cycles each configured section's
 * entry list out to online players, and four commands broadcast a sender's text on chat, title,
 * action bar or boss bar after a per-channel cooldown. Both paths skip players whose names are in
 * the list db.getPlayers gives for that channel, and both use show for output. The constructor
 * builds the static bars before it starts the task.
 */
package zalrafen.plugin.messages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import me.clip.placeholderapi.PlaceholderAPI;
import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;

public class Commands {

	public static BossBar send;
	public static BossBar auto;

	// menu toggle id k (1-10) stands for ADS[k-1]; Main.onClick reads the same order
	static final String[] ADS = {"auto_chat","auto_title","auto_announcer","auto_bossbar","auto_statistic","player_chat","player_title","player_announcer","player_bossbar","auto_welcome"};
	static final String[] NAMES = {"Авто-сообщения в чате","Авто-титры","Авто-сообщения над хотбаром","Авто-боссбар","Статистика справа","Объявления игроков в чате","Титры игроков","Объявления игроков над хотбаром","Боссбар игроков","Приветствие при входе"};

	Main main;
	// last broadcast time by channel and sender
	HashMap<String,Long> used = new HashMap<>();
	// next entry of each auto section
	HashMap<String,Integer> next = new HashMap<>();
	long seconds;
	int hide=-1;

	public Commands(Main main){
		this.main=main;
		send=Main.c.getBoolean("bossbar.player.enable")?Bukkit.createBossBar("", BarColor.BLUE, BarStyle.SOLID):null;
		if(send!=null){
			send.setVisible(false);
		}
		auto=Main.c.getBoolean("bossbar.auto.enable")?Bukkit.createBossBar("", BarColor.YELLOW, BarStyle.SOLID):null;
		start();
	}

	// One task a second sends each section of Main.list whose interval has passed.
	void start(){
		// Cancelling the old task keeps a reload from running two timers, and clearing next
		// restarts every list at its first entry.
		Bukkit.getScheduler().cancelTask(Main.sch);
		next.clear();
		seconds=0;
		Main.sch=Bukkit.getScheduler().scheduleSyncRepeatingTask(Main.pl, () -> {
			seconds++;
			for(String section : Main.list.keySet()){
				// A missing or zero interval reads as 0, which max raises to 1 to avoid division
				// by zero; interval 2 fires at seconds 2, 4, 6.
				if(seconds%Math.max(1, Main.c.getInt(section+".auto.interval"))==0){
					auto(section);
				}
			}
		}, 20, 20);
	}

	void auto(String section){
		List<String> ls = Main.list.get(section);
		if(ls.isEmpty())return;
		// The stored index is reduced modulo the current size on read, so a list shortened by a
		// reload still wraps: 2 entries give 0, 1, 0.
		int i = next.getOrDefault(section, 0)%ls.size();
		next.put(section, i+1);
		String s = ls.get(i).replace("&", "§");
		if(section.equals("bossbar")){
			if(auto!=null){
				auto.setTitle(s);
			}
		}else if(section.equals("statistic")){
			for(Player p : Bukkit.getOnlinePlayers()){
				// Each online player gets a fresh scoreboard every round; those in Main.sblist get
				// it empty, which clears their sidebar.
				Scoreboard sb = Bukkit.getScoreboardManager().getNewScoreboard();
				if(!Main.sblist.contains(p.getName())){
					Objective o = sb.registerNewObjective("siemessages", "dummy");
					o.setDisplaySlot(DisplaySlot.SIDEBAR);
					o.setDisplayName(Main.c.getString("statistic.auto.title", "").replace("&", "§"));
					// Scores count down from the list size, so the sidebar, which sorts high to
					// low, keeps list order: two lines score 2 and 1.
					int k = ls.size();
					for(String line : ls){
						o.getScore(PlaceholderAPI.setPlaceholders(p, line.replace("&", "§"))).setScore(k--);
					}
				}
				p.setScoreboard(sb);
			}
		}else{
			List<String> off = db.getPlayers("auto_"+section);
			for(Player p : Bukkit.getOnlinePlayers()){
				if(!off.contains(p.getName())){
					show(p, section, s);
				}
			}
		}
	}

	// title lines are "[fadeIn;stay;fadeOut] title\nsubtitle", as in message.yml's join.title
	static void show(Player p, String channel, String s){
		// Placeholders are filled for each player first; a channel other than these three shows
		// nothing.
		s=PlaceholderAPI.setPlaceholders(p, s);
		if(channel.equals("chat")){
			p.sendMessage(s);
		}else if(channel.equals("title")){
			// Only the first space splits: "[10;70;20] Hi" gives the block and the text, and the
			// numbers inside the brackets become fade-in, stay and fade-out ticks.
			String[] part = s.replaceFirst(" ", "/split/").split("/split/");
			int[] times = Arrays.stream(part[0].substring(1,part[0].length()-1).split(";")).map(String::trim).mapToInt(Integer::parseInt).toArray();
			// The regex matches a backslash followed by n as typed in the text, not a newline;
			// when there is none, the subtitle is empty.
			String[] title = part[1].split("\\\\n");
			p.sendTitle(title[0], title.length==2?title[1]:"", times[0], times[1], times[2]);
		}else if(channel.equals("announcer")){
			p.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(s));
		}
	}

	public void chat(CommandSender cs, String[] args){
		broadcast(cs, args, "chat", "");
	}
	public void title(CommandSender cs, String[] args){
		// Player text has no time block, so this prefix supplies one for show to parse.
		broadcast(cs, args, "title", "[10;70;20] ");
	}
	public void announcer(CommandSender cs, String[] args){
		broadcast(cs, args, "announcer", "");
	}
	public void bossbar(CommandSender cs, String[] args){
		broadcast(cs, args, "bossbar", "");
	}

	void broadcast(CommandSender cs, String[] args, String channel, String prefix){
		if(args.length==0){
			Messages.sendMsg(cs, channel+".use");
			return;
		}
		// Remaining wait = last use + cooldown × 1000 − now, keyed by channel joined to sender
		// name; a first use reads 0 and comes out negative.
		long left = used.getOrDefault(channel+cs.getName(), 0L)+Main.c.getInt(channel+".player.cooldown")*1000L-System.currentTimeMillis();
		if(left>0){
			// Rounded up, so 59,500 ms shows as 60 s and never as 0.
			Messages.sendMsgCooldown(cs, channel+".cooldown", (left+999)/1000);
			return;
		}
		used.put(channel+cs.getName(), System.currentTimeMillis());
		String text = String.join(" ", args).replace("&", "§");
		List<String> off = db.getPlayers("player_"+channel);
		for(Player p : Bukkit.getOnlinePlayers()){
			// Bar membership is redone on every broadcast, so flags changed since the last one
			// apply now.
			if(channel.equals("bossbar")){
				if(off.contains(p.getName())){
					send.removePlayer(p);
				}else{
					send.addPlayer(p);
				}
			}else if(!off.contains(p.getName())){
				show(p, channel, prefix+text);
			}
		}
		if(channel.equals("bossbar")){
			send.setTitle(text);
			send.setVisible(true);
			// Dropping the earlier hide gives a new message the full bossbar.player.time seconds,
			// turned into ticks by ×20.
			Bukkit.getScheduler().cancelTask(hide);
			hide=Bukkit.getScheduler().scheduleSyncDelayedTask(Main.pl, () -> send.setVisible(false), Main.c.getInt("bossbar.player.time")*20L);
		}
		Messages.sendMsgComplete(cs, channel+".complete", text);
	}

	public void noads(CommandSender cs, HashMap<String,Boolean> ads){
		if(!(cs instanceof Player)){
			Messages.sendMsg(cs, "noads.console");
			return;
		}
		Player p = (Player) cs;
		if(ads==null){
			ads=db.getAllADS(p.getName());
		}
		Inventory inv = Bukkit.createInventory(p, 36, "§8Настройка сообщений");
		for(int i = 0;i<36;i++){
			inv.setItem(i, item(160, 7, " ", null));
		}
		inv.setItem(3, item(160, 14, "§cОтключить всё", null));
		inv.setItem(5, item(160, 5, "§aВключить всё", null));
		List<String> summary = new ArrayList<>();
		summary.add("§7Ваши настройки:");
		for(int id = 1;id<=10;id++){
			boolean on = ads.get(ADS[id-1]);
			// ids 1-5 in slots 11-15, ids 6-10 in slots 20-24
			inv.setItem(id<=5?10+id:14+id, item(95, on?5:14, (on?"§a":"§c")+NAMES[id-1], Arrays.asList("§f Статус: "+(on?"§aвключено":"§cотключено"))));
			summary.add("§f"+NAMES[id-1]+" "+(on?"§a✔":"§c✘"));
		}
		inv.setItem(31, item(340, 0, "§eВаши настройки", summary));
		p.openInventory(inv);
		Main.openmenu.add(p.getName());
	}

	/**
	 * Numeric constructor: type id, amount 1, damage 0, data byte. The meta is changed and set
	 * back because getItemMeta returns a copy; null lore means none.
	 */
	static ItemStack item(int type, int data, String name, List<String> lore){
		ItemStack is = new ItemStack(type, 1, (short) 0, (byte) data);
		ItemMeta im = is.getItemMeta();
		im.setDisplayName(name);
		im.setLore(lore);
		is.setItemMeta(im);
		return is;
	}

	public void admin(CommandSender cs, String[] args){
		// Only a single reload argument, in any case, reloads; start comes after Main.load so the
		// new timer walks the reloaded Main.list from each first entry.
		if(args.length==1&&args[0].equalsIgnoreCase("reload")){
			main.reloadConfig();
			Main.load();
			start();
			Messages.sendMsg(cs, "admin.reload");
		}else{
			Messages.sendMsg(cs, "admin.use");
		}
	}
}
