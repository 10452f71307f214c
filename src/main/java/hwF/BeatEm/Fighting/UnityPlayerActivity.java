/*
 * Hosts the Unity game view in an Android activity, forwarding lifecycle, memory, configuration,
 * focus and input events to the UnityPlayer, and exposes one-int-argument methods such as start,
 * gameOver, restart, pass, playVedio, moreGame and exit for the game to call. Game-end events go
 * through Ads_show, which cycles a counter to choose between an interstitial ad and a rating
 * prompt that is only offered until the player rates. Start events go through starts_show, which
 * opens the xtad helper's dialog on two of every three starts. The ads and xtad are created in
 * onCreate, and xtad is stopped in onDestroy, so every game callback relies on onCreate having run
 * first.
 */
package hwF.BeatEm.Fighting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.unity3d.player.UnityPlayer;

import hwF.BeatEm.Fighting.game.XTAD;

public class UnityPlayerActivity extends Activity
{

	/**
	 * Created in onCreate and used by every lifecycle and input override below, so none of them
	 * may run before onCreate.
	 */
	protected UnityPlayer mUnityPlayer; // don't change the name of this
	public InterstitialAd mInterstitial01;
	public InterstitialAd mInterstitial02;
	public InterstitialAd mInterstitial_video;
	/**
	 * Cycles through 0, 1 and 2 inside Ads_show to pick which game-end action to take.
	 */
	public int gameovercount = 0;
	/**
	 * Cycles through 0, 1 and 2 inside starts_show to decide whether a start opens the xtad
	 * dialog.
	 */
	public int startcount = 0;
	public int gameovercount3 = 0;
	/**
	 * Static, so it keeps the last preferences assigned by onCreate for any instance; GameoverRate
	 * and Rate_Game read and write the rating flag through it.
	 */
	public static SharedPreferences mShared_hw;
	public static final String SHARED_MAIN = "main";
	/**
	 * Set to true by Rate_Game and read by GameoverRate; once it is true the rating prompt is
	 * replaced by an ad.
	 */
	public static final String KEY_IF_RATING = "rating";
	public static final String SHARED_MAIN_XML = "main.xml";

	public XTAD xtad;
	/**
	 * Passed together with jfall to the XTAD constructor in onCreate.
	 */
	String jfnew = "http://203.0.113.10/app?cid=003001";
	String jfall = "http://203.0.113.10/app?cid=003001";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Android requires window features to be requested before content is set, so this stays
		// ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		mUnityPlayer = new UnityPlayer(this);
		setContentView(mUnityPlayer);
		// Gives the Unity view focus so key events reach the activity and are injected into the
		// player.
		mUnityPlayer.requestFocus();

		// Assigned before any game callback can reach GameoverRate or Rate_Game, which both
		// dereference it.
		mShared_hw = getSharedPreferences(SHARED_MAIN, MODE_PRIVATE);
		MobileAds.initialize(this, "");

		// Each initializer creates its interstitial and starts the first load right away, so an ad
		// can be ready by the first game-end or video request.
		initial_ads01();
		initial_ads02();
		initial_video01();
		xtad = new XTAD(this, jfnew, jfall);
		xtad.setDownAllAtStart(false);
		xtad.start();

	}

		/**
		 * Creates the primary interstitial and starts its first load; after a failed load nothing
		 * retries, so the ad stays unloaded until a later loadAd call, and after it is closed a
		 * new one is requested.
		 */
		public void initial_ads01(){
			mInterstitial01 = new InterstitialAd(this);
			mInterstitial01.setAdUnitId("");
			mInterstitial01.loadAd(new AdRequest.Builder().build());

			mInterstitial01.setAdListener(new AdListener(){
				@Override
				public  void onAdFailedToLoad(int errorcode){

				}
				@Override
				public  void onAdClosed(){
					super.onAdClosed();
					// Requests a replacement once the shown ad is dismissed, so the next game-end
					// can find it loaded.
					mInterstitial01.loadAd(new AdRequest.Builder().build());
				}
			});
		}

	/**
	 * Second interstitial, built the same way as the first; showadmob shows it only when the first
	 * is not loaded.
	 */
	public void initial_ads02(){
		mInterstitial02 = new InterstitialAd(this);
		mInterstitial02.setAdUnitId("");
		mInterstitial02.loadAd(new AdRequest.Builder().build());

		mInterstitial02.setAdListener(new AdListener(){
			@Override
			public  void onAdFailedToLoad(int errorcode){

			}
			@Override
			public  void onAdClosed(){
				super.onAdClosed();
				mInterstitial02.loadAd(new AdRequest.Builder().build());
			}
		});
	}

	/**
	 * Interstitial used for the video path; showrewardedVideoUI reads it and the close listener
	 * reloads it.
	 */
	public void initial_video01(){
		mInterstitial_video = new InterstitialAd(this);
		mInterstitial_video.setAdUnitId("");
		AdRequest adRequest =  new AdRequest.Builder().build();
		mInterstitial_video.loadAd(adRequest);

		mInterstitial_video.setAdListener(new AdListener(){
			@Override
			public  void onAdFailedToLoad(int errorcode){

			}
			@Override
			public  void onAdClosed(){
				super.onAdClosed();
				AdRequest adRequest =  new AdRequest.Builder().build();
				mInterstitial_video.loadAd(adRequest);
			}
		});
	}

	/**
	 * Shows the first interstitial if loaded, otherwise the second if loaded, otherwise nothing;
	 * after a show it also requests a new ad at once, in addition to the request made when the ad
	 * is closed.
	 */
	public void showadmob(){
			if(mInterstitial01.isLoaded()){
				mInterstitial01.show();
				mInterstitial01.loadAd(new AdRequest.Builder().build());
			}
			else{
				if(mInterstitial02.isLoaded()){
					mInterstitial02.show();
					mInterstitial02.loadAd(new AdRequest.Builder().build());
					}
			}
	}

	/**
	 * Repeats a three-step pattern: count 0 shows an ad and moves to 1, count 1 tries the rating
	 * prompt and moves to 2, count 2 resets to 0 and shows an ad, so calls one to six give ad,
	 * rating-or-ad, ad, ad, rating-or-ad, ad.
	 */
	public void Ads_show(){
		if(gameovercount == 0){
			AdsUI();
			gameovercount++;
		}
		else if(gameovercount == 1){
			GameoverRate();
			gameovercount++;
		}
		else if(gameovercount == 2){
			gameovercount = 0;
			AdsUI();
		}
	}

	/**
	 * The first start only advances the counter; the second opens the dialog and the third resets
	 * to 0 and opens it, so starts one to six give none, dialog, dialog, none, dialog, dialog.
	 */
	public void starts_show(){
		if(startcount == 0){
			startcount++;
		}
		else if(startcount == 1){

			xtad.showDialog();
			startcount++;
		}
		else if(startcount == 2){
			startcount = 0;
			xtad.showDialog();
		}
	}

	/**
	 * After the player has chosen Rate, the rating slot in Ads_show becomes an ordinary ad; until
	 * then it shows the prompt.
	 */
	public void GameoverRate(){
		if(mShared_hw.getBoolean(KEY_IF_RATING,false)){
			AdsUI();
			}
		else{
			RateUI();
		}
	}

	/**
	 * Posts the dialog to the UI thread, so it works when called from another thread; an exception
	 * while posting is only logged.
	 */
	public void RateUI(){
		try{
			runOnUiThread(new Runnable(){
				public void run(){
					Rate_Dialog();
				}
			});
		}catch(Exception e){
			Log.e("ExitUI","error",e);
		}
	}

	public void AdsUI(){
		try{
			runOnUiThread(new Runnable(){
				public void run(){
					showadmob();
				}
			});
		}catch (Exception e){
			Log.e("ExitUI","error",e);
		}
	}

	/**
	 * Rate records the rating, opens the store page and closes this activity; Later only
	 * dismisses, leaving the flag false so the prompt comes back on a later rating slot.
	 */
	public void Rate_Dialog(){
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setMessage("If you like our game, Please give us 5 star Rate!");
		builder.setTitle("Thank you!");
		builder.setPositiveButton("Rate",new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				Rate_Game();
				finish();
			}
		});

		builder.setNegativeButton("Later", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}



	/**
	 * The flag is committed before the store is opened, so it stays set even when no activity can
	 * handle the link and the exception is only logged.
	 */
	public void Rate_Game(){
		SharedPreferences.Editor editor = mShared_hw.edit();
		editor.putBoolean(KEY_IF_RATING,true);
		editor.commit();
		Uri uri = Uri.parse("market://details?id="+ getPackageName());
		try{
			startActivity(new Intent(Intent.ACTION_VIEW,uri));
		}catch(ActivityNotFoundException e){
			Log.e("Rate","error",e);
		}
	}

	/**
	 * The int argument is ignored here and in the other game-facing methods below.
	 */
	public void playVedio(final int arg){
		showrewardedVideoUI();
	}

	public void start(final int arg){
		starts_show();
	}

	public void gameOver(final int arg){
		Ads_show();
	}

	public void restart(final int arg){
		Ads_show();
	}

	public void pass(final int arg){
		Ads_show();
	}


	public void moreGame(final int arg){
		showmoregameUI();
	}

	public void moreGame2(final int arg){
		showmoregameUI();
	}

	/**
	 * Tells the Unity object named Main Camera to run its ExitFromJava method with the string
	 * true.
	 */
	public void exit(final  int arg){
		UnityPlayer.UnitySendMessage("Main Camera","ExitFromJava","true");
	}


	/**
	 * Shows a short toast on the UI thread; an exception while posting is logged with an empty
	 * tag.
	 */
	public void Test(){
		try{
			UnityPlayerActivity.this.runOnUiThread(new Runnable(){
				public void run(){
					Toast.makeText(UnityPlayerActivity.this,"Video Ads is not ready, try again later!",Toast.LENGTH_SHORT).show();
				}
			});
		}catch(Exception e){
			Log.e("","error",e);
		}
	}

	public void startbutton(int arg){
	}

	public void pause(int arg){
	}

	public void resume(int arg){
	}

	public void shop(int arg){
	}

	/**
	 * Runs MoreGames on the UI thread; an exception while posting is swallowed without a log.
	 */
	public void showmoregameUI() {
		try {
			UnityPlayerActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					MoreGames();
				}
			});
		} catch (Exception e) {

		}
	}

	/**
	 * Opens the store's developer page with a plain view intent.
	 */
	public void MoreGames() {
		Uri uri =Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID");
		startActivity(new Intent(Intent.ACTION_VIEW,uri));
	}

	/**
	 * When the video interstitial is loaded it shows it, requests the next one, and at once sends
	 * success and relive messages to the Unity object ShowVedioWindow, so those messages go out
	 * when the ad appears rather than when it is closed; otherwise a toast reports the failure.
	 */
	private void showrewardedVideoUI() {

			try {
				runOnUiThread(new Runnable(){
					public void run(){
						if (mInterstitial_video.isLoaded()) {
							mInterstitial_video.show();
							mInterstitial_video.loadAd(new AdRequest.Builder().build());
							UnityPlayer.UnitySendMessage("ShowVedioWindow", "LoadVedioSeccessFromJava", "true");
							UnityPlayer.UnitySendMessage("ShowVedioWindow", "ReliveFromJava", "true");

						} else {
							Toast.makeText(UnityPlayerActivity.this,"Failed To Loading Video Ads", Toast.LENGTH_SHORT).show();
						}
					}
				});
			} catch (Exception e) {
				Log.e("", "购买过程发送异常", e);
			}

	}

	// Quit Unity
	@Override
	protected void onDestroy ()
	{
		// Unity is shut down before the activity's own teardown, and the xtad helper is stopped
		// last.
		mUnityPlayer.quit();
		super.onDestroy();
		xtad.stop();
	}

	// Pause Unity
	@Override protected void onPause()
	{
		super.onPause();
		mUnityPlayer.pause();
	}

	// Resume Unity
	@Override protected void onResume()
	{
		super.onResume();
		mUnityPlayer.resume();
	}

	@Override protected void onStart()
	{
		super.onStart();
		mUnityPlayer.start();
	}

	@Override protected void onStop()
	{
		super.onStop();
		mUnityPlayer.stop();
	}


	@Override public void onLowMemory()
	{
		super.onLowMemory();
		mUnityPlayer.lowMemory();
	}

	@Override public void onTrimMemory(int level)
	{
		super.onTrimMemory(level);
		// Only the running-critical trim level is passed to Unity as low memory; other levels are
		// ignored.
		if (level == TRIM_MEMORY_RUNNING_CRITICAL)
		{
			mUnityPlayer.lowMemory();
		}
	}

	@Override public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}

	@Override public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}

	@Override public boolean dispatchKeyEvent(KeyEvent event)
	{
		// Only ACTION_MULTIPLE key events are injected here; the rest take the normal path, which
		// reaches onKeyDown and onKeyUp below, and those inject them too.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return mUnityPlayer.injectEvent(event);
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Key, touch and generic motion events all go to Unity, and its result decides whether the
	 * event counts as handled.
	 */
	@Override public boolean onKeyUp(int keyCode, KeyEvent event)  { return mUnityPlayer.injectEvent(event); }
	@Override public boolean onKeyDown(int keyCode, KeyEvent event)  { return mUnityPlayer.injectEvent(event); }
	@Override public boolean onTouchEvent(MotionEvent event)  { return mUnityPlayer.injectEvent(event); }
	@Override public boolean onGenericMotionEvent(MotionEvent event)  { return mUnityPlayer.injectEvent(event); }

	protected void onNewIntent(Intent intent) {
		// Keep the newest intent so later getIntent() calls return it.
		setIntent(intent);
	}
}
