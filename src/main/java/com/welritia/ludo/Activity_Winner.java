package com.welritia.ludo;

import app.game.GameResumeManager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

import utils.AdManager;
import utils.AppConfig;
import utils.ConnectionManager;
import utils.PreferenceManager;
import utils.ProgressDialog;
import utils.RequestSender;
import utils.Logger;
import utils.SoundEffects;
import utils.WinningSoundPlayer;

public class Activity_Winner extends Activity implements View.OnClickListener {

	private AppConfig appControl = AppConfig.getInstance();
	private FrameLayout frmMainToppestFrame;
	private TextView tvWinner, tvTitle, tvCongratulationsText, tvTimer;
	private ImageView ivUserPic;
	private Button btnContinue, btnExit;
	CountDownTimer newtimer;

	private boolean isOnline = false;
	private boolean isLocal = false;

	private GifImageView gifTokenFinish1, gifTokenFinish2, gifTokenFinish3, gifTokenFinish4, gifTokenFinish5,
			gifTokenFinish6, gifTokenFinish7, gifTokenFinish8, gifTokenFinish9, gifTokenFinish10, gifTokenFinish11,
			gifTokenFinish12;

	private int sdkVersion;
	private int newgameTimesValu;

	private ProgressDialog prgDialog;

	private DisplayImageOptions options = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(100))
			.showImageOnLoading(R.drawable.photo_profile).showImageOnFail(R.drawable.photo_profile)
			.cacheInMemory(true).build();

	private long mLastClickTimes = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// If the layout cannot be inflated, the screen closes at once. Every later step needs
		// views from this layout.
		try {
			setContentView(R.layout.activity_winnner);
		} catch (Exception e) {
			e.printStackTrace();
			this.finish();
			return;
		}

		enableImmersiveMode();

		prgDialog = new ProgressDialog(Activity_Winner.this);
		// isRefreshing is set before the result is read.
		appControl.isRefreshing = true;

		String data = getIntent().getStringExtra("data");
		isOnline = getIntent().getBooleanExtra("isOnline", false);
		isLocal = getIntent().getBooleanExtra("isLocal", false);
		newgameTimesValu = getIntent().getIntExtra("Timer", 5);

		Logger.logMessage("dataaaaaaaaaaaaaaaaaaaaaaaaaaaa ::::::::::::::::: " + data + " " + isOnline);

		// The handler is built before the views, so it exists by the time onResume registers it.
		// Views are found before layoutViews and showResult, which read and change them.
		createMessageHandler();
		bindViews();
		layoutViews();
		showResult(data);

		if (isOnline) {
			tvTimer.setVisibility(View.INVISIBLE);
			// Online games overwrite the Timer extra read above with appControl.screenWidth, so
			// the extra only takes effect offline. The timer line is INVISIBLE here, keeping its
			// space, because a 1013 message can later show the countdown. Offline it is GONE.
			newgameTimesValu = appControl.screenWidth;
		} else {
			tvTimer.setVisibility(View.GONE);
		}

		AdManager.getInstance(this).showAd();
	}

	@Override
	@SuppressLint("NewApi")
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Sticky immersive flags are applied again whenever focus comes back, because dialogs and
		// ads can bring the system bars back. sdkVersion is set in enableImmersiveMode, which runs
		// before any focus change.
		if (sdkVersion >= 19) {
			if (hasFocus) {
				getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
			}
		}
	}

	private void enableImmersiveMode() {
		sdkVersion = Build.VERSION.SDK_INT;
		if (sdkVersion >= 19) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
			final View decorView = getWindow().getDecorView();
			decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
				@Override
				public void onSystemUiVisibilityChange(int visibility) {
					// When the system bars reappear, the fullscreen bit clears and the full set of
					// flags is applied again.
					if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
						decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
								| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
								| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
								| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
					}
				}
			});
		}
	}

	@Override
	public void onBackPressed() {
		btnContinue.performClick();
	}

	private void showResult(String data) {
		String name = "", img = "", winnerId, winnerUID;
		int profileImg;
		try {
			JSONObject obj = new JSONObject(data);
			JSONArray playerInfo = obj.getJSONObject("data").getJSONArray("pi");
			JSONObject oneObject = null;
			// An empty "pi" array closes the screen straight away. Online, the winner is the first
			// entry whose "w" flag is true. Offline, it is always index 0. If no online entry has
			// "w" true, nothing is filled in and the screen stays open with its layout defaults.
			if (playerInfo.length() > 0) {
				if (isOnline) {
					for (int i = 0; i < playerInfo.length(); i++) {
						if (playerInfo.getJSONObject(i).has("w")) {
							boolean isWinner = playerInfo.getJSONObject(i).getBoolean("w");
							if (isWinner) {
								oneObject = playerInfo.getJSONObject(i);
								break;
							}
						}
					}
				} else {
					oneObject = playerInfo.getJSONObject(0);
				}

				if (oneObject != null) {
					winnerUID = oneObject.getJSONObject("ui").getString("_id");
					name = appControl.getFirstToken(oneObject.getJSONObject("ui").getString("un"));
					img = oneObject.getJSONObject("ui").optString("pp");

					if (isOnline) {
						// The winner is matched against the stored uid online but against getOuid
						// offline. In a local game, the winner's "un" is shown instead of "You
						// won" or "YOU LOST", because every player is on this device.
						if (winnerUID.contentEquals(PreferenceManager.getUid())) {
							tvCongratulationsText.setVisibility(View.VISIBLE);
							tvWinner.setText("You won");
							tvTitle.setText("YOU WON");

							AudioManager mobilemode = (AudioManager) getSystemService(AUDIO_SERVICE);
							// The win sound plays only when the ringer is not silent and sound is
							// enabled in preferences. Vibrate mode still counts as not silent.
							if (mobilemode != null && mobilemode.getRingerMode() != AudioManager.RINGER_MODE_SILENT
									&& PreferenceManager.isSoundEnabled()) {
								WinningSoundPlayer.play(getApplicationContext());
							}
						} else {
							tvCongratulationsText.setVisibility(View.GONE);
							tvWinner.setText(name + " won");
							tvTitle.setText("YOU LOST");
							// The twelve token-finish animations are hidden on a loss, so they
							// only appear for a win or a local result.
							gifTokenFinish1.setVisibility(View.GONE);
							gifTokenFinish2.setVisibility(View.GONE);
							gifTokenFinish3.setVisibility(View.GONE);
							gifTokenFinish4.setVisibility(View.GONE);
							gifTokenFinish5.setVisibility(View.GONE);
							gifTokenFinish6.setVisibility(View.GONE);
							gifTokenFinish7.setVisibility(View.GONE);
							gifTokenFinish8.setVisibility(View.GONE);
							gifTokenFinish9.setVisibility(View.GONE);
							gifTokenFinish10.setVisibility(View.GONE);
							gifTokenFinish11.setVisibility(View.GONE);
							gifTokenFinish12.setVisibility(View.GONE);
						}
					} else {
						if (isLocal) {
							winnerId = oneObject.getJSONObject("ui").getString("un");

							tvCongratulationsText.setVisibility(View.GONE);
							tvWinner.setText(winnerId + " won");
							tvTitle.setText("Result");

							AudioManager mobilemode = (AudioManager) getSystemService(AUDIO_SERVICE);
							if (mobilemode != null && mobilemode.getRingerMode() != AudioManager.RINGER_MODE_SILENT
									&& PreferenceManager.isSoundEnabled()) {
								WinningSoundPlayer.play(getApplicationContext());
							}
						} else if (winnerUID.contentEquals(PreferenceManager.getOuid())) {
							tvCongratulationsText.setVisibility(View.VISIBLE);
							tvWinner.setText("You won");
							tvTitle.setText("YOU WON");

							AudioManager mobilemode = (AudioManager) getSystemService(AUDIO_SERVICE);
							if (mobilemode != null && mobilemode.getRingerMode() != AudioManager.RINGER_MODE_SILENT
									&& PreferenceManager.isSoundEnabled()) {
								WinningSoundPlayer.play(getApplicationContext());
							}
						} else {
							tvCongratulationsText.setVisibility(View.GONE);
							tvWinner.setText(name + " won");
							tvTitle.setText("YOU LOST");
							gifTokenFinish1.setVisibility(View.GONE);
							gifTokenFinish2.setVisibility(View.GONE);
							gifTokenFinish3.setVisibility(View.GONE);
							gifTokenFinish4.setVisibility(View.GONE);
							gifTokenFinish5.setVisibility(View.GONE);
							gifTokenFinish6.setVisibility(View.GONE);
							gifTokenFinish7.setVisibility(View.GONE);
							gifTokenFinish8.setVisibility(View.GONE);
							gifTokenFinish9.setVisibility(View.GONE);
							gifTokenFinish10.setVisibility(View.GONE);
							gifTokenFinish11.setVisibility(View.GONE);
							gifTokenFinish12.setVisibility(View.GONE);
						}
					}

					if (isOnline) {
						// A picture value without "http" is taken as relative and has
						// appControl.userAgent put in front of it. A full URL is used as given.
						if (!img.contains("http")) {
							img = appControl.userAgent + img;
						}

						ImageLoader.getInstance().displayImage(img, ivUserPic, options, new ImageLoadingListener() {
							@Override
							public void onLoadingCancelled(String paramString, View paramView) {

							}

							@Override
							public void onLoadingStarted(String paramString, View paramView) {
							}

							@Override
							public void onLoadingFailed(String paramString, View paramView, FailReason paramFailReason) {

							}

							@Override
							public void onLoadingComplete(String paramString, View paramView, Bitmap paramBitmap) {
							}
						});
					} else {
						// Offline, "pp" holds a drawable resource id, not a URL. If the field is
						// missing, optInt gives 0.
						profileImg = oneObject.getJSONObject("ui").optInt("pp");
						ivUserPic.setBackgroundResource(profileImg);
					}
				}
			} else {
				this.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.finish();
		}
	}

	@Override
	protected void onDestroy() {
		// The dialog is released, the winning sound paused and a running countdown cancelled, so
		// none outlives the screen.
		super.onDestroy();
		try {
			if (newtimer != null)
				newtimer.cancel();
			if (prgDialog != null) {
				prgDialog.release();
				prgDialog = null;
			}
			WinningSoundPlayer.pause();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Despite its name, this hides the loader by passing the value on to prgDialog.hide.
	 * Exceptions are swallowed, so a call after onDestroy has cleared prgDialog does nothing.
	 */
	public void showLoader(int value) {
		try {
			prgDialog.hide(value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showLoaderMessage(final String msg) {
		try {
			// The dialog is shown on the UI thread, so this can be called from any thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Logger.logMessage("<<<<<<<< LOADER SHOW IN LOGIN SCREEN: " + msg);
					prgDialog.show("" + msg);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The shared network object and message handler are pointed at this screen on every
		// resume, so server messages reach this handler while the screen is showing.
		appControl.network.activity = this;
		appControl.network.context = this;
		ConnectionManager.setMessageHandler(mainHandler);
	}

	private Handler mainHandler;

	private void createMessageHandler() {
		mainHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				// Message codes: 70 shows the loader with the "message" field of the JSON in
				// msg.obj, 71 hides it, and 1013 starts the new-game countdown and is also passed
				// on. Every other code is passed to the playing screen unchanged.
				if (msg.what == 70) {
					try {
						String message = new JSONObject(msg.obj.toString()).getString("message");
						showLoaderMessage(message);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (msg.what == 71) {
					showLoader(0);
				} else if (msg.what == 1013) {
					newgameMessageCall();
					if (PlayingScreen.mainHandler != null) {
						// The message is copied rather than resent because this handler is still
						// using the original while dispatching it. The copy carries what, arg1,
						// arg2 and obj across to the other handler.
						Message msg1 = new Message();
						msg1.copyFrom(msg);
						PlayingScreen.mainHandler.sendMessage(msg1);
					}
				} else {
					// Anything else goes on to the playing screen
					if (PlayingScreen.mainHandler != null) {
						Message msg1 = new Message();
						msg1.copyFrom(msg);
						PlayingScreen.mainHandler.sendMessage(msg1);
					}
				}
				// Returning false lets the Handler's own handleMessage run after this callback.
				// The plain Handler built here does nothing more with it.
				return false;
			}
		});
	}

	private void bindViews() {
		frmMainToppestFrame = (FrameLayout) findViewById(R.id.frmToppestFrame);
		frmMainToppestFrame.setPadding(scaleWidth(20), scaleHeight(20), scaleWidth(20), scaleHeight(20));

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setTypeface(appControl.boldFont);
		tvTitle.setTextSize(0, scaleWidth(36));

		ivUserPic = (ImageView) findViewById(R.id.ivUserProfilePic);

		tvCongratulationsText = (TextView) findViewById(R.id.tvCongratulationsText);
		tvCongratulationsText.setTypeface(appControl.regularFont);
		tvCongratulationsText.setTextSize(0, scaleWidth(28));

		tvWinner = (TextView) findViewById(R.id.tvWinner);
		tvWinner.setTypeface(appControl.regularFont);
		tvWinner.setTextSize(0, scaleWidth(28));

		btnContinue = (Button) findViewById(R.id.btnContinue);
		btnContinue.setTypeface(appControl.regularFont);
		btnContinue.setTextSize(0, scaleWidth(28));
		btnContinue.setOnClickListener(this);

		btnExit = (Button) findViewById(R.id.btnExit);
		btnExit.setTypeface(appControl.regularFont);
		btnExit.setTextSize(0, scaleWidth(28));
		btnExit.setOnClickListener(this);

		tvTimer = (TextView) findViewById(R.id.tvTimer);
		tvTimer.setTypeface(appControl.regularFont);
		tvTimer.setTextSize(0, scaleWidth(28));

		gifTokenFinish1 = (GifImageView) findViewById(R.id.gifTokenFinish1);
		gifTokenFinish2 = (GifImageView) findViewById(R.id.gifTokenFinish2);
		gifTokenFinish3 = (GifImageView) findViewById(R.id.gifTokenFinish3);
		gifTokenFinish4 = (GifImageView) findViewById(R.id.gifTokenFinish4);
		gifTokenFinish5 = (GifImageView) findViewById(R.id.gifTokenFinish5);
		gifTokenFinish6 = (GifImageView) findViewById(R.id.gifTokenFinish6);
		gifTokenFinish7 = (GifImageView) findViewById(R.id.gifTokenFinish7);
		gifTokenFinish8 = (GifImageView) findViewById(R.id.gifTokenFinish8);
		gifTokenFinish9 = (GifImageView) findViewById(R.id.gifTokenFinish9);
		gifTokenFinish10 = (GifImageView) findViewById(R.id.gifTokenFinish10);
		gifTokenFinish11 = (GifImageView) findViewById(R.id.gifTokenFinish11);
		gifTokenFinish12 = (GifImageView) findViewById(R.id.gifTokenFinish12);

	}

	private void newgameMessageCall() {
		tvTimer.setVisibility(View.VISIBLE);

		// The countdown runs for newgameTimesValu seconds and ticks each second. For example, 5
		// gives 5000 ms, with ticks shown as 5, 4, 3 and so on. When it ends, the screen closes by
		// itself. A second 1013 message starts a second timer without cancelling the first.
		newtimer = new CountDownTimer(newgameTimesValu * 1000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				tvTimer.setText("New Game begins in " + (int) (millisUntilFinished / 1000) + " seconds");
			}

			@Override
			public void onFinish() {
				Activity_Winner.this.finish();
				Activity_Winner.this.overridePendingTransition(0, android.R.anim.slide_out_right);
			}

		};
		newtimer.start();
	}

	private void layoutViews() {
		// Each box is sized by width and keeps its design aspect ratio. For example, the main
		// frame is 663 wide by 513 tall in design units. On a 1080-wide scale, that gives 994 by
		// 994*513/663, which is 769.
		int ll = scaleWidth(663);
		int bb = ll * 513 / 663;

		FrameLayout.LayoutParams layoutparas = (FrameLayout.LayoutParams) findViewById(R.id.frmMainFrame)
				.getLayoutParams();
		layoutparas.width = ll;
		layoutparas.height = bb;

		ll = scaleWidth(368);
		bb = ll * 108 / 368;
		// This negative top margin lifts the title by 30 of its 108 design units, so it overlaps
		// the top edge of the frame.
		int top = bb * -30 / 108;

		FrameLayout.LayoutParams layoutparas1 = (FrameLayout.LayoutParams) tvTitle.getLayoutParams();
		layoutparas1.width = ll;
		layoutparas1.height = bb;
		layoutparas1.topMargin = top;

		ll = scaleWidth(300);

		LinearLayout.LayoutParams layoutparas2 = (LinearLayout.LayoutParams) findViewById(
				R.id.frmUserImageContainer).getLayoutParams();
		layoutparas2.width = ll;
		layoutparas2.height = ll;

		ll = scaleWidth(222);
		bb = ll * 195 / 222;

		FrameLayout.LayoutParams layoutparas3 = (FrameLayout.LayoutParams) findViewById(R.id.frmWinnerFrame)
				.getLayoutParams();
		layoutparas3.width = ll;
		layoutparas3.height = bb;

		ll = scaleWidth(130);

		FrameLayout.LayoutParams layoutparas4 = (FrameLayout.LayoutParams) ivUserPic.getLayoutParams();
		layoutparas4.width = ll;
		layoutparas4.height = ll;

		ll = scaleWidth(269);
		bb = ll * 68 / 269;
		int bottom = bb * 20 / 68;

		FrameLayout.LayoutParams layoutparas5 = (FrameLayout.LayoutParams) findViewById(R.id.ivWinnerBadge)
				.getLayoutParams();
		layoutparas5.width = ll;
		layoutparas5.height = bb;
		layoutparas5.bottomMargin = bottom;

		top = scaleHeight(10);

		((LinearLayout.LayoutParams) findViewById(R.id.llButtonContainer).getLayoutParams()).topMargin = top;

		ll = scaleWidth(150);
		bb = ll * 50 / 150;
		// The gap before Exit is a fifth of the button width. At the design scale, that is
		// 150*10/50, which is 30.
		int right = ll * 10 / 50;

		LinearLayout.LayoutParams layoutparas7 = (LinearLayout.LayoutParams) btnContinue.getLayoutParams();
		layoutparas7.width = ll;
		layoutparas7.height = bb;

		LinearLayout.LayoutParams layoutparas8 = (LinearLayout.LayoutParams) btnExit.getLayoutParams();
		layoutparas8.width = ll;
		layoutparas8.height = bb;
		layoutparas8.leftMargin = right;

		bb = scaleWidth(399) * 50 / 399;
		top = bb * 10 / 50;

		LinearLayout.LayoutParams layoutparas9 = (LinearLayout.LayoutParams) tvTimer.getLayoutParams();
		layoutparas9.height = bb;
		layoutparas9.topMargin = top;

		// A negative margin pulls the winner-name row up by 12 of the 50 design units used for the
		// timer height.
		int top1 = bb * -12 / 50;

		((LinearLayout.LayoutParams) findViewById(R.id.llWinnerName).getLayoutParams()).topMargin = top1;

		ll = scaleWidth(260);

		FrameLayout.LayoutParams layoutparas11 = (FrameLayout.LayoutParams) gifTokenFinish1.getLayoutParams();
		layoutparas11.height = ll;
		layoutparas11.width = ll;

		ll = scaleWidth(220);
		// Each animation's margins are derived from its own scaled size. For example, 220 design
		// units gives a left margin of 200 and a top margin of 80. That is the same as scaling 200
		// and 80 directly, except for integer rounding.
		int left = ll * 200 / 220;
		top = ll * 80 / 220;

		FrameLayout.LayoutParams layoutparas12 = (FrameLayout.LayoutParams) gifTokenFinish2.getLayoutParams();
		layoutparas12.height = ll;
		layoutparas12.width = ll;
		layoutparas12.leftMargin = left;
		layoutparas12.topMargin = top;

		ll = scaleWidth(180);
		left = ll * 400 / 180;
		top = ll * 300 / 180;

		FrameLayout.LayoutParams layoutparas13 = (FrameLayout.LayoutParams) gifTokenFinish3.getLayoutParams();
		layoutparas13.height = ll;
		layoutparas13.width = ll;
		layoutparas13.leftMargin = left;
		layoutparas13.topMargin = top;

		ll = scaleWidth(200);
		left = ll * 440 / 200;
		top = ll * 80 / 200;

		FrameLayout.LayoutParams layoutparas14 = (FrameLayout.LayoutParams) gifTokenFinish4.getLayoutParams();
		layoutparas14.height = ll;
		layoutparas14.width = ll;
		layoutparas14.leftMargin = left;
		layoutparas14.topMargin = top;

		ll = scaleWidth(160);
		left = ll * 440 / 160;
		top = ll * 500 / 160;

		FrameLayout.LayoutParams layoutparas15 = (FrameLayout.LayoutParams) gifTokenFinish5.getLayoutParams();
		layoutparas15.height = ll;
		layoutparas15.width = ll;
		layoutparas15.leftMargin = left;
		layoutparas15.topMargin = top;

		ll = scaleWidth(160);
		left = ll * 180 / 160;
		top = ll * 560 / 160;

		FrameLayout.LayoutParams layoutparas16 = (FrameLayout.LayoutParams) gifTokenFinish6.getLayoutParams();
		layoutparas16.height = ll;
		layoutparas16.width = ll;
		layoutparas16.leftMargin = left;
		layoutparas16.topMargin = top;

		ll = scaleWidth(280);
		left = ll * 180 / 280;
		top = ll * 700 / 280;

		FrameLayout.LayoutParams layoutparas17 = (FrameLayout.LayoutParams) gifTokenFinish7.getLayoutParams();
		layoutparas17.height = ll;
		layoutparas17.width = ll;
		layoutparas17.leftMargin = left;
		layoutparas17.topMargin = top;

		ll = scaleWidth(400);
		left = ll * 60 / 400;
		top = ll * 300 / 400;

		FrameLayout.LayoutParams layoutparas18 = (FrameLayout.LayoutParams) gifTokenFinish8.getLayoutParams();
		layoutparas18.height = ll;
		layoutparas18.width = ll;
		layoutparas18.leftMargin = left;
		layoutparas18.topMargin = top;

		ll = scaleWidth(280);
		left = ll * 60 / 280;
		top = ll * 900 / 280;

		FrameLayout.LayoutParams layoutparas19 = (FrameLayout.LayoutParams) gifTokenFinish9.getLayoutParams();
		layoutparas19.height = ll;
		layoutparas19.width = ll;
		layoutparas19.leftMargin = left;
		layoutparas19.topMargin = top;

		ll = scaleWidth(280);
		left = ll * 400 / 280;
		top = ll * 860 / 280;

		FrameLayout.LayoutParams layoutparas20 = (FrameLayout.LayoutParams) gifTokenFinish10.getLayoutParams();
		layoutparas20.height = ll;
		layoutparas20.width = ll;
		layoutparas20.leftMargin = left;
		layoutparas20.topMargin = top;

		ll = scaleWidth(280);
		left = ll * 420 / 280;
		top = ll * 680 / 280;

		FrameLayout.LayoutParams layoutparas21 = (FrameLayout.LayoutParams) gifTokenFinish11.getLayoutParams();
		layoutparas21.height = ll;
		layoutparas21.width = ll;
		layoutparas21.leftMargin = left;
		layoutparas21.topMargin = top;

		ll = scaleWidth(220);
		left = ll * 20 / 220;
		top = ll * 580 / 220;

		FrameLayout.LayoutParams layoutparas22 = (FrameLayout.LayoutParams) gifTokenFinish12.getLayoutParams();
		layoutparas22.height = ll;
		layoutparas22.width = ll;
		layoutparas22.leftMargin = left;
		layoutparas22.topMargin = top;

	}

	// Scales a size from the 720x1280 design to the screen
	private int scaleHeight(int height) {
		// Integer math multiplies before dividing, to keep precision. For example, 20 on a base of
		// 1920 gives 1920*20/1280, which is 30. A very large base times the size could overflow an
		// int.
		return appControl.maxRetries * height / 1280;
	}

	/**
	 * This maps 720 design units to the full width held in retryCount. For example, a base of 1080
	 * turns 28 into 42.
	 */
	private int scaleWidth(int width) {
		return appControl.retryCount * width / 720;
	}

	@Override
	public void onClick(View view) {
		// Clicks less than 1000 ms after the last accepted one are dropped, so a double tap cannot
		// finish the screen twice or send the replay message twice. The back button routes through
		// this same check because it calls performClick on Continue.
		if (SystemClock.elapsedRealtime() - mLastClickTimes < 1000) {
			return;
		}
		mLastClickTimes = SystemClock.elapsedRealtime();
		if (view == btnContinue) {
			SoundEffects.playButtonClick();

			WinningSoundPlayer.pause();

			// Online, Continue just closes the screen. Offline, it also posts 1013 to the playing
			// screen's handler, when that handler exists, before closing, so the next round can
			// start there.
			if (isOnline) {
				finish();
				overridePendingTransition(0, android.R.anim.slide_out_right);
			} else {
				if (PlayingScreen.offlineHandler != null) {
					Message msg = new Message();
					msg.what = 1013;
					PlayingScreen.offlineHandler.sendMessage(msg);
				}
				finish();
				overridePendingTransition(0, android.R.anim.slide_out_right);
			}
		} else if (view == btnExit) {
			SoundEffects.playButtonClick();

			WinningSoundPlayer.pause();

			if (isOnline) {
				leaveTable();
			} else {
				// Exit offline clears the saved-game flag first. The second argument is true for a
				// non-local game, so it picks which saved game is cleared. CLEAR_TOP then returns
				// to an existing Dashboard instead of stacking a new one.
				GameResumeManager.getInstance(Activity_Winner.this, !isLocal).setGameResume(false);
				Intent intent = new Intent(Activity_Winner.this, Dashboard.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				Activity_Winner.this.finish();
				Activity_Winner.this.overridePendingTransition(0, android.R.anim.slide_out_right);
			}
		}
	}

	private void leaveTable() {
		Logger.logMessage("Leave Table Called ===== ");
		JSONObject jsonobj = new JSONObject();
		try {
			// When table info exists, "LT" is sent with OnSeat set to 1 or 0. The seat index "si"
			// is included only when seated. Without table info, no request is sent and the app
			// goes straight to the Dashboard.
			if (appControl.dataStore.getTable() != null) {
				jsonobj.put("OnSeat", appControl.dataStore.getTable().isOnSeat() ? 1 : 0);

				if (appControl.dataStore.getTable().isOnSeat()) {
					jsonobj.put("si", appControl.dataStore.getTable().getSeatIndex(PreferenceManager.getUid()));
				}
				RequestSender.sendRequest(jsonobj, "LT");

				finish();
				overridePendingTransition(0, android.R.anim.slide_out_right);
			} else {
				Intent intent = new Intent(Activity_Winner.this, Dashboard.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				overridePendingTransition(0, android.R.anim.slide_out_right);
			}

		} catch (Exception e) {
			e.printStackTrace();
			Activity_Winner.this.finish();
		}

	}
}
