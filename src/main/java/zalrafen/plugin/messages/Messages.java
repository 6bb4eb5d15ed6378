/*
 * Looks up a message.yml text by key, turns & into §, fills %player% with the sender's name,
 * applies PlaceholderAPI for players and sends it; a missing key yields a red fallback naming the
 * key.
 */
package zalrafen.plugin.messages;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Messages {
	public static void noHasPerm(CommandSender cs){
		sendMsg(cs, "nohasperm");
	}
	public static void sendMsg(CommandSender cs, String key){
		String s= Main.m.getString(key, "&cПустое сообщение (message.yml) => "+key).replace("&", "§").replace("%player%", cs.getName());
		if(cs instanceof Player){
			s = PlaceholderAPI.setPlaceholders((Player) cs, s);
		}
		cs.sendMessage(s);		
	}
	public static void sendMsgCooldown(CommandSender cs, String key,long cooldown){
		// The cooldown is a number of seconds, formatted by Utils.timeFormat.
		String s= Main.m.getString(key,"&cПустое сообщение (message.yml) => "+key).replace("&", "§").replace("%player%", cs.getName()).replace("%cooldown%", Utils.timeFormat(cooldown));
		if(cs instanceof Player){
			s = PlaceholderAPI.setPlaceholders((Player) cs, s);
		}
		cs.sendMessage(s);	
	}
	public static void sendMsgComplete(CommandSender cs, String key, String msg){
		// %message% is filled after the & conversion, so & in msg stays literal, while
		// placeholders in msg are still expanded for players.
		String s= Main.m.getString(key, "&cПустое сообщение (message.yml) => "+key).replace("&", "§").replace("%player%", cs.getName()).replace("%message%", msg);
		if(cs instanceof Player){
			s = PlaceholderAPI.setPlaceholders((Player) cs, s);
		}
		cs.sendMessage(s);	
	}

}
