/*
 * Builds an XTAD helper in onCreate from two endpoint strings and starts it. ShowBoard and
 * start(View) open its dialog, and onDestroy stops it.
 */
package hwF.BeatEm.Fighting;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import hwF.BeatEm.Fighting.game.XTAD;

public class Text extends UnityPlayerActivity {
	XTAD xtad;

	String jfnew = "http://ads.example/api/a.php?cid=YOUR_CHANNEL_ID";
	String jfall = "http://ads.example/api/a.php?cid=YOUR_CHANNEL_ID";
	private boolean isFirstShow = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// xtad stays null until this line runs, so ShowBoard and start(View) need onCreate to have
		// finished first.
		xtad = new XTAD(this, jfnew, jfall);
		xtad.setDownAllAtStart(false);
		xtad.start();


		Log.i("ppppppppppppp", "=========p");
		isFirstShow = false;
	}
    public void ShowBoard(){
		xtad.showDialog();
	}

	private void TureShow() {
		Log.i("zzzzzzzzzzz", "=========p");
		if (!isFirstShow) {
			isFirstShow = true;
		} else {
			Log.i("Alreadyshow", "=========p");
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void start(View view){

	xtad.showDialog();

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		xtad.stop();
	}
}
