/*
 * Formats a count of seconds as Russian day, hour, minute and second text.
 */
package zalrafen.plugin.messages;

public class Utils {
	/**
	 * Larger units appear only past their threshold, e.g. 3725 gives "1 час 2 мин 5 сек".
	 */
	public static String timeFormat(Long t){
		if(t<60)return t+" сек";
		if(t<3600)return Math.floorDiv(t, 60)+" мин "+Math.floorMod(t, 60)+" сек";
		if(t<86400)return Math.floorDiv(t, 3600)+" час " + Math.floorDiv(Math.floorMod(t, 3600), 60) + " мин "+Math.floorMod(t, 60)+" сек";
		return Math.floorDiv(t, 86400)+" дн "+Math.floorDiv(Math.floorMod(t, 86400), 3600)+" час "+Math.floorDiv(Math.floorMod(t, 3600),60)+" мин "+Math.floorMod(t, 60)+" сек";
	}

}
