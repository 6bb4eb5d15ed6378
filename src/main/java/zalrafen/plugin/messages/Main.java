/*
 * Runs a Bukkit plugin that sends configured chat and title messages and keeps per-player on/off
 * flags. onEnable sets pl, calls db.check, loads config.yml and message.yml into the static fields
 * c and m, calls db.connect, builds Commands and only then registers this class for events. On
 * join, the flag map from db.getAllADS decides whether the player is added to Commands.auto,
 * whether the name enters sblist and whether a welcome chat line and a chain of timed titles play.
 * A click handler flips flags for players named in openmenu, and command routing checks config
 * switches and permissions before calling Commands.
 */
package zalrafen.plugin.messages;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.Statistic;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class Main  extends JavaPlugin  implements Listener {

	/**
	 * Created in onEnable; every handler and onCommand call through it, so they depend on onEnable
	 * having run.
	 */
	Commands cmd;
	static Messages msg;
	
	
	/**
	 * Set to this in onEnable before load(), which reads it for the data folder and default
	 * resources.
	 */
	static Plugin pl;
	/**
	 * Filled by load(): each top-level config key whose auto.enable is true and that has an
	 * auto.list maps to that key's message list.
	 */
	public static HashMap<String,List<String>> list = new HashMap<>();
	
	static List<String> sb = new ArrayList<>();
	static List<String> sbnoads = new ArrayList<>();
	
	/**
	 * Names of players whose auto_statistic flag was false at join; the name is removed again on
	 * quit.
	 */
	static List<String>sblist=new ArrayList<>();
	static long h1,h2;
	static int g1,g2;
	static int sch=-1;
	
	/**
	 * Refilled in onEnable with 16 empty strings.
	 */
	static List<String> none = new ArrayList<>();   
	
	/**
	 * The plugin's config.yml, set by load().
	 */
	public static FileConfiguration c;
	/**
	 * Parsed from message.yml on each load() call; Messages reads its texts from here.
	 */
	public static YamlConfiguration m;
	@Override
	public void onDisable() {
	
		// Either field may be unset, so each is null-checked before removeAll is called on it.
		if(Commands.send!=null){
			Commands.send.removeAll();
		}
		if(Commands.auto!=null){
			Commands.auto.removeAll();
		}
		// An SQLException from isClosed or close is only printed, so shutdown still completes.
		try {
			if(db.conn!=null){
				if(!db.conn.isClosed()){
					db.conn.close();
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	


	
	
	@Override
	public void onEnable() {
		none = new ArrayList<>(0);
		// Sixteen entries, each the empty string.
		for(int i = 0;i<16;i++)none.add("");
		// Must come before load(), which reads pl.
		pl=this;
		db.check(this);

		load();
		db.connect();
		
		
		
		
		cmd=new Commands(this);
		Bukkit.getPluginManager().registerEvents(this, this);
	}
	
	

	
	
	@EventHandler
	public void onQuit(PlayerQuitEvent e){
		Player p = e.getPlayer();
		if(sblist.contains(p.getName())){
			sblist.remove(p.getName());
		}
	}
	@EventHandler
	public void onJoin(PlayerJoinEvent e){
		Player p = e.getPlayer();
		HashMap<String,Boolean> ads = db.getAllADS(p.getName());
		if(c.getBoolean("bossbar.auto.enable")&&Commands.auto!=null){
			// The player is added when the stored flag is true or when they lack
			// siemessages.noads, so players without that permission are always added.
			if(ads.get("auto_bossbar")||(!p.hasPermission("siemessages.noads"))){
				Commands.auto.addPlayer(p);
			}
		}
		if(Commands.send!=null){
			Commands.send.addPlayer(p);
		}
		// The map must hold auto_bossbar, auto_statistic and auto_welcome; a missing key returns
		// null and throws when unboxed here.
		if(!ads.get("auto_statistic")){
			sblist.add(p.getName());
		}
		if(ads.get("auto_welcome")){
			String join = "join.";
			// Under 100 ticks of play time (5 seconds at 20 ticks per second) selects the
			// firstjoin section of message.yml instead of join.
			if(p.getStatistic(Statistic.PLAY_ONE_TICK)<100){
				join="firstjoin.";
			}
			if(m.contains(join+"chat")){
				p.sendMessage(PlaceholderAPI.setPlaceholders(p, m.getString(join+"chat")).replace("&", "§"));
			}
			long delay = 0;
			// Shared by every task scheduled below; each task reads it only when it runs, which is
			// after this loop has added every id.
			List<Integer> tasks = new ArrayList<>(0);
			for(String line : m.getStringList(join+"title")){
				// line format: "[fadeIn;stay;fadeOut] title\nsubtitle"
				String[] s = line.replaceFirst(" ", "/split/").split("/split/");
			
				
				// Strips the brackets, splits on ';' and parses each part; times[0..2] are passed
				// to sendTitle as fade-in, stay and fade-out.
				int[] times = Arrays.stream(s[0].substring(1,s[0].length()-1).split(";")).map(String::trim).mapToInt(Integer::parseInt).toArray();
				// Splits on a literal backslash followed by n in the YAML text; exactly two parts
				// give a subtitle, any other count shows only the first part.
				final String[] title = s[1].replace("&","§").replace("\\n", "/split/").split("/split/");
				// Each title starts after delay ticks. Example: with [10;40;10] and [5;20;5], the
				// second title starts at 60 ticks.
				int task = Bukkit.getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
						@Override
						public void run() {
							// Once the player has left, the first task to run cancels all the
							// chained tasks, including any still pending.
							if(!Bukkit.getOnlinePlayers().contains(p)){
								for(int id : tasks){
									Bukkit.getScheduler().cancelTask(id);
								}
								return;
							}
							if(title.length==2){
								p.sendTitle(PlaceholderAPI.setPlaceholders(p, title[0]),PlaceholderAPI.setPlaceholders(p, title[1]), times[0], times[1], times[2]);
							}else{
								p.sendTitle(PlaceholderAPI.setPlaceholders(p, title[0]), "", times[0], times[1], times[2]);
							}
							
						}
					}, delay);
				// next title starts after this one has fully played
				for(int time : times){
					delay+=time;
				}
				tasks.add(task);
			}
		
		
		}
	}


	/**
	 * Copies default files only when they are missing, then rebuilds list from the config.
	 */
	public static void load(){

		if(!(new File(pl.getDataFolder(),"config.yml")).exists()){
			pl.saveResource("config.yml", true);
		}
		c=pl.getConfig();
		
		if(!(new File(pl.getDataFolder(),"message.yml")).exists()){
			pl.saveResource("message.yml", true);
		}
		
		// Rereads message.yml from disk on each call.
		m=YamlConfiguration.loadConfiguration(new File(pl.getDataFolder(),"message.yml"));
		
		
		
		// Replaced rather than cleared, so keys that are now disabled drop out.
		list=new HashMap<>(0);
		
		
        Bukkit.getConsoleSender().sendMessage("§7[§9SieMessages§7] §fПроверка на наличие авто-сообщений...");
        // With no keys the method returns early and list stays empty.
        if(c.getKeys(false)==null){
        	 Bukkit.getConsoleSender().sendMessage("§7[§9SieMessages§7] §cНе удалось загрузить авто-сообщения! Проверьте конфиг!");
        	 return;
        }else{
    	     Bukkit.getConsoleSender().sendMessage("§7[§9SieMessages§7] §fАвто-сообщения:");
            for(String line : c.getKeys(false)){
            	// A missing auto.enable counts as false.
            	if(c.getBoolean(line+".auto.enable", false)){
            		if(c.contains(line+".auto.list")){
                		List<String> ls = new ArrayList<>();
                		// A YAML list is used as is; a section contributes only its direct key
                		// names, e.g. auto.list: {a: x, b: y} gives ["a", "b"].
                		if(c.isList(line+".auto.list")){
                			ls=c.getStringList(line+".auto.list");
                		}else{
                		
                		ls.addAll(c.getConfigurationSection(line+".auto.list").getKeys(false));
                		
                		}
                		
                		
                		
                		list.put(line, ls);
                		
                		Bukkit.getConsoleSender().sendMessage("§7[§9SieMessages§7] §e"+line+"§7: §aУспешно загружены сообщения §7[§f"+ls.size()+"§7]");
                	}else{
                		 Bukkit.getConsoleSender().sendMessage("§7[§9SieMessages§7] §e"+line+"§7: §cСписок сообщений пуст");

                	}
            	}else{
            		 Bukkit.getConsoleSender().sendMessage("§7[§9SieMessages§7] §e"+line+"§7: §cотключены");
            	}
            }
        }
	}
	
	
	/**
	 * Names of players for whom onClick cancels every click and flips toggles; each name is
	 * dropped when that player closes an inventory.
	 */
	public static List<String> openmenu = new ArrayList<>();
	@EventHandler
	public void onClose(InventoryCloseEvent e){
		Player p = (Player) e.getPlayer();
		if(openmenu.contains(p.getName())){
			openmenu.remove(p.getName());
		}
	}
	@EventHandler
	public void onClick(InventoryClickEvent e){
		Player p = (Player) e.getWhoClicked();
		if(!openmenu.contains(p.getName()))return;
		// Cancels every click by a listed player, in either inventory, so no item can be moved.
		e.setCancelled(true);
		
		
		
		// Slot 3 stores 0 for all flags and passes an all-false map to cmd.noads; slot 5 does the
		// same with 1 and true.
		if(e.getSlot()==3){
			db.resetbooleanADS(p.getName(),0);
				HashMap<String,Boolean> allads = new HashMap<>(0);
				
				allads.put("auto_chat",false);
				allads.put("auto_title",false);
				allads.put("auto_announcer",false);
				allads.put("auto_bossbar",false);
				allads.put("auto_statistic",false);
				allads.put("auto_welcome",false);
				allads.put("player_chat",false);
				allads.put("player_title",false);
				allads.put("player_announcer",false);
				allads.put("player_bossbar",false);
				
				cmd.noads(p, allads);
				
			return;
		}
		

		if(e.getSlot()==5){
			HashMap<String,Boolean> allads = new HashMap<>(0);
			
			allads.put("auto_chat",true);
			allads.put("auto_title",true);
			allads.put("auto_announcer",true);
			allads.put("auto_bossbar",true);
			allads.put("auto_statistic",true);
			allads.put("auto_welcome",true);
			allads.put("player_chat",true);
			allads.put("player_title",true);
			allads.put("player_announcer",true);
			allads.put("player_bossbar",true);
			db.resetbooleanADS(p.getName(),1);
			cmd.noads(p, allads);
			return;
		}
		// toggle buttons sit in the middle columns of each row; map slot to toggle number
		int id=e.getSlot()-6-(4*Math.floorDiv(e.getSlot(), 9));
		if(id<1||id>10)return;
		ItemStack is=e.getCurrentItem();
		// The pane test is needed because "_STAINED_GLASS_PANE" also contains "_STAINED_GLASS";
		// only full blocks count as toggles.
		if(!is.getType().name().contains("_STAINED_GLASS")||is.getType().name().contains("_STAINED_GLASS_PANE"))return;
		// Data 5 is treated as enabled: it becomes 14 with a §c name and "отключено" status; any
		// other value becomes 5 and "включено".
		byte data =is.getData().getData();
		ItemMeta im=is.getItemMeta();
		is = new ItemStack(95, 1, (short) 0, (byte) (data==5?14:5));
		String dn =im.getDisplayName();
		// Drops the first two characters, the old colour code, before adding the new one; a name
		// shorter than two characters throws.
		im.setDisplayName((data==5?"§c":"§a")+dn.substring(2,dn.length()));
		List<String> lore = im.getLore();
		int k =0;
		for(String s : lore){
			if(s.contains("§f Статус: ")){
				// Replaces the line at the same index; the break right after is what keeps the
				// for-each loop from failing once the list has been changed.
				lore.remove(k);
				lore.add(k,"§f Статус: "+(data!=5?"§aвключено":"§cотключено"));
				break;
			}
			k++;
		}
		im.setLore(lore);
		is.setItemMeta(im);
		ItemStack is2=e.getClickedInventory().getItem(31);
		ItemMeta im2=is2.getItemMeta();
		List<String> lore2 = im2.getLore();
		k =0;
		for(String s : lore2){
			if(k==id){
				lore2.remove(k);
				lore2.add(k,data!=5?s.replace("§c✘", "§a✔"):s.replace("§a✔", "§c✘"));
				break;
			}
			k++;
		}
		im2.setLore(lore2);
		is2.setItemMeta(im2);
		
		if(p.getOpenInventory()!=null){
			// New items are written only when the open top inventory has the clicked inventory's
			// size.
			if(p.getOpenInventory().getTopInventory().getSize()==e.getClickedInventory().getSize()){
				p.getOpenInventory().getTopInventory().setItem(e.getSlot(), is);
				p.getOpenInventory().getTopInventory().setItem(31, is2);
			}	
		}
		// Maps ids to flag keys; id 10 is auto_welcome, not placed beside the other auto_ keys.
		String ads="";
		if(id==1){
			ads="auto_chat";
		}else if(id==2){
			ads="auto_title";
		}else if(id==3){
			ads="auto_announcer";
		}
	
		else if(id==4){
			ads="auto_bossbar";
		}
		else if(id==5){
			ads="auto_statistic";
		}
		
		
		else if(id==6){
			ads="player_chat";
		}else if(id==7){
			ads="player_title";
		}else if(id==8){
			ads="player_announcer";
		}
	
		else if(id==9){
			ads="player_bossbar";
		}else if(id==10){
			ads="auto_welcome";
		}
		db.rebooleanADS(p.getName(), ads);
	}
	/**
	 * HIGHEST runs after lower priorities, and ignoreCancelled skips commands that another plugin
	 * has already cancelled.
	 */
	@EventHandler(ignoreCancelled=true,priority=EventPriority.HIGHEST)
	public void cmd(PlayerCommandPreprocessEvent e){
		// The added space lets split yield the command even with no arguments. Example: "/bc"
		// becomes "/bc ", equals command + " ", and gets the usage text; "/bc hi there" passes
		// ["hi", "there"].
		String msg = e.getMessage()+" ";
		String command = msg.split(" ")[0];
		Player p = e.getPlayer();
		
		if(command.equalsIgnoreCase("/broadcast")||command.equalsIgnoreCase("/bc")){
			// Cancelled whenever the command matches, before the config and permission checks, so
			// the server's own broadcast command never runs for players.
			e.setCancelled(true);
			if(c.getBoolean("chat.player.enable",false)){
				 if(p.hasPermission("siemessages.chat")){
					 if(msg.equals(command+" ")){
						
							Messages.sendMsg(p, "chat.use");
						
					 }else{
						 cmd.chat(p, msg.replaceFirst(command+" ", "").split(" "));
					 }
				 }
				 else{
					 Messages.noHasPerm(p);
				 }
			}
		}
	}
	
	
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if(command.getName().equalsIgnoreCase("noads")){
			if(sender.hasPermission("siemessages.noads")){
				
				// Passes null instead of the flag map that onClick sends.
				cmd.noads(sender,null);
			}	
			else{
				Messages.noHasPerm(sender);
			}
		}else if(command.getName().equalsIgnoreCase("siemessages")){
			if(sender.hasPermission("siemessages.admin")){
				cmd.admin(sender, args);
			}
			else{
				Messages.noHasPerm(sender);
			}
		}
		else if(c.getBoolean("bossbar.player.enable",false)&&command.getName().equalsIgnoreCase("bossbarbroadcast")){
			if(sender.hasPermission("siemessages.bossbar")){
				
				cmd.bossbar(sender, args);
			}
			else{
				Messages.noHasPerm(sender);
			}
		}
	
		else if(c.getBoolean("title.player.enable",false)&&command.getName().equalsIgnoreCase("titlebroadcast")){
			if(sender.hasPermission("siemessages.title")){
				
				cmd.title(sender, args);
			}
			else{
				Messages.noHasPerm(sender);
			}
		}else if(c.getBoolean("announcer.player.enable",false)&&command.getName().equalsIgnoreCase("announcerbroadcast")){
			if(sender.hasPermission("siemessages.announcer")){
				cmd.announcer(sender, args);
			}
			else{
				Messages.noHasPerm(sender);
			}
		} else if(c.getBoolean("chat.player.enable",false)&& command.getName().equalsIgnoreCase("broadcast")){
			if(sender.hasPermission("siemessages.chat")){
				
				cmd.chat(sender, args);
			}
			else{
				Messages.noHasPerm(sender);
			}
		}
		else{
			// A command that no branch handles, such as one turned off in config.yml
			return false;
		}
		return true;
	}
	

}
