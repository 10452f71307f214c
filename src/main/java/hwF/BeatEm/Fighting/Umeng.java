/*
 * Adds AdMob interstitials, a privacy dialog, a one-time rating prompt and game-event handlers to
 * the Text activity; each handler ignores its int argument. onCreate loads four interstitials as
 * two primary/backup pairs, and each one reloads itself when closed. gameOver, restart and pass
 * share the gameovercount cycle, start uses the startcount cycle, and playVedio tries the video
 * pair and messages Unity when one is shown. The rating flag lives in the static mShared_hw
 * preferences, so once it is set it holds across launches.
 */
package hwF.BeatEm.Fighting;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.unity3d.player.UnityPlayer;

public class Umeng extends Text {

	/**
	 * 01 and 02 serve game-over events through showadmob, while mInterstitial_video and mVideo
	 * serve playVedio; in each pair the second is shown only when the first has not loaded.
	 */
	public InterstitialAd mInterstitial01;
	public InterstitialAd mInterstitial02;
	public InterstitialAd mInterstitial_video;
	public InterstitialAd mVideo;
	public Text mText;
	/**
	 * Both counters step through 0, 1, 2 and back to 0; see Ads_show and starts_show.
	 */
	public int gameovercount = 0, startcount = 0, gameovercount3 = 0;
	// SharedPreferences 变量
	public static SharedPreferences mShared_hw;

	public static final String SHARED_MAIN_XML = "main.xml";
	public static final String SHARED_MAIN = "main";

	// SharedPreferences 变量 (为了能让评分只出现一次)
	public static final String KEY_IF_RATING = "rating";

	/**
	 * super.onCreate must run first because Text builds xtad there, and starts_show later relies
	 * on it; the preferences are opened before anything can read the rating flag.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化 SharedPreferences
		mShared_hw = getSharedPreferences(SHARED_MAIN, MODE_PRIVATE);

		mText = this;

		MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~YOUR_APP_ID");

		initial_ads01();//Game over 页面用
		initial_ads02();//Game over 页面用备用
		initial_video01();//play 视频用
		initial_video02();//play 视频用备用

		showPrivacyDialog();

		Log.i("====", "UnderThePause");
	}

	public void initial_ads01() {

		mInterstitial01 = new InterstitialAd(this);
		mInterstitial01.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/YOUR_AD_UNIT_ID_1");
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitial01.loadAd(adRequest);	//加载广告

		// Closing an ad starts a new load on the same object; a failed load is ignored, which
		// leaves showadmob to fall back on mInterstitial02.
		mInterstitial01.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				super.onAdClosed();
				AdRequest adRequest = new AdRequest.Builder().build();
				mInterstitial01.loadAd(adRequest);
			}

			@Override
			public void onAdFailedToLoad(int errorcode) {
			}
		});
	}

	public void initial_ads02() {

		mInterstitial02 = new InterstitialAd(this);
		mInterstitial02.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/YOUR_AD_UNIT_ID_2");
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitial02.loadAd(adRequest);	//加载广告

		mInterstitial02.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				super.onAdClosed();
				AdRequest adRequest = new AdRequest.Builder().build();
				mInterstitial02.loadAd(adRequest);
			}

			@Override
			public void onAdFailedToLoad(int errorcode) {
			}

		});
	}

	public void initial_video01() {

		mInterstitial_video = new InterstitialAd(this);
		mInterstitial_video.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/YOUR_AD_UNIT_ID_3");
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitial_video.loadAd(adRequest);	//加载广告

		mInterstitial_video.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				super.onAdClosed();
				AdRequest adRequest = new AdRequest.Builder().build();
				mInterstitial_video.loadAd(adRequest);
			}

			@Override
			public void onAdFailedToLoad(int errorcode) {
			}

		});
	}
	public void initial_video02() {

		mVideo = new InterstitialAd(this);
		mVideo.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/YOUR_AD_UNIT_ID_4");
		AdRequest adRequest = new AdRequest.Builder().build();
		mVideo.loadAd(adRequest);	//加载广告

		mVideo.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				super.onAdClosed();
				AdRequest adRequest = new AdRequest.Builder().build();
				mVideo.loadAd(adRequest);
			}

			@Override
			public void onAdFailedToLoad(int errorcode) {
			}

		});
	}

	/**
	 * Shows at most one ad: the primary if it has loaded, else the backup if it has loaded, else
	 * nothing; the one shown is then replaced by a new object with its own load request.
	 */
	public void showadmob() {
		if (mInterstitial01.isLoaded()) {
			mInterstitial01.show();
			initial_ads01();
		} else {
			if (!mInterstitial01.isLoaded() && mInterstitial02.isLoaded()) {
				mInterstitial02.show();
				initial_ads02();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		Log.i("====", "OnResume");
	}

	@Override
	protected void onPause() {


		super.onPause();

		Log.i("====", "OnPause");
	}


	public void showPrivacyDialog() {
		Log.i("====", "showPrivacyDialog========Start");

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("ACUSPUNSA GAME");

		// Shown on every onCreate; OK only dismisses the dialog and stores nothing, and the
		// WebView displays a page bundled in the app's assets.
		View view = getLayoutInflater().inflate(R.layout.main2, null);


		WebView webView = view.findViewById(R.id.webview);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl("file:///android_asset/pp_FCCF.html");

		builder.setView(view);

		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}

		});

		builder.show();
		Log.i("====", "showPrivacyDialog========End");
	}


	/**
	 * With gameovercount 0 an ad is shown, with 1 GameoverRate runs, with 2 nothing is shown and
	 * the count resets; five calls give ad, rate-or-ad, nothing, ad, rate-or-ad.
	 */
	public void Ads_show() {
		if (gameovercount == 0) {
			AdsUI();
			gameovercount++;
		} else {
			if (gameovercount == 1) {
				GameoverRate();
				gameovercount++;
			} else {
				if (gameovercount == 2) {
					gameovercount = 0;
				}
			}
		}
	}

	/**
	 * startcount 0 shows the board and moves to 1, 1 only moves to 2, and 2 resets to 0 and shows
	 * the board; six calls give show, skip, show, show, skip, show.
	 */
	public void starts_show() {
		if (startcount == 0) {
			mText.ShowBoard();
			startcount++;
		} else {
			if (startcount == 1) {
				startcount++;
			} else {
				if (startcount == 2) {
					startcount = 0;
					mText.ShowBoard();
				}
			}
		}
	}

	/**
	 * Once the rating flag is stored, the second step of the game-over cycle shows an ad instead
	 * of the rating dialog.
	 */
	public void GameoverRate() {
		if (mShared_hw.getBoolean(KEY_IF_RATING, false)) {
			AdsUI();
		} else {
			RateUI();
		}
	}

	public void RateUI() {

		// The dialog is built on the UI thread; an exception inside run reaches this catch only
		// when the method is called from the UI thread, where runOnUiThread runs the task at once
		// instead of posting it.
		try {
			runOnUiThread(
					new Runnable() {
						public void run() {
							Rate_Dialog();

						}
					}
			);

		} catch (Exception e) {
			Log.e("ExitUI", "error", e);
		}
	}

	public void AdsUI() {

		try {
			runOnUiThread(
					new Runnable() {
						public void run() {
							showadmob();

						}
					}
			);

		} catch (Exception e) {
			Log.e("ExitUI", "error", e);
		}
	}


	/**
	 * 评分确认窗口
	 */
	public void Rate_Dialog() {
		// 评分确认窗口
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Rate stores the flag, opens the store and finishes this activity; Later only dismisses
		// the dialog, so it returns at the next second step of the game-over cycle.
		builder.setMessage("If you like our game, Please give us 5 star Rate!");
		builder.setTitle("Thank you!");
		// 点击评分后退出
		builder.setPositiveButton("Rate",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
										int which) {
						// 纪录不再需要评分
						Rate_Game();
						Umeng.this.finish();
					}
				});
		// 点击稍后,关闭窗口
		builder.setNegativeButton("Later",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
										int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * 评分，且不在提示评价
	 */
	public void Rate_Game() {
		// commit writes the flag synchronously before the store is launched, so the prompt stays
		// off even when no app opens the link.
		SharedPreferences.Editor editor = mShared_hw.edit();
		editor.putBoolean(KEY_IF_RATING, true);
		editor.commit();

		// Opening this link needs an app that handles market: URIs; without one, nothing opens.
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
		} catch (ActivityNotFoundException e) {
			Log.e("Rate", "error", e);
		}
	}

	public void playVedio(int num) {
		showrewardedVideoUI();

	}

	public void gameOver(int num) {
		Ads_show();
	}

	public void restart(int num) {

		Ads_show();
	}


	public void pause(int num) {
	}

	public void resume(int num) {
	}

	public void startbutton(int num) {
	}

	public void shop(int num) {
	}

	public void exit(int num) {

		// Sends ExitFromJava to the Unity object named Main Camera; this activity itself does not
		// finish here.
		UnityPlayer.UnitySendMessage("Main Camera", "ExitFromJava", "true");
	}

	public void pass(int num) {
		Ads_show();
	}

	public void Test() {

		try {
			runOnUiThread(
					new Runnable() {
						public void run() {

							Toast.makeText(Umeng.this, "Video Ads is not ready, try again later!", Toast.LENGTH_SHORT).show();
						}
					}
			);
		} catch (Exception e) {
			Log.e("djjd", "error", e);
		}
	}

	public void moreGame(int submore) {

		showmoregameUI();

	}

	public void moreGame2(int submore) {

		showmoregameUI();

	}

	public void start(int num) {
		starts_show();
	}


	public void showmoregameUI() {

		try {
			runOnUiThread(
					new Runnable() {
						public void run() {
							MoreGames();

						}
					}
			);

		} catch (Exception e) {
		}
	}

	public void MoreGames() {

		Uri uri = Uri.parse("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID");
		// ActivityNotFoundException is not caught here, so when no app handles the link it
		// propagates to showmoregameUI, whose empty catch covers it only on the UI thread.
		startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	private void showrewardedVideoUI() {

		try {
			runOnUiThread(
					new Runnable() {
						public void run() {
							// A new load starts right after show on the same object, and the close
							// listener loads again later. On success LoadVedioSeccessFromJava and
							// ReliveFromJava go to ShowVedioWindow; if neither ad has loaded, a
							// toast is shown instead.
							if (mInterstitial_video.isLoaded()) {
								mInterstitial_video.show();
								mInterstitial_video.loadAd(new AdRequest.Builder().build());
								UnityPlayer.UnitySendMessage("ShowVedioWindow", "LoadVedioSeccessFromJava", "true");
								UnityPlayer.UnitySendMessage("ShowVedioWindow", "ReliveFromJava", "true");
							} else {
								if (!mInterstitial_video.isLoaded() && mVideo.isLoaded()) {
									mVideo.show();
									mVideo.loadAd(new AdRequest.Builder().build());
									UnityPlayer.UnitySendMessage("ShowVedioWindow", "LoadVedioSeccessFromJava", "true");
									UnityPlayer.UnitySendMessage("ShowVedioWindow", "ReliveFromJava", "true");
								} else {
									Toast.makeText(Umeng.this, "Failed To Loading Video Ads", Toast.LENGTH_SHORT).show();
								}

							}


						}
					}
			);

		} catch (Exception e) {
			Log.e("", "购买过程发送异常", e);
		}
	}
}
