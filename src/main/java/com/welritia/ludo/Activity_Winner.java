/*
 * Shows the end-of-game result from a JSON payload passed in the launching intent, then lets the
 * player continue or leave. onCreate reads the extras, creates the message handler, binds views
 * and sizes them against a 720x1280 design, and calls showResult, which picks the winner entry,
 * sets the texts, sound and celebration GIFs, and shows the winner's picture. While resumed, the
 * screen registers its handler with ConnectionManager: codes 70 and 71 drive a loader dialog, 1013
 * starts a countdown that closes the screen, and everything is also relayed to
 * PlayingScreen.mainHandler. Button clicks, debounced to one per second, close the screen, signal
 * the offline game, or send a leave-table request.
 */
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
import android.util.TypedValue;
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

/**
 * This activity is the click listener for both buttons, and onBackPressed sends the back key
 * through the Continue path.
 */
public class Activity_Winner extends Activity implements View.OnClickListener {

	/**
	 * The shared config supplies display size, fonts, restartSeconds, imageBaseUrl, the network
	 * object and the table data store.
	 */
	private AppConfig config = AppConfig.getInstance();
	private FrameLayout frmMainToppestFrame;
	private TextView tvWinner, tvTitle, tvCongratulationsText, tvTimer;
	private ImageView ivUserPic;
	private Button btnContinue, btnExit;
	/**
	 * Holds only the most recent countdown; onDestroy cancels it when it is not null.
	 */
	CountDownTimer newGameTimer;

	/**
	 * isOnline and isLocal come from intent extras, default false; isLocal is only consulted when
	 * isOnline is false.
	 */
	private boolean isOnline = false;
	private boolean isLocal = false;

	/**
	 * The twelve celebration GIFs are sized and placed in layoutViews and hidden by showResult
	 * when the player lost.
	 */
	private GifImageView gifTokenFinish1, gifTokenFinish2, gifTokenFinish3, gifTokenFinish4, gifTokenFinish5,
			gifTokenFinish6, gifTokenFinish7, gifTokenFinish8, gifTokenFinish9, gifTokenFinish10, gifTokenFinish11,
			gifTokenFinish12;

	/**
	 * Stays 0 until enableImmersiveMode sets it, so onWindowFocusChanged does nothing if onCreate
	 * returned early.
	 */
	private int sdkVersion;
	/**
	 * Seconds for the new-game countdown: the "Timer" extra offline, config.restartSeconds online.
	 */
	private int newGameSeconds;

	private ProgressDialog loader;

	/**
	 * Used only for online pictures: rounded with radius 100, photo_profile shown while loading
	 * and on failure, kept in the memory cache.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(100))
			.showImageOnLoading(R.drawable.photo_profile).showImageOnFail(R.drawable.photo_profile)
			.cacheInMemory(true).build();

	/**
	 * Time of the last accepted click from SystemClock.elapsedRealtime; starting at 0 lets the
	 * first click through.
	 */
	private long lastClickTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// If the layout fails to inflate, the screen closes and returns before any view lookup,
		// which would otherwise fail on missing views.
		try {
			setContentView(R.layout.activity_winnner);
		} catch (Exception e) {
			e.printStackTrace();
			this.finish();
			return;
		}

		enableImmersiveMode();

		loader = new ProgressDialog(Activity_Winner.this);
		config.isRefreshing = true;

		// The payload is parsed only in showResult; a value that does not parse makes that method
		// finish the screen.
		String data = getIntent().getStringExtra("data");
		isOnline = getIntent().getBooleanExtra("isOnline", false);
		isLocal = getIntent().getBooleanExtra("isLocal", false);
		// Falls back to 5 seconds when the extra is absent.
		newGameSeconds = getIntent().getIntExtra("Timer", 5);

		Logger.logMessage("dataaaaaaaaaaaaaaaaaaaaaaaaaaaa ::::::::::::::::: " + data + " " + isOnline);

		// Order matters: the handler must exist before onResume registers it, and bindViews must
		// fill the view fields before layoutViews and showResult use them. showResult may call
		// finish, but onCreate still goes on to set the timer visibility and show the ad.
		createMessageHandler();
		bindViews();
		layoutViews();
		showResult(data);

		if (isOnline) {
			tvTimer.setVisibility(View.INVISIBLE);
			// Online games overwrite the Timer extra read above with config.restartSeconds, so
			// the extra only takes effect offline. The timer line is INVISIBLE here, keeping its
			// space, because a 1013 message can later show the countdown. Offline it is GONE.
			newGameSeconds = config.restartSeconds;
		} else {
			tvTimer.setVisibility(View.GONE);
		}

		AdManager.getInstance(this).showAd();
	}

	@Override
	@SuppressLint("NewApi")
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Re-applies the same flags as enableImmersiveMode each time the window regains focus,
		// only on API 19 and above where IMMERSIVE_STICKY exists.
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
			// Whenever the fullscreen bit is found cleared, for example when the system bars are
			// revealed, all flags are set again.
			decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
				@Override
				public void onSystemUiVisibilityChange(int visibility) {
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
		// Back therefore shares the Continue behaviour, including the one-second debounce and,
		// offline, the 1013 message to the game.
		btnContinue.performClick();
	}

	/**
	 * Expects a root object whose "data" object holds a "pi" array; each entry has a "ui" object
	 * with "_id", "un" and "pp", and online entries may carry a boolean "w". A missing required
	 * key throws and is caught below, closing the screen.
	 */
	private void showResult(String data) {
		String name = "", img = "", winnerName, winnerUID;
		int profileImg;
		try {
			JSONObject obj = new JSONObject(data);
			JSONArray playerInfo = obj.getJSONObject("data").getJSONArray("pi");
			JSONObject winner = null;
			// For example, online with pi = [{w:false}, {w:true}, {w:true}] the loop stops at
			// index 1. If no entry has w true, winner stays null and the layout defaults stay on
			// screen.
			if (playerInfo.length() > 0) {
				if (isOnline) {
					for (int i = 0; i < playerInfo.length(); i++) {
						if (playerInfo.getJSONObject(i).has("w")) {
							boolean isWinner = playerInfo.getJSONObject(i).getBoolean("w");
							if (isWinner) {
								winner = playerInfo.getJSONObject(i);
								break;
							}
						}
					}
				} else {
					// Offline the first entry is always taken as the winner.
					winner = playerInfo.getJSONObject(0);
				}

				if (winner != null) {
					winnerUID = winner.getJSONObject("ui").getString("_id");
					// name is the "un" value passed through config.getFirstToken and is used in
					// "<name> won"; the local branch uses the full "un" instead.
					name = config.getFirstToken(winner.getJSONObject("ui").getString("un"));
					// optString and optInt keep a missing "pp" from throwing, unlike the getString
					// calls above.
					img = winner.getJSONObject("ui").optString("pp");

					if (isOnline) {
						// Online the winner id is compared with PreferenceManager.getUid(); the
						// offline non-local branch below compares with getOuid().
						if (winnerUID.contentEquals(PreferenceManager.getUid())) {
							tvCongratulationsText.setVisibility(View.VISIBLE);
							tvWinner.setText("You won");
							tvTitle.setText("YOU WON");

							AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
							// The winning sound plays only when the audio service exists, the
							// ringer is not silent and sound is enabled in preferences; the same
							// test is repeated in each winning branch.
							if (audioManager != null && audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT
									&& PreferenceManager.isSoundEnabled()) {
								WinningSoundPlayer.play(getApplicationContext());
							}
						} else {
							tvCongratulationsText.setVisibility(View.GONE);
							tvWinner.setText(name + " won");
							tvTitle.setText("YOU LOST");
							// On a loss all twelve GIFs are removed from layout; on a win they
							// keep their layout visibility.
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
						// In local mode no player is "you": the full winner name is shown under
						// the title "Result", without the congratulations line, and the sound test
						// still applies.
						if (isLocal) {
							winnerName = winner.getJSONObject("ui").getString("un");

							tvCongratulationsText.setVisibility(View.GONE);
							tvWinner.setText(winnerName + " won");
							tvTitle.setText("Result");

							AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
							if (audioManager != null && audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT
									&& PreferenceManager.isSoundEnabled()) {
								WinningSoundPlayer.play(getApplicationContext());
							}
						} else if (winnerUID.contentEquals(PreferenceManager.getOuid())) {
							tvCongratulationsText.setVisibility(View.VISIBLE);
							tvWinner.setText("You won");
							tvTitle.setText("YOU WON");

							AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
							if (audioManager != null && audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT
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
						// config.imageBaseUrl put in front of it. A full URL is used as given.
						if (!img.contains("http")) {
							img = config.imageBaseUrl + img;
						}

						// All listener callbacks are empty; the placeholder and failure image come
						// from options.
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
						// Offline, "pp" is an int drawable resource id set as the picture's
						// background; a missing value gives 0, which setBackgroundResource treats
						// as removing the background.
						profileImg = winner.getJSONObject("ui").optInt("pp");
						ivUserPic.setBackgroundResource(profileImg);
					}
				}
			} else {
				// An empty "pi" array closes the screen without changing any view.
				this.finish();
			}
		} catch (Exception e) {
			// Only showResult stops here; onCreate continues after the finish call.
			e.printStackTrace();
			this.finish();
		}
	}

	@Override
	protected void onDestroy() {
		// The dialog is released, the winning sound paused and a running countdown cancelled, so
		// none outlives the screen.
		super.onDestroy();
		// One try covers all three steps, so an exception skips the steps after it instead of
		// leaving onDestroy.
		try {
			if (newGameTimer != null)
				newGameTimer.cancel();
			if (loader != null) {
				loader.release();
				loader = null;
			}
			WinningSoundPlayer.pause();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This hides the loader by passing the value on to loader.hide.
	 * Exceptions are swallowed, so a call after onDestroy has cleared loader does nothing.
	 */
	public void hideLoader(int value) {
		try {
			loader.hide(value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posted to the UI thread because loader.show touches views; "" + msg turns a null message
	 * into the text "null".
	 */
	private void showLoaderMessage(final String msg) {
		try {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Logger.logMessage("<<<<<<<< LOADER SHOW IN LOGIN SCREEN: " + msg);
					loader.show("" + msg);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Points the shared network object at this screen and registers the handler, so server
		// messages reach this screen while it is in front.
		config.network.activity = this;
		config.network.context = this;
		ConnectionManager.setMessageHandler(mainHandler);
	}

	private Handler mainHandler;

	private void createMessageHandler() {
		// Returning false lets the Handler's own handleMessage run as well, which for a plain
		// Handler does nothing.
		mainHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == 70) {
					try {
						// msg.obj's string form must be JSON with a "message" key; a parse failure
						// is only logged and no loader appears.
						String message = new JSONObject(msg.obj.toString()).getString("message");
						showLoaderMessage(message);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (msg.what == 71) {
					hideLoader(0);
				} else if (msg.what == 1013) {
					startNewGameCountdown();
					if (PlayingScreen.mainHandler != null) {
						// A fresh Message is filled with copyFrom because the received one is
						// still being dispatched and cannot be queued again; the relay is skipped
						// when PlayingScreen has no handler.
						Message copy = new Message();
						copy.copyFrom(msg);
						PlayingScreen.mainHandler.sendMessage(copy);
					}
				} else {
					// Anything else goes on to the playing screen
					if (PlayingScreen.mainHandler != null) {
						Message copy = new Message();
						copy.copyFrom(msg);
						PlayingScreen.mainHandler.sendMessage(copy);
					}
				}
				return false;
			}
		});
	}

	private void bindViews() {
		frmMainToppestFrame = (FrameLayout) findViewById(R.id.frmToppestFrame);
		// Padding of 20 design units on each side, horizontal and vertical scaled separately.
		frmMainToppestFrame.setPadding(scaleWidth(20), scaleHeight(20), scaleWidth(20), scaleHeight(20));

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setTypeface(config.boldFont);
		// Text sizes are set in pixels from the width scale; at 1080 pixels wide, 36 gives 54 px
		// and 28 gives 42 px.
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(36));

		ivUserPic = (ImageView) findViewById(R.id.ivUserProfilePic);

		tvCongratulationsText = (TextView) findViewById(R.id.tvCongratulationsText);
		tvCongratulationsText.setTypeface(config.regularFont);
		tvCongratulationsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));

		tvWinner = (TextView) findViewById(R.id.tvWinner);
		tvWinner.setTypeface(config.regularFont);
		tvWinner.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));

		btnContinue = (Button) findViewById(R.id.btnContinue);
		btnContinue.setTypeface(config.regularFont);
		btnContinue.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));
		btnContinue.setOnClickListener(this);

		btnExit = (Button) findViewById(R.id.btnExit);
		btnExit.setTypeface(config.regularFont);
		btnExit.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));
		btnExit.setOnClickListener(this);

		tvTimer = (TextView) findViewById(R.id.tvTimer);
		tvTimer.setTypeface(config.regularFont);
		tvTimer.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));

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

	private void startNewGameCountdown() {
		tvTimer.setVisibility(View.VISIBLE);

		// The countdown runs for newGameSeconds seconds and ticks each second. For example, 5
		// gives 5000 ms, with ticks shown as 5, 4, 3 and so on. When it ends, the screen closes by
		// itself. A second 1013 message starts a second timer without cancelling the first.
		newGameTimer = new CountDownTimer(newGameSeconds * 1000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				// Integer division truncates, so 4990 ms remaining shows 4.
				tvTimer.setText("New Game begins in " + (int) (millisUntilFinished / 1000) + " seconds");
			}

			@Override
			public void onFinish() {
				// The countdown closes the screen with the slide-out animation but sends no
				// message.
				Activity_Winner.this.finish();
				Activity_Winner.this.overridePendingTransition(0, android.R.anim.slide_out_right);
			}

		};
		newGameTimer.start();
	}

	/**
	 * Each box is a design width scaled by scaleWidth, with its height kept to the design aspect
	 * ratio. At 1080 pixels wide the main frame is 1080*663/720 = 994 wide and 994*513/663 = 769
	 * tall.
	 */
	private void layoutViews() {
		int width = scaleWidth(663);
		int height = width * 513 / 663;

		FrameLayout.LayoutParams mainFrameParams = (FrameLayout.LayoutParams) findViewById(R.id.frmMainFrame)
				.getLayoutParams();
		mainFrameParams.width = width;
		mainFrameParams.height = height;

		width = scaleWidth(368);
		height = width * 108 / 368;
		// A negative top margin lifts the title by 30/108 of its height; at 1080 wide the title is
		// 552 by 162 and is raised 45 px.
		int top = height * -30 / 108;

		FrameLayout.LayoutParams titleParams = (FrameLayout.LayoutParams) tvTitle.getLayoutParams();
		titleParams.width = width;
		titleParams.height = height;
		titleParams.topMargin = top;

		width = scaleWidth(300);

		LinearLayout.LayoutParams imageContainerParams = (LinearLayout.LayoutParams) findViewById(
				R.id.frmUserImageContainer).getLayoutParams();
		imageContainerParams.width = width;
		imageContainerParams.height = width;

		width = scaleWidth(222);
		height = width * 195 / 222;

		FrameLayout.LayoutParams winnerFrameParams = (FrameLayout.LayoutParams) findViewById(R.id.frmWinnerFrame)
				.getLayoutParams();
		winnerFrameParams.width = width;
		winnerFrameParams.height = height;

		width = scaleWidth(130);

		FrameLayout.LayoutParams userPicParams = (FrameLayout.LayoutParams) ivUserPic.getLayoutParams();
		userPicParams.width = width;
		userPicParams.height = width;

		width = scaleWidth(269);
		height = width * 68 / 269;
		// The badge sits 20/68 of its own height above the bottom edge.
		int bottom = height * 20 / 68;

		FrameLayout.LayoutParams badgeParams = (FrameLayout.LayoutParams) findViewById(R.id.ivWinnerBadge)
				.getLayoutParams();
		badgeParams.width = width;
		badgeParams.height = height;
		badgeParams.bottomMargin = bottom;

		// Scaled by height rather than width.
		top = scaleHeight(10);

		((LinearLayout.LayoutParams) findViewById(R.id.llButtonContainer).getLayoutParams()).topMargin = top;

		width = scaleWidth(150);
		height = width * 50 / 150;
		// The button gap is a fifth of a button's width and is applied as Exit's left margin; at
		// 1080 wide each button is 225 by 75 and the gap is 45.
		int right = width * 10 / 50;

		LinearLayout.LayoutParams continueParams = (LinearLayout.LayoutParams) btnContinue.getLayoutParams();
		continueParams.width = width;
		continueParams.height = height;

		LinearLayout.LayoutParams exitParams = (LinearLayout.LayoutParams) btnExit.getLayoutParams();
		exitParams.width = width;
		exitParams.height = height;
		exitParams.leftMargin = right;

		// The timer row height is a 399-by-50 design box at the scaled width; at 1080 wide
		// scaleWidth(399) is 598, so the height is 74 and the top margin 14.
		height = scaleWidth(399) * 50 / 399;
		top = height * 10 / 50;

		LinearLayout.LayoutParams timerParams = (LinearLayout.LayoutParams) tvTimer.getLayoutParams();
		timerParams.height = height;
		timerParams.topMargin = top;

		// Pulls the winner-name row up by 12/50 of the timer height; with 74 this is -17, since
		// Java division truncates toward zero.
		int nameRowTop = height * -12 / 50;

		((LinearLayout.LayoutParams) findViewById(R.id.llWinnerName).getLayoutParams()).topMargin = nameRowTop;

		// The first GIF gets only a size and stays at its layout position; every other GIF also
		// gets margins.
		width = scaleWidth(260);

		FrameLayout.LayoutParams gifParams1 = (FrameLayout.LayoutParams) gifTokenFinish1.getLayoutParams();
		gifParams1.height = width;
		gifParams1.width = width;

		width = scaleWidth(220);
		// Margins are written as multiples of the GIF's own scaled width, which equals the design
		// offset scaled; for the third GIF at 1080 wide, width 270 gives left 600 and top 450.
		int left = width * 200 / 220;
		top = width * 80 / 220;

		FrameLayout.LayoutParams gifParams2 = (FrameLayout.LayoutParams) gifTokenFinish2.getLayoutParams();
		gifParams2.height = width;
		gifParams2.width = width;
		gifParams2.leftMargin = left;
		gifParams2.topMargin = top;

		width = scaleWidth(180);
		left = width * 400 / 180;
		top = width * 300 / 180;

		FrameLayout.LayoutParams gifParams3 = (FrameLayout.LayoutParams) gifTokenFinish3.getLayoutParams();
		gifParams3.height = width;
		gifParams3.width = width;
		gifParams3.leftMargin = left;
		gifParams3.topMargin = top;

		width = scaleWidth(200);
		left = width * 440 / 200;
		top = width * 80 / 200;

		FrameLayout.LayoutParams gifParams4 = (FrameLayout.LayoutParams) gifTokenFinish4.getLayoutParams();
		gifParams4.height = width;
		gifParams4.width = width;
		gifParams4.leftMargin = left;
		gifParams4.topMargin = top;

		width = scaleWidth(160);
		left = width * 440 / 160;
		top = width * 500 / 160;

		FrameLayout.LayoutParams gifParams5 = (FrameLayout.LayoutParams) gifTokenFinish5.getLayoutParams();
		gifParams5.height = width;
		gifParams5.width = width;
		gifParams5.leftMargin = left;
		gifParams5.topMargin = top;

		width = scaleWidth(160);
		left = width * 180 / 160;
		top = width * 560 / 160;

		FrameLayout.LayoutParams gifParams6 = (FrameLayout.LayoutParams) gifTokenFinish6.getLayoutParams();
		gifParams6.height = width;
		gifParams6.width = width;
		gifParams6.leftMargin = left;
		gifParams6.topMargin = top;

		width = scaleWidth(280);
		left = width * 180 / 280;
		top = width * 700 / 280;

		FrameLayout.LayoutParams gifParams7 = (FrameLayout.LayoutParams) gifTokenFinish7.getLayoutParams();
		gifParams7.height = width;
		gifParams7.width = width;
		gifParams7.leftMargin = left;
		gifParams7.topMargin = top;

		width = scaleWidth(400);
		left = width * 60 / 400;
		top = width * 300 / 400;

		FrameLayout.LayoutParams gifParams8 = (FrameLayout.LayoutParams) gifTokenFinish8.getLayoutParams();
		gifParams8.height = width;
		gifParams8.width = width;
		gifParams8.leftMargin = left;
		gifParams8.topMargin = top;

		width = scaleWidth(280);
		left = width * 60 / 280;
		top = width * 900 / 280;

		FrameLayout.LayoutParams gifParams9 = (FrameLayout.LayoutParams) gifTokenFinish9.getLayoutParams();
		gifParams9.height = width;
		gifParams9.width = width;
		gifParams9.leftMargin = left;
		gifParams9.topMargin = top;

		width = scaleWidth(280);
		left = width * 400 / 280;
		top = width * 860 / 280;

		FrameLayout.LayoutParams gifParams10 = (FrameLayout.LayoutParams) gifTokenFinish10.getLayoutParams();
		gifParams10.height = width;
		gifParams10.width = width;
		gifParams10.leftMargin = left;
		gifParams10.topMargin = top;

		width = scaleWidth(280);
		left = width * 420 / 280;
		top = width * 680 / 280;

		FrameLayout.LayoutParams gifParams11 = (FrameLayout.LayoutParams) gifTokenFinish11.getLayoutParams();
		gifParams11.height = width;
		gifParams11.width = width;
		gifParams11.leftMargin = left;
		gifParams11.topMargin = top;

		width = scaleWidth(220);
		left = width * 20 / 220;
		top = width * 580 / 220;

		FrameLayout.LayoutParams gifParams12 = (FrameLayout.LayoutParams) gifTokenFinish12.getLayoutParams();
		gifParams12.height = width;
		gifParams12.width = width;
		gifParams12.leftMargin = left;
		gifParams12.topMargin = top;

	}

	// Scales a size from the 720x1280 design to the screen
	private int scaleHeight(int height) {
		return config.displayHeight * height / 1280;
	}

	/**
	 * This maps 720 design units to the full width held in displayWidth. For example, a base of 1080
	 * turns 28 into 42.
	 */
	private int scaleWidth(int width) {
		return config.displayWidth * width / 720;
	}

	@Override
	public void onClick(View view) {
		// Clicks within 1000 ms of the last accepted one are dropped; with an accepted click at
		// 5000 ms, one at 5600 is ignored and one at 6100 is handled.
		if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
			return;
		}
		lastClickTime = SystemClock.elapsedRealtime();
		if (view == btnContinue) {
			SoundEffects.playButtonClick();

			// The winning sound is paused before the screen goes away on either button.
			WinningSoundPlayer.pause();

			if (isOnline) {
				finish();
				overridePendingTransition(0, android.R.anim.slide_out_right);
			} else {
				// Offline, Continue sends a message with code 1013 to PlayingScreen.offlineHandler
				// when one exists, then closes regardless.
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
				// Offline exit clears the resume state through GameResumeManager, with !isLocal as
				// its second argument, then opens Dashboard with FLAG_ACTIVITY_CLEAR_TOP, which
				// drops activities above an existing Dashboard in the task.
				GameResumeManager.getInstance(Activity_Winner.this, !isLocal).setGameResume(false);
				Intent intent = new Intent(Activity_Winner.this, Dashboard.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				Activity_Winner.this.finish();
				Activity_Winner.this.overridePendingTransition(0, android.R.anim.slide_out_right);
			}
		}
	}

	/**
	 * With a known table, sends an "LT" request carrying OnSeat as 1 or 0 and, only when seated,
	 * "si" from getSeatIndex for the user's uid, then closes to whatever lies beneath. With no
	 * table it opens Dashboard instead. Any exception just closes the screen.
	 */
	private void leaveTable() {
		Logger.logMessage("Leave Table Called ===== ");
		JSONObject jsonobj = new JSONObject();
		try {
			if (config.dataStore.getTable() != null) {
				jsonobj.put("OnSeat", config.dataStore.getTable().isOnSeat() ? 1 : 0);

				if (config.dataStore.getTable().isOnSeat()) {
					jsonobj.put("si", config.dataStore.getTable().getSeatIndex(PreferenceManager.getUid()));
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
