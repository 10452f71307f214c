/*
 * Stores the board position as one int under showPosition in the private "data" preferences.
 */
package hwF.BeatEm.Fighting.game.util;

import android.content.Context;

public class DataStore {

	/**
	 * The position of the promo board stored in SharedPreferences, 0 when none is stored.
	 */
	public static int getShowPosition(Context context) {
		return context.getSharedPreferences("data", Context.MODE_PRIVATE).getInt("showPosition", 0);
	}

	public static void setShowPosition(Context context, int showPosition) {
		// commit writes synchronously, so the value is on disk before this returns.
		context.getSharedPreferences("data", Context.MODE_PRIVATE).edit().putInt("showPosition", showPosition).commit();
	}
}
