package com.welritia.ludo;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.v4.app.NotificationCompat;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.game.BoardCell;
import app.game.GameResumeManager;
import app.game.TokenState;
import app.game.ChatMessage;
import app.game.Table;
import app.game.Zone;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;
import pl.droidsonroids.gif.GifDrawable;

import utils.AppConfig;
import utils.CircularProgress;
import utils.Logger;
import utils.PreferenceManager;
import utils.ProgressDialog;
import utils.RequestSender;
import utils.SoundEffects;
import utils.ConnectionManager;
import utils.MusicPlayer;
import utils.OpponentSearchPlayer;
import utils.ReconnectDialog;
import utils.WinningSoundPlayer;

import widget.WheelChangeListener;
import widget.WheelScrollListener;
import widget.WheelView;
import widget.adapter.BaseWheelAdapter;

/**
 * The main game board and screen
 */
public class PlayingScreen extends Activity implements View.OnClickListener {
	/**
	 * Static, so it can be null. Every use below checks for null and falls back to passing the
	 * turn at once instead of after the delay.
	 */
	public static Handler offlineHandler;
	public static Handler mainHandler;
	public static ArrayList<ChatMessage> tableChat = new ArrayList<ChatMessage>();

	private Button pawnButton7;
	private Button pawnButton8;
	private Button pawnButton9;
	private Button pawnButton10;
	private Button pawnButton11;
	private Button pawnButton12;
	private Button pawnButton13;
	private Button pawnButton14;
	private Button pawnButton15;
	private Button pawnButton16;
	/**
	 * Index 1 of each path is the entry cell a token takes on a 6. A move is accepted only while
	 * the target index stays below size().
	 */
	private ArrayList<BoardCell> firstTeamPath;
	private ArrayList<BoardCell> thirdTeamPath;
	private ArrayList<BoardCell> secondTeamPath;
	private ArrayList<BoardCell> fourthTeamPath;
	private float[][] pathPoints;
	private float[][] homePoints;
	private float[][] winPoints;
	/**
	 * Passed unchanged to showTurn when a roll gives no move.
	 */
	private int currentTurn;
	private String topRightName;
	private String bottomLeftName;
	private String topLeftName;
	/**
	 * Updated only in offline games. Online moves are reported through RequestSender instead.
	 */
	GameResumeManager board;
	private ImageView avatar300;
	private ImageView avatar200;
	private ImageView avatar400;
	private ImageView avatar100;
	private TextView turnText;
	private Button menuButton;
	private Button thirdTeamButton1;
	private ImageView diceBottomLeft;
	private ProgressDialog loader;
	private ImageView pawnHighlight1;
	private ImageView pawnHighlight2;
	private ImageView pawnHighlight3;
	private ImageView pawnHighlight4;
	private ImageView pawnHighlight5;
	private ImageView pawnHighlight6;
	private ImageView pawnHighlight7;
	private ImageView pawnHighlight8;
	private ImageView pawnHighlight9;
	private ImageView pawnHighlight10;
	private ImageView pawnHighlight11;
	private ImageView pawnHighlight12;
	private String bottomRightName;
	private CircularProgress timerProgress1;
	private CircularProgress timerProgress2;
	private CircularProgress timerProgress3;
	private CircularProgress timerProgress4;
	private Animation zoomInAnimation;
	private Animation zoomOutAnimation;
	private Animation blinkAnimation;
	private Animation diceAnimation;
	private Animation fadeInAnimation;
	private Animation fadeOutAnimation;
	private TextView userNameTopLeft;
	private TextView userNameTopRight;
	private TextView userNameBottomLeft;
	private TextView userNameBottomRight;
	private FrameLayout playerFrame1;
	private FrameLayout playerFrame2;
	private FrameLayout playerFrame3;
	private FrameLayout playerFrame4;
	private Button settingsButton;
	private ImageView emojiImage;
	private ImageView chatImage;
	private ImageView menuImage;
	private WheelView diceWheel;
	private ImageView wheelFrameImage;
	private ImageView wheelPointerImage;
	private ImageView diceArrow;
	private TextView wheelTitleText;
	private TextView wheelInfoText;
	private LinearLayout playerPanel1;
	private LinearLayout playerPanel2;
	private LinearLayout playerPanel3;
	private LinearLayout playerPanel4;
	private ImageView winnerImage;
	private TextView resultText1;
	private TextView resultText2;
	private TextView resultText3;
	private ImageView pawnHighlight13;
	private ImageView pawnHighlight14;
	private ImageView pawnHighlight15;
	private ImageView pawnHighlight16;
	private boolean highlightEnabled;
	private boolean isFlipped;
	private ImageView rankImage1;
	private ImageView rankImage2;
	private ImageView rankImage3;
	private ImageView rankImage4;
	private ImageView rankImage5;
	private ImageView rankImage6;
	private GifImageView finishGifView;
	private TextView tvMaintenance;
	private FrameLayout popupLayout;
	private FrameLayout chatLayout;
	private FrameLayout emojiLayout;
	private FrameLayout menuLayout;
	private FrameLayout resultLayout;
	private AnimationDrawable turnIndicatorAnimation;
	private int diceNo1;
	private int diceNo2;
	private Button dialogButton1;
	private Button dialogButton2;
	private Button dialogButton3;
	private Button dialogButton4;
	private Button dialogButton5;
	private Button dialogButton6;
	private Button dialogButton7;
	private TextView resultText4;
	private TextView resultText5;
	private FrameLayout dicePanel;
	private ImageView playerDiceImage1;
	private ImageView playerDiceImage2;
	private ImageView playerDiceImage3;
	private ImageView playerDiceImage4;
	private ProgressBar playerTimerBar1;
	private ProgressBar playerTimerBar2;
	private ProgressBar playerTimerBar3;
	private ProgressBar playerTimerBar4;
	private ImageView bottomLeftRing;
	private ImageView bottomRightRing;
	private ImageView topRightRing;
	private ImageView topLeftRing;
	private Timer turnTimer;
	private Timer coundownTimer;
	int screenWidth;
	int screenHeight;
	int boardWidth;
	int boardHeight;
	AnimationDrawable diceRollAnimation;
	Handler uiHandler;
	FrameLayout.LayoutParams tokenLayoutParams;
	Button yesButton;
	Button noButton;
	CheckBox soundCheckBox;
	CheckBox vibrateCheckBox;
	private Button pawnButton1;
	private Button pawnButton2;
	private Button pawnButton3;
	private Button pawnButton4;
	private Button pawnButton5;
	private Button pawnButton6;

	// Home positions of the four tokens in each corner (x, y)
	private int topRightHome1X = 498;
	private int topRightHome1Y = 72;
	private int topRightHome2X = 576;
	private int topRightHome2Y = 72;
	private int topRightHome3X = 498;
	private int topRightHome3Y = 148;
	private int topRightHome4X = 576;
	private int topRightHome4Y = 148;
	private int bottomRightHome1X = 498;
	private int bottomRightHome1Y = 470;
	private int bottomRightHome2X = 576;
	private int bottomRightHome2Y = 470;
	private int bottomRightHome3X = 498;
	private int bottomRightHome3Y = 546;
	private int bottomRightHome4X = 576;
	private int bottomRightHome4Y = 546;
	private int bottomLeftHome1X = 104;
	private int bottomLeftHome1Y = 470;
	private int bottomLeftHome2X = 180;
	private int bottomLeftHome2Y = 470;
	private int bottomLeftHome3X = 104;
	private int bottomLeftHome3Y = 546;
	private int bottomLeftHome4X = 180;
	private int bottomLeftHome4Y = 546;
	private int topLeftHome1X = 104;
	private int topLeftHome1Y = 72;
	private int topLeftHome2X = 180;
	private int topLeftHome2Y = 72;
	private int topLeftHome3X = 104;
	private int topLeftHome3Y = 150;
	private int topLeftHome4X = 180;
	private int topLeftHome4Y = 150;

	private final int user0Id = 100;
	private final int user1Id = 200;
	private final int user2Id = 300;
	private final int user3Id = 400;

	private final int ID_RED_TOKEN1 = 1;
	private final int ID_RED_TOKEN2 = 2;
	private final int ID_RED_TOKEN3 = 3;
	private final int ID_RED_TOKEN4 = 4;

	private final int ID_GREEN_TOKEN1 = 5;
	private final int ID_GREEN_TOKEN2 = 6;
	private final int ID_GREEN_TOKEN3 = 7;
	private final int ID_GREEN_TOKEN4 = 8;

	private final int ID_YELLOW_TOKEN1 = 9;
	private final int ID_YELLOW_TOKEN2 = 10;
	private final int ID_YELLOW_TOKEN3 = 11;
	private final int ID_YELLOW_TOKEN4 = 12;

	private final int ID_BLUE_TOKEN1 = 13;
	private final int ID_BLUE_TOKEN2 = 14;
	private final int ID_BLUE_TOKEN3 = 15;
	private final int ID_BLUE_TOKEN4 = 16;

	/**
	 * Sized 17 so token ids 1 to 16 index directly; slot 0 is never a token.
	 */
	private final Button tokenButtons[] = new Button[17];
	/**
	 * Slot i of each array belongs to button i+1. The four arrays are final, but their contents
	 * change as tokens move.
	 */
	private final TokenState firstTeamTokens[] = new TokenState[4];
	private final TokenState thirdTeamTokens[] = new TokenState[4];
	private final TokenState fourthTeamTokens[] = new TokenState[4];
	private final TokenState secondTeamTokens[] = new TokenState[4];
	private JSONArray playersData = new JSONArray();
	private final AppConfig config = AppConfig.getInstance();

	/**
	 * Each move handler writes tokenWidth and tokenHeight back onto the token button before
	 * animating, so these must be set before any move.
	 */
	private int tokenWidth = 40;
	private int tokenHeight = 70;

	private final int[] oneDiceFaces = { R.drawable.one_dice_1, R.drawable.one_dice_2,
			R.drawable.one_dice_3, R.drawable.one_dice_4, R.drawable.one_dice_5,
			R.drawable.one_dice_6 };
	private final int[] twoDiceFaces = { R.drawable.two_dice_1, R.drawable.two_dice_2,
			R.drawable.two_dice_3, R.drawable.two_dice_4, R.drawable.two_dice_5,
			R.drawable.two_dice_6 };
	private final int[] fourDiceFaces = { R.drawable.four_dice_1, R.drawable.four_dice_2,
			R.drawable.four_dice_3, R.drawable.four_dice_4, R.drawable.four_dice_5,
			R.drawable.four_dice_6 };
	private final int[] threeDiceFaces = { R.drawable.three_dice_1, R.drawable.three_dice_2,
			R.drawable.three_dice_3, R.drawable.three_dice_4, R.drawable.three_dice_5,
			R.drawable.three_dice_6 };

	private final boolean playerActive[] = new boolean[4];

	private final DisplayImageOptions inviteIconOptions = new DisplayImageOptions.Builder()
	.displayer(new RoundedBitmapDisplayer(1000))
	.showImageOnLoading(R.drawable.invite_icon)
	.showImageOnFail(R.drawable.invite_icon)
	.showImageForEmptyUri(R.drawable.invite_icon).cacheInMemory(true).build();

	private final DisplayImageOptions profilePhotoOptions = new DisplayImageOptions.Builder()
	.displayer(new RoundedBitmapDisplayer(5))
	.showImageOnLoading(R.drawable.photo_profile)
	.showImageOnFail(R.drawable.img_user_default_background)
	.cacheInMemory(true).build();

	private Handler delayHandler = new Handler();

	private final int[] avatarResIds = { R.drawable.three_user_bg, R.drawable.two_user_bg,
			R.drawable.one_user_bg, R.drawable.four_user_bg };

	private boolean isPaused = false;
	private final boolean isDebug = false;

	private final WheelChangeListener wheelChangeListener = new WheelChangeListener() {

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
		}

	};

	private final WheelScrollListener wheelScrollListener = new WheelScrollListener() {

		@Override
		public void onScrollingStarted(WheelView wheel) {
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
		}
	};

	private int resumeTurnSeconds = -1;

	private int missedTurnCount = 0;
	private boolean autoMoveSended = false;
	private final boolean[] seatInUse = new boolean[4];
	/**
	 * 45000 ms matches turnSeconds of 45; change both together.
	 */
	private final float TURN_TIME = 45000.0F;
	private int turnSeconds = 45;
	private int elapsedSeconds = 0;
	private float countDownAdd = 0.0F;
	private float countDownSub = 0.0F;
	final boolean[] hasTurn = new boolean[4];
	private int lastPlayerTurn = -1;
	int diceNumber = 0;
	long mLastClickTime = 0L;
	int maxDiceValue = 6;
	// Whether each seat has already made its first roll
	private final boolean[] firstRollDone = new boolean[4];
	private int no_turn = 0;
	private long matchStartTime = 0L;
	int valueEvent = 0;
	private Handler finishEffectHandler = new Handler();
	private final int gameId = 1;

	// Sends the chosen dice value ("mg") to the server and starts the roll animation
	private final View.OnClickListener rollClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Clicks within 1000 ms of the previous accepted click are ignored, so a double tap
			// cannot send two roll requests or restart the roll animation mid-spin.
			if (SystemClock.elapsedRealtime() - mLastClickTime < 1000L) {
				return;
			}
			mLastClickTime = SystemClock.elapsedRealtime();
			SoundEffects.playButtonClick();
			int intValue = (Integer) view.getTag();
			// Any running hint animation is cleared before hiding, otherwise an active animation
			// can keep drawing the view after it is made invisible.
			if (diceArrow.getAnimation() != null) {
				diceArrow.clearAnimation();
			}
			diceArrow.setVisibility(View.INVISIBLE);
			diceBottomLeft.startAnimation(diceAnimation);
			diceBottomLeft.setEnabled(false);
			diceBottomLeft.setBackgroundResource(R.drawable.roll_one_dice);
			diceRollAnimation = (AnimationDrawable) diceBottomLeft.getBackground();
			diceRollAnimation.start();
			JSONObject object = new JSONObject();
			try {
				// The view tag holds a 1-based face value while the "mg" field carries it 0-based;
				// a tag of 6 is sent as 5. The tag must be an Integer or the unboxing cast throws.
				intValue--;
				object.put("mg", intValue);
				RequestSender.sendRequest(object, "RC");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The dialog is dismissed only after the request is sent, so a JSON failure above
			// still closes it; the dice stay disabled until something else re-enables them.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	};

	// Returns the seat index of the player owning the given token id
	private int seatOfPawn(int tokenId) {
		// Token ids map in blocks of four: 1-4 to firstTeamIndex, 5-8 to thirdTeamIndex, 9-12 to firstPlayer, 13-16 to
		// secondTeamIndex. Any other id, including 0, yields -1, so callers must check for it before
		// indexing a seat array.
		if (tokenId >= 1 && tokenId <= 4) {
			return firstTeamIndex;
		}
		if (tokenId >= 5 && tokenId <= 8) {
			return thirdTeamIndex;
		}
		if (tokenId >= 9 && tokenId <= 12) {
			return firstPlayer;
		}
		if (tokenId >= 13 && tokenId <= 16) {
			return secondTeamIndex;
		}
		return -1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideSystemBars();

		config.isOnline = true;
		try {
			// If the layout fails to inflate, the game is closed before the view lookups below can
			// run on a missing layout.
			setContentView(R.layout.activity_playingscreen);
		} catch (Exception e1) {
			e1.printStackTrace();
			releaseResources();
			finish();
			return;
		}
		config.disconnectCount = 0;
		PreferenceManager.playingScreenOpen = true;

		// Create an ad.
		AdView adView = (AdView) findViewById(R.id.adView);
		try {
			AdRequest adRequest = new AdRequest.Builder().build();
			if (PreferenceManager.isShowAds()) {
				adView.loadAd(adRequest);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		new SoundEffects(getApplicationContext());

		loader = new ProgressDialog(this);

		isOnlineGame = getIntent().getBooleanExtra("isOnline", false);
		autoMoveEnabled = getIntent().getBooleanExtra("isComputer", false);
		isInProgress = getIntent().getBooleanExtra("_ip", false);
		highlightEnabled = getIntent().getBooleanExtra("isLocal", false);
		isFlipped = getIntent().getBooleanExtra("isGlobal", false);
		isMultiplayer = getIntent().getBooleanExtra("showSearchScreen", false);
		// Initialize the Views
		initViews();

		initTableChat();

		scaleLayouts();
		Logger.logMessage("GAME STARTED onCreate ---- isOnline : " + isOnlineGame);

		// Init Playing Screenboard nodes
		initBoardNodes();
		// Local play without the computer is forced to local mode whatever the "isLocal" extra
		// said.
		if (!isOnlineGame) {
			PreferenceManager.setUserInPlaying(false);
			PreferenceManager.offlineGameRunning = true;
			initOfflineHandler();
			if (!autoMoveEnabled) {
				highlightEnabled = true;
			}
			board = GameResumeManager.getInstance(this, autoMoveEnabled);
			if (board.isGameResume()) {
				showLoader(getResources().getString(R.string.please_wait));
				board.logState();
				// call Resume game
				offlineHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						hideLoader(0);
						resumeOfflineGame();
					}

				}, 3000L);
			} else {
				// A fresh offline game first clears any saved state, so a later resume check
				// cannot bring back pieces from an earlier match.
				board.clearGameState();
				board.setGameResume(false);
				startNewOfflineGame();
			}

		} else {
			setupMessageHandler();
			ConnectionManager.setMessageHandler(mainHandler); // the reply to the request below may come before onResume
			try {
				String data = getIntent().getStringExtra("data");

				String event = getIntent().getStringExtra("en");
				if (data != null) {
					// Match Making case
					if (event.contentEquals("CPT")) {
						showLoader(getResources().getString(R.string.please_wait));
					}
					RequestSender.sendRequest(new JSONObject(data), event);
				} else if (event != null) {
					RequestSender.sendRequest(new JSONObject(), event);
				} else {
					releaseResources();
					finish();
				}
			} catch (JSONException ex) {
				ex.printStackTrace();
				releaseResources();
				finish();
				// Only the JSON failure path sets the exit animation; the plain finish above uses
				// the default transition.
				overridePendingTransition(0, android.R.anim.slide_out_right);
			}
		}

		// The message view is built in code and starts hidden; it is attached only when mainLayout
		// was found, so later code that shows it must not assume it is on screen.
		tvMaintenance = new TextView(this);
		FrameLayout.LayoutParams rl1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		rl1.gravity = Gravity.CENTER_HORIZONTAL;
		// Positions and padding go through scaleHeight and scaleWidth so the fixed offsets follow
		// the screen size.
		rl1.topMargin = scaleHeight(200);
		tvMaintenance.setTextColor(Color.WHITE);
		tvMaintenance.setBackgroundResource(R.drawable.toast_bg);
		tvMaintenance.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0F);
		tvMaintenance.setVisibility(View.GONE);
		tvMaintenance.setPadding(scaleWidth(8), scaleHeight(4), scaleWidth(8), scaleHeight(4));
		if (mainLayout != null) {
			mainLayout.addView(tvMaintenance, rl1);
		}
	}

	private void resumeOfflineGame() {
		Logger.logMessage("RESUME-OFFLINE Start Offline game called");
		topLeftRing.setVisibility(View.INVISIBLE);
		topRightRing.setVisibility(View.INVISIBLE);
		bottomRightRing.setVisibility(View.INVISIBLE);
		bottomLeftRing.setVisibility(View.INVISIBLE);
		Arrays.fill(playerActive, false);
		// Fixed seat mapping for offline play: firstPlayer is index 0 (bottom left), secondTeamIndex is 1 (top
		// left), firstTeamIndex is 2 (top right), thirdTeamIndex is 3 (bottom right). These indexes are the ones
		// passed to the resume manager for names and board positions, so they must stay in step
		// with it.
		firstPlayer = 0;
		thirdTeamIndex = 3;
		firstTeamIndex = 2;
		secondTeamIndex = 1;
		try {
			playersData = new JSONArray(getIntent().getStringExtra("data"));
			Logger.logMessage("RESUME _ AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA : "
					+ playersData.toString());

			// Player order in the "data" array decides the seats: the first player is always
			// bottom left. With exactly two players the second goes top right, facing the first;
			// with three or four players the second goes top left, the third top right and the
			// fourth bottom right.
			if (playersData.length() > 0) {
				playerActive[firstPlayer] = true;
				bottomLeftName = playersData.getJSONObject(0).getString("un");
				userNameBottomLeft.setText(bottomLeftName);
				if (!isOnlineGame) {
					board.setUsername(0, bottomLeftName);
				}
				avatar300.setImageResource(avatarResIds[2]);
				setUpPlayers(user2Id);
				placePawnsForSeat(board.getBoardPositions(0), 0);
			}

			if (playersData.length() == 2) {
				playerActive[firstTeamIndex] = true;
				topRightName = playersData.getJSONObject(1).getString("un");
				userNameTopRight.setText(topRightName);
				avatar100.setImageResource(avatarResIds[0]);
				if (!isOnlineGame) {
					board.setUsername(2, topRightName);
				}
				setUpPlayers(user0Id);
				placePawnsForSeat(board.getBoardPositions(2), 2);
			} else {
				if (playersData.length() > 1) {
					playerActive[secondTeamIndex] = true;
					topLeftName = playersData.getJSONObject(1).getString("un");
					userNameTopLeft.setText(topLeftName);
					avatar400.setImageResource(avatarResIds[1]);
					if (!isOnlineGame) {
						board.setUsername(1, topLeftName);
					}
					setUpPlayers(user3Id);
					placePawnsForSeat(board.getBoardPositions(1), 1);
				}
				if (playersData.length() > 2) {
					playerActive[firstTeamIndex] = true;
					topRightName = playersData.getJSONObject(2).getString("un");
					userNameTopRight.setText(topRightName);
					avatar100.setImageResource(avatarResIds[0]);
					if (!isOnlineGame) {
						board.setUsername(2, topRightName);
					}
					setUpPlayers(user0Id);
					placePawnsForSeat(board.getBoardPositions(2), 2);
				}
				if (playersData.length() > 3) {
					playerActive[thirdTeamIndex] = true;
					bottomRightName = playersData.getJSONObject(3).getString("un");
					userNameBottomRight.setText(bottomRightName);
					avatar200.setImageResource(avatarResIds[3]);
					if (!isOnlineGame) {
						board.setUsername(3, bottomRightName);
					}
					setUpPlayers(user1Id);
					placePawnsForSeat(board.getBoardPositions(3), 3);
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();

		}
		// After all tokens are placed, cells holding more than one token are laid out again so
		// stacked tokens on one cell stay visible. This must follow every placePawnsForSeat call, since
		// a cell can hold tokens of several players.
		if (playerActive[firstPlayer]) {
			for (int i = 0; i < fourthTeamPath.size(); i++) {
				if (fourthTeamPath.get(i).getPlayers().size() > 0) {
					setMoreKukriAtSamePlace(user2Id, i, false);
				}
			}
		}
		if (playerActive[thirdTeamIndex]) {
			for (int i = 0; i < thirdTeamPath.size(); i++) {
				if (thirdTeamPath.get(i).getPlayers().size() > 0) {
					setMoreKukriAtSamePlace(user1Id, i, false);
				}
			}
		}
		if (playerActive[secondTeamIndex]) {
			for (int i = 0; i < secondTeamPath.size(); i++) {
				if (secondTeamPath.get(i).getPlayers().size() > 0) {
					setMoreKukriAtSamePlace(user3Id, i, false);
				}
			}
		}
		if (playerActive[firstTeamIndex]) {
			for (int i = 0; i < firstTeamPath.size(); i++) {
				if (firstTeamPath.get(i).getPlayers().size() > 0) {
					setMoreKukriAtSamePlace(user0Id, i, false);
				}
			}
		}

		arrangeZOrder(0, -1);
		initOfflineHandler();
		// The saved turn uses the same 0-3 seat indexes as above. If the dice had already been
		// rolled before the game was saved, the saved value is restored and the tokens are made
		// clickable, so the player can move without rolling again.
		if (board.getUserTurn() == 0) {
			currentTurn = user2Id;
			if (board.isDiceRolled()) {
				setDiceNumber(board.getDiceNumber());
				handleDiceRoll(user2Id, getDiceNumber());
			} else {
				showTurn(user2Id, false);
			}

		} else if (board.getUserTurn() == 1) {
			currentTurn = user3Id;
			if (board.isDiceRolled()) {
				setDiceNumber(board.getDiceNumber());
				handleDiceRoll(user3Id, getDiceNumber());
			} else {
				showTurn(user3Id, false);
			}

		} else if (board.getUserTurn() == 2) {
			currentTurn = user0Id;
			if (board.isDiceRolled()) {
				setDiceNumber(board.getDiceNumber());
				handleDiceRoll(user0Id, getDiceNumber());
			} else {
				showTurn(user0Id, false);
			}

		} else if (board.getUserTurn() == 3) {
			currentTurn = user1Id;
			if (board.isDiceRolled()) {
				setDiceNumber(board.getDiceNumber());
				handleDiceRoll(user1Id, getDiceNumber());
			} else {
				showTurn(user1Id, false);
			}

		}
	}

	// Initialise offline variables
	private void initOfflineHandler() {
		// Each call replaces the static handler, so messages posted to the old instance are no
		// longer handled by this callback. It is set up again after a resume so a fresh handler
		// belongs to this screen.
		offlineHandler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				Logger.logMessage("CHECKING OFFLINE HANDLER IS NULL 3 .:::: "
						+ msg.what);
				// Message 1013 marks the end of an offline match: the games-played count goes up
				// only against the computer, saved positions are cleared, and 6 seconds later the
				// resume flag is set and the turn prompt is shown again.
				if (msg.what == 1013) {
					Logger.logMessage(new StringBuilder().append("OFFLINE Start Offline game called 2 ")
							.append(offlineHandler != null).toString());
					if (autoMoveEnabled) {
						PreferenceManager.setGamePlayed(PreferenceManager.getGamePlayed() + 1);
					}
					board.clearPlayerPositions();
					showMessage(5);
					PreferenceManager.offlineGameRunning = true;
					if (delayHandler != null) {
						delayHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								board.setGameResume(true);
								showTurn(currentTurn, true);
							}
						}, 6000L);
					}
				}

				// Returning false lets the Handler's own handleMessage also run for each message.
				return false;
			}
		});
	}

	private void initTableChat() {
		// This replaces the shared static list rather than clearing it, so any holder of the old
		// list keeps the old contents.
		tableChat = new ArrayList<>();
	}

	private TextView notificationText;
	private ImageView badgeIcon300;
	private Button exitButton;
	private WheelView opponentWheel;
	private ImageView myPhotoImage;
	private TextView myNameText, opponentNameText;
	private ImageView glowOnMoveImage;
	private ImageView leftTagBottomRight, leftTagBottomLeft, leftTagTopRight, leftTagTopLeft, centerBoardImage;
	private TextView badgeCount300;
	/**
	 * The robot path that picks a button by itself exists only in the 100 branch. The other teams
	 * always use the list-and-highlight path.
	 */
	private boolean autoMoveEnabled;

	/**
	 * Sizes and positions every board, avatar, dice and dialog view from design-pixel constants
	 * via scaleWidth and scaleHeight. Every view looked up here must already be inflated and bound
	 * to its field, or the getLayoutParams calls throw NullPointerException. Each cast must match
	 * the view's actual parent layout type, or it throws ClassCastException. autoMoveEnabled and
	 * isFlipped must be set before this runs, because they pick the chatTopRight margin.
	 */
	private void scaleLayouts(){
		tokenWidth = scaleWidth(40);
		// Keeps the 40:70 token aspect from width alone. For example, if scaleWidth(40) returned
		// 60, the height would be 60 * 70 / 40 = 105.
		tokenHeight = tokenWidth * 70/40;

		// token home positions are scaled by width, keeping the original x/y ratio
		firstTeamHome2X = scaleWidth(498);
		// Multiplying before dividing matters in integer arithmetic. Writing 72/498 first would
		// give 0 and pin every token to the top edge. For example, if scaleWidth(498) were 747,
		// then Y = 747 * 72 / 498 = 108, truncated toward zero.
		firstTeamHome2Y = firstTeamHome2X * 72/498;
		firstTeamHome3X = scaleWidth(576);
		firstTeamHome3Y = firstTeamHome3X * 72/576;
		// Tokens 1 and 2 share a column, so their X values match. The Y values differ only by the
		// design row, 148 against 72.
		firstTeamHome1X = scaleWidth(498);
		firstTeamHome1Y = firstTeamHome1X * 148/498;
		firstTeamHome4X = scaleWidth(576);
		firstTeamHome4Y = firstTeamHome4X * 148/576;

		thirdTeamHome2X = scaleWidth(498);
		thirdTeamHome2Y = thirdTeamHome2X * 470/498;
		thirdTeamHome3X = scaleWidth(576);
		thirdTeamHome3Y = thirdTeamHome3X * 470/576;
		thirdTeamHome1X = scaleWidth(498);
		thirdTeamHome1Y = thirdTeamHome1X * 546/498;
		thirdTeamHome4X = scaleWidth(576);
		thirdTeamHome4Y = thirdTeamHome4X * 546/576;

		fourthTeamHome2X = scaleWidth(104);
		// Y is derived from X here, not from scaleHeight. The whole board therefore scales
		// uniformly with width, matching the square board set at 267.
		fourthTeamHome2Y = fourthTeamHome2X * 470/104;
		fourthTeamHome3X = scaleWidth(180);
		fourthTeamHome3Y = fourthTeamHome3X * 470/180;
		fourthTeamHome1X = scaleWidth(104);
		fourthTeamHome1Y = fourthTeamHome1X * 546/104;
		fourthTeamHome4X = scaleWidth(180);
		fourthTeamHome4Y = fourthTeamHome4X * 546/180;

		secondTeamHome2X = scaleWidth(104);
		secondTeamHome2Y = secondTeamHome2X * 72/104;
		secondTeamHome3X = scaleWidth(180);
		secondTeamHome3Y = secondTeamHome3X * 72/180;
		secondTeamHome1X = scaleWidth(104);
		// The top-left lower row uses 150 where the top-right uses 148. These constants are
		// applied as given.
		secondTeamHome1Y = secondTeamHome1X * 150/104;
		secondTeamHome4X = scaleWidth(180);
		secondTeamHome4Y = secondTeamHome4X * 150/180;

		int finishViewWidth = scaleWidth(500);
		// The finish animation is kept square at the scaled 500-unit size.
		FrameLayout.LayoutParams fgParams = (FrameLayout.LayoutParams) finishGifView.getLayoutParams();
		fgParams.width = finishViewWidth;
		fgParams.height = finishViewWidth;

		int circularProgressWidth = scaleWidth(80);

		FrameLayout.LayoutParams cParams = (FrameLayout.LayoutParams) bottomLeftProgressBar.getLayoutParams();
		cParams.width = circularProgressWidth;
		cParams.height = circularProgressWidth;

		cParams = (FrameLayout.LayoutParams) bottomRightProgressBar.getLayoutParams();
		cParams.width = circularProgressWidth;
		cParams.height = circularProgressWidth;

		cParams = (FrameLayout.LayoutParams) topLeftProgressBar.getLayoutParams();
		cParams.width = circularProgressWidth;
		cParams.height = circularProgressWidth;

		cParams = (FrameLayout.LayoutParams) topRightProgressBar.getLayoutParams();
		cParams.width = circularProgressWidth;
		cParams.height = circularProgressWidth;

		int exitBtnWidth = scaleWidth(80);

		FrameLayout.LayoutParams exitParams = (FrameLayout.LayoutParams) exitButton.getLayoutParams();
		exitParams.width = exitBtnWidth;
		exitParams.height = exitBtnWidth;
		// Both margins follow the scaled button width, so the offsets keep their design
		// proportion. For example, a width of 120 gives leftMargin 120 * 4 / 80 = 6 and topMargin
		// 120 * 100 / 80 = 150.
		exitParams.leftMargin = 4 * exitBtnWidth/80;
		exitParams.topMargin = 100 * exitBtnWidth/80;

		// This vertical gap uses scaleHeight while almost everything else uses scaleWidth. It
		// therefore tracks screen height rather than board size.
		LinearLayout.LayoutParams containerParams = (LinearLayout.LayoutParams) findViewById(R.id.topUsersContainer).getLayoutParams();
		containerParams.bottomMargin = scaleHeight(30);

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topLeftUserFrame.getLayoutParams();
		params.leftMargin = scaleWidth(90);
		params.rightMargin = scaleWidth(20);

		int topLeftUserProgWidth = scaleWidth(128);

		FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) findViewById(R.id.ivTopLeftRing).getLayoutParams();
		params2.width = topLeftUserProgWidth;
		params2.height = topLeftUserProgWidth;

		int avatarHeight = scaleWidth(120);

		FrameLayout.LayoutParams pavatarParams = (FrameLayout.LayoutParams) avatar400.getLayoutParams();
		pavatarParams.width = avatarHeight;
		pavatarParams.height = avatarHeight;

		pavatarParams = (FrameLayout.LayoutParams) topLeftProgress.getLayoutParams();
		pavatarParams.width = avatarHeight;
		pavatarParams.height = avatarHeight;

		pavatarParams = (FrameLayout.LayoutParams) leftTagTopLeft.getLayoutParams();
		pavatarParams.width = avatarHeight;
		pavatarParams.height = avatarHeight;

		int nameWidth = scaleWidth(125);
		// Name labels keep a 125:33 aspect. For example, a width of 250 gives a height of 250 * 33
		// / 125 = 66.
		int nameHeight = nameWidth * 33/125;

		params2 = (FrameLayout.LayoutParams) userNameTopLeft.getLayoutParams();
		params2.width = nameWidth;
		params2.height = nameHeight;
		// The label sits below the avatar by about three label heights, since nameHeight * 100 /
		// 33 is roughly 100 design units.
		params2.topMargin = nameHeight * 100/33;

		params2 = (FrameLayout.LayoutParams) findViewById(R.id.llTopLeftDotContainer).getLayoutParams();
		// This margin is negative, which pulls the dot row down over the name label. Java division
		// truncates toward zero, so a nameHeight of 66 gives 66 * -30 / 38 = -52, not -53.
		params2.bottomMargin = nameHeight * -30/38;
		params2 = (FrameLayout.LayoutParams) chatTopLeft.getLayoutParams();
		// The offsets use 38 and 135 as divisors rather than 33 and 125, so they are not exact
		// multiples of the label size. They are kept as written.
		params2.topMargin = nameHeight * 200/38;
		params2.leftMargin = nameWidth * 80/135;

		int dotWidth = scaleWidth(27);

		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) dot400A.getLayoutParams();
		lp.width = dotWidth;
		lp.height = dotWidth;

		lp = (LinearLayout.LayoutParams) dot400B.getLayoutParams();
		lp.width = dotWidth;
		lp.height = dotWidth;

		lp = (LinearLayout.LayoutParams) dot400C.getLayoutParams();
		lp.width = dotWidth;
		lp.height = dotWidth;

		RelativeLayout.LayoutParams diceBackgroundParams = (RelativeLayout.LayoutParams) diceBackgroundTopLeft.getLayoutParams();
		diceBackgroundParams.width = diceBackgroundParams.height = scaleWidth(98);

		FrameLayout.LayoutParams diceParams = (FrameLayout.LayoutParams) diceTopLeft.getLayoutParams();
		diceParams.width = diceParams.height = scaleWidth(75);

		diceParams = (FrameLayout.LayoutParams) diceGlow400.getLayoutParams();
		diceParams.width = diceParams.height = scaleWidth(90);

		params = (RelativeLayout.LayoutParams) topRightUserFrame.getLayoutParams();
		params.rightMargin = scaleWidth(90);
		params.leftMargin = scaleWidth(20);

		int topRightUserProgWidth = scaleWidth(128);

		params2 = (FrameLayout.LayoutParams) findViewById(R.id.ivTopRightRing).getLayoutParams();
		params2.width = topRightUserProgWidth;
		params2.height = topRightUserProgWidth;

		avatarHeight = scaleWidth(120);

		pavatarParams = (FrameLayout.LayoutParams) avatar100.getLayoutParams();
		pavatarParams.width = avatarHeight;
		pavatarParams.height = avatarHeight;

		pavatarParams = (FrameLayout.LayoutParams) topRightProgress.getLayoutParams();
		pavatarParams.width = avatarHeight;
		pavatarParams.height = avatarHeight;

		pavatarParams = (FrameLayout.LayoutParams) leftTagTopRight.getLayoutParams();
		pavatarParams.width = avatarHeight;
		pavatarParams.height = avatarHeight;

		nameWidth = scaleWidth(125);
		nameHeight = nameWidth * 33/125;

		params2 = (FrameLayout.LayoutParams) userNameTopRight.getLayoutParams();
		params2.width = nameWidth;
		params2.height = nameHeight;
		params2.topMargin = nameHeight * 100/33;

		params2 = (FrameLayout.LayoutParams) findViewById(R.id.llTopRightDotContainer).getLayoutParams();
		params2.bottomMargin = nameHeight * -30/38;
		
		// When either flag is set, the top-right chat bubble goes far lower, at 1000/38 of the
		// name height instead of 200/38. For example, a nameHeight of 66 gives 1736 instead of
		// 347. This only reflects the flags at the moment this method runs. It is not updated if
		// they change later.
		if(autoMoveEnabled || isFlipped){

			params2 = (FrameLayout.LayoutParams) chatTopRight.getLayoutParams();
			params2.topMargin = nameHeight * 1000/38;
			params2.rightMargin = nameWidth * 80/135;

		}else{

			params2 = (FrameLayout.LayoutParams) chatTopRight.getLayoutParams();
			params2.topMargin = nameHeight * 200/38;
			params2.rightMargin = nameWidth * 80/135;

		}

		dotWidth = scaleWidth(27);

		lp = (LinearLayout.LayoutParams) dot100A.getLayoutParams();
		lp.width = dotWidth;
		lp.height = dotWidth;

		lp = (LinearLayout.LayoutParams) dot100B.getLayoutParams();
		lp.width = dotWidth;
		lp.height = dotWidth;

		lp = (LinearLayout.LayoutParams) dot100C.getLayoutParams();
		lp.width = dotWidth;
		lp.height = dotWidth;

		int diceBackgroundWidth = scaleWidth(98);

		diceBackgroundParams = (RelativeLayout.LayoutParams) diceBackgroundTopRight.getLayoutParams();
		diceBackgroundParams.height = diceBackgroundWidth;
		diceBackgroundParams.width = diceBackgroundWidth;

		diceParams = (FrameLayout.LayoutParams) diceTopRight.getLayoutParams();
		diceParams.width = diceParams.height = scaleWidth(75);

		diceParams = (FrameLayout.LayoutParams) diceGlow100.getLayoutParams();
		diceParams.width = diceParams.height = scaleWidth(90);

		LinearLayout.LayoutParams bParams = (LinearLayout.LayoutParams) boardLayout.getLayoutParams();
		// The board is a square scaled from 720 design units. All the token X and Y values above
		// assume this same width scale, so changing one without the other misplaces the tokens.
		bParams.width = bParams.height = scaleWidth(720);

		// This repeats the token size math from the top of the method. It must stay equal to
		// tokenWidth and tokenHeight, or the buttons and any logic using those fields will
		// disagree.
		int dice_button_width = scaleWidth(40);
		int dice_button_height = dice_button_width * 70/40;

		// Token margins are read from the fields assigned at the top of this method. That
		// computation must therefore stay above this point, or the unscaled initial values would
		// be used.
		FrameLayout.LayoutParams dParams = (FrameLayout.LayoutParams) firstTeamButton1.getLayoutParams();
		dParams.width = dice_button_width;
		dParams.height = dice_button_height;
		dParams.leftMargin = firstTeamHome1X;
		dParams.topMargin = firstTeamHome1Y;

		dParams = (FrameLayout.LayoutParams) firstTeamButton2.getLayoutParams();
		dParams.width = dice_button_width;
		dParams.height = dice_button_height;
		dParams.leftMargin = firstTeamHome2X;
		dParams.topMargin = firstTeamHome2Y;

		dParams = (FrameLayout.LayoutParams) firstTeamButton3.getLayoutParams();
		dParams.width = dice_button_width;
		dParams.height = dice_button_height;
		dParams.leftMargin = firstTeamHome3X;
		dParams.topMargin = firstTeamHome3Y;

		dParams = (FrameLayout.LayoutParams) firstTeamButton4.getLayoutParams();
		dParams.width = dice_button_width;
		dParams.height = dice_button_height;
		dParams.leftMargin = firstTeamHome4X;
		dParams.topMargin = firstTeamHome4Y;

		dParams = (FrameLayout.LayoutParams) fourthTeamButton1.getLayoutParams();
		dParams.width = dice_button_width;
		dParams.height = dice_button_height;
		dParams.leftMargin = fourthTeamHome1X;
		dParams.topMargin = fourthTeamHome1Y;

		dParams = (FrameLayout.LayoutParams) fourthTeamButton2.getLayoutParams();
		dParams.width = dice_button_width;
		dParams.height = dice_button_height;
		dParams.leftMargin = fourthTeamHome2X;
		dParams.topMargin = fourthTeamHome2Y;

		dParams = (FrameLayout.LayoutParams) fourthTeamButton3.getLayoutParams();
		dParams.width = dice_button_width;
		dParams.height = dice_button_height;
		dParams.leftMargin = fourthTeamHome3X;
		dParams.topMargin = fourthTeamHome3Y;

		dParams = (FrameLayout.LayoutParams) fourthTeamButton4.getLayoutParams();
		dParams.width = dice_button_width;
		dParams.height = dice_button_height;
		dParams.leftMargin = fourthTeamHome4X;
		dParams.topMargin = fourthTeamHome4Y;

		dParams = (FrameLayout.LayoutParams) thirdTeamButton1.getLayoutParams();
		dParams.width = dice_button_width;
		dParams.height = dice_button_height;
		dParams.leftMargin = thirdTeamHome1X;
		dParams.topMargin = thirdTeamHome1Y;

		dParams = (FrameLayout.LayoutParams) thirdTeamButton2.getLayoutParams();
		dParams.width = dice_button_width;
		dParams.height = dice_button_height;
		dParams.leftMargin = thirdTeamHome2X;
		dParams.topMargin = thirdTeamHome2Y;

		dParams = (FrameLayout.LayoutParams) thirdTeamButton3.getLayoutParams();
		dParams.width = dice_button_width;
		dParams.height = dice_button_height;
		dParams.leftMargin = thirdTeamHome3X;
		dParams.topMargin = thirdTeamHome3Y;

		dParams = (FrameLayout.LayoutParams) thirdTeamButton4.getLayoutParams();
		dParams.width = dice_button_width;
		dParams.height = dice_button_height;
		dParams.leftMargin = thirdTeamHome4X;
		dParams.topMargin = thirdTeamHome4Y;

		dParams = (FrameLayout.LayoutParams) secondTeamButton1.getLayoutParams();
		dParams.width = dice_button_width;
		dParams.height = dice_button_height;
		dParams.leftMargin = secondTeamHome1X;
		dParams.topMargin = secondTeamHome1Y;

		dParams = (FrameLayout.LayoutParams) secondTeamButton2.getLayoutParams();
		dParams.width = dice_button_width;
		dParams.height = dice_button_height;
		dParams.leftMargin = secondTeamHome2X;
		dParams.topMargin = secondTeamHome2Y;

		dParams = (FrameLayout.LayoutParams) secondTeamButton3.getLayoutParams();
		dParams.width = dice_button_width;
		dParams.height = dice_button_height;
		dParams.leftMargin = secondTeamHome3X;
		dParams.topMargin = secondTeamHome3Y;

		dParams = (FrameLayout.LayoutParams) secondTeamButton4.getLayoutParams();
		dParams.width = dice_button_width;
		dParams.height = dice_button_height;
		dParams.leftMargin = secondTeamHome4X;
		dParams.topMargin = secondTeamHome4Y;

		// The bottom container gap also scales with height.
		LinearLayout.LayoutParams params3  = (LinearLayout.LayoutParams) findViewById(R.id.bottomUsersContainer).getLayoutParams();
		params3.bottomMargin = scaleHeight(10);

		int diceFrameWidth = scaleWidth(265);

		FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) topLeftTurnHighlight.getLayoutParams();
		layoutParams2.height = diceFrameWidth;
		layoutParams2.width = diceFrameWidth;
		// Both margins are 30/265 of the frame size, so the frame keeps its inset proportional.
		// For example, a size of 530 gives 530 * 30 / 265 = 60.
		layoutParams2.leftMargin = diceFrameWidth * 30/265;
		layoutParams2.topMargin = diceFrameWidth * 30/265;

		RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) bottomLeftUserFrame.getLayoutParams();
		params4.leftMargin = scaleWidth(90);
		params4.rightMargin = scaleWidth(20);

		int bottomLeftUserProgWidth = scaleWidth(128);

		layoutParams2 = (FrameLayout.LayoutParams) findViewById(R.id.ivBottomLeftRing).getLayoutParams();
		layoutParams2.width = bottomLeftUserProgWidth;
		layoutParams2.height = bottomLeftUserProgWidth;

		avatarHeight = scaleWidth(120);

		layoutParams2 = (FrameLayout.LayoutParams) avatar300.getLayoutParams();
		layoutParams2.width = avatarHeight;
		layoutParams2.height = avatarHeight;

		layoutParams2 = (FrameLayout.LayoutParams) bottomLeftProgress.getLayoutParams();
		layoutParams2.width = avatarHeight;
		layoutParams2.height = avatarHeight;

		layoutParams2 = (FrameLayout.LayoutParams) leftTagBottomLeft.getLayoutParams();
		layoutParams2.width = avatarHeight;
		layoutParams2.height = avatarHeight;

		nameWidth = scaleWidth(125);
		nameHeight = nameWidth * 33/125;

		layoutParams2 = (FrameLayout.LayoutParams) userNameBottomLeft.getLayoutParams();
		layoutParams2.width = nameWidth;
		layoutParams2.height = nameHeight;
		layoutParams2.topMargin = nameHeight * 100/33;

		// This block sizes the container whose id names the bottom right, inside the bottom-left
		// user section. The field names and ids are applied as they stand.
		layoutParams2 = (FrameLayout.LayoutParams) findViewById(R.id.llBottomRightDotContainer).getLayoutParams();
		layoutParams2.bottomMargin = nameHeight * -30/38;
		layoutParams2 = (FrameLayout.LayoutParams) chatBottomLeft.getLayoutParams();
		// This always uses the larger 1000/38 offset, regardless of the flags checked for the
		// top-right chat.
		layoutParams2.topMargin = nameHeight * 1000/38;
		layoutParams2.leftMargin = nameWidth * 80/135;

		dotWidth = scaleWidth(27);

		lp = (LinearLayout.LayoutParams) bottomRightDot1.getLayoutParams();
		lp.width = dotWidth;
		lp.height = dotWidth;

		lp = (LinearLayout.LayoutParams) bottomRightDot2.getLayoutParams();
		lp.width = dotWidth;
		lp.height = dotWidth;

		lp = (LinearLayout.LayoutParams) bottomRightDot3.getLayoutParams();
		lp.width = dotWidth;
		lp.height = dotWidth;

		diceBackgroundWidth = scaleWidth(98);

		diceBackgroundParams = (RelativeLayout.LayoutParams) diceBackgroundBottomLeft.getLayoutParams();
		diceBackgroundParams.height = diceBackgroundWidth;
		diceBackgroundParams.width = diceBackgroundWidth;

		diceParams = (FrameLayout.LayoutParams) diceBottomLeft.getLayoutParams();
		diceParams.width = diceParams.height = scaleWidth(75);

		diceParams = (FrameLayout.LayoutParams) diceGlow300.getLayoutParams();
		diceParams.width = diceParams.height = scaleWidth(90);

		diceFrameWidth = scaleWidth(265);

		// This frame is inset from the left and bottom edges. The one at 373 is inset from the
		// left and top. Each corner frame offsets from its own two edges.
		layoutParams2 = (FrameLayout.LayoutParams) bottomLeftTurnHighlight.getLayoutParams();
		layoutParams2.height = diceFrameWidth;
		layoutParams2.width = diceFrameWidth;
		layoutParams2.leftMargin = diceFrameWidth * 30/265;
		layoutParams2.bottomMargin = diceFrameWidth * 30/265;

		params4 = (RelativeLayout.LayoutParams) bottomRightUserFrame.getLayoutParams();
		params4.rightMargin = scaleWidth(90);
		params4.leftMargin = scaleWidth(20);

		bottomLeftUserProgWidth = scaleWidth(128);

		layoutParams2 = (FrameLayout.LayoutParams) findViewById(R.id.ivBottomRightRing).getLayoutParams();
		layoutParams2.width = bottomLeftUserProgWidth;
		layoutParams2.height = bottomLeftUserProgWidth;

		avatarHeight = scaleWidth(120);

		layoutParams2 = (FrameLayout.LayoutParams) avatar200.getLayoutParams();
		layoutParams2.width = avatarHeight;
		layoutParams2.height = avatarHeight;

		layoutParams2 = (FrameLayout.LayoutParams) bottomRightProgress.getLayoutParams();
		layoutParams2.width = avatarHeight;
		layoutParams2.height = avatarHeight;

		layoutParams2 = (FrameLayout.LayoutParams) leftTagBottomRight.getLayoutParams();
		layoutParams2.width = avatarHeight;
		layoutParams2.height = avatarHeight;

		nameWidth = scaleWidth(125);
		nameHeight = nameWidth * 33/125;

		layoutParams2 = (FrameLayout.LayoutParams) userNameBottomRight.getLayoutParams();
		layoutParams2.width = nameWidth;
		layoutParams2.height = nameHeight;
		layoutParams2.topMargin = nameHeight * 100/33;

		layoutParams2 = (FrameLayout.LayoutParams) findViewById(R.id.llBottomLeftDotContainer).getLayoutParams();
		layoutParams2.bottomMargin = nameHeight * -30/38;

		dotWidth = scaleWidth(27);

		lp = (LinearLayout.LayoutParams) bottomLeftDot1.getLayoutParams();
		lp.width = dotWidth;
		lp.height = dotWidth;

		lp = (LinearLayout.LayoutParams) bottomLeftDot2.getLayoutParams();
		lp.width = dotWidth;
		lp.height = dotWidth;

		lp = (LinearLayout.LayoutParams) bottomLeftDot3.getLayoutParams();
		lp.width = dotWidth;
		lp.height = dotWidth;

		diceBackgroundParams = (RelativeLayout.LayoutParams) diceBackgroundBottomRight.getLayoutParams();
		diceBackgroundParams.width = diceBackgroundParams.height = scaleWidth(98);

		diceParams = (FrameLayout.LayoutParams) diceBottomRight.getLayoutParams();
		diceParams.width = diceParams.height = scaleWidth(75);

		diceParams = (FrameLayout.LayoutParams) diceGlow200.getLayoutParams();
		diceParams.width = diceParams.height = scaleWidth(90);

		// The value is recomputed, but it yields the same size as before. Each corner block stands
		// on its own, so it can be moved or removed without depending on earlier locals.
		diceFrameWidth = scaleWidth(265);

		layoutParams2 = (FrameLayout.LayoutParams) topRightTurnHighlight.getLayoutParams();
		layoutParams2.height = diceFrameWidth;
		layoutParams2.width = diceFrameWidth;
		layoutParams2.rightMargin = diceFrameWidth * 30/265;
		layoutParams2.topMargin = diceFrameWidth * 30/265;

		diceFrameWidth = scaleWidth(265);

		layoutParams2 = (FrameLayout.LayoutParams) bottomRightTurnHighlight.getLayoutParams();
		layoutParams2.height = diceFrameWidth;
		layoutParams2.width = diceFrameWidth;
		layoutParams2.rightMargin = diceFrameWidth * 30/265;
		layoutParams2.bottomMargin = diceFrameWidth * 30/265;

		int bottomRightBadgeWidth = scaleWidth(32);

		layoutParams2 = (FrameLayout.LayoutParams) badgeCount300.getLayoutParams();
		layoutParams2.height = bottomRightBadgeWidth;
		layoutParams2.width = bottomRightBadgeWidth;

		int rollBtnWidth = scaleWidth(75);

		layoutParams2 = (FrameLayout.LayoutParams) magicButton.getLayoutParams();
		layoutParams2.width = rollBtnWidth;
		layoutParams2.height = rollBtnWidth;

		int dieIconWidth = scaleWidth(70);

		layoutParams2 = (FrameLayout.LayoutParams) badgeIcon300.getLayoutParams();
		layoutParams2.width = dieIconWidth;
		layoutParams2.height = dieIconWidth;

		RelativeLayout.LayoutParams rParams = (RelativeLayout.LayoutParams) findViewById(R.id.frmMagicContainer).getLayoutParams();
		rParams.topMargin = scaleHeight(10);

		int chatBtnWidth = scaleWidth(80);

		rParams = (RelativeLayout.LayoutParams) openChatButton.getLayoutParams();
		rParams.width = chatBtnWidth;
		rParams.height = chatBtnWidth;
		// The left margin keeps the design ratio 12/80 of the button width.
		rParams.leftMargin = chatBtnWidth * 12/80;

		int magicTextWidth = scaleWidth(563);
		// The text area keeps a 563:90 aspect so its background is not stretched.
		int magicTextHeight = magicTextWidth * 90/563;

		layoutParams2 = (FrameLayout.LayoutParams) notificationText.getLayoutParams();
		layoutParams2.width = magicTextWidth;
		layoutParams2.height = magicTextHeight;

		int logoWidth = scaleWidth(573);
		// The logo keeps a 573:300 aspect.
		int logoHeight = logoWidth * 300/573;

		LinearLayout.LayoutParams alp = (LinearLayout.LayoutParams) findViewById(R.id.ivLogo).getLayoutParams();
		alp.width = logoWidth;
		alp.height = logoHeight;

		alp = (LinearLayout.LayoutParams) findViewById(R.id.frmTableContainer).getLayoutParams();
		// A negative height-scaled margin pulls the table container up under the logo.
		alp.topMargin = scaleHeight(-100);

		int tableFoundWidth = scaleWidth(640);
		int tableFoundHeight = tableFoundWidth * 176/640;

		layoutParams2 = (FrameLayout.LayoutParams) findViewById(R.id.frmSearchingTable).getLayoutParams();
		layoutParams2.width = tableFoundWidth;
		layoutParams2.height = tableFoundHeight;
		// The table panel is pushed down by about 330 design units, derived from its own height:
		// 176 * 330 / 176.
		layoutParams2.topMargin = tableFoundHeight * 330/176;

		tableFoundWidth = scaleWidth(160);
		// tableFoundWidth and tableFoundHeight are reused for several unrelated views. Each pair
		// is recomputed right before its use, so a block can only be reordered together with its
		// two assignment lines.
		tableFoundHeight = tableFoundWidth * 190/160;

		alp = (LinearLayout.LayoutParams) findViewById(R.id.frmUserContainer).getLayoutParams();
		alp.width = tableFoundWidth;
		alp.height = tableFoundHeight;

		tableFoundWidth = scaleWidth(150);
		tableFoundHeight = tableFoundWidth * 185/150;

		layoutParams2 = (FrameLayout.LayoutParams) myPhotoImage.getLayoutParams();
		layoutParams2.width = tableFoundWidth;
		layoutParams2.height = tableFoundHeight;

		tableFoundWidth = scaleWidth(157);
		tableFoundHeight = tableFoundWidth * 45/157;

		layoutParams2 = (FrameLayout.LayoutParams) myNameText.getLayoutParams();
		layoutParams2.width = tableFoundWidth;
		layoutParams2.height = tableFoundHeight;

		alp = (LinearLayout.LayoutParams) findViewById(R.id.tvVsText).getLayoutParams();
		// A single scaled value sets the equal spacing on both sides of the versus label.
		alp.leftMargin = alp.rightMargin = scaleWidth(40);

		tableFoundWidth = scaleWidth(160);
		tableFoundHeight = tableFoundWidth * 190/160;

		alp = (LinearLayout.LayoutParams) findViewById(R.id.frmUser2Container).getLayoutParams();
		alp.width = tableFoundWidth;
		alp.height = tableFoundHeight;

		tableFoundWidth = scaleWidth(150);
		tableFoundHeight = tableFoundWidth * 185/150;

		layoutParams2 = (FrameLayout.LayoutParams) opponentPhotoImage.getLayoutParams();
		layoutParams2.width = tableFoundWidth;
		layoutParams2.height = tableFoundHeight;

		tableFoundWidth = scaleWidth(170);
		// The wheel keeps a 170:185 aspect. For example, a width of 340 gives a height of 340 *
		// 185 / 170 = 370.
		tableFoundHeight = tableFoundWidth * 185/170;

		layoutParams2 = (FrameLayout.LayoutParams) opponentWheel.getLayoutParams();
		layoutParams2.width = tableFoundWidth;
		layoutParams2.height = tableFoundHeight;

		int diceArrowWidth = scaleWidth(69);
		// The arrow keeps a 69:63 aspect.
		int diceArrowHeight = diceArrowWidth * 63/69;

		layoutParams2 = (FrameLayout.LayoutParams) diceArrow.getLayoutParams();
		layoutParams2.width = diceArrowWidth;
		layoutParams2.height = diceArrowHeight;

		tableFoundWidth = scaleWidth(157);
		tableFoundHeight = tableFoundWidth * 45/157;

		layoutParams2 = (FrameLayout.LayoutParams) opponentNameText.getLayoutParams();
		layoutParams2.width = tableFoundWidth;
		layoutParams2.height = tableFoundHeight;

		int bannerImageWidth = scaleWidth(45);

		layoutParams2 = (FrameLayout.LayoutParams) glowOnMoveImage.getLayoutParams();
		layoutParams2.height = bannerImageWidth;
		layoutParams2.width = bannerImageWidth;

		params3 = (LinearLayout.LayoutParams) findViewById(R.id.tvTextMessage).getLayoutParams();
		params3.topMargin = scaleHeight(80);

		int centerImageWidth = scaleWidth(395);
		// The center image keeps a 395:163 aspect.
		int centerImageHeight = centerImageWidth * 163/395;

		layoutParams2 = (FrameLayout.LayoutParams) centerBoardImage.getLayoutParams();
		layoutParams2.width = centerImageWidth;
		layoutParams2.height = centerImageHeight;

		int extraWidth = scaleWidth(98);

		rParams = (RelativeLayout.LayoutParams) findViewById(R.id.frmDiceBackgroundExtra).getLayoutParams();
		rParams.width = extraWidth;
		rParams.height = extraWidth;
		// The left margin is a width-scaled 310 units, which places this extra dice background
		// horizontally within its RelativeLayout parent.
		rParams.leftMargin = scaleWidth(310);
	}

/**
 * Seat indices are fixed in startNewOfflineGame: seat 0 is the first entry of the player data, and
 * seats 1, 2 and 3 follow. The avatar and setUpPlayers codes are chosen per seat, not per entry.
 */
	Button controlButton;
	/**
	 * Team codes and token ids as used below: 100 owns ids 1-4, 200 owns 5-8, 300 owns 9-12 and
	 * 400 owns 13-16. Button N of a team holds the team's Nth id.
	 */
	private Button firstTeamButton1;
	private Button firstTeamButton2;
	private Button firstTeamButton3;
	private Button firstTeamButton4;

    int lastPlayerId;

    private boolean isOnlineGame;

	private void startNewOfflineGame() {
        Logger.logMessage("OFFLINE Start Offline game called");
        topRightRing.setVisibility(View.INVISIBLE);
        topLeftRing.setVisibility(View.INVISIBLE);
        bottomRightRing.setVisibility(View.INVISIBLE);
        bottomLeftRing.setVisibility(View.INVISIBLE);
		Arrays.fill(playerActive, false);
		firstPlayer = 0;
		thirdTeamIndex = 3;
		firstTeamIndex = 2;
		secondTeamIndex = 1;
		try {
			playersData = new JSONArray(getIntent().getStringExtra("data"));
			if (playersData.length() > 0) {
				playerActive[firstPlayer] = true;
				bottomLeftName = playersData.getJSONObject(0).getString("un");
				userNameBottomLeft.setText(bottomLeftName);
				if (!isOnlineGame)
					board.setUsername(0, bottomLeftName);
				avatar300.setImageResource(avatarResIds[2]);
				setUpPlayers(300);
			}
			// With exactly two players, the second entry takes seat 2 rather than seat 1, so the
			// two players sit opposite each other. Three or four entries fill seats 1, 2 and 3 in
			// order.
			if (playersData.length() == 2) {
				playerActive[firstTeamIndex] = true;
				topRightName = playersData.getJSONObject(1).getString("un");
				userNameTopRight.setText(topRightName);
				if (!isOnlineGame)
					board.setUsername(2, topRightName);
				avatar100.setImageResource(avatarResIds[0]);
				setUpPlayers(100);
			} else {
				if (playersData.length() > 1) {
					playerActive[secondTeamIndex] = true;
					topLeftName = playersData.getJSONObject(1).getString("un");
					userNameTopLeft.setText(topLeftName);
					avatar400.setImageResource(avatarResIds[1]);
					if (!isOnlineGame)
						board.setUsername(1, topLeftName);
					setUpPlayers(400);
				}

				if (playersData.length() > 2) {
					playerActive[firstTeamIndex] = true;
					topRightName = playersData.getJSONObject(2).getString("un");
					userNameTopRight.setText(topRightName);
					avatar100.setImageResource(avatarResIds[0]);
					if (!isOnlineGame)
						board.setUsername(2, topRightName);
					setUpPlayers(100);
				}
				if (playersData.length() > 3) {
					playerActive[thirdTeamIndex] = true;
					bottomRightName = playersData.getJSONObject(3).getString("un");
					userNameBottomRight.setText(bottomRightName);
					avatar200.setImageResource(avatarResIds[3]);
					if (!isOnlineGame)
						board.setUsername(3, bottomRightName);
					setUpPlayers(200);
				}
			}
            Logger.logMessage("AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA : " + playersData.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The starting square goes by seat priority 2, 0, 1, 3, not by the order of the entries.
		// If no seat is active, currentTurn keeps its previous value.
		if (playerActive[firstTeamIndex])
			currentTurn = 100;
		else if (playerActive[firstPlayer])
			currentTurn = 300;
		else if (playerActive[secondTeamIndex])
			currentTurn = 400;
		else if (playerActive[thirdTeamIndex])
			currentTurn = 200;

        // The handler is set up before message 1013 is posted, so the message reaches the new
        // handler. If it is still null, the start message is skipped.
        initOfflineHandler();
        Logger.logMessage("CHECKING OFFLINE HANDLER IS NULL :::: " + (offlineHandler == null));
        if (offlineHandler != null) {
            Logger.logMessage("CHECKING OFFLINE HANDLER IS NULL :::: 2 " + (offlineHandler == null ? true : false));
            Message msg = new Message();
            msg.what = 1013;
            offlineHandler.sendMessage(msg);
        }

	}

    @Override
    protected void onResume() {
        super.onResume();
        // The message handler is built at most once, and only for online games. It is
        // re-registered, and the network's activity and context are repointed to this screen, on
        // every resume.
        if (mainHandler == null && isOnlineGame)
            setupMessageHandler();
        PreferenceManager.playingScreenOpen = true;
        config.network.activity = this;
        config.network.context = this;
        ConnectionManager.setMessageHandler(mainHandler);

    }

	// Chooses the token to move for the computer player: a kill first, then escaping danger,
	// then a free cell, and otherwise the furthest token that stays safe after the move.
	private Button pickRobotButton() {
		Logger.logMessage("_ROBOT LOGIC : diceNumber ::: " + getDiceNumber());
		if (firstTeamPath == null) {
			return null;
		}
		Logger.logMessage("_ROBOT LOGIC : CHECK canKillOther ::: ");
		if (canKillOther(firstTeamTokens[0], getDiceNumber())) {
			return firstTeamButton1;
		} else if (canKillOther(firstTeamTokens[1], getDiceNumber())) {
			return firstTeamButton2;
		} else if (canKillOther(firstTeamTokens[2], getDiceNumber())) {
			return firstTeamButton3;
		} else if (canKillOther(firstTeamTokens[3], getDiceNumber())) {
			return firstTeamButton4;
		}

		Logger.logMessage("_ROBOT LOGIC : CHECK isInDangerZone ::: ");
		if (isInDangerZone(firstTeamTokens[0])) {
			return firstTeamButton1;
		} else if (isInDangerZone(firstTeamTokens[1])) {
			return firstTeamButton2;
		} else if (isInDangerZone(firstTeamTokens[2])) {
			return firstTeamButton3;
		} else if (isInDangerZone(firstTeamTokens[3])) {
			return firstTeamButton4;
		}

		Logger.logMessage("_ROBOT LOGIC : CHECK canGoToSafePosition ::: ");
		if (canMoveToFreeCell(firstTeamTokens[0], getDiceNumber())) {
			return firstTeamButton1;
		} else if (canMoveToFreeCell(firstTeamTokens[1], getDiceNumber())) {
			return firstTeamButton2;
		} else if (canMoveToFreeCell(firstTeamTokens[2], getDiceNumber())) {
			return firstTeamButton3;
		} else if (canMoveToFreeCell(firstTeamTokens[3], getDiceNumber())) {
			return firstTeamButton4;
		}

		Logger.logMessage("_ROBOT LOGIC : CHECK isInDangerZoneWithForwardPosition ::: ");
		// Because of the else-if chain, this list holds at most one token: the first whose landing
		// cell is threatened.
		ArrayList<TokenState> kukriComeInDanger = new ArrayList<TokenState>();
		if (isInDangerZoneWithForward(firstTeamTokens[0])) {
			kukriComeInDanger.add(firstTeamTokens[0]);
		} else if (isInDangerZoneWithForward(firstTeamTokens[1])) {
			kukriComeInDanger.add(firstTeamTokens[1]);
		} else if (isInDangerZoneWithForward(firstTeamTokens[2])) {
			kukriComeInDanger.add(firstTeamTokens[2]);
		} else if (isInDangerZoneWithForward(firstTeamTokens[3])) {
			kukriComeInDanger.add(firstTeamTokens[3]);
		}

		ArrayList<TokenState> movableKukri = new ArrayList<TokenState>();
		{
			if (firstTeamTokens[0].canMove(getDiceNumber())) {
				movableKukri.add(firstTeamTokens[0]);
			}
			if (firstTeamTokens[1].canMove(getDiceNumber())) {
				movableKukri.add(firstTeamTokens[1]);
			}
			if (firstTeamTokens[2].canMove(getDiceNumber())) {
				movableKukri.add(firstTeamTokens[2]);
			}
			if (firstTeamTokens[3].canMove(getDiceNumber())) {
				movableKukri.add(firstTeamTokens[3]);
			}
		}

		Logger.logMessage("_ROBOT LOGIC : CHECK kukriComeInDanger Array ::: " + kukriComeInDanger.toString());

		TokenState entryKukri = null;
		int entryKukriPosition = 0;
		// For any roll other than 6, it picks the furthest movable token not in that list. Ties go
		// to the later token because of >=.
		if (getDiceNumber() != 6) {
			for (int i = 0; i < movableKukri.size(); i++) {
				if (!kukriComeInDanger.contains(movableKukri.get(i))) {
					if (movableKukri.get(i).getPosition() >= entryKukriPosition) {
						entryKukriPosition = movableKukri.get(i).getPosition();
						entryKukri = movableKukri.get(i);
					}
				}
			}
		}

		// The fallback takes the first movable token still at home, so a 6 brings a new token out.
		// Otherwise it takes the furthest movable token.
		if (entryKukri == null) {
			entryKukriPosition = 0;
			for (int i = 0; i < movableKukri.size(); i++) {
				if (!movableKukri.get(i).hasMoved()) {
					entryKukri = movableKukri.get(i);
					break;
				}
				if (movableKukri.get(i).getPosition() >= entryKukriPosition) {
					entryKukriPosition = movableKukri.get(i).getPosition();
					entryKukri = movableKukri.get(i);
					Logger.logMessage("_ROBOT LOGIC : CHECK movableKukri " +
							"getIsMoved ::: " + movableKukri.get(i).hasMoved());
				}
			}
		}

		// The token's getTokenId value, 1 to 4, selects which of the four buttons to press.
		if (entryKukri != null) {
			if (entryKukri.getTokenId() == 1) {
				return firstTeamButton1;
			} else if (entryKukri.getTokenId() == 2) {
				return firstTeamButton2;
			} else if (entryKukri.getTokenId() == 3) {
				return firstTeamButton3;
			} else if (entryKukri.getTokenId() == 4) {
				return firstTeamButton4;
			}
		}
		return null;
	}

	/**
	 * This is true only for a token already out and not finished whose landing cell is inactive. A
	 * landing index above 57 is rejected.
	 */
	private boolean canMoveToFreeCell(TokenState kukri, int dicenumber) {
		if (kukri.hasMoved() && !kukri.isFinished()) {
			int nextPosition = kukri.getPosition() + dicenumber;
			if (nextPosition <= 57) {
				BoardCell cell = firstTeamPath.get(nextPosition);
				if (!cell.isActive())
					return true;
			}
		}
		return false;
	}

	/**
	 * The check covers the token's own cell and the six cells behind it, and only if its own cell
	 * is active. A token near the end is never treated as in danger.
	 */
	private boolean isInDangerZone(TokenState kukri) {
		if (kukri.hasMoved() && !kukri.isFinished() && !kukri.isNearEnd()) {
			int position = kukri.getPosition();
			BoardCell cell = firstTeamPath.get(position);;
			if (cell.isActive()) {
				for (int kukriIndex = position; kukriIndex >= position - 6;
						kukriIndex--) {
					if (kukriIndex >= 0) {
						cell = firstTeamPath.get(kukriIndex);
						// A cell counts only if it also appears in the other side's list with at
						// least one player on it.
						int indexNumber = fourthTeamPath.indexOf(cell);;

						if (indexNumber != -1) {
							BoardCell kukri1 = fourthTeamPath.get(indexNumber);
							if (kukri1.getPlayers().size() > 0) {
								return true;
							}
						}
					} else {
						// wrap around the 52-cell outer track
						cell = firstTeamPath.get(kukriIndex + 52);
						int indexNumber = fourthTeamPath.indexOf(cell);
						Logger.logMessage("_ROBOT LOGIC :::::: kukriPosition " + indexNumber + " at " + ( kukriIndex + 52) +" pos of three" );
						if (indexNumber != -1) {
							BoardCell kukri1 = fourthTeamPath.get(indexNumber);
							if (kukri1.getPlayers().size() > 0) {
								return true;
							}
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * This is the same backward scan as isInDangerZone, but it starts from the cell the token
	 * would land on with the current roll.
	 */
	private boolean isInDangerZoneWithForward(TokenState kukri) {
		Logger.logMessage("_ROBOT LOGIC :::::: 11 = " + kukri.toString() );
		if (kukri.hasMoved() && !kukri.isFinished() && !kukri.isNearEnd()) {
			Logger.logMessage("_ROBOT LOGIC :::::: 22 = " + kukri.toString() );
			// Unlike the other checks, this landing index is not bounded by 57 before the lookup.
			int position = kukri.getPosition() + getDiceNumber();
			BoardCell cell = firstTeamPath.get(position);;
			Logger.logMessage("_ROBOT LOGIC :::::: " + position + " " + cell.isActive());
			if (cell.isActive()) {
				for (int kukriIndex = position; kukriIndex >= position - 6;
						kukriIndex--) {
					if (kukriIndex >= 0) {
						cell = firstTeamPath.get(kukriIndex);
						int indexNumber = fourthTeamPath.indexOf(cell);

						Logger.logMessage("_ROBOT LOGIC :::::: 1 kukriPosition " + indexNumber + " at " + ( kukriIndex + 52) +" pos of three" );
						if (indexNumber != -1) {
							BoardCell kukri1 = fourthTeamPath.get(indexNumber);
							if (kukri1.getPlayers().size() > 0) {
								return true;
							}
						}
					} else {
						cell = firstTeamPath.get(kukriIndex + 52);
						int indexNumber = fourthTeamPath.indexOf(cell);
						Logger.logMessage("_ROBOT LOGIC :::::: 2 kukriPosition " + indexNumber + " at " + (kukriIndex + 52) +" pos of three" );
						if (indexNumber != -1) {
							BoardCell kukri1 = fourthTeamPath.get(indexNumber);
							if (kukri1.getPlayers().size() > 0) {
								return true;
							}
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * A kill is possible only when the landing cell is active and holds exactly one opposing
	 * player. Any exception makes this return false.
	 */
	private boolean canKillOther(TokenState kukri, int dicenumber) {
		try {
			if (kukri.hasMoved() && !kukri.isFinished()) {
				int nextPosition = kukri.getPosition() + dicenumber;
				if (nextPosition <= 57) {
					BoardCell cell = firstTeamPath.get(nextPosition);
					int indexNumber = fourthTeamPath.indexOf(cell);
					if (indexNumber != -1) {
						BoardCell kukri1 = fourthTeamPath.get(indexNumber);
						if (kukri1.isActive() && kukri1.getPlayers().size() == 1) {
							return true;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private void spinWheel(int id, int ward) {
		WheelView wheel = findWheelView(id);
		// The spin amount ranges from 450 to 499.
		wheel.spin(450 + (int) (Math.random() * 50),
				ward);
	}

	private WheelView findWheelView(int id) {
		return (WheelView) findViewById(id);
	}

    private Button magicButton;

    private Button openChatButton;

	private LinearLayout bottomLeftDotContainer, topRightDotContainer, bottomRightDotContainer, topLeftDotContainer;

	private FrameLayout boardLayout, topLeftUserFrame, topRightUserFrame, bottomLeftUserFrame,
			bottomRightUserFrame, diceBackgroundTopLeft, diceBackgroundTopRight, diceBackgroundBottomRight,
            diceBackgroundBottomLeft,magicContainer,overlayFrame,mainLayout;

    private boolean isMultiplayer;
	
	private Animation magicRingAnim;

    /**
     * Builds every board view reference and sets its initial state. It reads isFlipped,
     * autoMoveEnabled, isMultiplayer and isOnlineGame, so those flags must already be set before
     * this runs; changing them afterwards does not re-bind any view. config must already hold
     * its fonts, and tokenButtons must already exist with room for at least 17 entries.
     */
    private void initViews() {
        // The animations are only loaded here, not started; each one is started later on the view
        // it belongs to.
        magicRingAnim = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.magic_ring_rotation);
        alphaTurnAnim = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.alpha_turn_anim);
        this.handPointerAnim = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.handpointer);
        glowAnim = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.glow_animation);
        diceGlowAnim = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.dice_glow_scaling);
        diceAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.dice_scale_anim);

        this.finishGifView = (GifImageView) findViewById(R.id.gifTokenFinish);
        this.mainLayout = (FrameLayout) findViewById(R.id.frmMainLayout);
        this.bottomLeftProgressBar = (ProgressBar) findViewById(R.id.ivBottomLeftProgress);
        // When autoMoveEnabled or isFlipped is set, the "top right" and "bottom right" layout ids
        // are bound the other way round, so the same field points at the opposite seat. Every
        // later block guarded by this condition repeats that swap; all of them have to change
        // together or one seat will end up with another seat's views.
        if (autoMoveEnabled || isFlipped) {
            topRightProgressBar = (ProgressBar) findViewById(R.id.ivBottomRightProgress);
            bottomRightProgressBar = (ProgressBar) findViewById(R.id.ivTopRightProgress);
        } else {
            topRightProgressBar = (ProgressBar) findViewById(R.id.ivTopRightProgress);
            bottomRightProgressBar = (ProgressBar) findViewById(R.id.ivBottomRightProgress);
        }
        this.topLeftProgressBar = (ProgressBar) findViewById(R.id.ivTopLeftProgress);
        this.bottomLeftRing = (ImageView) findViewById(R.id.ivBottomLeftRing);
        this.topLeftRing = (ImageView) findViewById(R.id.ivTopLeftRing);
        if (autoMoveEnabled || isFlipped) {
            topRightRing = (ImageView) findViewById(R.id.ivBottomRightRing);
            bottomRightRing = (ImageView) findViewById(R.id.ivTopRightRing);
        } else {
            bottomRightRing = (ImageView) findViewById(R.id.ivBottomRightRing);
            topRightRing = (ImageView) findViewById(R.id.ivTopRightRing);
        }

		this.opponentWheel = (WheelView) findViewById(R.id.whopponentWheel);
        opponentWheel.setEnabled(false);
        this.magicContainer = (FrameLayout) findViewById(R.id.frmMagicContainer);
        // player name
        this.myNameText = (TextView) findViewById(R.id.tvUsername1);
        // The sizes are passed as COMPLEX_UNIT_PX because scaleWidth already returns pixels for
        // the current screen; a unit like SP would scale the value a second time.
        this.myNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.scaleWidth(26));
        this.myNameText.setTypeface(this.config.regularFont);
        // Only the first token of the stored user name is shown, which keeps the label short in
        // its fixed-width slot.
        this.myNameText.setText(this.config.getFirstToken(PreferenceManager.getUserName()));
        this.opponentNameText = (TextView) findViewById(R.id.tvUsername2);
        this.opponentNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.scaleWidth(26));
        this.opponentNameText.setTypeface(this.config.regularFont);
        // available magic tokens counter
        this.badgeCount300 = (TextView) findViewById(R.id.tvMagicCounter);
        this.badgeCount300.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.scaleWidth(24));
        this.badgeCount300.setTypeface(this.config.regularFont);

        if (autoMoveEnabled || isFlipped) {
            findViewById(R.id.ivFourDiceGlow).setVisibility(View.INVISIBLE);
            findViewById(R.id.ivThreeDiceGlow).setVisibility(View.INVISIBLE);
            diceGlow100 = (ImageView) findViewById(R.id.ivDiceGlowThreeExtra);
            diceGlow200 = (ImageView) findViewById(R.id.ivDiceGlowThreeExtra);
            diceGlow300 = (ImageView) findViewById(R.id.ivDiceGlowOneExtra);
            diceGlow400 = (ImageView) findViewById(R.id.ivTwoDiceGlow);
        } else {
            diceGlow200 = (ImageView) findViewById(R.id.ivFourDiceGlow);
            diceGlow100 = (ImageView) findViewById(R.id.ivThreeDiceGlow);
            diceGlow300 = (ImageView) findViewById(R.id.ivOneDiceGlow);
            diceGlow400 = (ImageView) findViewById(R.id.ivTwoDiceGlow);
        }
        this.timeoutImage = (ImageView) findViewById(R.id.ivTimeout);
        this.centerBoardImage = (ImageView) findViewById(R.id.ivStartRound);

        TextView tvVsText = (TextView) findViewById(R.id.tvVsText);
        tvVsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.scaleWidth(60));
        tvVsText.setTypeface(this.config.boldFont);
        TextView tvTextMessage = (TextView) findViewById(R.id.tvTextMessage);
        tvTextMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.scaleWidth(48));
        tvTextMessage.setTypeface(this.config.boldFont);
        TextView tvSupport2PlayerText = (TextView) findViewById(R.id.tvSupport2PlayerText);
        tvSupport2PlayerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.scaleWidth(28));
        tvSupport2PlayerText.setTypeface(this.config.regularFont);
        tvSupport2PlayerText.setPadding(0, this.scaleHeight(10), 0, 0);
        myPhotoImage = (ImageView) findViewById(R.id.ivSelfUser);
        opponentPhotoImage = (ImageView) findViewById(R.id.ivOpponentSearch);
        diceArrow = (ImageView) findViewById(R.id.ivDiceArrow);

        overlayFrame = (FrameLayout) findViewById(R.id.frmSearchingFrame);
        overlayFrame.setOnClickListener(this);

        // In single-device play, the opponent wheel is stopped and receives no adapter or
        // listeners. It only spins in multiplayer, where the searching overlay stays visible until
        // the wheel listeners respond.
        if (!isMultiplayer) {
            opponentWheel.stopSpinning();
            // Before the board music starts, the other player is paused, so both tracks never play
            // at once. The board music starts only while the music preference is on.
            OpponentSearchPlayer.pause();
            if (PreferenceManager.isMusicEnabled())
                MusicPlayer.play(getApplicationContext());
            overlayFrame.setVisibility(View.GONE);
        } else {
            overlayFrame.setVisibility(View.VISIBLE);
            opponentWheel.setViewAdapter(new WheelAdapter(this));
            // One visible item with cyclic, linear scrolling makes the wheel roll through entries
            // at a steady speed without ever reaching an end.
            opponentWheel.setVisibleItems(1);
            opponentWheel.setCyclic(true);
            opponentWheel.setInterpolator(new LinearInterpolator());
            // Both listeners are added only in this branch. Code that depends on wheel callbacks
            // therefore never runs when isMultiplayer is false.
            opponentWheel.addScrollingListener(wheelScrollListener);
            opponentWheel.addChangingListener(wheelChangeListener);
        }

		this.myPhotoImage = (ImageView) findViewById(R.id.ivSelfUser);
		this.firstTeamButton1 = (Button) findViewById(R.id.threePlayer1Button);
		this.firstTeamButton2 = (Button) findViewById(R.id.threePlayer2Button);
		this.firstTeamButton3 = (Button) findViewById(R.id.threePlayer3Button);
		this.firstTeamButton4 = (Button) findViewById(R.id.threePlayer4Button);
		this.secondTeamButton1 = (Button) findViewById(R.id.twoPlayer1Button);
		this.secondTeamButton2 = (Button) findViewById(R.id.twoPlayer2Button);
		this.secondTeamButton3 = (Button) findViewById(R.id.twoPlayer3Button);
		this.secondTeamButton4 = (Button) findViewById(R.id.twoPlayer4Button);
		this.thirdTeamButton1 = (Button) findViewById(R.id.fourPlayer1Button);
		this.thirdTeamButton2 = (Button) findViewById(R.id.fourPlayer2Button);
		this.thirdTeamButton3 = (Button) findViewById(R.id.fourPlayer3Button);
		this.thirdTeamButton4 = (Button) findViewById(R.id.fourPlayer4Button);
		this.fourthTeamButton1 = (Button) findViewById(R.id.onePlayer1Button);
		this.fourthTeamButton2 = (Button) findViewById(R.id.onePlayer2Button);
		this.fourthTeamButton3 = (Button) findViewById(R.id.onePlayer3Button);
		this.fourthTeamButton4 = (Button) findViewById(R.id.onePlayer4Button);
		this.boardLayout = (FrameLayout) findViewById(R.id.frmTable);
		this.openChatButton = (Button) findViewById(R.id.btnChat);
		this.openChatButton.setOnClickListener(this);

		this.magicButton = (Button) findViewById(R.id.btnMagic);
		this.magicButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.scaleWidth(28));
		this.magicButton.setTypeface(this.config.regularFont);
		// The magic button starts out disabled and is enabled later by game state, so a tap cannot
		// fire before a turn begins.
		this.magicButton.setEnabled(false);
		this.magicButton.setOnClickListener(this);
		// The magic container is first shown or hidden according to magicEnabled. The offline
		// check below runs afterwards and hides it in any case, so offline games never show it,
		// whatever magicEnabled says. Keep this order.
		if(config.magicEnabled){
            magicContainer.setVisibility(View.VISIBLE);
        } else {
            magicContainer.setVisibility(View.INVISIBLE);
        }
		this.badgeIcon300 = (ImageView) findViewById(R.id.ivMagicUseRing);
		
		
		// Offline games hide the chat button as well, since there is no one to message.
		if (!isOnlineGame){
			this.magicContainer.setVisibility(View.INVISIBLE);
			this.openChatButton.setVisibility(View.INVISIBLE);
		}
        this.avatar300 = (ImageView) findViewById(R.id.ivPrfilePicUserBottomLeft);
        this.avatar300.setOnClickListener(this);
        this.avatar400 = (ImageView) findViewById(R.id.ivPrfilePicUserTopLeft);
        this.avatar400.setOnClickListener(this);

        if (autoMoveEnabled || isFlipped) {
            this.avatar100 = (ImageView) findViewById(R.id.ivPrfilePicUserBottomRight);
            this.avatar100.setOnClickListener(this);
            this.avatar200 = (ImageView) findViewById(R.id.ivPrfilePicUserTopRight);
            this.avatar200.setOnClickListener(this);
        } else {
            this.avatar100 = (ImageView) findViewById(R.id.ivPrfilePicUserTopRight);
            this.avatar100.setOnClickListener(this);
            this.avatar200 = (ImageView) findViewById(R.id.ivPrfilePicUserBottomRight);
            this.avatar200.setOnClickListener(this);
        }

        // Slot 0 is left null on purpose. Token numbers run from 1 to 16, so a token number can be
        // used directly as the index, and index 0 means "no token". Anything that indexes by token
        // number has to handle the null.
        this.tokenButtons[0] = null;
        // Slots 1-4 are the "three" group, 5-8 the "four" group, 9-12 the "one" group and 13-16
        // the "two" group. The group order differs from the field names, so use these ranges when
        // you map a token number to a button.
        this.tokenButtons[1] = this.firstTeamButton1;
        this.tokenButtons[2] = this.firstTeamButton2;
        this.tokenButtons[3] = this.firstTeamButton3;
        this.tokenButtons[4] = this.firstTeamButton4;
        this.tokenButtons[5] = this.thirdTeamButton1;
        this.tokenButtons[6] = this.thirdTeamButton2;
        this.tokenButtons[7] = this.thirdTeamButton3;
        this.tokenButtons[8] = this.thirdTeamButton4;
        this.tokenButtons[9] = this.fourthTeamButton1;
        this.tokenButtons[10] = this.fourthTeamButton2;
        this.tokenButtons[11] = this.fourthTeamButton3;
        this.tokenButtons[12] = this.fourthTeamButton4;
        this.tokenButtons[13] = this.secondTeamButton1;
        this.tokenButtons[14] = this.secondTeamButton2;
        this.tokenButtons[15] = this.secondTeamButton3;
        this.tokenButtons[16] = this.secondTeamButton4;

        this.notificationText = (TextView) findViewById(R.id.notificationText);
        this.notificationText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.scaleWidth(28));
		this.notificationText.setTypeface(this.config.regularFont);
        // The notification text is laid out now but kept GONE, so it takes no space until a
        // message is shown.
        this.notificationText.setVisibility(View.GONE);
        this.leftTagBottomLeft = (ImageView) findViewById(R.id.ivLeftTagBottomLeft);
        this.leftTagBottomRight = (ImageView) findViewById(R.id.ivLeftTagBottomRight);
        this.leftTagTopLeft = (ImageView) findViewById(R.id.ivLeftTagTopLeft);
        this.leftTagTopRight = (ImageView) findViewById(R.id.ivLeftTagTopRight);
        //
        this.topLeftUserFrame = (FrameLayout) findViewById(R.id.frmUserTopLeft);
        if (autoMoveEnabled || isFlipped) {
            this.topRightUserFrame = (FrameLayout) findViewById(R.id.frmUserBottomRight);
            this.bottomRightUserFrame = (FrameLayout) findViewById(R.id.frmUserTopRight);
        } else {
            this.topRightUserFrame = (FrameLayout) findViewById(R.id.frmUserTopRight);
            this.bottomRightUserFrame = (FrameLayout) findViewById(R.id.frmUserBottomRight);
        }
        this.bottomLeftUserFrame = (FrameLayout) findViewById(R.id.frmUserBottomLeft);

        this.userNameTopLeft = (TextView) findViewById(R.id.tvUserNameTopLeft);
        this.userNameTopLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.scaleWidth(24));
        this.userNameTopLeft.setTypeface(this.config.regularFont);
        if (autoMoveEnabled || isFlipped) {
            this.userNameTopRight = (TextView) findViewById(R.id.tvUserNameBottomRight);
            this.userNameTopRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.scaleWidth(24));
            this.userNameTopRight.setTypeface(this.config.regularFont);
            this.userNameBottomRight = (TextView) findViewById(R.id.tvUserNameTopRight);
            this.userNameBottomRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.scaleWidth(24));
            this.userNameBottomRight.setTypeface(this.config.regularFont);
        } else {
            this.userNameTopRight = (TextView) findViewById(R.id.tvUserNameTopRight);
            this.userNameTopRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.scaleWidth(24));
            this.userNameTopRight.setTypeface(this.config.regularFont);
            this.userNameBottomRight = (TextView) findViewById(R.id.tvUserNameBottomRight);
            this.userNameBottomRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.scaleWidth(24));
            this.userNameBottomRight.setTypeface(this.config.regularFont);
        }
        this.userNameBottomLeft = (TextView) findViewById(R.id.tvUserNameBottomLeft);
        this.userNameBottomLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.scaleWidth(24));
        this.userNameBottomLeft.setTypeface(this.config.regularFont);
        this.diceBackgroundTopLeft = (FrameLayout) findViewById(R.id.frmDiceBackgroundTopLeft);
        if (autoMoveEnabled || isFlipped) {
            this.diceBackgroundBottomRight = (FrameLayout) findViewById(R.id.frmDiceBackgroundExtra);
            this.diceBackgroundTopRight = (FrameLayout) findViewById(R.id.frmDiceBackgroundExtra);
            this.diceBackgroundBottomLeft = (FrameLayout) findViewById(R.id.frmDiceBackgroundExtra);
            findViewById(R.id.frmDiceBackgroundBottomRight).setVisibility(View.INVISIBLE);
            findViewById(R.id.frmDiceBackgroundTopRight).setVisibility(View.INVISIBLE);
            findViewById(R.id.frmDiceBackgroundBottomLeft).setVisibility(View.INVISIBLE);
        } else {
            this.diceBackgroundTopRight = (FrameLayout) findViewById(R.id.frmDiceBackgroundTopRight);
            this.diceBackgroundBottomRight = (FrameLayout) findViewById(R.id.frmDiceBackgroundBottomRight);
            this.diceBackgroundBottomLeft = (FrameLayout) findViewById(R.id.frmDiceBackgroundBottomLeft);
        }
        // All seat frames and dice backgrounds start hidden and are shown only for seats that are
        // occupied.
        this.diceBackgroundTopLeft.setVisibility(View.INVISIBLE);
        this.topLeftUserFrame.setVisibility(View.INVISIBLE);
        this.diceBackgroundBottomLeft.setVisibility(View.INVISIBLE);
        this.bottomLeftUserFrame.setVisibility(View.INVISIBLE);
        this.diceBackgroundTopRight.setVisibility(View.INVISIBLE);
        this.topRightUserFrame.setVisibility(View.INVISIBLE);
        this.diceBackgroundBottomRight.setVisibility(View.INVISIBLE);
        this.bottomRightUserFrame.setVisibility(View.INVISIBLE);

        this.bottomLeftProgress = (CircularProgress) findViewById(R.id.prgBottomLeftUser);
        // The colour "#9000FF00" is in ARGB form: alpha 0x90, about 56% opaque, over pure green.
        // It makes a see-through green pie. "#00000000" is fully transparent, so only the filled
        // part of each timer is drawn.
        this.bottomLeftProgress.setForegroundColor(Color.parseColor("#9000FF00"));
        this.bottomLeftProgress.setBackgroundColor(Color.parseColor("#00000000"));
        // Pie style fills the circle as a wedge, not a ring outline, so each seat's remaining turn
        // time reads as a shrinking slice.
        this.bottomLeftProgress.setPieStyle(true);
        this.topLeftProgress = (CircularProgress) findViewById(R.id.prgTopLeftUser);
        this.topLeftProgress.setForegroundColor(Color.parseColor("#9000FF00"));
        this.topLeftProgress.setBackgroundColor(Color.parseColor("#00000000"));
        this.topLeftProgress.setPieStyle(true);
        if (autoMoveEnabled || isFlipped) {
            this.topRightProgress = (CircularProgress) findViewById(R.id.prgBottomRightUser);
            this.bottomRightProgress = (CircularProgress) findViewById(R.id.prgTopRightUser);
        } else {
            this.topRightProgress = (CircularProgress) findViewById(R.id.prgTopRightUser);
            this.bottomRightProgress = (CircularProgress) findViewById(R.id.prgBottomRightUser);
        }
        this.topRightProgress.setForegroundColor(Color.parseColor("#9000FF00"));
        this.topRightProgress.setBackgroundColor(Color.parseColor("#00000000"));
        this.topRightProgress.setPieStyle(true);
        this.bottomRightProgress.setForegroundColor(Color.parseColor("#9000FF00"));
        this.bottomRightProgress.setBackgroundColor(Color.parseColor("#00000000"));
        this.bottomRightProgress.setPieStyle(true);
        this.glowOnMoveImage = (ImageView) findViewById(R.id.ivGlowOnMove);
        this.diceBottomLeft = (ImageView) findViewById(R.id.ivDiceBottomLeft);
        // In the branch below, diceBottomLeft is re-bound to another view. The listener set here
        // stays on the first view, which is then hidden.
        this.diceBottomLeft.setOnClickListener(this);
    if (autoMoveEnabled || isFlipped) {
        findViewById(R.id.ivDiceBottomLeft).setVisibility(View.INVISIBLE);
        findViewById(R.id.ivDiceBottomRight).setVisibility(View.INVISIBLE);
        this.diceTopRight = (ImageView) findViewById(R.id.ivDiceBottomRightExtra);
        this.diceTopRight.setOnClickListener(this);
        // This re-binding replaces the view bound just above. From here on, clicks and state
        // changes act on the extra view.
        this.diceBottomLeft = (ImageView) findViewById(R.id.ivDiceBottomLeftExtra);
        this.diceBottomLeft.setOnClickListener(this);
        this.diceBottomRight = (ImageView) findViewById(R.id.ivDiceBottomRight);
        this.diceBottomRight.setOnClickListener(this);
    } else {
        this.diceTopRight = (ImageView) findViewById(R.id.ivDiceTopRight);
        this.diceTopRight.setOnClickListener(this);
        this.diceBottomRight = (ImageView) findViewById(R.id.ivDiceBottomRight);
        this.diceBottomRight.setOnClickListener(this);
    }
        this.diceTopLeft = (ImageView) findViewById(R.id.ivDiceTopLeft);
        this.diceTopLeft.setOnClickListener(this);
        // The turn highlights start hidden and are shown only for the seat whose turn it is.
        this.bottomLeftTurnHighlight = (ImageView) findViewById(R.id.ivBottomLeftUserTurnHL);
        this.bottomLeftTurnHighlight.setVisibility(View.INVISIBLE); // set invisible
        this.topLeftTurnHighlight = (ImageView) findViewById(R.id.ivTopLeftUserTurnHL);
        this.topLeftTurnHighlight.setVisibility(View.INVISIBLE);
        this.bottomRightTurnHighlight = (ImageView) findViewById(R.id.ivBottomRightUserTurnHL);
        this.bottomRightTurnHighlight.setVisibility(View.INVISIBLE);
        this.topRightTurnHighlight = (ImageView) findViewById(R.id.ivTopRightUserTurnHL);
        this.topRightTurnHighlight.setVisibility(View.INVISIBLE);
        this.dot400A = (ImageView) findViewById(R.id.ivTLDot1);
        this.dot400B = (ImageView) findViewById(R.id.ivTLDot2);
        this.dot400C = (ImageView) findViewById(R.id.ivTLDot3);
        this.bottomLeftDot1 = (ImageView) findViewById(R.id.ivBLDot1);
        this.bottomLeftDot2 = (ImageView) findViewById(R.id.ivBLDot2);
        this.bottomLeftDot3 = (ImageView) findViewById(R.id.ivBLDot3);

        // In the swapped layout, the dot fields for both right-hand seats point at the same
        // bottom-right views. Any update through either set of fields touches the same three dots.
        if (autoMoveEnabled || isFlipped) {
            this.dot100A = (ImageView) findViewById(R.id.ivBRDot1);
            this.dot100B = (ImageView) findViewById(R.id.ivBRDot2);
            this.dot100C = (ImageView) findViewById(R.id.ivBRDot3);
            this.bottomRightDot1 = (ImageView) findViewById(R.id.ivBRDot1);
            this.bottomRightDot2 = (ImageView) findViewById(R.id.ivBRDot2);
            this.bottomRightDot3 = (ImageView) findViewById(R.id.ivBRDot3);
            this.topRightDotContainer = (LinearLayout) findViewById(R.id.llBottomRightDotContainer);
        } else {
            this.bottomRightDot1 = (ImageView) findViewById(R.id.ivBRDot1);
            this.bottomRightDot2 = (ImageView) findViewById(R.id.ivBRDot2);
            this.bottomRightDot3 = (ImageView) findViewById(R.id.ivBRDot3);
            this.dot100A = (ImageView) findViewById(R.id.ivTRDot1);
            this.dot100B = (ImageView) findViewById(R.id.ivTRDot2);
            this.dot100C = (ImageView) findViewById(R.id.ivTRDot3);
            this.topRightDotContainer = (LinearLayout) findViewById(R.id.llTopRightDotContainer);
        }

        this.bottomLeftDotContainer = (LinearLayout) findViewById(R.id.llBottomLeftDotContainer);
        this.bottomRightDotContainer = (LinearLayout) findViewById(R.id.llBottomRightDotContainer);
        this.topLeftDotContainer = (LinearLayout) findViewById(R.id.llTopLeftDotContainer);
        // The right-hand dot container is raised above its siblings so the dots are not covered by
        // overlapping board views.
        this.topRightDotContainer.bringToFront();
        this.exitButton = (Button) findViewById(R.id.btnExitGame);
        this.exitButton.setOnClickListener(this);
        // chat text

        if (autoMoveEnabled || isFlipped) {
            this.chatBottomRight = (TextView) findViewById(R.id.tvChatTopRight);
            this.chatTopRight = (TextView) findViewById(R.id.tvChatBottomRight);
        } else {
            this.chatBottomRight = (TextView) findViewById(R.id.tvChatBottomRight);
            this.chatTopRight = (TextView) findViewById(R.id.tvChatTopRight);
        }
        // Each chat bubble is capped at a scaled width of 220 so long messages wrap rather than
        // spread across the board. Bubbles start GONE until a message arrives.
        this.chatTopRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.scaleWidth(28));
        this.chatTopRight.setTypeface(this.config.regularFont);
        this.chatTopRight.setMaxWidth(this.scaleWidth(220));
        this.chatTopRight.setVisibility(View.GONE);
        this.chatBottomRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.scaleWidth(28));
        this.chatBottomRight.setTypeface(this.config.regularFont);
        this.chatBottomRight.setMaxWidth(this.scaleWidth(220));
        this.chatBottomRight.setVisibility(View.GONE);
        this.chatBottomLeft = (TextView) findViewById(R.id.tvChatBottomLeft);
        this.chatBottomLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.scaleWidth(28));
        this.chatBottomLeft.setTypeface(this.config.regularFont);
        this.chatBottomLeft.setMaxWidth(this.scaleWidth(220));
        this.chatBottomLeft.setVisibility(View.GONE);
        this.chatTopLeft = (TextView) findViewById(R.id.tvChatTopLeft);
        this.chatTopLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.scaleWidth(28));
        this.chatTopLeft.setTypeface(this.config.regularFont);
        this.chatTopLeft.setMaxWidth(this.scaleWidth(220));
        this.chatTopLeft.setVisibility(View.GONE);

        // The dice backgrounds are hidden once more at the end, so they are invisible when this
        // method returns no matter what the steps above did.
        this.diceBackgroundBottomLeft.setVisibility(View.INVISIBLE);
        this.diceBackgroundBottomRight.setVisibility(View.INVISIBLE);
        this.diceBackgroundTopLeft.setVisibility(View.INVISIBLE);
        this.diceBackgroundTopRight.setVisibility(View.INVISIBLE);
    }

	private ImageView diceGlow100;
	private ImageView diceGlow400;
	private ImageView diceGlow200;
	private ImageView diceGlow300;
	private ProgressBar bottomRightProgressBar;
	private ProgressBar topRightProgressBar;
	private ProgressBar topLeftProgressBar;
	private ProgressBar bottomLeftProgressBar;

	private TextView chatTopRight;
	private TextView chatTopLeft;
	private TextView chatBottomLeft;
	private TextView chatBottomRight;
	private ImageView bottomLeftDot2;
	private ImageView bottomLeftDot3;
	private ImageView bottomLeftDot1;
	private ImageView bottomRightDot3;
	private ImageView bottomRightDot2;
	private ImageView bottomRightDot1;
	private ImageView dot400A;
	private ImageView dot400B;
	private ImageView dot400C;
	private ImageView dot100A;
	private ImageView dot100B;
	private ImageView dot100C;
	private ImageView diceTopLeft;
	private ImageView diceTopRight;
	private ImageView diceBottomRight;
	private CircularProgress bottomLeftProgress;
	private CircularProgress bottomRightProgress;
	private CircularProgress topRightProgress;
	private CircularProgress topLeftProgress;
	
	// In the flipped layouts the right-side views swap places and the extra views are used.
	private void rebindSeatViews() {
		Logger.logMessage("isCalled true>.....................");
		
		// Bar
		bottomLeftProgressBar = (ProgressBar) findViewById(R.id.ivBottomLeftProgress);
		// Every swap below keys on the same condition, so the flipped layout applies when either
		// auto-move or the flipped flag is set, and the normal layout only when both are false.
		// The two flags must be set before this runs.
		if(!autoMoveEnabled && !isFlipped) {
			topRightProgressBar = (ProgressBar) findViewById(R.id.ivTopRightProgress);
			bottomRightProgressBar = (ProgressBar) findViewById(R.id.ivBottomRightProgress);
		} else {
			// When flipped, the field names keep their roles but are bound to the opposite
			// right-side view ids, so callers never need to check the flip state.
			topRightProgressBar = (ProgressBar) findViewById(R.id.ivBottomRightProgress);
			bottomRightProgressBar = (ProgressBar) findViewById(R.id.ivTopRightProgress);
		}
		topLeftProgressBar = (ProgressBar) findViewById(R.id.ivTopLeftProgress);
		
		// Ring
		bottomLeftRing = (ImageView) findViewById(R.id.ivBottomLeftRing);
		topLeftRing = (ImageView) findViewById(R.id.ivTopLeftRing);
		if(!autoMoveEnabled && !isFlipped) {
			bottomRightRing = (ImageView) findViewById(R.id.ivBottomRightRing);
			topRightRing = (ImageView) findViewById(R.id.ivTopRightRing);
		} else {
			topRightRing = (ImageView) findViewById(R.id.ivBottomRightRing);
			bottomRightRing = (ImageView) findViewById(R.id.ivTopRightRing);
		}
		
		// Arrow
		if(!autoMoveEnabled && !isFlipped) {
			diceGlow200 = (ImageView) findViewById(R.id.ivFourDiceGlow);
			diceGlow100 = (ImageView) findViewById(R.id.ivThreeDiceGlow);
			diceGlow300 = (ImageView) findViewById(R.id.ivOneDiceGlow);
			diceGlow400 = (ImageView) findViewById(R.id.ivTwoDiceGlow);
		} else {
			// The original glows are hidden because the extra glow views take their place in this
			// layout.
			findViewById(R.id.ivFourDiceGlow).setVisibility(View.INVISIBLE);
			findViewById(R.id.ivThreeDiceGlow).setVisibility(View.INVISIBLE);
			diceGlow100 = (ImageView) findViewById(R.id.ivDiceGlowThreeExtra);
			// In the flipped layout diceGlow200 and diceGlow100 point to the same extra glow view, so
			// any change to one shows on the other.
			diceGlow200 = (ImageView) findViewById(R.id.ivDiceGlowThreeExtra);
			diceGlow300 = (ImageView) findViewById(R.id.ivDiceGlowOneExtra);
			diceGlow400 = (ImageView) findViewById(R.id.ivTwoDiceGlow);
		}
		
		// User Profile Picture
		avatar300 = (ImageView) findViewById(R.id.ivPrfilePicUserBottomLeft);
		// Avatars share this activity's click listener, so onClick must tell them apart by view.
		avatar300.setOnClickListener(this);
		avatar400 = (ImageView) findViewById(R.id.ivPrfilePicUserTopLeft);
		avatar400.setOnClickListener(this);
		if(!autoMoveEnabled && !isFlipped) {
			avatar100 = (ImageView) findViewById(R.id.ivPrfilePicUserTopRight);
			avatar100.setOnClickListener(this);
			avatar200 = (ImageView) findViewById(R.id.ivPrfilePicUserBottomRight);
			avatar200.setOnClickListener(this);
		} else {
			avatar100 = (ImageView) findViewById(R.id.ivPrfilePicUserBottomRight);
			avatar100.setOnClickListener(this);
			avatar200 = (ImageView) findViewById(R.id.ivPrfilePicUserTopRight);
			avatar200.setOnClickListener(this);
		}
		
		// User frame
		topLeftUserFrame = (FrameLayout) findViewById(R.id.frmUserTopLeft);
		if(!autoMoveEnabled && !isFlipped) {
			topRightUserFrame = (FrameLayout) findViewById(R.id.frmUserTopRight);
			bottomRightUserFrame = (FrameLayout) findViewById(R.id.frmUserBottomRight);
		} else {
			topRightUserFrame = (FrameLayout) findViewById(R.id.frmUserBottomRight);
			bottomRightUserFrame = (FrameLayout) findViewById(R.id.frmUserTopRight);
		}
		// The bottom-left and top-left frames never swap. Only the right-hand side changes with
		// the flip.
		bottomLeftUserFrame = (FrameLayout) findViewById(R.id.frmUserBottomLeft);

		// User Name
		userNameTopLeft = (TextView) findViewById(R.id.tvUserNameTopLeft);
		// COMPLEX_UNIT_PX takes the size as raw pixels, so scaleWidth must already return screen
		// pixels. No sp or density scaling is applied on top.
		userNameTopLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(24));
		userNameTopLeft.setTypeface(config.regularFont);
		if(!autoMoveEnabled && !isFlipped) {
			userNameTopRight = (TextView) findViewById(R.id.tvUserNameTopRight);
			userNameTopRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(24));
			userNameTopRight.setTypeface(config.regularFont);
			userNameBottomRight = (TextView) findViewById(R.id.tvUserNameBottomRight);
			userNameBottomRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(24));
			userNameBottomRight.setTypeface(config.regularFont);
		} else {
			userNameTopRight = (TextView) findViewById(R.id.tvUserNameBottomRight);
			userNameTopRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(24));
			userNameTopRight.setTypeface(config.regularFont);
			userNameBottomRight = (TextView) findViewById(R.id.tvUserNameTopRight);
			userNameBottomRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(24));
			userNameBottomRight.setTypeface(config.regularFont);
		}
		userNameBottomLeft = (TextView) findViewById(R.id.tvUserNameBottomLeft);
		userNameBottomLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(24));
		userNameBottomLeft.setTypeface(config.regularFont);

		// Table Background
		diceBackgroundTopLeft = (FrameLayout) findViewById(R.id.frmDiceBackgroundTopLeft);
		if(!autoMoveEnabled && !isFlipped) {
			diceBackgroundTopRight = (FrameLayout) findViewById(R.id.frmDiceBackgroundTopRight);
			diceBackgroundBottomRight = (FrameLayout) findViewById(R.id.frmDiceBackgroundBottomRight);
			diceBackgroundBottomLeft = (FrameLayout) findViewById(R.id.frmDiceBackgroundBottomLeft);
		} else {
			findViewById(R.id.frmDiceBackgroundBottomRight).setVisibility(View.INVISIBLE);
			findViewById(R.id.frmDiceBackgroundTopRight).setVisibility(View.INVISIBLE);
			findViewById(R.id.frmDiceBackgroundBottomLeft).setVisibility(View.INVISIBLE);
			// All three backgrounds alias the single extra frame once the originals are hidden, so
			// showing or hiding any of them affects the same view.
			diceBackgroundTopRight = (FrameLayout) findViewById(R.id.frmDiceBackgroundExtra);
			diceBackgroundBottomRight = (FrameLayout) findViewById(R.id.frmDiceBackgroundExtra);
			diceBackgroundBottomLeft = (FrameLayout) findViewById(R.id.frmDiceBackgroundExtra);
		}
		
		// Progress
		bottomLeftProgress = (CircularProgress) findViewById(R.id.prgBottomLeftUser);
		// The foreground is a semi-transparent green in ARGB form and the background is fully
		// transparent, so only the pie sweep is drawn over the avatar.
		bottomLeftProgress.setForegroundColor(Color.parseColor("#9000FF00"));
		bottomLeftProgress.setBackgroundColor(Color.parseColor("#00000000"));
		// Pie style draws the timer as a filled sector rather than a ring.
		bottomLeftProgress.setPieStyle(true);
		
		topLeftProgress = (CircularProgress) findViewById(R.id.prgTopLeftUser);
		topLeftProgress.setForegroundColor(Color.parseColor("#9000FF00"));
		topLeftProgress.setBackgroundColor(Color.parseColor("#00000000"));
		topLeftProgress.setPieStyle(true);
		
		if(!autoMoveEnabled && !isFlipped) {
			topRightProgress = (CircularProgress) findViewById(R.id.prgTopRightUser);
			bottomRightProgress = (CircularProgress) findViewById(R.id.prgBottomRightUser);
		} else {
			topRightProgress = (CircularProgress) findViewById(R.id.prgBottomRightUser);
			bottomRightProgress = (CircularProgress) findViewById(R.id.prgTopRightUser);
		}
        // Styling comes after the branch so it applies to whichever view was bound, and the two
        // branches cannot drift apart.
        topRightProgress.setForegroundColor(Color.parseColor("#9000FF00"));
        topRightProgress.setBackgroundColor(Color.parseColor("#00000000"));
        topRightProgress.setPieStyle(true);
        
        bottomRightProgress.setForegroundColor(Color.parseColor("#9000FF00"));
        bottomRightProgress.setBackgroundColor(Color.parseColor("#00000000"));
        bottomRightProgress.setPieStyle(true);

		// Dice
		if(!autoMoveEnabled && !isFlipped) {
			diceTopRight = (ImageView) findViewById(R.id.ivDiceTopRight);
			diceTopRight.setOnClickListener(this);
			diceBottomRight = (ImageView) findViewById(R.id.ivDiceBottomRight);
			diceBottomRight.setOnClickListener(this);
		} else {
			// The original bottom dice are hidden. Clicks then come from the extra dice views and
			// from ivDiceBottomRight, which is still wired even though it is invisible.
			findViewById(R.id.ivDiceBottomLeft).setVisibility(View.INVISIBLE);
			findViewById(R.id.ivDiceBottomRight).setVisibility(View.INVISIBLE);
			diceTopRight = (ImageView) findViewById(R.id.ivDiceBottomRightExtra);
			diceTopRight.setOnClickListener(this);
			diceBottomLeft = (ImageView) findViewById(R.id.ivDiceBottomLeftExtra);
			diceBottomLeft.setOnClickListener(this);
			diceBottomRight = (ImageView) findViewById(R.id.ivDiceBottomRight);
			diceBottomRight.setOnClickListener(this);
		}
		diceTopLeft = (ImageView) findViewById(R.id.ivDiceTopLeft);
		diceTopLeft.setOnClickListener(this);

		// Dots
		dot400A = (ImageView )findViewById(R.id.ivTLDot1);
		dot400B = (ImageView) findViewById(R.id.ivTLDot2);
		dot400C = (ImageView) findViewById(R.id.ivTLDot3);

		bottomLeftDot1 = (ImageView) findViewById(R.id.ivBLDot1);
		bottomLeftDot2 = (ImageView) findViewById(R.id.ivBLDot2);
		bottomLeftDot3 = (ImageView) findViewById(R.id.ivBLDot3);

		if(!autoMoveEnabled && !isFlipped) {
			bottomRightDot1 = (ImageView) findViewById(R.id.ivBRDot1);
			bottomRightDot2 = (ImageView) findViewById(R.id.ivBRDot2);
			bottomRightDot3 = (ImageView) findViewById(R.id.ivBRDot3);
			dot100A = (ImageView) findViewById(R.id.ivTRDot1);
			dot100B = (ImageView) findViewById(R.id.ivTRDot2);
			dot100C = (ImageView) findViewById(R.id.ivTRDot3);
			topRightDotContainer = (LinearLayout) findViewById(R.id.llTopRightDotContainer);
		} else {
			// The bottom-right dots are assigned to both the dot100 and avatarFrame fields, so in
			// this layout the two sets name the same three views.
			dot100A = (ImageView) findViewById(R.id.ivBRDot1);
			dot100B = (ImageView) findViewById(R.id.ivBRDot2);
			dot100C = (ImageView) findViewById(R.id.ivBRDot3);
			bottomRightDot1 = (ImageView) findViewById(R.id.ivBRDot1);
			bottomRightDot2 = (ImageView) findViewById(R.id.ivBRDot2);
			bottomRightDot3 = (ImageView) findViewById(R.id.ivBRDot3);
			topRightDotContainer = (LinearLayout) findViewById(R.id.llBottomRightDotContainer);
		}
		
		bottomLeftDotContainer = (LinearLayout) findViewById(R.id.llBottomLeftDotContainer);
		// bottomRightDotContainer always refers to the bottom-right container, whatever the flip state. In
		// the flipped layout it is the same view as topRightDotContainer.
		bottomRightDotContainer = (LinearLayout) findViewById(R.id.llBottomRightDotContainer);
		topLeftDotContainer = (LinearLayout) findViewById(R.id.llTopLeftDotContainer);

		// Text
		if(!autoMoveEnabled && !isFlipped) {
			chatBottomRight = (TextView) findViewById(R.id.tvChatBottomRight);
			chatTopRight = (TextView) findViewById(R.id.tvChatTopRight);
		} else {
			chatBottomRight = (TextView) findViewById(R.id.tvChatTopRight);
			chatTopRight = (TextView) findViewById(R.id.tvChatBottomRight);
		}
		chatTopRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));
		chatTopRight.setTypeface(config.regularFont);
		// Long messages wrap within about 220 scaled units instead of stretching across the board.
		chatTopRight.setMaxWidth(scaleWidth(220));
		// Chat bubbles start hidden and take up no space until a message is shown.
		chatTopRight.setVisibility(View.GONE);
		
		chatBottomRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));
		chatBottomRight.setTypeface(config.regularFont);
		chatBottomRight.setMaxWidth(scaleWidth(220));
		chatBottomRight.setVisibility(View.GONE);
		
		chatBottomLeft = (TextView) findViewById(R.id.tvChatBottomLeft);
		chatBottomLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));
		chatBottomLeft.setTypeface(config.regularFont);
		chatBottomLeft.setMaxWidth(scaleWidth(220));
		chatBottomLeft.setVisibility(View.GONE);
		
		chatTopLeft = (TextView) findViewById(R.id.tvChatTopLeft);
		chatTopLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));
		chatTopLeft.setTypeface(config.regularFont);
		chatTopLeft.setMaxWidth(scaleWidth(220));
		chatTopLeft.setVisibility(View.GONE);

		// Only the size is changed on the existing layout params, so gravity and margins from the
		// layout file are kept. The views pick up the new size at their next layout pass.
		FrameLayout.LayoutParams params42 = (FrameLayout.LayoutParams) diceGlow300.getLayoutParams();
		// Each glow is sized as a square, 90 units scaled by screen width.
		params42.width = params42.height =  scaleWidth(90);
		params42 = (FrameLayout.LayoutParams) diceGlow100.getLayoutParams();
		params42.width = params42.height =  scaleWidth(90);
		params42 = (FrameLayout.LayoutParams) diceGlow200.getLayoutParams();
		params42.width = params42.height =  scaleWidth(90);
		params42 = (FrameLayout.LayoutParams) diceGlow400.getLayoutParams();
		params42.width = params42.height =  scaleWidth(90);

		// Each die is sized as a square, 75 units scaled, which is smaller than the 90-unit glow
		// so the glow shows around it.
		params42 = (FrameLayout.LayoutParams) diceBottomRight.getLayoutParams();
		params42.width = params42.height =  scaleWidth(75);
		params42 = (FrameLayout.LayoutParams) diceBottomLeft.getLayoutParams();
		params42.width = params42.height =  scaleWidth(75);
		params42 = (FrameLayout.LayoutParams) diceTopRight.getLayoutParams();
		params42.width = params42.height =  scaleWidth(75);
		params42 = (FrameLayout.LayoutParams) diceTopLeft.getLayoutParams();
		params42.width = params42.height =  scaleWidth(75);
	}

/**
 * Game table screen; server messages arrive on mainHandler keyed by message.what and update the
 * four seats, which are told apart by comparing the seat index "si" with firstPlayer,
 * thirdTeamIndex, secondTeamIndex and firstTeamIndex.
 */
	int board_x, board_y;
	
	private int firstPlayer;
	private int counter;
	
	private ArrayList<BoardCell> boardCells;
	
	private Timer countdownTimer;
	
	private int thirdTeamIndex;
	
	private int firstTeamIndex;
	
	private int secondTeamIndex;
	
	private boolean adShown;
	
	int messageMillisLeft;
	
	int sixesInRow;
	
	CheckBox musicCheckBox;
	
	private Button secondTeamButton2;
	
	

	
	public void setupMessageHandler() {

		mainHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message message) {
				if (message.what == 70) 
				{
					try 
					{
						if(!config.rejoinPending)
						{
							final JSONObject resp = new JSONObject(message.obj.toString());
							final String response = resp.getString("message");
							showLoader(response);
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				} 
				else if (message.what == 71) 
				{
					hideLoader(0);
				} 
				else if (message.what == 1006) 
				{
					onTableInfoReceived(message.obj.toString());
				} 
				else if (message.what == 1007) 
				{
					storeSeatPlayerData(message.obj.toString());
				}
				else if (message.what == 1013) 
				{
					try 
					{
						notificationText.setVisibility(View.GONE);
						if (PreferenceManager.isMusicEnabled()) 
						{
							MusicPlayer.play(getApplicationContext());
						}
						OpponentSearchPlayer.pause();
						opponentWheel.stopSpinning();
						if (mainHandler != null) {
							// The overlay is hidden after a one-second delay when the handler
							// exists, and right away otherwise; both paths do the same check.
							mainHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									if (overlayFrame.getVisibility() == View.VISIBLE) 
									{
										overlayFrame.setVisibility(View.GONE);
										overridePendingTransition(0, android.R.anim.slide_out_right);
									}
								}
							}, 1000);
						}
						else
						{
							if (overlayFrame.getVisibility() == View.VISIBLE) 
							{
								overlayFrame.setVisibility(View.GONE);
								overridePendingTransition(0, android.R.anim.slide_out_right);
							}
						}
						// Parsing "data" only after the overlay is scheduled to hide means a
						// malformed message still leaves the UI in its new-round state, since the
						// outer catch swallows the error.
						JSONObject respJson = new JSONObject(message.obj.toString()).getJSONObject("data");
						try 
						{
							JSONArray wwm = respJson.getJSONArray("wwm");
							for (int i = 0; i < wwm.length(); i++) {
								// Only the entry for the local seat updates the magic-wand badge;
								// a count of 0 hides the badge, its icon and magicButton together.
								if (wwm.getJSONObject(i).getInt("si") == firstPlayer) 
								{
									int count = wwm.getJSONObject(i).getInt("mw");
									
									if (count == 0) {
										badgeCount300.setVisibility(View.INVISIBLE);
										badgeIcon300.setVisibility(View.INVISIBLE);
										magicButton.setVisibility(View.INVISIBLE);
										
									} else {
										badgeCount300.setVisibility(View.VISIBLE);
										badgeCount300.setText(count + "");
										magicButton.setVisibility(View.VISIBLE);
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// A new board is set up only when the data has no "pi" key.
						if(!respJson.has("pi"))
						{
							showMessage(config.restartSeconds);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Runs even when parsing above failed, so the notice is still shown whenever
					// the screen is not active.
					if (!isAppInForeground()) 
					{
						showNotification("New round started..");
					} 
				} 
				else if (message.what == 1012) 
				{
					hideLoader(0);
					// A result message clears the ads-removed flag before the result is shown.
					PreferenceManager.offlineGameRunning = false;
					handleTurnUpdate(message.obj.toString());
				} 
				else if (message.what == 5023) 
				{
					try 
					{
						int rollingSeat = new JSONObject(message.obj.toString()).getJSONObject("data").getInt("si");
						if (isAppInForeground() && !adShown) 
						{
							SoundEffects.playRollDice();
						}
						
						// Each seat has its own dice view and drawable; the shared diceRollAnimation
						// keeps only the most recent one, so a stop later only reaches the last
						// seat that rolled.
						if (rollingSeat == firstTeamIndex) 
						{
							diceTopRight.setBackgroundResource(R.drawable.roll_three_dice);
							diceRollAnimation = (AnimationDrawable) diceTopRight.getBackground();
							diceRollAnimation.start();
							diceTopRight.startAnimation(diceAnimation);
						} else if (rollingSeat == firstPlayer) {
							diceBottomLeft.setBackgroundResource(R.drawable.roll_one_dice);
							diceRollAnimation = (AnimationDrawable) diceBottomLeft.getBackground();
							diceRollAnimation.start();
							diceBottomLeft.startAnimation(diceAnimation);
						} else if (rollingSeat == secondTeamIndex) {
							diceTopLeft.setBackgroundResource(R.drawable.roll_two_dice);
							diceRollAnimation = (AnimationDrawable) diceTopLeft.getBackground();
							diceRollAnimation.start();
							diceTopLeft.startAnimation(diceAnimation);
						} else if (rollingSeat == thirdTeamIndex) {
							diceBottomRight.setBackgroundResource(R.drawable.roll_four_dice);
							diceRollAnimation = (AnimationDrawable) diceBottomRight.getBackground();
							diceRollAnimation.start();
							diceBottomRight.startAnimation(diceAnimation);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} 
				else if (message.what == 5022) 
				{
					try {
						// Indexes hasTurn with all four seat ids, so each must already be
						// a valid index into that array or this throws before the message is
						// parsed.
						Logger.logMessage("&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&& RollDiceIntResp:::::::::::::::: "
								+ hasTurn[firstPlayer] + " "+hasTurn[secondTeamIndex]
								       +" "+hasTurn[thirdTeamIndex]+" "+hasTurn[firstTeamIndex]);
						
						JSONObject response = new JSONObject(message.obj.toString());
						int player_id = response.getJSONObject("data").getInt("si");
						int diceValue = response.getJSONObject("data").getInt("dv");
						
						// The server's "dv" is one lower than the face shown, so every display
						// call adds 1; a "dv" of 5 shows a six.
						setDiceNumber(diceValue+1);
						if (diceRollAnimation != null) 
						{
							if(diceRollAnimation.isRunning())
							{
								diceRollAnimation.stop();
							}
							
						}
						if (badgeIcon300.getAnimation() != null) 
						{
							badgeIcon300.clearAnimation();
						}
						badgeIcon300.setVisibility(View.INVISIBLE);

						// Only the local seat (firstPlayer) gets turn handling; other seats only
						// show the rolled face.
						if (player_id == firstPlayer) {
							handleDiceRoll(300, diceValue+1);
							// When "IsTtsix" is true the local turn ends at once instead of
							// letting a pawn be picked; a missing flag counts as false.
							if (response.getJSONObject("data").has("IsTtsix")) {
								if (response.getJSONObject("data").getBoolean("IsTtsix")) 
								{
									resetTokens(300);
								} else {
									enableTokenMoves(300);
								}
							} else {
								enableTokenMoves(300);
							}

						} else if (player_id == firstTeamIndex) {
							handleDiceRoll(100, diceValue+1);

						} else if (player_id == thirdTeamIndex) {
							handleDiceRoll(200, diceValue+1);

						} else if (player_id == secondTeamIndex) {
							handleDiceRoll(400, diceValue+1);
						}

					} catch (JSONException e) {

						e.printStackTrace();
					}
				} 
				else if (message.what == 5024) {
					moveOpponentToken(message.obj.toString());
				} 
				else if (message.what == 1004) 
				{
					hideLoader(0);
					Intent intent = new Intent(PlayingScreen.this, Activity_Profile.class);
					intent.putExtra("data", message.obj.toString());
					intent.putExtra("isFromTable", true);
					startActivity(intent);
					overridePendingTransition(android.R.anim.slide_in_left, 0);
				}
				else if (message.what == 1020) 
				{
					// The countdown is cancelled and dropped first so it cannot fire after the
					// game has ended.
					if (countdownTimer != null) 
					{
						countdownTimer.cancel();
						countdownTimer = null;
					}
					
					// Seats are reset two seconds after the winner screen is opened, so the table
					// under it is cleared while that screen shows.
					if (mainHandler != null) 
					{
						mainHandler.postDelayed(new Runnable() {
							@Override
							public void run() 
							{
								resetInviteSlots();
								resetGame();
							}
						}, 2000);
					}
					Intent intent = new Intent(PlayingScreen.this, Activity_Winner.class);
					intent.putExtra("data", message.obj.toString());
					intent.putExtra("isOnline", isOnlineGame);
					startActivity(intent);
					overridePendingTransition(android.R.anim.slide_in_left, 0);
				}
				else if (message.what == 1009) 
				{
					handlePlayerLeft(message.obj.toString());
					
				} 
				else if (message.what == 1051) 
				{
					Intent intent = new Intent(PlayingScreen.this, Activity_Playing_Invite.class);
					intent.putExtra("data", message.obj.toString());
					startActivity(intent);
					overridePendingTransition(android.R.anim.slide_in_left, 0);
					
				}
				else if (message.what == 1048) 
				{
					handleChatMessage(message.obj.toString());
				} 
				else if (message.what == 1057) 
				{
					forwardMessage(message.obj.toString());
				} 
				else if (message.what == 1053) 
				{
					onJoinFailed(message.obj.toString());
				} 
				else if (message.what == 10930) 
				{
					try 
					{
						if (new JSONObject(message.obj.toString()).getBoolean("flag")) 
						{
							showMagicCounterDialog();
						} 
						else 
						{
							Toast.makeText(PlayingScreen.this, "You can't use more magic", Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) 
					{
						e.printStackTrace();
					}
				}
				else if (message.what == 1014) 
				{
					try 
					{
						JSONObject response = new JSONObject(message.obj.toString());
						int si = response.getJSONObject("data").getInt("si");
						int tCount = response.getJSONObject("data").getInt("TCount");
						showTimeoutDots(si, tCount);
						if (isAppInForeground()) 
						{
							showTimeoutIcon(si, R.drawable.timeout_tag);
						}
						if (diceRollAnimation != null) 
						{
							if(diceRollAnimation.isRunning())
							{
								diceRollAnimation.stop();
							}
							
						} 
						// A timeout on the local seat ends its turn and puts back the idle dice
						// face.
						if (si == firstPlayer) {
							resetTokens(300);
							diceBottomLeft.setBackgroundResource(R.drawable.one_dice_4);
							
						} 
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} 
				else if (message.what == 1082) 
				{

					Logger.logMessage("&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&& RollDiceIntResp:::::::::::::::: "
							+ hasTurn[firstPlayer] + " "+hasTurn[secondTeamIndex]
							       +" "+hasTurn[thirdTeamIndex]+" "+hasTurn[firstTeamIndex]);
					try 
					{
						JSONArray allPlayers;
						JSONObject response = new JSONObject(message.obj.toString());
						int si = response.getJSONObject("data").getInt("si");
						
						if(si == firstPlayer)
						{
							// For the local seat, sixesInRow is set back to 0 and the badge
							// follows the same 0-hides rule as the new-round message.
							sixesInRow = 0;
							int wwmCount = response.getJSONObject("data").getInt("mw");
							
							if (wwmCount == 0) {
								badgeCount300.setVisibility(View.INVISIBLE);
								badgeIcon300.setVisibility(View.INVISIBLE);
								magicButton.setVisibility(View.INVISIBLE);
								
							} else {
								badgeCount300.setVisibility(View.VISIBLE);

								
								badgeCount300.setText(String.format(Locale.getDefault(),"%d",response.getJSONObject("data").getInt("mw")));
								

								magicButton.setVisibility(View.VISIBLE);

							}
						}
						else
						{
							// Other seats are named by using "si" as an index into the stored
							// players array, so that array must be ordered by seat.
							allPlayers = config.dataStore.getTable().getPlayers();
							String name = allPlayers.getJSONObject(si).getJSONObject("ui").getString("un");
							
							notificationText.setVisibility(View.VISIBLE);
							notificationText.setText(String.format("%s Used Magic Wand", name));
							// The "used magic wand" text is hidden again after two seconds only
							// when delayHandler exists; otherwise it stays until the next new
							// round hides it.
							if(delayHandler != null)
							{
								delayHandler.postDelayed(new Runnable()
								{

									@Override
									public void run() 
									{
										notificationText.setVisibility(View.GONE);
									}
								}, 2000);
							}	
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

						
				}
				else if (message.what == 147852) 
				{
					Logger.logMessage("PLAY FINISHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHH");
					PreferenceManager.playingScreenOpen = false;
					hideLoader(0);

						// CLEAR_TOP returns to an existing Dashboard instead of stacking a new
						// one; resources are released before this screen finishes.
						Intent intent = new Intent(PlayingScreen.this, Dashboard.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						releaseResources();
						finish();
						overridePendingTransition(0, android.R.anim.slide_out_right);
					
				} else if (message.what == 1071) {

					tvMaintenance.setVisibility(View.VISIBLE);
					tvMaintenance.setText(String.format("Maintenance will be starting in %s",config.network.formatTime((int) config.network.startAfter)));
				}
				// Always returns false, so the Handler also passes every message to its own
				// handleMessage.
				return false;
			}
		});

	}
	
	
	/**
	 * Clears every firstRollDone flag, and sets each of the three other seats that is not active
	 * back to an open "Invite" slot with a clickable avatar and no Left tag. The local seat is never
	 * reset here.
	 */
	private void resetInviteSlots()
	{
		Arrays.fill(firstRollDone, false);
		if(!playerActive[thirdTeamIndex])
		{
			if (leftTagBottomRight.getVisibility() == View.VISIBLE) 
			{
				leftTagBottomRight.setVisibility(View.GONE);
			}
			
			userNameBottomRight.setText("Invite");
			avatar200.setClickable(true);
		}
		if(!playerActive[secondTeamIndex])
		{
			if (leftTagTopLeft.getVisibility() == View.VISIBLE) 
			{
				leftTagTopLeft.setVisibility(View.GONE);
			}
			userNameTopLeft.setText("Invite");
			avatar400.setClickable(true);
		}
		if(!playerActive[firstTeamIndex])
		{
			if (leftTagTopRight.getVisibility() == View.VISIBLE) 
			{
				leftTagTopRight.setVisibility(View.GONE);
			}
			userNameTopRight.setText("Invite");
			avatar100.setClickable(true);
		}
		
	}
	
	
	/**
	 * Marks one red dot per timeout up to three; a count of 2 colours the first two dots. Dots are
	 * only ever set, never cleared, and a count of 0 or less changes nothing.
	 */
	private void showTimeoutDots(int seat, int timeoutCount)
	{
		if(seat == firstPlayer)
		{
			// The local seat's third dot is bottomLeftDot3, and thirdTeamIndex uses bottomRightDot1-3
			// as its dots.
			if (timeoutCount > 0) {
				bottomLeftDot1.setBackgroundResource(R.drawable.timeout_red_dot);
			}
			if (timeoutCount > 1) {
				bottomLeftDot2.setBackgroundResource(R.drawable.timeout_red_dot);
			}
			if (timeoutCount > 2) {
				bottomLeftDot3.setBackgroundResource(R.drawable.timeout_red_dot);
			}
		}
		else if(seat == secondTeamIndex)
		{

			if (timeoutCount > 0) {
				dot400A.setBackgroundResource(R.drawable.timeout_red_dot);
			}
			if (timeoutCount > 1) {
				dot400B.setBackgroundResource(R.drawable.timeout_red_dot);
			}
			if (timeoutCount > 2) {
				dot400C.setBackgroundResource(R.drawable.timeout_red_dot);
			}
			
		}
		else if(seat == firstTeamIndex)
		{

			if (timeoutCount > 0) {
				dot100A.setBackgroundResource(R.drawable.timeout_red_dot);
			}
			if (timeoutCount > 1) {
				dot100B.setBackgroundResource(R.drawable.timeout_red_dot);
			}
			if (timeoutCount > 2) {
				dot100C.setBackgroundResource(R.drawable.timeout_red_dot);
			}
						
		}
		else if(seat == thirdTeamIndex)
		{
			if (timeoutCount > 0) {
				bottomRightDot1.setBackgroundResource(R.drawable.timeout_red_dot);
			}
			if (timeoutCount > 1) {
				bottomRightDot2.setBackgroundResource(R.drawable.timeout_red_dot);
			}
			if (timeoutCount > 2) {
				bottomRightDot3.setBackgroundResource(R.drawable.timeout_red_dot);
			}
		}
	}
	
	
	// Sends the "msg" text of the given JSON as a COT request.
	private void forwardMessage(final String message)
	{
		try 
		{
			JSONObject response = new JSONObject(message);
			JSONObject request = new JSONObject();
			// The incoming key "msg" is sent on as "text"; a missing "msg" throws, is logged, and
			// nothing is sent.
			request.put("text", response.getString("msg"));
			RequestSender.sendRequest(request, "COT");
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
		
	}

/**
 * Screen that renders the live Ludo board with its dice and tokens, and
 * applies the game updates it receives as JSON.
 */
	private Button secondTeamButton3;
	private Button secondTeamButton4;
	private Button thirdTeamButton2;
	private Button thirdTeamButton3;
	private Button thirdTeamButton4;
	private Button fourthTeamButton1;
	private Button fourthTeamButton2;
	private Button fourthTeamButton3;
	private Button fourthTeamButton4;

	private ImageView bottomLeftTurnHighlight;
	private ImageView topRightTurnHighlight;
	private ImageView bottomRightTurnHighlight;

	private ImageView topLeftTurnHighlight;

	FrameLayout.LayoutParams boardLayoutParams;
	Button actionButton3;

	private Button secondTeamButton1;

	// home positions of the tokens on the board
	private int firstTeamHome2X = 498;
	private int firstTeamHome2Y = 72;
	private int firstTeamHome3X = 576;
	private int firstTeamHome3Y = 72;
	private int firstTeamHome1X = 498;
	private int firstTeamHome1Y = 148;
	private int firstTeamHome4X = 576;
	private int firstTeamHome4Y = 148;
	private int thirdTeamHome2X = 498;
	private int thirdTeamHome2Y = 470;
	private int thirdTeamHome3X = 576;
	private int thirdTeamHome3Y = 470;
	private int thirdTeamHome1X = 498;
	private int thirdTeamHome1Y = 546;
	private int thirdTeamHome4X = 576;
	private int thirdTeamHome4Y = 546;
	private int fourthTeamHome2X = 104;
	private int fourthTeamHome2Y = 470;
	private int fourthTeamHome3X = 180;
	private int fourthTeamHome3Y = 470;
	private int fourthTeamHome1X = 104;
	private int fourthTeamHome1Y = 546;
	private int fourthTeamHome4X = 180;
	private int fourthTeamHome4Y = 546;

	private int nextTurnPlayer;

	/**
	 * Puts every token, dice and highlight back to its start state.
	 */
	private void resetGame() {
		Logger.logMessage(
				">>>>>>>>>>>>>>>>>>>>>>>>>> GAME IS RESETTING <<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
		// The four player groups are rebuilt through setUpPlayers before any views are reset.
		setUpPlayers(300);
		setUpPlayers(100);
		setUpPlayers(200);
		setUpPlayers(400);
		// Cancelling and clearing the timer keeps a pending turn countdown from firing into the
		// reset board.
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}

		if (diceGlow300.getAnimation() != null) {
			diceGlow300.clearAnimation();
		}

		if (diceRollAnimation != null && diceRollAnimation.isRunning()) {
			diceRollAnimation.stop();
		}

		if (diceArrow.getAnimation() != null) {
			diceArrow.clearAnimation();
		}

		diceArrow.setVisibility(View.INVISIBLE);
		diceGlow300.setVisibility(View.INVISIBLE);

		if (topRightTurnHighlight.getAnimation() != null) {
			topRightTurnHighlight.clearAnimation();
		}

		topRightTurnHighlight.setVisibility(View.INVISIBLE);

		if (bottomRightTurnHighlight.getAnimation() != null) {
			bottomRightTurnHighlight.clearAnimation();
		}

		bottomRightTurnHighlight.setVisibility(View.INVISIBLE);

		if (bottomLeftTurnHighlight.getAnimation() != null) {
			bottomLeftTurnHighlight.clearAnimation();
		}

		bottomLeftTurnHighlight.setVisibility(View.INVISIBLE);

		magicButton.setEnabled(false);

		if (fourthTeamButton1.getAnimation() != null) {
			fourthTeamButton1.clearAnimation();
		}

		if (fourthTeamButton2.getAnimation() != null) {
			fourthTeamButton2.clearAnimation();
		}

		if (fourthTeamButton3.getAnimation() != null) {
			fourthTeamButton3.clearAnimation();
		}

		if (fourthTeamButton4.getAnimation() != null) {
			fourthTeamButton4.clearAnimation();
		}

		// Every seat loses its turn flag. handlePlayerLeft reads this array to decide whether
		// to cancel the timer.
		Arrays.fill(hasTurn, false);

		if (selectionAnimation != null && selectionAnimation.isRunning()) {
			selectionAnimation.stop();
		}

		if (diceBottomLeft.getAnimation() != null) {
			diceBottomLeft.clearAnimation();
		}

		if (diceTopRight.getAnimation() != null) {
			diceTopRight.clearAnimation();
		}

		if (diceTopLeft.getAnimation() != null) {
			diceTopLeft.clearAnimation();
		}

		if (diceBottomRight.getAnimation() != null) {
			diceBottomRight.clearAnimation();
		}

		if (diceGlow100.getAnimation() != null) {
			diceGlow100.clearAnimation();
		}

		diceGlow100.setVisibility(View.INVISIBLE);

		if (diceGlow400.getAnimation() != null) {
			diceGlow400.clearAnimation();
		}

		diceGlow400.setVisibility(View.INVISIBLE);

		if (diceGlow200.getAnimation() != null) {
			diceGlow200.clearAnimation();
		}

		diceGlow200.setVisibility(View.INVISIBLE);

		if (topLeftTurnHighlight.getAnimation() != null) {
			topLeftTurnHighlight.clearAnimation();
		}

		topLeftTurnHighlight.setVisibility(View.INVISIBLE);

		bottomRightProgress.setVisibility(View.INVISIBLE);
		bottomLeftProgress.setVisibility(View.INVISIBLE);
		topRightProgress.setVisibility(View.INVISIBLE);
		topLeftProgress.setVisibility(View.INVISIBLE);
		fourthTeamButton1
				.setBackgroundResource(com.welritia.ludo.R.drawable.one_token);
		fourthTeamButton2.setBackgroundResource(com.welritia.ludo.R.drawable.one_token);
		fourthTeamButton3
				.setBackgroundResource(com.welritia.ludo.R.drawable.one_token);
		fourthTeamButton4
				.setBackgroundResource(com.welritia.ludo.R.drawable.one_token);
		diceTopLeft.setBackgroundResource(com.welritia.ludo.R.drawable.two_dice_6);
		diceTopRight
				.setBackgroundResource(com.welritia.ludo.R.drawable.three_dice_6);
		diceBottomLeft
				.setBackgroundResource(com.welritia.ludo.R.drawable.one_dice_6);
		diceBottomRight
				.setBackgroundResource(com.welritia.ludo.R.drawable.four_dice_6);
		// Board nodes are rebuilt before tokens are placed at their home coordinates, so the path
		// lists start empty of token ids.
		initBoardNodes();
		int buttonWidth = scaleWidth(40);
		// Token height keeps a 40:70 ratio to the width, using integer division. A width of 40
		// gives 70, and a width of 30 gives 52.
		int buttonHeight = buttonWidth * 70 / 40;
		FrameLayout.LayoutParams params4 = (FrameLayout.LayoutParams) firstTeamButton1.getLayoutParams();
		params4.width = buttonWidth;
		params4.height = buttonHeight;
		// X and Y are applied as view translation values from the fixed home-position fields,
		// while width and height come from layout params.
		firstTeamButton1.setX(this.firstTeamHome1X);
		firstTeamButton1.setY(this.firstTeamHome1Y);
		firstTeamButton1.setLayoutParams(params4);
		FrameLayout.LayoutParams params5 = (FrameLayout.LayoutParams) firstTeamButton2.getLayoutParams();
		params5.width = buttonWidth;
		params5.height = buttonHeight;
		firstTeamButton2.setX(this.firstTeamHome2X);
		firstTeamButton2.setY(this.firstTeamHome2Y);
		firstTeamButton2.setLayoutParams(params5);
		FrameLayout.LayoutParams params6 = (FrameLayout.LayoutParams) firstTeamButton3.getLayoutParams();
		params6.width = buttonWidth;
		params6.height = buttonHeight;
		firstTeamButton3.setX(this.firstTeamHome3X);
		firstTeamButton3.setY(this.firstTeamHome3Y);
		firstTeamButton3.setLayoutParams(params6);
		FrameLayout.LayoutParams params7 = (FrameLayout.LayoutParams) firstTeamButton4.getLayoutParams();
		params7.width = buttonWidth;
		params7.height = buttonHeight;
		firstTeamButton4.setX(this.firstTeamHome4X);
		firstTeamButton4.setY(this.firstTeamHome4Y);
		firstTeamButton4.setLayoutParams(params7);
		FrameLayout.LayoutParams params8 = (FrameLayout.LayoutParams) fourthTeamButton1.getLayoutParams();
		params8.width = buttonWidth;
		params8.height = buttonHeight;
		fourthTeamButton1.setX(this.fourthTeamHome1X);
		fourthTeamButton1.setY(this.fourthTeamHome1Y);
		fourthTeamButton1.setLayoutParams(params8);
		FrameLayout.LayoutParams params9 = (FrameLayout.LayoutParams) fourthTeamButton2.getLayoutParams();
		params9.width = buttonWidth;
		params9.height = buttonHeight;
		fourthTeamButton2.setX(this.fourthTeamHome2X);
		fourthTeamButton2.setY(this.fourthTeamHome2Y);
		fourthTeamButton2.setLayoutParams(params9);
		FrameLayout.LayoutParams params10 = (FrameLayout.LayoutParams) fourthTeamButton3
				.getLayoutParams();
		params10.width = buttonWidth;
		params10.height = buttonHeight;
		fourthTeamButton3.setX(this.fourthTeamHome3X);
		fourthTeamButton3.setY(this.fourthTeamHome3Y);
		fourthTeamButton3.setLayoutParams(params10);
		FrameLayout.LayoutParams params11 = (FrameLayout.LayoutParams) fourthTeamButton4
				.getLayoutParams();
		params11.width = buttonWidth;
		params11.height = buttonHeight;
		fourthTeamButton4.setX(this.fourthTeamHome4X);
		fourthTeamButton4.setY(this.fourthTeamHome4Y);
		fourthTeamButton4.setLayoutParams(params11);
		FrameLayout.LayoutParams params12 = (FrameLayout.LayoutParams) thirdTeamButton1.getLayoutParams();
		params12.width = buttonWidth;
		params12.height = buttonHeight;
		thirdTeamButton1.setX(this.thirdTeamHome1X);
		thirdTeamButton1.setY(this.thirdTeamHome1Y);
		thirdTeamButton1.setLayoutParams(params12);
		FrameLayout.LayoutParams params13 = (FrameLayout.LayoutParams) thirdTeamButton2.getLayoutParams();
		params13.width = buttonWidth;
		params13.height = buttonHeight;
		thirdTeamButton2.setX(this.thirdTeamHome2X);
		thirdTeamButton2.setY(this.thirdTeamHome2Y);
		thirdTeamButton2.setLayoutParams(params13);
		FrameLayout.LayoutParams params14 = (FrameLayout.LayoutParams) thirdTeamButton3.getLayoutParams();
		params14.width = buttonWidth;
		params14.height = buttonHeight;
		thirdTeamButton3.setX(this.thirdTeamHome3X);
		thirdTeamButton3.setY(this.thirdTeamHome3Y);
		thirdTeamButton3.setLayoutParams(params14);
		FrameLayout.LayoutParams params15 = (FrameLayout.LayoutParams) thirdTeamButton4.getLayoutParams();
		params15.width = buttonWidth;
		params15.height = buttonHeight;
		thirdTeamButton4.setX(this.thirdTeamHome4X);
		thirdTeamButton4.setY(this.thirdTeamHome4Y);
		thirdTeamButton4.setLayoutParams(params15);
		FrameLayout.LayoutParams params16 = (FrameLayout.LayoutParams) secondTeamButton1.getLayoutParams();
		params16.width = buttonWidth;
		params16.height = buttonHeight;
		secondTeamButton1.setX(this.secondTeamHome1X);
		secondTeamButton1.setY(this.secondTeamHome1Y);
		secondTeamButton1.setLayoutParams(params16);
		FrameLayout.LayoutParams params17 = (FrameLayout.LayoutParams) secondTeamButton2.getLayoutParams();
		params17.width = buttonWidth;
		params17.height = buttonHeight;
		secondTeamButton2.setX(this.secondTeamHome2X);
		secondTeamButton2.setY(this.secondTeamHome2Y);
		secondTeamButton2.setLayoutParams(params17);
		FrameLayout.LayoutParams params18 = (FrameLayout.LayoutParams) secondTeamButton3.getLayoutParams();
		params18.width = buttonWidth;
		params18.height = buttonHeight;
		secondTeamButton3.setX(this.secondTeamHome3X);
		secondTeamButton3.setY(this.secondTeamHome3Y);
		secondTeamButton3.setLayoutParams(params18);
		FrameLayout.LayoutParams params19 = (FrameLayout.LayoutParams) secondTeamButton4.getLayoutParams();
		params19.width = buttonWidth;
		params19.height = buttonHeight;
		secondTeamButton4.setX(this.secondTeamHome4X);
		secondTeamButton4.setY(this.secondTeamHome4Y);
		secondTeamButton4.setLayoutParams(params19);
	}

/**
 * Moves the token of an opponent according to the game update.
 */
	private void moveOpponentToken(String response) {
		Logger.logMessage(
				"&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&& moveUserKukri:::::::::::::::: "
						+ this.hasTurn[this.firstPlayer] + " "
						+ this.hasTurn[this.secondTeamIndex] + " "
						+ this.hasTurn[this.firstTeamIndex] + " "
						+ this.hasTurn[this.thirdTeamIndex]);

		// Parse and apply the update.
		try {
			JSONObject jsonObject = new JSONObject(response);
			int serverSeat = jsonObject.getJSONObject("data").getInt("si");
			// Updates for this device's own seat are ignored; only other seats are animated here.
			if (serverSeat == this.firstPlayer)
				return;
			// The dice value is stored with 1 added. With "dv" 0 the arrow degree becomes 1 and a
			// moved token advances one cell, so "dv" is taken as zero-based.
			setDiceNumber(jsonObject.getJSONObject("data").getInt("dv") + 1);
			int selectedKukri = jsonObject.getJSONObject("data").getInt("kukari");
			// This placeholder of four nulls is used only when the seat matches no player. In that
			// case tokenButton is null too, and the null check below ends the method before the
			// array is read.
			TokenState[] seatTokens = new TokenState[4];
			ArrayList<BoardCell> path;
			int tokenStartX;
			int tokenStartY;
			Button tokenButton;
			int teamCode;
			int tokenId;

			// Work out which piece moved for this seat.

			if (serverSeat == this.firstPlayer) {
				seatTokens = fourthTeamTokens;
				path = fourthTeamPath;
				if (selectedKukri == 0) {
					tokenStartX = this.fourthTeamHome1X;
					tokenStartY = this.fourthTeamHome1Y;
					tokenButton = this.fourthTeamButton1;
					teamCode = 300;
					tokenId = 9;
				} else if (selectedKukri == 1) {
					tokenStartX = this.fourthTeamHome2X;
					tokenStartY = this.fourthTeamHome2Y;
					tokenButton = this.fourthTeamButton2;
					teamCode = 300;
					tokenId = 10;
				} else if (selectedKukri == 2) {
					tokenStartX = this.fourthTeamHome3X;
					tokenStartY = this.fourthTeamHome3Y;
					tokenButton = this.fourthTeamButton3;
					teamCode = 300;
					tokenId = 11;
				} else if (selectedKukri == 3) {
					tokenStartX = this.fourthTeamHome4X;
					tokenStartY = this.fourthTeamHome4Y;
					tokenButton = this.fourthTeamButton4;
					teamCode = 300;
					tokenId = 12;
				} else {
					tokenButton = null;
					tokenStartX = 0;
					tokenStartY = 0;
					teamCode = 300;
					tokenId = 0;
				}

			} else if (serverSeat == this.firstTeamIndex) {
				seatTokens = firstTeamTokens;
				path = firstTeamPath;
				if (selectedKukri == 0) {
					tokenStartX = this.firstTeamHome1X;
					tokenStartY = this.firstTeamHome1Y;
					tokenButton = this.firstTeamButton1;
					teamCode = 100;
					tokenId = 1;
				} else if (selectedKukri == 1) {
					tokenStartX = this.firstTeamHome2X;
					tokenStartY = this.firstTeamHome2Y;
					tokenButton = this.firstTeamButton2;
					teamCode = 100;
					tokenId = 2;
				} else if (selectedKukri == 2) {
					tokenStartX = this.firstTeamHome3X;
					tokenStartY = this.firstTeamHome3Y;
					tokenButton = this.firstTeamButton3;
					teamCode = 100;
					tokenId = 3;
				} else if (selectedKukri == 3) {
					tokenStartX = this.firstTeamHome4X;
					tokenStartY = this.firstTeamHome4Y;
					tokenButton = this.firstTeamButton4;
					teamCode = 100;
					tokenId = 4;
				} else {
					tokenButton = null;
					tokenStartX = 0;
					tokenStartY = 0;
					teamCode = 100;
					tokenId = 0;
				}

			} else if (serverSeat == this.thirdTeamIndex) {
				seatTokens = thirdTeamTokens;
				path = thirdTeamPath;
				if (selectedKukri == 0) {
					tokenStartX = this.thirdTeamHome1X;
					tokenStartY = this.thirdTeamHome1Y;
					tokenButton = this.thirdTeamButton1;
					teamCode = 200;
					tokenId = 5;
				} else if (selectedKukri == 1) {
					tokenStartX = this.thirdTeamHome2X;
					tokenStartY = this.thirdTeamHome2Y;
					tokenButton = this.thirdTeamButton2;
					teamCode = 200;
					tokenId = 6;
				} else if (selectedKukri == 2) {
					tokenStartX = this.thirdTeamHome3X;
					tokenStartY = this.thirdTeamHome3Y;
					tokenButton = this.thirdTeamButton3;
					teamCode = 200;
					tokenId = 7;
				} else if (selectedKukri == 3) {
					tokenStartX = this.thirdTeamHome4X;
					tokenStartY = this.thirdTeamHome4Y;
					tokenButton = this.thirdTeamButton4;
					teamCode = 200;
					tokenId = 8;
				} else {
					tokenButton = null;
					tokenStartX = 0;
					tokenStartY = 0;
					teamCode = 200;
					tokenId = 0;
				}

			} else if (serverSeat == this.secondTeamIndex) {
				seatTokens = secondTeamTokens;
				path = secondTeamPath;
				if (selectedKukri == 0) {
					tokenStartX = this.secondTeamHome1X;
					tokenStartY = this.secondTeamHome1Y;
					tokenButton = this.secondTeamButton1;
					teamCode = 400;
					tokenId = 13;
				} else if (selectedKukri == 1) {
					tokenStartX = this.secondTeamHome2X;
					tokenStartY = this.secondTeamHome2Y;
					tokenButton = this.secondTeamButton2;
					teamCode = 400;
					tokenId = 14;
				} else if (selectedKukri == 2) {
					tokenStartX = this.secondTeamHome3X;
					tokenStartY = this.secondTeamHome3Y;
					tokenButton = this.secondTeamButton3;
					teamCode = 400;
					tokenId = 15;
				} else if (selectedKukri == 3) {
					tokenStartX = this.secondTeamHome4X;
					tokenStartY = this.secondTeamHome4Y;
					tokenButton = this.secondTeamButton4;
					teamCode = 400;
					tokenId = 16;
				} else {
					tokenButton = null;
					tokenStartX = 0;
					tokenStartY = 0;
					teamCode = 400;
					tokenId = 0;
				}
			} else {
				tokenButton = null;
				path = null;
				tokenStartX = 0;
				tokenStartY = 0;
				teamCode = 0;
				tokenId = 0;
			}

			Logger.logMessage("DDDDDDDD Move Kukri of player 2 ::: "
					+ tokenId + " " + tokenStartX + " " + tokenStartY
					+ " ");
			// Stops here when the seat matched no known player or no state exists for that token
			// index. An out-of-range "kukari" value leaves tokenButton null, so this check runs
			// before seatTokens is indexed and ends the method quietly. An index of 4 or more would
			// throw ArrayIndexOutOfBoundsException, which the JSONException handler does not
			// catch.
			if (tokenButton == null || seatTokens[selectedKukri] == null)
				return;
			if (tokenButton.getAnimation() != null) {
				tokenButton.clearAnimation();
			}

			// A token that has not moved yet always goes to index 1 of its path, whatever the dice
			// value. Any other token advances by getDiceNumber() from the position it has stored.
			if (!seatTokens[selectedKukri].hasMoved()) {
				// token leaves home onto the first cell of its path
				animateTokenMove(tokenButton, tokenStartX, tokenStartY, path,
						true, tokenStartX, tokenStartY, teamCode);
				// The position is set and the token registered on cell 1 right after the animation
				// starts, so board state is updated before the animation finishes.
				seatTokens[selectedKukri].setPosition(1);
				path.get(1).addPlayer(Integer.valueOf(tokenId));
			} else {
				int oldP = seatTokens[selectedKukri].getPosition();
				// With oldP 5 and an arrow degree of 4, newP is 9. This relies on setDiceNumber
				// having run earlier in this method with the dice value from this update.
				int newP = oldP + getDiceNumber();

				Logger.logMessage("DDDDDDDD Move Kukri of player 2 ::: "
						+ tokenId + " " + tokenStartX + " " + tokenStartY
						+ " " + "op : " + oldP + " " + "cp : " + newP);
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) tokenButton
						.getLayoutParams();
				lp.width = this.tokenWidth;
				lp.height = this.tokenHeight;

				tokenButton.setLayoutParams(lp);

				// Snaps the button to its recorded cell before animating, so the move starts from
				// the stored position even if the view had drifted or was still mid-animation.
				tokenButton.setX(path.get(oldP).getX());
				tokenButton.setY(path.get(oldP).getY());

				// When newP is past the last cell of the path, nothing changes: the token keeps
				// its position and cell membership, and it stays drawn at oldP.
				if (newP < path.size()) {// validation for there is token node
											// for new position
					path.get(oldP).removePlayer(
							Integer.valueOf(tokenId));
					path.get(newP).addPlayer(Integer.valueOf(tokenId));
					seatTokens[selectedKukri].setPosition(newP);
					setMoreKukriAtSamePlace(teamCode, oldP, true);

					animateTokenMove(tokenButton, oldP, newP, path, false,
							tokenStartX, tokenStartY, teamCode);
				}
			}

		} catch (JSONException exception) {
			exception.printStackTrace();
		}
	}

/**
 * Processes a turn change: resets the previous player's tokens and shows
 * the next turn.
 */
	private void handleTurnUpdate(String response) {
		try {
			this.notificationText.setVisibility(View.GONE);
			// Stays -1 when the update has no "pt" field, and then no seat's tokens are reset.
			int previousSeat = -1;
			// A visible overlay means the wheel is still spinning. It is stopped, and its music is
			// swapped back to the background track, only when music is enabled in preferences.
			if (this.overlayFrame.getVisibility() == View.VISIBLE) {
				this.opponentWheel.stopSpinning();

				OpponentSearchPlayer.pause();

				if (PreferenceManager.isMusicEnabled()) {
					MusicPlayer.play(this.getApplicationContext());
				}

				this.overlayFrame.setVisibility(View.GONE);
			}

			if (this.diceBottomLeft.getAnimation() != null) {
				this.diceBottomLeft.clearAnimation();
			}

			if (this.diceTopRight.getAnimation() != null) {
				this.diceTopRight.clearAnimation();
			}

			if (this.diceTopLeft.getAnimation() != null) {
				this.diceTopLeft.clearAnimation();
			}

			if (this.diceBottomRight.getAnimation() != null) {
				this.diceBottomRight.clearAnimation();
			}

			JSONObject jObj = new JSONObject(response);
			int nextSeat = jObj.getJSONObject("data").getInt("nt");
			// The next-turn seat is stored before any UI changes, so later handlers see the new
			// turn even if the "pt" lookup fails.
			this.nextTurnPlayer = nextSeat;
			// The previous player's tokens are reset before the next turn is shown, so the
			// highlight does not stay on two seats at once.
			if (jObj.getJSONObject("data").has("pt")) {
				previousSeat = jObj.getJSONObject("data").getInt("pt");
				if (previousSeat == this.firstPlayer) {
					this.resetTokens(300);
				} else if (previousSeat == this.firstTeamIndex) {
					this.resetTokens(100);
				} else if (previousSeat == this.thirdTeamIndex) {
					this.resetTokens(200);
				} else if (previousSeat == this.secondTeamIndex) {
					this.resetTokens(400);
				}
			}

			// A seat index that matches no known player leaves the turn display unchanged.
			if (nextSeat == this.firstPlayer) {
				this.showTurn(300, false);
			} else if (nextSeat == this.firstTeamIndex) {
				this.showTurn(100, false);
			} else if (nextSeat == this.thirdTeamIndex) {
				this.showTurn(200, false);
			} else if (nextSeat == this.secondTeamIndex) {
				this.showTurn(400, false);
			}
		} catch (JSONException exception) {
			exception.printStackTrace();
		}

	}

/**
 * Handles a player leaving the table: returns to the dashboard when it is
 * this user, otherwise frees the seat and updates the waiting text.
 */
	private void handlePlayerLeft(String response) {

		try {
			// The player count is lowered before the payload is parsed. A malformed message
			// therefore still decrements it, and any failure, including a null table, is swallowed
			// by the catch below.
			this.config.dataStore.getTable()
					.setPlayerCount(this.config.dataStore.getTable().getPlayerCount() - 1);
			JSONObject payload = new JSONObject(response).getJSONObject("data");
			// The leaving user is compared with the locally stored uid to tell "this device left"
			// apart from "an opponent left".
			if (payload.has("uid")
					&& payload.getString("uid").equals(
							PreferenceManager.getUid())) {
				hideLoader(0);
				PreferenceManager.setUserInPlaying(false);
				// An "auto" value of 1 marks a leave forced by the system, and it is recorded on
				// the session before the screen closes.
				if (payload.has("auto") && payload.getInt("auto") == 1) {
					this.config.isTest = true;
				}

				if (this.countdownTimer != null) {
					this.countdownTimer.cancel();
					this.countdownTimer = null;
				}

				// The table and the shared handler are cleared before the activity starts
				// Dashboard, so late messages for this table have no handler to reach this screen.
				if (this.config.dataStore.getTable() != null) {
					this.config.dataStore.setTable(null);
				}

				if (mainHandler != null) {
					mainHandler.removeCallbacksAndMessages(null);
					mainHandler = null;
				}

				this.config.isRefreshing = true;
				Intent intent = new Intent(this, Dashboard.class);
				// FLAG_ACTIVITY_CLEAR_TOP drops the activities above an
				// existing Dashboard instead of stacking a new one on top.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				this.startActivity(intent);
				this.hideSystemBars();
				this.finish();
				// Passing 0, 0 disables the transition animation for the finish.
				this.overridePendingTransition(0, 0);
			} else {
				boolean isLeft;
				if (payload.has("si") && payload.has("uid")) {
					JSONObject emptySeat = new JSONObject();
					int si2 = payload.getInt("si");
					// The countdown timer is cancelled only when the leaving seat had its turn
					// flag, so another seat's timer keeps running.
					if (this.hasTurn[si2] && this.countdownTimer != null) {
						this.countdownTimer.cancel();
						this.countdownTimer = null;
					}

					this.hasTurn[si2] = false;
					this.playerActive[si2] = false;
					// The seat is blanked only when it is non-empty and still holds the user named
					// in the message. A seat already refilled by someone else stays as it is.
					if (this.config.dataStore.getTable().getSeats()
							.getJSONObject(si2).length() > 0
							&& this.config.dataStore.getTable().getSeats()
									.getJSONObject(si2).getJSONObject("ui")
									.getString("_id")
									.equals(payload.getString("uid"))) {
						this.config.dataStore.getTable().getSeats()
								.put(si2, emptySeat);
					}

					boolean[] activeSeats = this.playerActive;
					int seatCount = activeSeats.length;
					int activeCount = 0;

					// Counts the seats still active after this one was cleared. One or none left
					// shows the waiting text instead of continuing play.
					for (int index = 0; index < seatCount; ++index) {
						boolean player = activeSeats[index];
						isLeft = player;
						if (isLeft) {
							++activeCount;
						}
					}

					if (activeCount <= 1) {
						this.notificationText.setVisibility(View.VISIBLE);
						this.notificationText.setText("Waiting for Players");
					} else {
						this.notificationText.setVisibility(View.GONE);
					}
					// "isLeft" defaults to false when the field is absent.
					isLeft = false;
					if (payload.has("isLeft")) {
						isLeft = payload.getBoolean("isLeft");
					}

					this.clearSeat(si2, isLeft);
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}

	}

	private ImageView opponentPhotoImage;

	private Button   secondaryButton;

	private float[][] boardPositionsA;
	private float[][] boardPositionsB;
	private float[][] blueTrackPoints;
	
	int messageSecondsLeft;
	int currentIndex;
	FrameLayout.LayoutParams layoutParams;

	private Timer messageTimer;

	private int playerCount;


	int turnCount;



    /**
     * Resets one seat to its empty state: the seat's dice background and progress ring are hidden,
     * its four dice buttons are sized and placed but left invisible, and its board cells are
     * rebuilt. Only the secondTeamIndex, firstTeamIndex and thirdTeamIndex seats are handled, so any
     * other seatId changes nothing.
     */
    private void clearSeat(int seatId, boolean playerLeft) {
        if (seatId == secondTeamIndex) {
            setUpPlayers(400);
            topLeftProgress.setVisibility(View.INVISIBLE);
            diceBackgroundTopLeft.setVisibility(View.INVISIBLE);

            diceTopLeft.setBackgroundResource(R.drawable.two_dice_6);
            // Buttons keep a 40:70 width-to-height ratio. For example, with displayWidth 1080,
            // scaleWidth(40) gives 60 and the height is 70 * 60 / 40 = 105.
            int buttonWidth = scaleWidth(40);
            int buttonHeight = (70 * buttonWidth) / 40;

            FrameLayout.LayoutParams aDice01P = (FrameLayout.LayoutParams) secondTeamButton1.getLayoutParams();
            aDice01P.width = buttonWidth;
            aDice01P.height = buttonHeight;
            secondTeamButton1.setX(secondTeamHome1X);
            secondTeamButton1.setY(secondTeamHome1Y);

            FrameLayout.LayoutParams aDice02P = (FrameLayout.LayoutParams) secondTeamButton2.getLayoutParams();
            aDice02P.width = buttonWidth;
            aDice02P.height = buttonHeight;
            secondTeamButton2.setX(secondTeamHome2X);
            secondTeamButton2.setY(secondTeamHome2Y);

            FrameLayout.LayoutParams aDice3P = (FrameLayout.LayoutParams) secondTeamButton3.getLayoutParams();
            aDice3P.width = buttonWidth;
            aDice3P.height = buttonHeight;
            secondTeamButton3.setX(secondTeamHome3X);
            secondTeamButton3.setY(secondTeamHome3Y);

            FrameLayout.LayoutParams aDice4P = (FrameLayout.LayoutParams) secondTeamButton4.getLayoutParams();
            aDice4P.width = buttonWidth;
            aDice4P.height = buttonHeight;
            secondTeamButton4.setX(secondTeamHome4X);
            secondTeamButton4.setY(secondTeamHome4Y);

            secondTeamButton1.setVisibility(View.INVISIBLE);
            secondTeamButton2.setVisibility(View.INVISIBLE);
            secondTeamButton3.setVisibility(View.INVISIBLE);
            secondTeamButton4.setVisibility(View.INVISIBLE);
            topLeftDotContainer.setVisibility(View.INVISIBLE);


            ImageLoader.getInstance().displayImage("",avatar400, inviteIconOptions);
            diceTopLeft.setBackgroundResource(R.drawable.two_dice_6);
            secondTeamPath = new ArrayList<BoardCell>();

            // Each cell's X goes through scaleWidthFloat, and its Y is multiplied by the same
            // factor (targetW / original x), so the board keeps its aspect ratio. For example, the
            // point (100, 200) at width 1080 becomes (150, 300).
            for (int i = 0; i < blueTrackPoints.length; i++) {
                BoardCell b = new BoardCell();
                float targetW = scaleWidthFloat(blueTrackPoints[i][0]);
                float targetH = blueTrackPoints[i][1] * targetW / blueTrackPoints[i][0];
                b.setX(targetW);
                b.setY(targetH);
                secondTeamPath.add(b);
            }


            // These fixed indices are switched off after the list is built, so blueTrackPoints
            // must have at least 49 entries or get() throws.
            secondTeamPath.get(1).setActive(false);
            secondTeamPath.get(9).setActive(false);
            secondTeamPath.get(14).setActive(false);
            secondTeamPath.get(22).setActive(false);
            secondTeamPath.get(27).setActive(false);
            secondTeamPath.get(35).setActive(false);
            secondTeamPath.get(40).setActive(false);
            secondTeamPath.get(48).setActive(false);
            // playerLeft marks a player who left; that seat shows "Left" and its avatar is not
            // clickable. Otherwise the seat is open, all four Left tags are hidden, and the avatar
            // becomes clickable so a player can be invited.
            if (playerLeft) {
                leftTagTopLeft.setVisibility(View.VISIBLE);
                avatar400.setClickable(false);
                userNameTopLeft.setText("Left");
            } else {
                leftTagBottomRight.setVisibility(View.INVISIBLE);
                leftTagTopLeft.setVisibility(View.INVISIBLE);
                leftTagTopRight.setVisibility(View.INVISIBLE);
                leftTagBottomLeft.setVisibility(View.INVISIBLE);
                userNameTopLeft.setText("Invite");
                avatar400.setClickable(true);
            }
        } else if (seatId == firstTeamIndex) {
            setUpPlayers(100);
            topRightProgress.setVisibility(View.INVISIBLE);
            diceBackgroundTopRight.setVisibility(View.INVISIBLE);
            diceTopRight.setBackgroundResource(R.drawable.three_dice_6);
            // This works out to scaleWidth(40), the same width as the other seats.
            int buttonWidth = 40 * scaleWidth(40) / 40;
            int buttonHeight = (70 * buttonWidth) / 40;


            FrameLayout.LayoutParams cDice01P = (FrameLayout.LayoutParams) firstTeamButton1.getLayoutParams();
            cDice01P.width = buttonWidth;
            cDice01P.height = buttonHeight;
            firstTeamButton1.setX(firstTeamHome1X);
            firstTeamButton1.setY(firstTeamHome1Y);
            FrameLayout.LayoutParams cDice02P = (FrameLayout.LayoutParams) firstTeamButton2.getLayoutParams();
            cDice02P.width = buttonWidth;
            cDice02P.height = buttonHeight;
            firstTeamButton2.setX(firstTeamHome2X);
            firstTeamButton2.setY(firstTeamHome2Y);
            FrameLayout.LayoutParams cDice03P = (FrameLayout.LayoutParams) firstTeamButton3.getLayoutParams();
            cDice03P.width = buttonWidth;
            cDice03P.height = buttonHeight;
            firstTeamButton3.setX(firstTeamHome3X);
            firstTeamButton3.setY(firstTeamHome3Y);
            FrameLayout.LayoutParams cDice04P = (FrameLayout.LayoutParams) firstTeamButton4.getLayoutParams();
            cDice04P.width = buttonWidth;
            cDice04P.height = buttonHeight;
            firstTeamButton4.setX(firstTeamHome4X);
            firstTeamButton4.setY(firstTeamHome4Y);


            firstTeamButton1.setVisibility(View.INVISIBLE);
            firstTeamButton2.setVisibility(View.INVISIBLE);
            firstTeamButton3.setVisibility(View.INVISIBLE);
            firstTeamButton4.setVisibility(View.INVISIBLE);
            topRightDotContainer.setVisibility(View.INVISIBLE);

            diceTopRight.setBackgroundResource(R.drawable.three_dice_6);
            ImageLoader.getInstance().displayImage("",avatar100, inviteIconOptions);
            firstTeamPath = new ArrayList<BoardCell>();

            for (int i = 0; i < boardPositionsA.length; i++) {
                BoardCell b = new BoardCell();
                float targetW = scaleWidthFloat(boardPositionsA[i][0]);
                float targetH = boardPositionsA[i][1] * targetW / boardPositionsA[i][0];
                b.setX(targetW);
                b.setY(targetH);
                firstTeamPath.add(b);
            }


            // Same disabled indices as the other seats, so boardPositionsA also needs at least 49
            // entries.
            firstTeamPath.get(1).setActive(false);
            firstTeamPath.get(9).setActive(false);
            firstTeamPath.get(14).setActive(false);
            firstTeamPath.get(22).setActive(false);
            firstTeamPath.get(27).setActive(false);
            firstTeamPath.get(35).setActive(false);
            firstTeamPath.get(40).setActive(false);
            firstTeamPath.get(48).setActive(false);

            if (playerLeft) {
                leftTagTopRight.setVisibility(View.VISIBLE);
                avatar100.setClickable(false);
                userNameTopRight.setText("Left");
            } else {
                leftTagBottomRight.setVisibility(View.INVISIBLE);
                leftTagTopLeft.setVisibility(View.INVISIBLE);
                leftTagTopRight.setVisibility(View.INVISIBLE);
                leftTagBottomLeft.setVisibility(View.INVISIBLE);
                userNameTopRight.setText("Invite");
                avatar100.setClickable(true);
            }
        } else if (seatId == thirdTeamIndex) {
            setUpPlayers(200);
            bottomRightProgress.setVisibility(View.INVISIBLE);
            diceBackgroundBottomRight.setVisibility(View.INVISIBLE);
            diceBottomRight.setBackgroundResource(R.drawable.four_dice_6);


            int buttonWidth = scaleWidth(40);
            int buttonHeight = (70 * buttonWidth) / 40;

            FrameLayout.LayoutParams bDice02P = (FrameLayout.LayoutParams) thirdTeamButton1.getLayoutParams();
            bDice02P.width = buttonWidth;
            bDice02P.height = buttonHeight;
            thirdTeamButton1.setX(thirdTeamHome1X);
            thirdTeamButton1.setY(thirdTeamHome1Y);
            FrameLayout.LayoutParams bDice03P = (FrameLayout.LayoutParams) thirdTeamButton2.getLayoutParams();
            bDice03P.width = buttonWidth;
            bDice03P.height = buttonHeight;
            thirdTeamButton2.setX(thirdTeamHome2X);
            thirdTeamButton2.setY(thirdTeamHome2Y);
            FrameLayout.LayoutParams bDice04P = (FrameLayout.LayoutParams) thirdTeamButton3.getLayoutParams();
            bDice04P.width = buttonWidth;
            bDice04P.height = buttonHeight;
            thirdTeamButton3.setX(thirdTeamHome3X);
            thirdTeamButton3.setY(thirdTeamHome3Y);
            FrameLayout.LayoutParams bDice01P = (FrameLayout.LayoutParams) thirdTeamButton4.getLayoutParams();
            bDice01P.width = buttonWidth;
            bDice01P.height = buttonHeight;
            thirdTeamButton4.setX(thirdTeamHome4X);
            thirdTeamButton4.setY(thirdTeamHome4Y);

            thirdTeamButton1.setVisibility(View.INVISIBLE);
            thirdTeamButton2.setVisibility(View.INVISIBLE);
            thirdTeamButton3.setVisibility(View.INVISIBLE);
            thirdTeamButton4.setVisibility(View.INVISIBLE);
            bottomRightDotContainer.setVisibility(View.INVISIBLE);

            diceBottomRight.setBackgroundResource(R.drawable.four_dice_6);
            ImageLoader.getInstance().displayImage("",avatar200, inviteIconOptions);
            thirdTeamPath = new ArrayList<BoardCell>();

            for (int i = 0; i < boardPositionsB.length; i++) {
                BoardCell b = new BoardCell();
                float targetW = scaleWidthFloat(boardPositionsB[i][0]);
                float targetH = boardPositionsB[i][1] * targetW / boardPositionsB[i][0];
                b.setX(targetW);
                b.setY(targetH);
                thirdTeamPath.add(b);
            }

            // Same disabled indices again, so boardPositionsB must have at least 49 entries.
            thirdTeamPath.get(1).setActive(false);
            thirdTeamPath.get(9).setActive(false);
            thirdTeamPath.get(14).setActive(false);
            thirdTeamPath.get(22).setActive(false);
            thirdTeamPath.get(27).setActive(false);
            thirdTeamPath.get(35).setActive(false);
            thirdTeamPath.get(40).setActive(false);
            thirdTeamPath.get(48).setActive(false);
            if (playerLeft) {
                leftTagBottomRight.setVisibility(View.VISIBLE);
                avatar200.setClickable(false);
                userNameBottomRight.setText("Left");
            } else {
                leftTagBottomRight.setVisibility(View.INVISIBLE);
                leftTagTopLeft.setVisibility(View.INVISIBLE);
                leftTagTopRight.setVisibility(View.INVISIBLE);
                leftTagBottomLeft.setVisibility(View.INVISIBLE);
                userNameBottomRight.setText("Invite");
                avatar200.setClickable(true);
            }
        }
    }



	/**
	 * With no table info, nothing is sent and the screen closes at once. Otherwise the "LT"
	 * request is sent and a wait message is shown; the screen is not closed here.
	 */
	private void leaveTable(){
		Logger.logMessage("Leave Table Called ===== ");
		JSONObject sendMessage = new JSONObject();
		try {
			if (config.dataStore.getTable() != null) {
				// OnSeat is sent as 1 or 0, and "si" is added only for a seated user.
				sendMessage.put("OnSeat", config.dataStore.getTable().isOnSeat() ? 1 : 0);
				if (config.dataStore.getTable().isOnSeat()) {
					sendMessage.put("si", config.dataStore.getTable().getSeatIndex(PreferenceManager.getUid()));
				}
				showLoader(getResources().getString(R.string.please_wait));
				RequestSender.sendRequest(sendMessage, "LT");
				} else {
					releaseResources();
					finish();
				}


		}catch(JSONException e){
			e.printStackTrace();
			releaseResources();
			finish();
		} catch (Exception e){
			e.printStackTrace();
		}

	}



	/**
	 * Scales a 720-wide reference length to displayWidth. For example, 360 at 1080 becomes 540.
	 */
	private float scaleWidthFloat(float width) {
		return width*config.displayWidth / 720;
	}


	/**
	 * Same scaling for height, against a 1280-high reference. For example, 640 with displayHeight
	 * 1920 becomes 960.
	 */
	private int scaleHeight(int height) {
		return config.displayHeight * height / 1280;
	}

	/**
	 * Scale width in px in user device's resolution,
	 * scaled in reference to a 720 px wide layout.
	 */
	private int scaleWidth(int width) { 
		// Integer arithmetic: the multiply happens before the divide, so precision is kept until
		// the final truncation.
		return config.displayWidth * width / 720;
	}

	
	/**
	 * Checks only the first running task. An empty list or any other exception is caught and
	 * reported as not in the foreground.
	 */
	private boolean isAppInForeground() {
		try
		{
			ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

			if (activityManager != null)
			{
				List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);

				if (tasks.get(0).topActivity.getPackageName().equalsIgnoreCase(getPackageName()))
				{
					return true;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	/* Shows a system-tray notification with the given text. */
	private void showNotification(String title) {
		// When notifications are turned off in preferences, nothing is built or shown.
		if (!PreferenceManager.isNotificationEnabled())
			return;
		// The id is fixed, so each new notification replaces the previous one instead of stacking.
		int notificationId = 0;
		String NOTIFICATION_CHANNEL_ID = getResources().getString(R.string.default_notification_channel_id);
		CharSequence name = getResources().getString(R.string.default_notification_channel_name);
		Intent intent = new Intent(this, PlayingScreen.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		Notification notification = buildNotification(this, title, pendingIntent, NOTIFICATION_CHANNEL_ID);
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Android O and later require a channel before notify. Creating a channel that already
		// exists with the same id is allowed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			int importance = NotificationManager.IMPORTANCE_HIGH;
			NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, importance);

			if(notificationManager!=null)
			notificationManager.createNotificationChannel(notificationChannel);
		}

		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Sound and vibration are added only when the ringer is in normal mode. Silent, vibrate,
		// or no AudioManager leave the defaults untouched.
		if (!(am == null || am.getRingerMode() == AudioManager.RINGER_MODE_SILENT || am
				.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE)) {
			notification.defaults |= Notification.DEFAULT_VIBRATE;
			notification.defaults |= Notification.DEFAULT_SOUND;
		}
		if(notificationManager!=null)
		notificationManager.notify(notificationId, notification);
	}

	/**
	 * Builds the notification with the support builder on Lollipop and later, and with the
	 * platform builder before that. Every branch taps through to the given intent.
	 */
	private Notification buildNotification(
			Context context, String text, PendingIntent intent, String NOTIFICATION_CHANNEL_ID) {
		Bitmap notificationLargeIconBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
		Notification notification;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID);

			notificationBuilder .setSmallIcon(R.drawable.silhoutte_icn).setContentTitle("Ludo").setContentText(text).setLargeIcon(notificationLargeIconBitmap)
					.setPriority(0).setContentIntent(intent)
					.setWhen(System.currentTimeMillis()).setAutoCancel(true);
			notification = notificationBuilder.build();
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {

			NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context,NOTIFICATION_CHANNEL_ID);
			notificationBuilder.setSmallIcon(R.drawable.silhoutte_icn)
					.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher))
					.setContentTitle("Ludo")
					.setContentText(text)
					.setWhen(System.currentTimeMillis())
					.setAutoCancel(true).setContentIntent(intent);

			notification = notificationBuilder.build();

		} else {

			Notification.Builder  notificationBuilder = new Notification.Builder(context);
			notificationBuilder
					.setSmallIcon(R.drawable.ic_launcher)
					.setContentTitle("Ludo")
					.setContentText(text)
					.setWhen(System.currentTimeMillis())
					.setAutoCancel(true).setContentIntent(intent);

			notification = notificationBuilder.build();

		}





		// Auto-cancel is set here once more so every branch dismisses the notification on tap.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		return notification;
	}
	/**
	 * A value of zero or less shows nothing and starts no timer.
	 */
	private void showMessage(int mSeconds){
		Logger.logMessage("MSG Show Message Timer "+mSeconds);
		if(mSeconds>0){
			notificationText.setVisibility(View.VISIBLE);
			startMessageCountdown(mSeconds,-1);
		}
	}

	/* Countdown timer that updates the 'magic' status text on screen. */
	private void startMessageCountdown(final int messageStartValue, final int mode){
		messageSecondsLeft=messageStartValue;
		messageMillisLeft=messageSecondsLeft*1000;
		Logger.logMessage("MSG Show Message Timer => 2 "+messageSecondsLeft);
		// Only one countdown runs at a time; starting a new one cancels the old timer.
		if(messageTimer!=null){
			messageTimer.cancel();
		}
		messageTimer = new Timer();
		messageTimer.scheduleAtFixedRate(new TimerTask() {
			public void run() {
				// The timer runs on a background thread, so view changes are posted to the UI
				// thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {

						if(mode==-1&&messageSecondsLeft>0){
							notificationText.setText(
									"New Game begins in " + messageSecondsLeft + " seconds");
						}else{
							Logger.logMessage("MSG Hide Message Timer");
							notificationText.setVisibility(View.GONE);
							notificationText.setText("");
							if(messageTimer!=null){
								messageTimer.cancel();
							}
							hideMessageAnimated();
						}
					}
				});
				// The counter is updated on the timer thread after posting, so the posted text may
				// show the value as changed by later ticks.
				messageMillisLeft=messageMillisLeft-100;
				if(messageMillisLeft%1000==0){
					messageSecondsLeft--;
				}

			}
		},0, 100);
	}
	
	/**
	 * Scales the center image from 10% to full size over 500 ms, starting from its middle.
	 */
	private void hideMessageAnimated(){
		ScaleAnimation anim = new ScaleAnimation(0.1f, 1f, 0.1f,
				1f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(500);
		anim.setFillAfter(false);
		anim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation arg0) {
			}
			@Override
			public void onAnimationRepeat(Animation arg0) {
			}
			@Override
			public void onAnimationEnd(Animation arg0) {
				if (centerBoardImage.getAnimation() != null)
					centerBoardImage.clearAnimation();
				centerBoardImage.setVisibility(View.INVISIBLE);
			}
		});
		centerBoardImage.setVisibility(View.VISIBLE);
		centerBoardImage.startAnimation(anim);
	}

	/**
	 * Ignored unless "flag" is true. The seat record is stored under the seat index with the join
	 * time, an empty "s" and the raw user data, and is then shown. Any parse failure is only
	 * logged.
	 */
	private void storeSeatPlayerData(String responseMessage) {
		try {
			JSONObject jSonObject = new JSONObject(responseMessage);
			if (!jSonObject.getBoolean("flag"))
				return;

			int si = jSonObject.getJSONObject("data").getInt("si");
			JSONObject plData = new JSONObject();
			JSONObject data = jSonObject.getJSONObject("data");
			plData.put("si", si);
			plData.put("jt", config.formatIsoDate(System.currentTimeMillis()));
			plData.put("s", "");
			plData.put("ui", data);
			config.dataStore.getTable().getPlayers().put(si, plData);
			applySeatInfo(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills the seat that matches "si": its name, its avatar and a spinner shown while the avatar
	 * loads. It also marks the seat active. A missing key throws JSONException, which is logged,
	 * so the later seats and the count check are skipped.
	 */
	private void applySeatInfo(JSONObject data) {
		if (data == null)
			return;
		try {
			int si = data.getInt("si");
			String pp = data.getString("pp");
			String un = data.getString("un");
			String name = config.getFirstToken(un);
			// A picture name without "http" is treated as a file name and prefixed with the avatar
			// path. Full URLs are used as they are.
			if (pp != null && !pp.contains("http"))
				pp = config.imageBaseUrl + pp;
			if (si == firstPlayer) {
				playerActive[firstPlayer] = true;
				setUpPlayers(300);
				int mw = data.getInt("mw");
				// A count of zero or less hides the badge and the magic button. A positive count
				// shows the number, but the badge icon's visibility is not changed here.
				if (mw <= 0) {
					badgeCount300.setVisibility(View.INVISIBLE);
					badgeIcon300.setVisibility(View.INVISIBLE);
					magicButton.setVisibility(View.INVISIBLE);
				} else {
					badgeCount300.setVisibility(View.VISIBLE);
					badgeCount300.setText(""+mw);
					magicButton.setVisibility(View.VISIBLE);
				}
				userNameBottomLeft.setText(name);
				ImageLoader.getInstance().displayImage(pp, avatar300, inviteIconOptions, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						bottomLeftProgressBar.setVisibility(View.VISIBLE); }

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						bottomLeftProgressBar.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						bottomLeftProgressBar.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						bottomLeftProgressBar.setVisibility(View.GONE);

					}

				});
			} else if (si == firstTeamIndex) {
				playerActive[firstTeamIndex] = true;
				setUpPlayers(100);
				userNameTopRight.setText(name);
					ImageLoader.getInstance().displayImage(pp, avatar100, inviteIconOptions, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						topRightProgressBar.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						topRightProgressBar.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						topRightProgressBar.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						topRightProgressBar.setVisibility(View.GONE);
					}
				});
					ImageLoader.getInstance().displayImage(pp, opponentPhotoImage, profilePhotoOptions, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {


					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});



				opponentNameText.setText(name);
				opponentWheel.stopSpinning();
				opponentWheel.setVisibility(View.GONE);

				OpponentSearchPlayer.pause();
				if(PreferenceManager.isMusicEnabled()){
					MusicPlayer.play(getApplicationContext());				
				}
				// With a handler, the overlay is closed after one second; without one, it closes
				// immediately.
				if(mainHandler!=null){
					mainHandler.postDelayed(new Runnable() {
						@Override
						public void run()
						{ 
								overlayFrame.setVisibility(View.GONE);
								overridePendingTransition(0,android.R.anim.slide_out_right);
						}
					}, 1000);
				}else{
					overlayFrame.setVisibility(View.GONE);
					overridePendingTransition(0,android.R.anim.slide_out_right);
				}
			} else if (si == thirdTeamIndex) {
				playerActive[thirdTeamIndex] = true;
				setUpPlayers(200);
				userNameBottomRight.setText(name);
				ImageLoader.getInstance().displayImage(pp, avatar200, inviteIconOptions, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						bottomRightProgressBar.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						bottomRightProgressBar.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						bottomRightProgressBar.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						bottomRightProgressBar.setVisibility(View.GONE);
					}
				});
			} else if (si == secondTeamIndex) {
				playerActive[secondTeamIndex] = true;
				setUpPlayers(400);
				userNameTopLeft.setText(name);
				ImageLoader.getInstance().displayImage(pp, avatar400, inviteIconOptions, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						topLeftProgressBar.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						topLeftProgressBar.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						topLeftProgressBar.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						topLeftProgressBar.setVisibility(View.GONE);
					}
				});
			}

			// The waiting message is hidden only when the number of active seats exactly equals
			// playerCount.
			int activePlayers = 0;
			for (boolean anActive : playerActive) {
				if (anActive)
					activePlayers++;
			}
			if(activePlayers==playerCount)
				notificationText.setVisibility(View.GONE);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

/**
 * Activity for a table. Seats are rotated so that the local user always maps to firstPlayer, and
 * each seat role has its own pawn buttons, board-cell list and group code: firstPlayer 300,
 * thirdTeamIndex 200, firstTeamIndex 100, secondTeamIndex 400.
 */
	// Flag to check Playing screen in process or not
	private boolean isInProgress;
	private boolean isReplay;
	CheckBox ch;

	/**
	 * Join-table failure response parser
	 * <p>
	 * Stores the error code and message of the failure and closes the
	 * playing screen when no table is loaded.
	 */
	private void onJoinFailed(final String response) {
		// Runs only when the server reports flag false. The table screen is closed only if no
		// table has been loaded yet, so a failed join during a live table leaves it open.
		final JSONObject object;
		try {
			object = new JSONObject(response);
			if (!object.getBoolean("flag")) {
				if (config.dataStore.getTable() == null) {
					config.joinFailed = true;
					config.joinErrorCode = object.getInt("errorCode");
					config.joinFailMessage = object.getString("msg");
					releaseResources();
					finish();
				}
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Table info response parser
	 */
	private void onTableInfoReceived(final String response) {
		PreferenceManager.offlineGameRunning = false;
		try {
			// Kept in its own try so a failure to dismiss the dialog does not stop the table info
			// from being parsed.
			ReconnectDialog.dismiss();
		} catch (final Exception e1) {
			e1.printStackTrace();
		}

		try {
			PreferenceManager.setUserInPlaying(true);
			// The loader shown while the table is joined is hidden before parsing.
			hideLoader(0);

			config.rejoinPending = false;
			final JSONObject object = new JSONObject(response);
			if (object.getBoolean("flag")) {
				// The has() check comes first because getBoolean throws when the key is absent. A
				// missing "rjt" therefore means this is not a replay.
				isReplay = object.getJSONObject("data").has("rjt") == true
						&& object.getJSONObject("data").getBoolean("rjt") == true;
				if (isReplay) {
					resetGame();
				}
				// Cleared here and again when a round has started, because playerActive is rebuilt
				// only from seats the server reports.
				Arrays.fill(playerActive, false);
				config.dataStore.setTable(new Table(object.getJSONObject("data")));
				Logger.logMessage("GetTable Info : "
						+ config.dataStore.getTable().getPlayerCount());
				final JSONObject rddata = object.getJSONObject("data");
				final JSONArray arr = rddata.getJSONArray("pi");
				isInProgress = rddata.getInt("_ip") == 1;
				if (!isInProgress) {
					isFlipped = true;
					rebindSeatViews();
				}
				// "ms" is the table size, 2 to 4. Any other value leaves the seat roles unchanged
				// in the blocks below.
				playerCount = rddata.getInt("ms");

				// Each block below checks whether index N of "pi" is the local user and then
				// rotates the seat roles. seatInUse ends up true for seats in use and false for
				// unused ones. For example, with 4 players and the user at index 1, the roles
				// become firstPlayer=1, secondTeamIndex=2, firstTeamIndex=3 and thirdTeamIndex=0. All
				// four blocks run, so if the uid matches more than one entry, the last match wins.
				if (arr.length() > 0) {
					if (arr.getJSONObject(0).has("ui")) {
						Logger.logMessage("IF SUB 1");
						if (arr.getJSONObject(0).getJSONObject("ui")
								.getString("_id")
								.equals(PreferenceManager.getUid())) {
							// In a 2-player table, only seats 0 and 1 are in use, and seats 2 and
							// 3 are marked unused.
							if (playerCount == 2) {
								firstPlayer = 0;
								firstTeamIndex = 1;
								seatInUse[firstPlayer] = true;
								seatInUse[firstTeamIndex] = true;
								secondTeamIndex = 2;
								thirdTeamIndex = 3;
								seatInUse[secondTeamIndex] = false;
								seatInUse[thirdTeamIndex] = false;
							} else if (playerCount == 3) {
								firstPlayer = 0;
								secondTeamIndex = 1;
								firstTeamIndex = 2;
								seatInUse[firstPlayer] = true;
								seatInUse[secondTeamIndex] = true;
								seatInUse[firstTeamIndex] = true;
								thirdTeamIndex = 3;
								seatInUse[thirdTeamIndex] = false;
							} else if (playerCount == 4) {
								firstPlayer = 0;
								secondTeamIndex = 1;
								firstTeamIndex = 2;
								thirdTeamIndex = 3;
								seatInUse[firstPlayer] = true;
								seatInUse[secondTeamIndex] = true;
								seatInUse[firstTeamIndex] = true;
								seatInUse[thirdTeamIndex] = true;
							}
						}
					}
				}
				if (arr.length() > 1) {
					if (arr.getJSONObject(1).has("ui")) {
						Logger.logMessage("IF SUB 1");
						if (arr.getJSONObject(1).getJSONObject("ui")
								.getString("_id")
								.equals(PreferenceManager.getUid())) {
							if (playerCount == 2) {
								firstPlayer = 1;
								firstTeamIndex = 0;
								seatInUse[firstPlayer] = true;
								seatInUse[firstTeamIndex] = true;
								secondTeamIndex = 2;
								thirdTeamIndex = 3;
								seatInUse[secondTeamIndex] = false;
								seatInUse[thirdTeamIndex] = false;
							} else if (playerCount == 3) {
								firstPlayer = 1;
								secondTeamIndex = 2;
								thirdTeamIndex = 0;
								seatInUse[firstPlayer] = true;
								seatInUse[secondTeamIndex] = true;
								seatInUse[thirdTeamIndex] = true;
								firstTeamIndex = 3;
								seatInUse[firstTeamIndex] = false;
							} else if (playerCount == 4) {
								firstPlayer = 1;
								secondTeamIndex = 2;
								firstTeamIndex = 3;
								thirdTeamIndex = 0;
								seatInUse[firstPlayer] = true;
								seatInUse[secondTeamIndex] = true;
								seatInUse[firstTeamIndex] = true;
								seatInUse[thirdTeamIndex] = true;
							}
						}
					}
				}
				if (arr.length() > 2) {
					if (arr.getJSONObject(2).has("ui")) {
						Logger.logMessage("IF SUB 1");
						if (arr.getJSONObject(2).getJSONObject("ui")
								.getString("_id")
								.equals(PreferenceManager.getUid())) {
							// For a 2-player table at index 2 or 3, the assignments are the same
							// as for index 1.
							if (playerCount == 2) {
								firstPlayer = 1;
								firstTeamIndex = 0;
								seatInUse[firstPlayer] = true;
								seatInUse[firstTeamIndex] = true;
								secondTeamIndex = 2;
								thirdTeamIndex = 3;
								seatInUse[secondTeamIndex] = false;
								seatInUse[thirdTeamIndex] = false;
							} else if (playerCount == 3) {
								firstPlayer = 2;
								firstTeamIndex = 0;
								thirdTeamIndex = 1;
								seatInUse[firstPlayer] = true;
								seatInUse[firstTeamIndex] = true;
								seatInUse[thirdTeamIndex] = true;
								secondTeamIndex = 3;
								seatInUse[secondTeamIndex] = false;
							} else if (playerCount == 4) {
								firstPlayer = 2;
								secondTeamIndex = 3;
								firstTeamIndex = 0;
								thirdTeamIndex = 1;
								seatInUse[firstPlayer] = true;
								seatInUse[secondTeamIndex] = true;
								seatInUse[firstTeamIndex] = true;
								seatInUse[thirdTeamIndex] = true;
							}
						}
					}
				}
				if (arr.length() > 3) {
					if (arr.getJSONObject(3).has("ui")) {
						Logger.logMessage("IF SUB 1");
						if (arr.getJSONObject(3).getJSONObject("ui")
								.getString("_id")
								.equals(PreferenceManager.getUid())) {
							if (playerCount == 2) {
								firstPlayer = 1;
								firstTeamIndex = 0;
								seatInUse[firstPlayer] = true;
								seatInUse[firstTeamIndex] = true;
								secondTeamIndex = 2;
								thirdTeamIndex = 3;
								seatInUse[secondTeamIndex] = false;
								seatInUse[thirdTeamIndex] = false;
							} else if (playerCount == 3) {
								secondTeamIndex = 0;
								firstTeamIndex = 1;
								thirdTeamIndex = 2;
								seatInUse[secondTeamIndex] = true;
								seatInUse[firstTeamIndex] = true;
								seatInUse[thirdTeamIndex] = true;
								firstPlayer = 3;
								seatInUse[firstPlayer] = false;
							} else if (playerCount == 4) {
								firstPlayer = 3;
								secondTeamIndex = 0;
								firstTeamIndex = 1;
								thirdTeamIndex = 2;
								seatInUse[firstPlayer] = true;
								seatInUse[secondTeamIndex] = true;
								seatInUse[firstTeamIndex] = true;
								seatInUse[thirdTeamIndex] = true;
							}
						}
					}
				}

				if (isInProgress) {
					// Invite slots are updated only for a game in progress. For a game not yet
					// started, the flipped layout from rebindSeatViews is used instead.
					updateInviteSlots(seatInUse);
				}
				// Players must be loaded before pawns are placed, because placement relies on the
				// seat roles and views set up here.
				loadPlayers(arr);
				if (config.dataStore.getTable()
						.getStatus().contentEquals("RoundStarted")) {
					Arrays.fill(playerActive, false);
					// "tos" is the seat whose turn it is, and "Timer" is the remaining time. Both
					// are read up front so a missing key aborts before any pawn is moved.
					final int tosSeat = rddata.getInt("tos");
					final int timer = rddata.getInt("Timer");
					// Only seats that report "dvp" (pawn positions) count as active in a started
					// round.
					for (int i2 = 0; i2 < arr.length(); i2++) {
						if (arr.getJSONObject(i2).has("dvp")) {
							final JSONArray p = arr.getJSONObject(i2).getJSONArray("dvp");
							final int seatNo = arr.getJSONObject(i2).getInt("si");
							playerActive[seatNo] = true;
							placePawnsForSeat(p,seatNo);
						}
					}
					// Stacking runs only after every seat's pawns have been placed, so each cell's
					// player count is complete. The board-cell lists match placePawnsForSeat:
					// fourthTeamPath holds firstPlayer's pawns, and secondTeamPath holds
					// secondTeamIndex's pawns.
					if (playerActive[firstPlayer]) {
						for (int i2 = 0; i2 < fourthTeamPath.size(); i2++) {
							if (fourthTeamPath.get(i2).getPlayers().size() > 0) {
								setMoreKukriAtSamePlace(300, i2, false);
							}
						}
					}
					if (playerActive[thirdTeamIndex]) {
						for (int i2 = 0; i2 < thirdTeamPath.size(); i2++) {
							if (thirdTeamPath.get(i2).getPlayers().size() > 0) {
								setMoreKukriAtSamePlace(200, i2, false);
							}
						}
					}
					if (playerActive[secondTeamIndex]) {
						for (int i2 = 0; i2 < secondTeamPath.size(); i2++) {
							if (secondTeamPath.get(i2).getPlayers().size() > 0) {
								setMoreKukriAtSamePlace(400, i2, false);
							}
						}
					}
					if (playerActive[firstTeamIndex]) {
						for (int i2 = 0; i2 < firstTeamPath.size(); i2++) {
							if (firstTeamPath.get(i2).getPlayers().size() > 0) {
								setMoreKukriAtSamePlace(100, i2, false);
							}
						}
					}

					// Restacks every view after the pawns are repositioned, so overlapping pawns
					// draw in a consistent order.
					arrangeZOrder(0, -1);

					// A timer of 0 or less means no turn is running, so no turn indicator is
					// shown.
					if (timer > 0) {
						resumeTurnSeconds = timer;
						Logger.logMessage("Kukri :: " + resumeTurnSeconds);
						// If tosSeat matches none of the four roles, no turn is shown.
						if (tosSeat == firstPlayer) {
							showTurn(300, false);
						} else if (tosSeat == firstTeamIndex) {
							showTurn(100, false);
						} else if (tosSeat == thirdTeamIndex) {
							showTurn(200, false);
						} else if (tosSeat == secondTeamIndex) {
							showTurn(400, false);
						}
					}

					for (int i2 = 0; i2 < arr.length(); i2++) {
						if (arr.getJSONObject(i2).has("s")) {
							final String seatStatus = arr.getJSONObject(i2).getString("s");
							final int seatNo = arr.getJSONObject(i2).getInt("si");
							int tCount = 0;
							// A seat without "TCount" shows zero timeouts.
							if(arr.getJSONObject(i2).has("TCount")) {
								tCount = arr.getJSONObject(i2).getInt("TCount");
							} else {
								tCount = 0;
							}
							// "RD" means the seat has already rolled. The dice value is restored
							// and the local seat's pawn taps are re-armed so the move can be made. The roll
							// button is disabled so the user cannot roll a second time.
							if (seatStatus != null
									&& seatStatus.contentEquals("RD")) {
								playerActive[seatNo] = true;
								magicButton.setEnabled(false);
								// Timeout dots are also drawn once more after this if/else chain,
								// for every seat with a status.
								if (seatNo == firstPlayer) {
									final int diceValue = arr.getJSONObject(i2)
											.getInt("dv") + 1;

									setDiceNumber(diceValue);

									handleDiceRoll(300, diceValue);

									enableTokenMoves(300);

									showTimeoutDots(firstPlayer, tCount);
								} else if (seatNo == thirdTeamIndex) {
									final int diceValue = arr.getJSONObject(i2)
											.getInt("dv") + 1;

									setDiceNumber(diceValue);

									handleDiceRoll(200, diceValue);

									showTimeoutDots(thirdTeamIndex, tCount);
								} else if (seatNo == firstTeamIndex) {
									final int diceValue = arr.getJSONObject(i2)
											.getInt("dv") + 1;

									setDiceNumber(diceValue);

									handleDiceRoll(100, diceValue);

									showTimeoutDots(firstTeamIndex, tCount);

								} else if (seatNo == secondTeamIndex) {
									final int diceValue = arr.getJSONObject(i2)
											.getInt("dv") + 1;

									setDiceNumber(diceValue);

									handleDiceRoll(400, diceValue);

									showTimeoutDots(secondTeamIndex, tCount);
								}

							} else if (seatStatus != null
									&& seatStatus.contentEquals("p")) {
								playerActive[seatNo] = true;
							}

							if (seatNo == firstPlayer) {
								showTimeoutDots(firstPlayer, tCount);
							} else if (seatNo == thirdTeamIndex) {
								showTimeoutDots(thirdTeamIndex, tCount);
							} else if (seatNo == firstTeamIndex) {
								showTimeoutDots(firstTeamIndex, tCount);
							} else if (seatNo == secondTeamIndex) {
								showTimeoutDots(secondTeamIndex, tCount);
							}
						}
					}
				}

				Logger.logMessage("_CHECKING ON REJOIN 1 :: "
						+ isInProgress + " "
						+ isReplay);

				// Runs only when rejoining a game that is in progress. It checks the seats in the
				// order secondTeamIndex, firstTeamIndex, thirdTeamIndex, and shows dice for the first
				// inactive seat only. An empty status string skips this step.
				if (isInProgress && isReplay) {

					Logger.logMessage("_CHECKING ON REJOIN - TABLE STATUS 2 :: "
							+ config.dataStore.getTable().getStatus());

					if (config.dataStore.getTable().getStatus()
							.contentEquals("")) {

					} else {
						Logger.logMessage("_CHECKING ON REJOIN - ACTIVE PLAYER 3 :: "
								+ playerActive[secondTeamIndex]
								+ " "
								+ playerActive[firstTeamIndex]
								+ " "
								+ playerActive[thirdTeamIndex]);
						if (!playerActive[secondTeamIndex]) {
							clearSeat(secondTeamIndex, true);
						} else if (!playerActive[firstTeamIndex]) {
							clearSeat(firstTeamIndex, true);
						} else if (!playerActive[thirdTeamIndex]) {
							clearSeat(thirdTeamIndex, true);
						}
					}
				}

				// ACTIVE PLAYERS COUNT START

				int activePlayers = 0;

				for (final boolean player : playerActive) {
					if (player) {
						activePlayers++;
					}
				}
				// With zero or one active seats, the waiting message is shown. The count includes
				// the local user.
				if (activePlayers <= 1) {
					notificationText.setVisibility(View.VISIBLE);
					notificationText.setText("Waiting for Players");
				} else
				{
					notificationText.setVisibility(View.GONE);
				}

				// ACTIVE PLAYERS COUNT END

			} else {
				// For errorCode 1032, no message is stored and demo mode is not set, but the
				// screen still closes.
				config.joinErrorCode = object.getInt("errorCode");
				if (config.joinErrorCode != 1032) {
					config.joinFailMessage = object.getString("msg");
					config.joinFailed = true;
				}
				releaseResources();
				finish();
				// Slides the screen out to the right instead of using the default exit animation.
				overridePendingTransition(0, android.R.anim.slide_out_right);
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Positions one seat's pawns from its "dvp" array, where entry j is pawn j's path index. A
	 * value of -1 means the pawn is at home: its position is stored as 0 and it is drawn at its
	 * home slot. Any other value x is stored as x+1 and drawn on board cell x+1, which is
	 * registered with that pawn's id. For example, x=4 gives position 5 and cell index 5. The pawn
	 * ids are 9 to 12 for firstPlayer, 5 to 8 for thirdTeamIndex, 13 to 16 for secondTeamIndex and 1 to
	 * 4 for firstTeamIndex. Entries beyond index 3 are ignored.
	 */
	private void placePawnsForSeat(final JSONArray dvpArray, final int seatNo) {
		if (seatNo == firstPlayer) {
			Logger.logMessage("Kukri path of one : "
					+ fourthTeamPath.toString());
			for (int j = 0; j < dvpArray.length(); j++) {
				// Each entry has its own try, so one unreadable value skips only that pawn.
				try {
					final int x = dvpArray.getInt(j);
					Logger.logMessage("Kukri of : SI : " + seatNo + " is AT : "
							+ x + " " + j);
					if (x == -1) {
						// Pawns at home are not added to any board cell, so they never take part
						// in stacking.
						if (j == 0) {
							fourthTeamButton1.setVisibility(View.VISIBLE);
							fourthTeamTokens[0].setPosition(x + 1);
							fourthTeamButton1
									.setX(fourthTeamHome1X);
							fourthTeamButton1.setY(fourthTeamHome1Y);
						} else if (j == 1) {
							fourthTeamButton2.setVisibility(View.VISIBLE);
							fourthTeamTokens[1].setPosition(x + 1);
							fourthTeamButton2
									.setX(fourthTeamHome2X);
							fourthTeamButton2.setY(fourthTeamHome2Y);
						} else if (j == 2) {
							fourthTeamButton3.setVisibility(View.VISIBLE);
							fourthTeamTokens[2].setPosition(x + 1);
							fourthTeamButton3
									.setX(fourthTeamHome3X);
							fourthTeamButton3.setY(fourthTeamHome3Y);
						} else if (j == 3) {
							fourthTeamButton4.setVisibility(View.VISIBLE);
							fourthTeamTokens[3].setPosition(x + 1);
							fourthTeamButton4
									.setX(fourthTeamHome4X);
							fourthTeamButton4.setY(fourthTeamHome4Y);
						}
					} else {
						if (j == 0) {
							fourthTeamButton1.setVisibility(View.VISIBLE);
							// x+1 must be within the list, or get() throws. That exception is not
							// a JSONException, so it leaves this method.
							fourthTeamPath.get(x + 1).addPlayer(9);
							fourthTeamTokens[0].setPosition(x + 1);
							fourthTeamButton1
									.setX(fourthTeamPath.get(x + 1).getX());
							fourthTeamButton1
									.setY(fourthTeamPath.get(x + 1).getY());
						} else if (j == 1) {
							fourthTeamButton2.setVisibility(View.VISIBLE);
							fourthTeamPath.get(x + 1).addPlayer(10);
							fourthTeamTokens[1].setPosition(x + 1);
							fourthTeamButton2.setX(fourthTeamPath
									.get(x + 1).getX());
							fourthTeamButton2.setY(fourthTeamPath
									.get(x + 1).getY());
						} else if (j == 2) {
							fourthTeamButton3.setVisibility(View.VISIBLE);
							fourthTeamPath.get(x + 1).addPlayer(11);
							fourthTeamTokens[2].setPosition(x + 1);
							fourthTeamButton3
									.setX(fourthTeamPath.get(x + 1).getX());
							fourthTeamButton3
									.setY(fourthTeamPath.get(x + 1).getY());
						} else if (j == 3) {
							fourthTeamButton4.setVisibility(View.VISIBLE);
							fourthTeamPath.get(x + 1).addPlayer(12);
							fourthTeamTokens[3].setPosition(x + 1);
							fourthTeamButton4
									.setX(fourthTeamPath.get(x + 1).getX());
							fourthTeamButton4
									.setY(fourthTeamPath.get(x + 1).getY());
						}
						Logger.logMessage("Kukri in Array : "
								+ fourthTeamPath.toString());
					}
				} catch (final JSONException e) {
					e.printStackTrace();
				}
			}
		} else if (seatNo == thirdTeamIndex) {
			for (int j = 0; j < dvpArray.length(); j++) {
				try {
					final int x = dvpArray.getInt(j);
					if (x == -1) {
						if (j == 0) {
							thirdTeamTokens[0].setPosition(x + 1);
							// For this seat, button j is drawn in home slot j. Pawn 0 uses
							// thirdTeamButton1 at thirdTeamHome1, pawn 1 uses thirdTeamButton2 at
							// thirdTeamHome2, and so on. The pairing of buttons to home slots must be kept
							// when those fields change.
							thirdTeamButton1
									.setX(thirdTeamHome1X);
							thirdTeamButton1.setY(thirdTeamHome1Y);
							thirdTeamButton1.setVisibility(View.VISIBLE);
						} else if (j == 1) {
							thirdTeamTokens[1].setPosition(x + 1);
							thirdTeamButton2
									.setX(thirdTeamHome2X);
							thirdTeamButton2.setY(thirdTeamHome2Y);
							thirdTeamButton2.setVisibility(View.VISIBLE);
						} else if (j == 2) {
							thirdTeamTokens[2].setPosition(x + 1);
							thirdTeamButton3.setX(thirdTeamHome3X);
							thirdTeamButton3.setY(thirdTeamHome3Y);
							thirdTeamButton3.setVisibility(View.VISIBLE);
						} else if (j == 3) {
							thirdTeamTokens[3].setPosition(x + 1);
							thirdTeamButton4.setX(thirdTeamHome4X);
							thirdTeamButton4.setY(thirdTeamHome4Y);
							thirdTeamButton4.setVisibility(View.VISIBLE);
						}
					} else {
						if (j == 0) {
							// Pawn ids 5 to 8 go with thirdTeamButton1, thirdTeamButton2, thirdTeamButton3 and
							// thirdTeamButton4, in that order.
							thirdTeamPath.get(x + 1).addPlayer(5);
							thirdTeamTokens[0].setPosition(x + 1);
							thirdTeamButton1.setX(thirdTeamPath.get(x + 1).getX());
							thirdTeamButton1.setY(thirdTeamPath.get(x + 1).getY());

							thirdTeamButton1.setVisibility(View.VISIBLE);

						} else if (j == 1) {
							thirdTeamPath.get(x + 1).addPlayer(6);
							thirdTeamTokens[1].setPosition(x + 1);
							thirdTeamButton2.setX(thirdTeamPath.get(x + 1).getX());
							thirdTeamButton2.setY(thirdTeamPath.get(x + 1).getY());

							thirdTeamButton2.setVisibility(View.VISIBLE);
						} else if (j == 2) {
							thirdTeamPath.get(x + 1).addPlayer(7);
							thirdTeamTokens[2].setPosition(x + 1);
							thirdTeamButton3.setX(thirdTeamPath.get(x + 1).getX());
							thirdTeamButton3.setY(thirdTeamPath.get(x + 1).getY());
							thirdTeamButton3.setVisibility(View.VISIBLE);
						} else if (j == 3) {
							thirdTeamPath.get(x + 1).addPlayer(8);
							thirdTeamTokens[3].setPosition(x + 1);
							thirdTeamButton4.setX(thirdTeamPath.get(x + 1).getX());
							thirdTeamButton4.setY(thirdTeamPath.get(x + 1).getY());
							thirdTeamButton4.setVisibility(View.VISIBLE);
						}
					}
				} catch (final JSONException e) {
					e.printStackTrace();
				}
			}
		} else if (seatNo == secondTeamIndex) {
			for (int j = 0; j < dvpArray.length(); j++) {
				try {
					final int x = dvpArray.getInt(j);
					if (x == -1) {
						if (j == 0) {
							secondTeamTokens[0].setPosition(x + 1);
							secondTeamButton1.setX(secondTeamHome1X);
							secondTeamButton1.setY(secondTeamHome1Y);
							secondTeamButton1.setVisibility(View.VISIBLE);
						} else if (j == 1) {
							secondTeamTokens[1].setPosition(x + 1);
							secondTeamButton2
									.setX(secondTeamHome2X);
							secondTeamButton2.setY(secondTeamHome2Y);
							secondTeamButton2.setVisibility(View.VISIBLE);
						} else if (j == 2) {
							secondTeamTokens[2].setPosition(x + 1);
							secondTeamButton3
									.setX(secondTeamHome3X);
							secondTeamButton3.setY(secondTeamHome3Y);
							secondTeamButton3.setVisibility(View.VISIBLE);
						} else if (j == 3) {
							secondTeamTokens[3].setPosition(x + 1);
							secondTeamButton4
									.setX(secondTeamHome4X);
							secondTeamButton4.setY(secondTeamHome4Y);
							secondTeamButton4.setVisibility(View.VISIBLE);
						}
					} else {
						if (j == 0) {
							secondTeamPath.get(x + 1).addPlayer(13);
							secondTeamTokens[0].setPosition(x + 1);
							secondTeamButton1.setX(secondTeamPath.get(x + 1)
									.getX());
							secondTeamButton1.setY(secondTeamPath.get(x + 1)
									.getY());
							secondTeamButton1.setVisibility(View.VISIBLE);
						} else if (j == 1) {
							secondTeamPath.get(x + 1).addPlayer(14);
							secondTeamTokens[1].setPosition(x + 1);
							secondTeamButton2
									.setX(secondTeamPath.get(x + 1).getX());
							secondTeamButton2
									.setY(secondTeamPath.get(x + 1).getY());
							secondTeamButton2.setVisibility(View.VISIBLE);
						} else if (j == 2) {
							secondTeamPath.get(x + 1).addPlayer(15);
							secondTeamTokens[2].setPosition(x + 1);
							secondTeamButton3.setX(secondTeamPath.get(x + 1)
									.getX());
							secondTeamButton3.setY(secondTeamPath.get(x + 1)
									.getY());
							secondTeamButton3.setVisibility(View.VISIBLE);
						} else if (j == 3) {
							secondTeamPath.get(x + 1).addPlayer(16);
							secondTeamTokens[3].setPosition(x + 1);
							secondTeamButton4.setX(secondTeamPath.get(x + 1)
									.getX());
							secondTeamButton4.setY(secondTeamPath.get(x + 1)
									.getY());
							secondTeamButton4.setVisibility(View.VISIBLE);
						}
					}
				} catch (final JSONException e) {
					e.printStackTrace();
				}
			}
		} else if (seatNo == firstTeamIndex) {
			for (int j = 0; j < dvpArray.length(); j++) {
				try {
					final int x = dvpArray.getInt(j);
					if (x == -1) {
						if (j == 0) {
							firstTeamTokens[0].setPosition(x + 1);
							firstTeamButton1
									.setX(firstTeamHome1X);
							firstTeamButton1.setY(firstTeamHome1Y);
							firstTeamButton1.setVisibility(View.VISIBLE);
						} else if (j == 1) {
							firstTeamTokens[1].setPosition(x + 1);
							firstTeamButton2
									.setX(firstTeamHome2X);
							firstTeamButton2.setY(firstTeamHome2Y);
							firstTeamButton2.setVisibility(View.VISIBLE);
						} else if (j == 2) {
							firstTeamTokens[2].setPosition(x + 1);
							firstTeamButton3
									.setX(firstTeamHome3X);
							firstTeamButton3.setY(firstTeamHome3Y);
							firstTeamButton3.setVisibility(View.VISIBLE);
						} else if (j == 3) {
							firstTeamTokens[3].setPosition(x + 1);
							firstTeamButton4
									.setX(firstTeamHome4X);
							firstTeamButton4.setY(firstTeamHome4Y);
							firstTeamButton4.setVisibility(View.VISIBLE);
						}
					} else {
						if (j == 0) {
							firstTeamPath.get(x + 1).addPlayer(1);
							firstTeamTokens[0].setPosition(x + 1);
							firstTeamButton1.setX(firstTeamPath.get(x + 1)
									.getX());
							firstTeamButton1.setY(firstTeamPath.get(x + 1)
									.getY());
							firstTeamButton1.setVisibility(View.VISIBLE);
						} else if (j == 1) {
							firstTeamPath.get(x + 1).addPlayer(2);
							firstTeamTokens[1].setPosition(x + 1);
							firstTeamButton2.setX(firstTeamPath.get(x + 1)
									.getX());
							firstTeamButton2.setY(firstTeamPath.get(x + 1)
									.getY());
							firstTeamButton2.setVisibility(View.VISIBLE);
						} else if (j == 2) {
							firstTeamPath.get(x + 1).addPlayer(3);
							firstTeamTokens[2].setPosition(x + 1);
							firstTeamButton3.setX(firstTeamPath.get(x + 1)
									.getX());
							firstTeamButton3.setY(firstTeamPath.get(x + 1)
									.getY());
							firstTeamButton3.setVisibility(View.VISIBLE);
						} else if (j == 3) {
							firstTeamPath.get(x + 1).addPlayer(4);
							firstTeamTokens[3].setPosition(x + 1);
							firstTeamButton4.setX(firstTeamPath.get(x + 1)
									.getX());
							firstTeamButton4.setY(firstTeamPath.get(x + 1)
									.getY());
							firstTeamButton4.setVisibility(View.VISIBLE);
						}
					}
				} catch (final JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private ArrayList<ChatMessage> chatMessages;

	private int selectedIndex;

	int pixel;

	private int countdownSeconds, countdownTicks;
	private float countdownFraction, countdownStep;

	int seatCount, moveCount;

	/**
	 * Shows the invite frame for each seat whose flag is set and labels it "Invite"; the flags are
	 * read by seat index, so seatInUse must be long enough to hold all four seat indices.
	 */
	private void updateInviteSlots(boolean[] seatInUse) {

		if (seatInUse[firstPlayer]) {
			bottomLeftUserFrame.setVisibility(View.VISIBLE);
			userNameBottomLeft.setText("Invite");
		} else {
			bottomLeftUserFrame.setVisibility(View.INVISIBLE);
		}

		if (seatInUse[thirdTeamIndex]) {
			bottomRightUserFrame.setVisibility(View.VISIBLE);
			userNameBottomRight.setText("Invite");
		} else {
			bottomRightUserFrame.setVisibility(View.INVISIBLE);
		}

		if (seatInUse[secondTeamIndex]) {
			topLeftUserFrame.setVisibility(View.VISIBLE);
			userNameTopLeft.setText("Invite");
		} else {
			topLeftUserFrame.setVisibility(View.INVISIBLE);
		}

		if (seatInUse[firstTeamIndex]) {
			topRightUserFrame.setVisibility(View.VISIBLE);
			userNameTopRight.setText("Invite");
		} else {
			topRightUserFrame.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Fills the seats from the server player list; only entries with a "ui" object are used, and
	 * each one is matched to a seat by its "si" value.
	 */
	private void loadPlayers(JSONArray jsonArray) {

		Logger.logMessage("PLAYERS : " + jsonArray.toString());
		for (int ai = 0; ai < jsonArray.length(); ai++) {
			// The try sits inside the loop, so a bad entry is skipped while the others still load.
			try {
				JSONObject jsonobject = jsonArray.getJSONObject(ai);
				Logger.logMessage("SIIIIIIIIIIIIIIIIZZZZZZZZZZEEEEEEEEEEE => " + jsonArray.length() + " "
						+ jsonobject.toString());
				if (jsonobject.has("ui")) {
					int slotIndex = jsonobject.getInt("si");
					String profileUrl = jsonobject.getJSONObject("ui").getString("pp");
					// Relative picture paths are resolved against the configured base
					if (!profileUrl.contains("http"))
						profileUrl = config.imageBaseUrl + profileUrl;

					Logger.logMessage("PROFILE PICTUREE GTI :: " + profileUrl);

					String fullname = jsonobject.getJSONObject("ui").getString("un");
					int timeoutCount = jsonobject.getJSONObject("ui").getInt("TCount");
					String name = config.getFirstToken(fullname);
					showTimeoutDots(slotIndex, timeoutCount);

					// The order matters inside each branch: playerActive is set before
					// setUpPlayers, which does nothing for a seat whose flag is still false.
					if (slotIndex == firstPlayer) {
						playerActive[firstPlayer] = true;
						setUpPlayers(300);
						int magicWandCount = jsonobject.getInt("mw");
						// A count of zero or less hides the magic counter, its ring and the magic button.
						if (magicWandCount <= 0) {
							badgeCount300.setVisibility(View.INVISIBLE);
							badgeIcon300.setVisibility(View.INVISIBLE);
							magicButton.setVisibility(View.INVISIBLE);
						} else {
							badgeCount300.setVisibility(View.VISIBLE);
							badgeCount300.setText("" + magicWandCount);
							magicButton.setVisibility(View.VISIBLE);
						}
						userNameBottomLeft.setText(name);
						ImageLoader.getInstance().displayImage(profileUrl, avatar300, inviteIconOptions, new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String arg0, View arg1) {
								bottomLeftProgressBar.setVisibility(View.VISIBLE);
							}

							@Override
							public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
								bottomLeftProgressBar.setVisibility(View.GONE);
							}

							@Override
							public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
								bottomLeftProgressBar.setVisibility(View.GONE);
							}

							@Override
							public void onLoadingCancelled(String arg0, View arg1) {
								bottomLeftProgressBar.setVisibility(View.GONE);
							}
						});

						ImageLoader.getInstance().displayImage(profileUrl, myPhotoImage, profilePhotoOptions,
								new ImageLoadingListener() {

									@Override
									public void onLoadingStarted(String arg0, View arg1) {
									}

									@Override
									public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
									}

									@Override
									public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
									}

									@Override
									public void onLoadingCancelled(String arg0, View arg1) {
									}
								});
						myNameText.setText(name);
						// The waiting wheel and its music start only when the game is not a
						// replay; the music also needs a non-silent ringer, music turned on, the
						// app in the foreground, no ad showing, and an online game that is not
						// already in progress.
						if (!isReplay) {
							spinWheel(R.id.whopponentWheel, 60000);
							Logger.logMessage("kkkkkkkkkkkkkkkkkkkkkkkkkkkkkk : " + isAppInForeground() + " " + adShown);
							if (((AudioManager) getSystemService(Context.AUDIO_SERVICE)).getRingerMode() != AudioManager.RINGER_MODE_SILENT
									&& PreferenceManager.isMusicEnabled() && isAppInForeground() && !adShown
									&& (isOnlineGame && !isInProgress)) {
								OpponentSearchPlayer.play(getApplicationContext());
							}
						}
					}

					else if (slotIndex == firstTeamIndex) {
						playerActive[firstTeamIndex] = true;
						setUpPlayers(100);
						userNameTopRight.setText(name);

						ImageLoader.getInstance().displayImage(profileUrl, avatar100, inviteIconOptions,
								new ImageLoadingListener() {

									@Override
									public void onLoadingStarted(String arg0, View arg1) {
										topRightProgressBar.setVisibility(View.VISIBLE);

									}

									@Override
									public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
										topRightProgressBar.setVisibility(View.GONE);
									}

									@Override
									public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
										topRightProgressBar.setVisibility(View.GONE);
									}

									@Override
									public void onLoadingCancelled(String arg0, View arg1) {
										topRightProgressBar.setVisibility(View.GONE);
									}
								});
						// When this seat joins, the waiting wheel and its music stop and the game
						// music starts if music is on.
						opponentWheel.stopSpinning();
						OpponentSearchPlayer.pause();
						if (PreferenceManager.isMusicEnabled()) {
							MusicPlayer.play(getApplicationContext());
						}
						// The search overlay closes one second later through mainHandler, or at once
						// when there is no handler.
						if (mainHandler != null) {
							mainHandler.postDelayed(new Runnable() {

								@Override
								public void run() {
									overlayFrame.setVisibility(View.GONE);
									overridePendingTransition(0, android.R.anim.slide_out_right);
								}
							}, 1000L);
						} else {
							overlayFrame.setVisibility(View.GONE);
							overridePendingTransition(0, android.R.anim.slide_out_right);
						}
					} else if (slotIndex == secondTeamIndex) {
						playerActive[secondTeamIndex] = true;
						setUpPlayers(400);
						userNameTopLeft.setText(name);
						ImageLoader.getInstance().displayImage(profileUrl, avatar400, inviteIconOptions,
								new ImageLoadingListener() {

									@Override
									public void onLoadingStarted(String arg0, View arg1) {
										topLeftProgressBar.setVisibility(View.VISIBLE);

									}

									@Override
									public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
										topLeftProgressBar.setVisibility(View.GONE);
									}

									@Override
									public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
										topLeftProgressBar.setVisibility(View.GONE);
									}

									@Override
									public void onLoadingCancelled(String arg0, View arg1) {
										topLeftProgressBar.setVisibility(View.GONE);
									}
								});
						overridePendingTransition(0, android.R.anim.slide_out_right);
					} else if (slotIndex == thirdTeamIndex) {
						playerActive[thirdTeamIndex] = true;
						setUpPlayers(200);
						userNameBottomRight.setText(name);
						ImageLoader.getInstance().displayImage(profileUrl, avatar200, inviteIconOptions,
								new ImageLoadingListener() {

									@Override
									public void onLoadingStarted(String arg0, View arg1) {
										bottomRightProgressBar.setVisibility(View.VISIBLE);

									}

									@Override
									public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
										bottomRightProgressBar.setVisibility(View.GONE);
									}

									@Override
									public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
										bottomRightProgressBar.setVisibility(View.GONE);
									}

									@Override
									public void onLoadingCancelled(String arg0, View arg1) {
										bottomRightProgressBar.setVisibility(View.GONE);
									}
								});
						overridePendingTransition(0, android.R.anim.slide_out_right);
					}
				}
			} catch (JSONException jsonexception) {
				jsonexception.printStackTrace();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back does nothing while the search overlay is showing.
		if (overlayFrame.getVisibility() != View.VISIBLE)
			showExitDialog();
	}

	/**
	 * Restarts the per-turn countdown shared by all four seat rings: any running timer is
	 * cancelled first, so only one timer ever drives countdownFraction, and the rings restart
	 * green.
	 */
	private void startCountdown(final int seconds) {
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
		bottomLeftProgress.setForegroundColor(Color.parseColor("#9000FF00"));
		bottomRightProgress.setForegroundColor(Color.parseColor("#9000FF00"));
		topLeftProgress.setForegroundColor(Color.parseColor("#9000FF00"));
		topRightProgress.setForegroundColor(Color.parseColor("#9000FF00"));

		countdownStep = 0.00222222230F;
		this.countdownSeconds = seconds;
		countdownTicks = 0;
		countdownFraction = 1f;
		// Unless seconds equals config.turnTimerSeconds, the ring starts part-full: with a step
		// of about 1/450 per tick, the start is seconds * 10 / 450, so 30 seconds gives about 0.67
		// and 45 seconds a full ring.
		if (countdownSeconds != config.turnTimerSeconds)
			countdownFraction *= countdownStep * (seconds * 10);
		countdownTimer = new Timer();
		// Ticks every 100 ms; ten ticks make one second of the countdown
		countdownTimer.scheduleAtFixedRate(new TimerTask() {

			@Override
			public void run() {
				// Runs on the Timer thread, so every view change below goes through runOnUiThread;
				// the fields it writes are shared with the UI thread without locking.
				countdownFraction -= countdownStep;
				// Once the fraction reaches zero the timer cancels itself, but this tick still
				// finishes and still posts the last value to the rings.
				if (countdownFraction <= 0) {
					if (countdownTimer != null) {
						countdownTimer.cancel();
						countdownTimer = null;
					}
				}

				countdownTicks++;

				// Ten 100 ms ticks make one second, so countdownSeconds drops once per second and
				// may go below zero if the ring empties later than the seconds run out.
				if (countdownTicks >= 10) {
					countdownTicks = 0;
					countdownSeconds--;

					// Last seconds of the turn: warn with sound and red rings
					if (countdownSeconds < 15) {
						if (isAppInForeground() && !adShown) {
							SoundEffects.playTurnTimer();
						}

						// Two seconds before the end, a turn still held by the first player's seat
						// resets that seat's tokens through resetTokens(300) on the UI thread.
						if (countdownSeconds == 2 && hasTurn[firstPlayer]) {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									resetTokens(300);
								}
							});
						}

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								bottomLeftProgress.setForegroundColor(Color.parseColor("#80FF0000"));
								bottomRightProgress.setForegroundColor(Color.parseColor("#80FF0000"));
								topLeftProgress.setForegroundColor(Color.parseColor("#80FF0000"));
								topRightProgress.setForegroundColor(Color.parseColor("#80FF0000"));
							}
						});
					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								bottomLeftProgress.setForegroundColor(Color.parseColor("#9000FF00"));
								bottomRightProgress.setForegroundColor(Color.parseColor("#9000FF00"));
								topLeftProgress.setForegroundColor(Color.parseColor("#9000FF00"));
								topRightProgress.setForegroundColor(Color.parseColor("#9000FF00"));
							}
						});
					}
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						bottomLeftProgress.setValue(countdownFraction);
						bottomRightProgress.setValue(countdownFraction);
						topLeftProgress.setValue(countdownFraction);
						topRightProgress.setValue(countdownFraction);
					}
				});
			}
		}, 0L, 100L);
	}

	/**
	 * Shows one seat's dice and token buttons and resets its four TokenState entries; the codes
	 * are 300 for firstPlayer, 400 for secondTeamIndex, 100 for firstTeamIndex and 200 for
	 * thirdTeamIndex. Nothing happens unless playerActive is already true for that seat, so callers
	 * set the flag first, and any other code is ignored.
	 */
	public void setUpPlayers(int playerId) {

		Logger.logMessage("OFFLINE setUpPlayers called for player ::: " + playerId + " ");
		if (playerId == 300 && playerActive[firstPlayer]) {
			// Offline games mark the board seats 0 to 3 as playing; online games skip this step.
			if (!isOnlineGame)
				board.setPlaying(0, true);
			fourthTeamButton1.setVisibility(View.VISIBLE);
			fourthTeamButton2.setVisibility(View.VISIBLE);
			fourthTeamButton3.setVisibility(View.VISIBLE);
			fourthTeamButton4.setVisibility(View.VISIBLE);
			diceBackgroundBottomLeft.setVisibility(View.VISIBLE);
			diceBottomLeft.setVisibility(View.INVISIBLE);
			diceGlow300.setVisibility(View.INVISIBLE);
			bottomLeftUserFrame.setVisibility(View.VISIBLE);
			if (isOnlineGame) {
				bottomLeftDotContainer.setVisibility(View.VISIBLE);
				bottomLeftDot1.setBackgroundResource(R.drawable.timeout_green_dot);
				bottomLeftDot2.setBackgroundResource(R.drawable.timeout_green_dot);
				bottomLeftDot3.setBackgroundResource(R.drawable.timeout_green_dot);
			}

			// The four tokens of this seat are numbered 9 to 12 and their team code is set to
			// 300; the other seats use 13 to 16, 1 to 4 and 5 to 8, so every token
			// number from 1 to 16 is used once across the four seats.
			fourthTeamTokens[0] = new TokenState();
			fourthTeamTokens[0].setTokenId(9);
			fourthTeamTokens[0].setTeamCode(300);

			fourthTeamTokens[1] = new TokenState();
			fourthTeamTokens[1].setTokenId(10);
			fourthTeamTokens[1].setTeamCode(300);

			fourthTeamTokens[2] = new TokenState();
			fourthTeamTokens[2].setTokenId(11);
			fourthTeamTokens[2].setTeamCode(300);

			fourthTeamTokens[3] = new TokenState();
			fourthTeamTokens[3].setTokenId(12);
			fourthTeamTokens[3].setTeamCode(300);

			diceBottomLeft.setEnabled(false);
		} else if (playerId == 400 && playerActive[secondTeamIndex]) {
			if (!isOnlineGame)
				board.setPlaying(1, true);

			secondTeamButton1.setVisibility(View.VISIBLE);
			secondTeamButton2.setVisibility(View.VISIBLE);
			secondTeamButton3.setVisibility(View.VISIBLE);
			secondTeamButton4.setVisibility(View.VISIBLE);
			diceBackgroundTopLeft.setVisibility(View.VISIBLE);
			diceTopLeft.setVisibility(View.INVISIBLE);
			diceGlow400.setVisibility(View.INVISIBLE);
			topLeftUserFrame.setVisibility(View.VISIBLE);
			if (isOnlineGame) {
				topLeftDotContainer.setVisibility(View.VISIBLE);
				dot400A.setBackgroundResource(R.drawable.timeout_green_dot);
				dot400B.setBackgroundResource(R.drawable.timeout_green_dot);
				dot400C.setBackgroundResource(R.drawable.timeout_green_dot);
			}
			secondTeamTokens[0] = new TokenState();
			secondTeamTokens[0].setTokenId(13);
			secondTeamTokens[0].setTeamCode(400);

			secondTeamTokens[1] = new TokenState();
			secondTeamTokens[1].setTokenId(14);
			secondTeamTokens[1].setTeamCode(400);

			secondTeamTokens[2] = new TokenState();
			secondTeamTokens[2].setTokenId(15);
			secondTeamTokens[2].setTeamCode(400);

			secondTeamTokens[3] = new TokenState();
			secondTeamTokens[3].setTokenId(16);
			secondTeamTokens[3].setTeamCode(400);
			diceTopLeft.setEnabled(false);
		} else if (playerId == 100 && playerActive[firstTeamIndex]) {
			if (!isOnlineGame)
				board.setPlaying(2, true);
			firstTeamButton1.setVisibility(View.VISIBLE);
			firstTeamButton2.setVisibility(View.VISIBLE);
			firstTeamButton3.setVisibility(View.VISIBLE);
			firstTeamButton4.setVisibility(View.VISIBLE);
			diceBackgroundTopRight.setVisibility(View.VISIBLE);
			diceTopRight.setVisibility(View.INVISIBLE);
			diceGlow100.setVisibility(View.INVISIBLE);
			topRightUserFrame.setVisibility(View.VISIBLE);
			if (isOnlineGame) {
				topRightDotContainer.setVisibility(View.VISIBLE);
				dot100A.setBackgroundResource(R.drawable.timeout_green_dot);
				dot100B.setBackgroundResource(R.drawable.timeout_green_dot);
				dot100C.setBackgroundResource(R.drawable.timeout_green_dot);
			}
			firstTeamTokens[0] = new TokenState();
			firstTeamTokens[0].setTokenId(1);
			firstTeamTokens[0].setTeamCode(100);

			firstTeamTokens[1] = new TokenState();
			firstTeamTokens[1].setTokenId(2);
			firstTeamTokens[1].setTeamCode(100);

			firstTeamTokens[2] = new TokenState();
			firstTeamTokens[2].setTokenId(3);
			firstTeamTokens[2].setTeamCode(100);

			firstTeamTokens[3] = new TokenState();
			firstTeamTokens[3].setTokenId(4);
			firstTeamTokens[3].setTeamCode(100);
			diceTopRight.setEnabled(false);
		} else if (playerId == 200 && playerActive[thirdTeamIndex]) {
			if (!isOnlineGame)
				board.setPlaying(3, true);
			thirdTeamButton1.setVisibility(View.VISIBLE);
			thirdTeamButton2.setVisibility(View.VISIBLE);
			thirdTeamButton3.setVisibility(View.VISIBLE);
			thirdTeamButton4.setVisibility(View.VISIBLE);
			diceBackgroundBottomRight.setVisibility(View.VISIBLE);
			diceBottomRight.setVisibility(View.INVISIBLE);
			diceGlow200.setVisibility(View.INVISIBLE);
			bottomRightUserFrame.setVisibility(View.VISIBLE);
			if (isOnlineGame) {
				bottomRightDotContainer.setVisibility(View.VISIBLE);
				bottomRightDot1.setBackgroundResource(R.drawable.timeout_green_dot);
				bottomRightDot2.setBackgroundResource(R.drawable.timeout_green_dot);
				bottomRightDot3.setBackgroundResource(R.drawable.timeout_green_dot);
			}
			thirdTeamTokens[0] = new TokenState();
			thirdTeamTokens[0].setTokenId(5);
			thirdTeamTokens[0].setTeamCode(200);

			thirdTeamTokens[1] = new TokenState();
			thirdTeamTokens[1].setTokenId(6);
			thirdTeamTokens[1].setTeamCode(200);

			thirdTeamTokens[2] = new TokenState();
			thirdTeamTokens[2].setTokenId(7);
			thirdTeamTokens[2].setTeamCode(200);

			thirdTeamTokens[3] = new TokenState();
			thirdTeamTokens[3].setTokenId(8);
			thirdTeamTokens[3].setTeamCode(200);
			diceBottomRight.setEnabled(false);
		}
	}

	private Animation alphaTurnAnim;
	private Animation handPointerAnim;
	private Animation diceGlowAnim;

	/**
	 * Builds the four board paths from their coordinate tables, scaling every
	 * point with scaleWidthFloat(), and marks the same eight cells of each
	 * path inactive.
	 */
	private void initBoardNodes() {
		// Each table is one seat's path in board units, all 58 points long: the shared loop first,
		// then that seat's own closing column. The same loop cell sits at a different index in
		// each table, so each seat counts steps from its own start.
		boardPositionsA = new float[][] {
				{ 384, -2 }, { 384, 42 }, { 384, 86 }, { 384, 130 }, { 384, 174 },
				{ 384, 218 }, { 428, 262 }, { 472, 262 }, { 516, 262 },
				{ 560, 262 }, { 604, 262 }, { 648, 262 }, { 648, 306 },
				{ 648, 350 }, { 604, 350 }, { 560, 350 }, { 516, 350 },
				{ 472, 350 }, { 428, 350 }, { 384, 394 }, { 384, 438 },
				{ 384, 482 }, { 384, 526 }, { 384, 570 }, { 384, 614 },
				{ 340, 614 }, { 296, 614 }, { 296, 570 }, { 296, 526 },
				{ 296, 482 }, { 296, 438 }, { 296, 394 }, { 252, 350 },
				{ 208, 350 }, { 164, 350 }, { 120, 350 }, { 76, 350 },
				{ 32, 350 }, { 32, 306 }, { 32, 262 }, { 76, 262 }, { 120, 262 },
				{ 164, 262 }, { 208, 262 }, { 252, 262 }, { 296, 218 },
				{ 296, 174 }, { 296, 130 }, { 296, 86 }, { 296, 42 },
				{ 296, -2 }, { 340, -2 }, { 340, 42 }, { 340, 86 }, { 340, 130 },
				{ 340, 174 }, { 340, 218 }, { 340, 262 },
		};

		// Same loop as boardPositionsA, entered 13 cells later; its last six points run along y =
		// 306 toward the middle from the right side.
		boardPositionsB = new float[][] { { 648, 350 }, { 604, 350 },
				{ 560, 350 }, { 516, 350 }, { 472, 350 }, { 428, 350 },
				{ 384, 394 }, { 384, 438 }, { 384, 482 }, { 384, 526 },
				{ 384, 570 }, { 384, 614 }, { 340, 614 }, { 296, 614 },
				{ 296, 570 }, { 296, 526 }, { 296, 482 }, { 296, 438 },
				{ 296, 394 }, { 252, 350 }, { 208, 350 }, { 164, 350 },
				{ 120, 350 }, { 76, 350 }, { 32, 350 }, { 32, 306 }, { 32, 262 },
				{ 76, 262 }, { 120, 262 }, { 164, 262 }, { 208, 262 },
				{ 252, 262 }, { 296, 218 }, { 296, 174 }, { 296, 130 },
				{ 296, 86 }, { 296, 42 }, { 296, -2 }, { 340, -2 }, { 384, -2 },
				{ 384, 42 }, { 384, 86 }, { 384, 130 }, { 384, 174 },
				{ 384, 218 }, { 428, 262 }, { 472, 262 }, { 516, 262 },
				{ 560, 262 }, { 604, 262 }, { 648, 262 }, { 648, 306 },
				{ 604, 306 }, { 560, 306 }, { 516, 306 }, { 472, 306 },
				{ 428, 306 }, { 384, 306 }, };

		// Entered at the bottom column; its last six points run up x = 340 toward the middle.
		float boardPositionsC[][] = new float[][] { { 296, 614 }, { 296, 570 },
				{ 296, 526 }, { 296, 482 }, { 296, 438 }, { 296, 394 },
				{ 252, 350 }, { 208, 350 }, { 164, 350 }, { 120, 350 },
				{ 76, 350 }, { 32, 350 }, { 32, 306 }, { 32, 262 }, { 76, 262 },
				{ 120, 262 }, { 164, 262 }, { 208, 262 }, { 252, 262 },
				{ 296, 218 }, { 296, 174 }, { 296, 130 }, { 296, 86 },
				{ 296, 42 }, { 296, -2 }, { 340, -2 }, { 384, -2 }, { 384, 42 },
				{ 384, 86 }, { 384, 130 }, { 384, 174 }, { 384, 218 },
				{ 428, 262 }, { 472, 262 }, { 516, 262 }, { 560, 262 },
				{ 604, 262 }, { 648, 262 }, { 648, 306 }, { 648, 350 },
				{ 604, 350 }, { 560, 350 }, { 516, 350 }, { 472, 350 },
				{ 428, 350 }, { 384, 394 }, { 384, 438 }, { 384, 482 },
				{ 384, 526 }, { 384, 570 }, { 384, 614 }, { 340, 614 },
				{ 340, 570 }, { 340, 526 }, { 340, 482 }, { 340, 438 },
				{ 340, 394 }, { 340, 350 }, };

		// Entered at the left side; its last six points run along y = 306 toward the middle from
		// the left side.
		blueTrackPoints = new float[][] {
				{ 32, 262 }, { 76, 262 }, { 120, 262 }, { 164, 262 }, { 208, 262 },
				{ 252, 262 }, { 296, 218 }, { 296, 174 }, { 296, 130 },
				{ 296, 86 }, { 296, 42 }, { 296, -2 }, { 340, -2 }, { 384, -2 },
				{ 384, 42 }, { 384, 86 }, { 384, 130 }, { 384, 174 },
				{ 384, 218 }, { 428, 262 }, { 472, 262 }, { 516, 262 },
				{ 560, 262 }, { 604, 262 }, { 648, 262 }, { 648, 306 },
				{ 648, 350 }, { 604, 350 }, { 560, 350 }, { 516, 350 },
				{ 472, 350 }, { 428, 350 }, { 384, 394 }, { 384, 438 },
				{ 384, 482 }, { 384, 526 }, { 384, 570 }, { 384, 614 },
				{ 340, 614 }, { 296, 614 }, { 296, 570 }, { 296, 526 },
				{ 296, 482 }, { 296, 438 }, { 296, 394 }, { 252, 350 },
				{ 208, 350 }, { 164, 350 }, { 120, 350 }, { 76, 350 }, { 32, 350 },
				{ 32, 306 },
				{ 76, 306 },
				{ 120, 306 },
				{ 164, 306 },
				{ 208, 306 },
				{ 252, 306 },
				{ 296, 306 },
		};

		firstTeamPath = new ArrayList<>();
		fourthTeamPath = new ArrayList<>();
		secondTeamPath = new ArrayList<>();
		thirdTeamPath = new ArrayList<>();

		for (int i = 0; i < boardPositionsA.length; i++) {
			BoardCell cell = new BoardCell();
			float x = this.scaleWidthFloat(boardPositionsA[i][0]);
			// Only x goes through scaleWidthFloat(); y is scaled by the same ratio x/raw x, so
			// both axes keep one factor. Example: raw (384, 86) scaled to x = 192 gives y = 86 *
			// 192 / 384 = 43. A raw x of 0 would divide by zero, so every table entry must keep a
			// nonzero x.
			float y = boardPositionsA[i][1] * x / boardPositionsA[i][0];
			cell.setX(x);
			cell.setY(y);
			firstTeamPath.add(cell);

		}
		// Indices 1, 9, 14, 22, 27, 35, 40, 48 are switched off on every path. All four tables
		// start at a different point of the same loop, so the same indices on each path land on
		// cells at the same distances from that seat's start. Any reordering of a table must keep
		// these indices lined up.
		firstTeamPath.get(1).setActive(false);
		firstTeamPath.get(9).setActive(false);
		firstTeamPath.get(14).setActive(false);
		firstTeamPath.get(22).setActive(false);
		firstTeamPath.get(27).setActive(false);
		firstTeamPath.get(35).setActive(false);
		firstTeamPath.get(40).setActive(false);
		firstTeamPath.get(48).setActive(false);

		for (int i = 0; i < boardPositionsC.length; i++) {
			BoardCell cell = new BoardCell();
			float x = this.scaleWidthFloat(boardPositionsC[i][0]);
			float y = boardPositionsC[i][1] * x / boardPositionsC[i][0];
			cell.setX(x);
			cell.setY(y);
			this.fourthTeamPath.add(cell);

		}
		fourthTeamPath.get(1).setActive(false);
		fourthTeamPath.get(9).setActive(false);
		fourthTeamPath.get(14).setActive(false);
		fourthTeamPath.get(22).setActive(false);
		fourthTeamPath.get(27).setActive(false);
		fourthTeamPath.get(35).setActive(false);
		fourthTeamPath.get(40).setActive(false);
		fourthTeamPath.get(48).setActive(false);

		for (int i = 0; i < blueTrackPoints.length; i++) {
			BoardCell cell = new BoardCell();
			float x = this.scaleWidthFloat(blueTrackPoints[i][0]);
			float y = blueTrackPoints[i][1] * x / blueTrackPoints[i][0];
			cell.setX(x);
			cell.setY(y);
			this.secondTeamPath.add(cell);
		}
		secondTeamPath.get(1).setActive(false);
		secondTeamPath.get(9).setActive(false);
		secondTeamPath.get(14).setActive(false);
		secondTeamPath.get(22).setActive(false);
		secondTeamPath.get(27).setActive(false);
		secondTeamPath.get(35).setActive(false);
		secondTeamPath.get(40).setActive(false);
		secondTeamPath.get(48).setActive(false);

		// Built last, but the index rules are the same as for the other three paths.
		for (int i = 0; i < boardPositionsB.length; i++) {
			BoardCell cell = new BoardCell();
			float x = this.scaleWidthFloat(boardPositionsB[i][0]);
			float y = boardPositionsB[i][1] * x / boardPositionsB[i][0];
			cell.setX(x);
			cell.setY(y);
			this.thirdTeamPath.add(cell);

		}
		thirdTeamPath.get(1).setActive(false);
		thirdTeamPath.get(9).setActive(false);
		thirdTeamPath.get(14).setActive(false);
		thirdTeamPath.get(22).setActive(false);
		thirdTeamPath.get(27).setActive(false);
		thirdTeamPath.get(35).setActive(false);
		thirdTeamPath.get(40).setActive(false);
		thirdTeamPath.get(48).setActive(false);

	}

	/**
	 * Updates the UI for the upcoming player's turn: hides every dice and
	 * turn indicator, then shows and enables the ones of the given seat and
	 * starts the turn timer.
	 *
	 * @param currentPlayer Seat ID whose turn starts.
	 * @param passTurn    In an offline game, the seat is first replaced by
	 *                      the one pickNextTurn() returns for it.
	 */
	public void showTurn(final int currentPlayer, final boolean passTurn) {
		// pid may be replaced below; oldPlayerId keeps the seat that was passed in so
		// pickNextTurn() gets the original.
		int pid = currentPlayer;
		int oldPlayerId = currentPlayer;
		if (!isOnlineGame) {
			// Offline state is logged and the stored roll cleared before the seat changes, so a
			// resumed game never restores a roll that belongs to the previous turn.
			board.logState();

			board.setDiceRoll(false, 0);

		}
		// Only offline games pick the next seat here; online games show exactly the seat they are
		// given.
		if (!isOnlineGame && passTurn) {
			pid = pickNextTurn(oldPlayerId);
		}

		// Every turn indicator of every seat is cleared and hidden first, so only the branch below
		// for pid shows anything. A pid outside 100/200/300/400 leaves every seat's dice hidden.
		if (this.topLeftTurnHighlight.getAnimation() != null) {
			topLeftTurnHighlight.clearAnimation();
		}
		topLeftTurnHighlight.setVisibility(View.INVISIBLE);
		if (this.diceGlow200.getAnimation() != null) {
			diceGlow200.clearAnimation();
		}
		diceGlow200.setVisibility(View.INVISIBLE);
		if (this.diceGlow300.getAnimation() != null) {
			diceGlow300.clearAnimation();
		}
		diceGlow300.setVisibility(View.INVISIBLE);
		if (this.diceGlow400.getAnimation() != null) {
			diceGlow400.clearAnimation();
		}
		diceGlow400.setVisibility(View.INVISIBLE);

		if (this.diceGlow100.getAnimation() != null) {
			this.diceGlow100.clearAnimation();
		}
		diceGlow100.setVisibility(View.INVISIBLE);
		if (this.topRightTurnHighlight.getAnimation() != null) {
			this.topRightTurnHighlight.clearAnimation();
		}
		this.topRightTurnHighlight.setVisibility(View.INVISIBLE);
		if (this.bottomRightTurnHighlight.getAnimation() != null) {
			this.bottomRightTurnHighlight.clearAnimation();
		}
		this.bottomRightTurnHighlight.setVisibility(View.INVISIBLE);
		if (this.bottomLeftTurnHighlight.getAnimation() != null) {
			this.bottomLeftTurnHighlight.clearAnimation();
		}
		this.bottomLeftTurnHighlight.setVisibility(View.INVISIBLE);

		Logger.logMessage("XXXOffline " + pid + " " + passTurn);

		// Only the flag of the seat whose turn starts is set again below.
		Arrays.fill(this.hasTurn, false);
		this.topRightProgress.setVisibility(View.INVISIBLE);
		this.topLeftProgress.setVisibility(View.INVISIBLE);
		this.bottomRightProgress.setVisibility(View.INVISIBLE);
		this.bottomLeftProgress.setVisibility(View.INVISIBLE);
		this.diceTopLeft.setEnabled(false);
		this.diceTopRight.setEnabled(false);
		this.diceBottomLeft.setEnabled(false);
		this.diceArrow.setRotation(0f);
		if (this.diceArrow.getAnimation() != null) {
			this.diceArrow.clearAnimation();
		}
		diceArrow.setVisibility(View.INVISIBLE);
		diceTopRight.setVisibility(View.INVISIBLE);
		this.diceTopLeft.setVisibility(View.INVISIBLE);
		this.diceBottomLeft.setVisibility(View.INVISIBLE);

		diceBottomRight.setVisibility(View.INVISIBLE);

		// Seat IDs 100, 200, 300, 400 map to stored turn indices 2, 3, 0, 1 in the resume state.
		if (pid == 100) {
			if (!isOnlineGame) {
				board.setUserTurn(2);
			}
			this.topRightTurnHighlight.startAnimation(alphaTurnAnim);

			diceGlow100.startAnimation(diceGlowAnim);

			// The turn sound plays only when no ad is shown, highlighting is on and the app is in
			// the foreground.
			if (!adShown && highlightEnabled) {
				if (isAppInForeground()) {
					SoundEffects.playUserTurn();
				}
			}
			diceTopRight.setVisibility(View.VISIBLE);
			this.hasTurn[firstTeamIndex] = true;
			if (!isOnlineGame) {
				if (autoMoveEnabled == false) {
					this.diceTopRight.setEnabled(true);
					this.firstTeamButton1.setEnabled(true);
					this.firstTeamButton2.setEnabled(true);
					this.firstTeamButton3.setEnabled(true);
					this.firstTeamButton4.setEnabled(true);
				}

			}
			if (autoMoveEnabled == false && highlightEnabled == false) {
				topRightProgress.setVisibility(View.VISIBLE);

			}

			// With auto move on, this seat rolls by itself after 2000 ms. Nothing is posted if
			// delayHandler is null, and the roll still fires if the turn has moved on before the
			// delay ends.
			if (autoMoveEnabled == true) {
				if (delayHandler != null) {
					delayHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							rollDice(100);
						}
					}, 2000);

				}

			}

			if (highlightEnabled) {
				this.diceArrow.setVisibility(View.VISIBLE);

				int[] pos = new int[2];
				diceBackgroundTopRight.getLocationOnScreen(pos);
				this.diceArrow.setRotation(0f);

				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) diceArrow
						.getLayoutParams();

				// The arrow is placed from the dice frame's screen position, so the frame must
				// already be laid out. Before layout, getLocationOnScreen and getWidth give 0.
				params.leftMargin = (int) (pos[0] + diceArrow.getWidth() / 4.0);

				params.topMargin = (int) (pos[1] + (diceBackgroundTopRight
						.getHeight()) * 1.3f);

				diceArrow.setLayoutParams(params);
				diceArrow.startAnimation(handPointerAnim);

			}
		}

		else if (pid == 200) {
			if (!isOnlineGame) {
				board.setUserTurn(3);
			}
			this.bottomRightTurnHighlight.startAnimation(alphaTurnAnim);
			hasTurn[thirdTeamIndex] = true;
			this.diceBottomRight.setVisibility(View.VISIBLE);
			if (!adShown && highlightEnabled) {
				if (isAppInForeground()) {
					SoundEffects.playUserTurn();
				}
			}

			// Unlike seats 100 and 400, these controls are enabled offline even with auto move on.
			if (!isOnlineGame) {
				this.diceBottomRight.setEnabled(true);
				this.thirdTeamButton1.setEnabled(true);
				this.thirdTeamButton2.setEnabled(true);
				this.thirdTeamButton3.setEnabled(true);
				this.thirdTeamButton4.setEnabled(true);

			}

			this.diceGlow200.startAnimation(diceGlowAnim);
			if (autoMoveEnabled == false && highlightEnabled == false) {
				bottomRightProgress.setVisibility(View.VISIBLE);

			}
			if (highlightEnabled) {
				this.diceArrow.setVisibility(View.VISIBLE);

				int[] pos = new int[2];
				diceBackgroundBottomRight.getLocationOnScreen(pos);
				diceArrow.setRotation(0f);

				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) diceArrow
						.getLayoutParams();

				params.leftMargin = (int) (pos[0] + diceArrow.getWidth() / 4.0);

				params.topMargin = (int) (pos[1] + diceArrow.getHeight() * 1.8);

				diceArrow.setLayoutParams(params);
				diceArrow.startAnimation(handPointerAnim);

			}
		}

		else if (pid == 300) {
			if (!isOnlineGame) {
				board.setUserTurn(0);
			}
			diceBottomLeft.setVisibility(View.VISIBLE);
			// Seat 300 plays its sound without checking highlightEnabled, and when the app is in
			// the background it sends a notification instead.
			if (!adShown) {
				if (isAppInForeground()) {
					SoundEffects.playUserTurn();
				} else {
					showNotification("Take your turn...");
				}
			}
			hasTurn[firstPlayer] = true;
			this.bottomLeftTurnHighlight.startAnimation(alphaTurnAnim);
			this.diceGlow300.startAnimation(diceGlowAnim);

			// Always enabled for this seat, online or not
			diceBottomLeft.setEnabled(true);
			fourthTeamButton1.setEnabled(true);
			fourthTeamButton2.setEnabled(true);
			fourthTeamButton3.setEnabled(true);
			fourthTeamButton4.setEnabled(true);
			this.diceArrow.setVisibility(View.VISIBLE);

			int[] pos = new int[2];

			diceBackgroundBottomLeft.getLocationOnScreen(pos);
			diceArrow.setRotation(0f);

			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) diceArrow
					.getLayoutParams();

			params.leftMargin = (int) (pos[0] + diceArrow.getWidth() / 4.0);

			params.topMargin = (int) (pos[1] + diceArrow.getHeight() * 1.8);

			diceArrow.setLayoutParams(params);
			diceArrow.startAnimation(handPointerAnim);
			// The magic button is enabled only online; offline the dice view is used.
			if (isOnlineGame) {
				this.magicButton.setEnabled(true);

			}
			if (autoMoveEnabled == false && highlightEnabled == false) {
				bottomLeftProgress.setVisibility(View.VISIBLE);

			}

		} else if (pid == 400) {
			if (!isOnlineGame) {
				board.setUserTurn(1);
			}
			hasTurn[secondTeamIndex] = true;

			diceTopLeft.setVisibility(View.VISIBLE);

			this.topLeftTurnHighlight.startAnimation(alphaTurnAnim);

			diceGlow400.startAnimation(diceGlowAnim);

			if (!adShown && highlightEnabled) {
				if (isAppInForeground()) {
					SoundEffects.playUserTurn();
				}
			}

			if (!isOnlineGame) {
				this.secondTeamButton1.setEnabled(true);
				this.secondTeamButton2.setEnabled(true);
				this.secondTeamButton3.setEnabled(true);
				this.secondTeamButton4.setEnabled(true);
				this.diceTopLeft.setEnabled(true);

			}
			if (autoMoveEnabled == false && highlightEnabled == false) {
				topLeftProgress.setVisibility(View.VISIBLE);

			}
			if (highlightEnabled) {
				this.diceArrow.setVisibility(View.VISIBLE);

				int[] pos = new int[2];
				diceBackgroundTopLeft.getLocationOnScreen(pos);
				this.diceArrow.setRotation(0f);

				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) diceArrow
						.getLayoutParams();

				params.leftMargin = (int) (pos[0] + diceArrow.getWidth() / 4.0);

				// The offset uses the top-right frame's height, so this assumes both top frames
				// are the same height.
				params.topMargin = (int) (pos[1] + (diceBackgroundTopRight
						.getHeight()) * 1.3f);

				diceArrow.setLayoutParams(params);
				diceArrow.startAnimation(handPointerAnim);

			}

		}
		// The turn timer runs only when neither auto move nor highlighting is on. Online, a
		// pending resumeTurnSeconds is used once, then reset to -1; otherwise the timer is started with
		// config.turnTimerSeconds. Offline games always use 45.
		if (autoMoveEnabled == false && highlightEnabled == false) {
			Logger.logMessage("RECONNNNECT TIMERRRRRRRRRRRRR ::: "
					+ resumeTurnSeconds + " " + config.turnTimerSeconds + " "
					+ isOnlineGame);
			if (isOnlineGame) {

				if (resumeTurnSeconds != -1) {
					startCountdown(resumeTurnSeconds);
					resumeTurnSeconds = -1;

				} else {

					startCountdown(config.turnTimerSeconds);

				}

			} else {
				startCountdown(45);
			}

		}

	}

	/**
	 * Shows the rolled face on the dice of the given seat and skips the turn
	 * after the third six in a row.
	 *
	 * @param pid    The player seat that rolled.
	 * @param result The rolled value.
	 */
	public void handleDiceRoll(int pid, int result) {

		ImageView activeDice = null;
		// This placeholder is replaced whenever pid matches a seat; for an unknown pid activeDice
		// stays null and no face is drawn.
		int[] diceFaces = new int[6];

		if (!isOnlineGame) {
			board.setDiceRoll(true, result);

		}
		// The six counter (sixesInRow) is reset when the seat changes, so a streak never carries
		// over from another player.
		if (lastPlayerId != pid) {
			lastPlayerId = pid;
			sixesInRow = 0;

		}

		// Count sixes rolled in a row by the same seat
		if (result == 6) {
			sixesInRow++;
		} else {

			sixesInRow = 0;

		}
		if ((this.diceArrow.getAnimation() != null)) {
			this.diceArrow.clearAnimation();
		}
		diceArrow.setVisibility(View.INVISIBLE);

		// Determine which dice view to update based on player ID
		if (pid == 300) {
			glowOnMoveImage.setBackgroundResource(R.drawable.one_glow);
			activeDice = diceBottomLeft;

			diceFaces = oneDiceFaces;
		}
		else if (pid == 400) {
			// banner
			glowOnMoveImage.setBackgroundResource(R.drawable.two_glow);

			activeDice = diceTopLeft;
			diceFaces = twoDiceFaces;
		} else if (pid == 100) {
			// banner
			glowOnMoveImage.setBackgroundResource(R.drawable.three_glow);

			activeDice = diceTopRight;
			diceFaces = threeDiceFaces;

		} else if (pid == 200) {
			// banner
			glowOnMoveImage.setBackgroundResource(R.drawable.four_glow);

			activeDice = diceBottomRight;
			diceFaces = fourDiceFaces;
		}
		// If we have a dice view, show the rolled face on it
		if (activeDice != null) {
			// Stop any previous animation
			if ((activeDice.getAnimation() != null)) {
				activeDice.clearAnimation();
			}
			// Make visible and disable clicks
			activeDice.setVisibility(View.VISIBLE);
			// The dice is disabled right after a roll, so it can't be rolled twice in one turn.
			activeDice.setEnabled(false);

			// diceFaces holds the six faces in order, so result - 1 picks the face. A result
			// outside 1..6 matches no case and leaves the previous face in place.
			switch (result) {
			case 1:

				activeDice.setBackgroundResource(diceFaces[result - 1]);

				break;
			case 2:

				activeDice.setBackgroundResource(diceFaces[result - 1]);

				break;
			case 3:

				activeDice.setBackgroundResource(diceFaces[result - 1]);

				break;
			case 4:

				activeDice.setBackgroundResource(diceFaces[result - 1]);

				break;
			case 5:

				activeDice.setBackgroundResource(diceFaces[result - 1]);

				break;
			case 6:

				activeDice.setBackgroundResource(diceFaces[result - 1]);

				break;
			}

		}

		// Third six in a row: the turn is skipped
		if (sixesInRow == 3) {

			if (isAppInForeground()) {

				if (pid == 300) {
					showTimeoutIcon(firstPlayer, R.drawable.img_skip_text);
				} else if (pid == 400) {
					showTimeoutIcon(secondTeamIndex, R.drawable.img_skip_text);
				} else if (pid == 100) {
					showTimeoutIcon(firstTeamIndex, R.drawable.img_skip_text);
				} else if (pid == 200) {
					showTimeoutIcon(thirdTeamIndex, R.drawable.img_skip_text);
				}

			}

			if (!isOnlineGame) {
				resetTokens(pid);
				// The next turn starts 1000 ms later when offlineHandler exists, so the skip text
				// can be seen; without a handler it starts at once.
				if (offlineHandler != null) {
					offlineHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							showTurn(currentTurn, true);

						}
					}, 1000);

				} else {

					showTurn(currentTurn, true);

				}
				return;

			}

		}
		// Only offline games enable token picking here.
		if (!isOnlineGame) {
			enableTokenMoves(pid);

		}

	}

    Handler handler;

    private int stuckRollCount;

    Button stayButton;

    /**
     * Offline only; online games return at once. On a win, this opens Activity_Winner. Otherwise
     * it shows the turn for currentTurn, which must already point at the next seat.
     */
    private void endTurn(final int teamId, boolean passTurn) {

        if (isOnlineGame) {
            return;
        }

        if (checkWinner(teamId)) {
            int winnerAvatar = -1;
            String winnerName = null;

            board.setGameResume(false);

            // Each seat maps to its own name field and avatarResIds slot: 100 to slot 0, 400 to
            // slot 1, 300 to slot 2, 200 to slot 3. Any other teamId leaves the name null and the
            // avatar at -1.
            if (teamId == 100) {
                winnerName = topRightName;
                winnerAvatar = avatarResIds[0];
            } else if (teamId == 300) {
                winnerName = bottomLeftName;
                winnerAvatar = avatarResIds[2];
            } else if (teamId == 400) {
                winnerName = topLeftName;
                winnerAvatar = avatarResIds[1];
            } else if (teamId == 200) {
                winnerName = bottomRightName;
                winnerAvatar = avatarResIds[3];
            }
            // The game is reset before the winner screen is built. Only local values are used from
            // here on.
            resetGame();
            String winnerID = "";
            JSONObject ui = new JSONObject();
            try {
                ui.put("un", winnerName);
                // Only seat 300 carries the stored user id. Every other winner is sent as "Other".
                if (teamId == 300) {
                    winnerID = PreferenceManager.getOuid();
                    ui.put("_id", winnerID);
                } else {
                    winnerID = "Other";
                    ui.put("_id", winnerID);
                }
                ui.put("pp", winnerAvatar);


                // This builds the shape {"data":{"pi":[{"ui":{un,_id,pp}}]}} for the winner
                // screen. If a JSONException occurs, the screen is not opened.
                JSONObject pi = new JSONObject();
                pi.put("ui", ui);

                JSONArray piA = new JSONArray();
                piA.put(pi);
                JSONObject data = new JSONObject();
                data.put("pi", piA);

                JSONObject response = new JSONObject();
                response.put("data", data);

                Intent winnerScreen = new Intent(PlayingScreen.this, Activity_Winner.class);
                winnerScreen.putExtra("data", response.toString());
                winnerScreen.putExtra("isOnline", isOnlineGame);
                winnerScreen.putExtra("isLocal", highlightEnabled);
                startActivity(winnerScreen);
                overridePendingTransition(android.R.anim.slide_in_left, 0);


            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Logger.logMessage("AAAA Set Next Player Turn => " + currentTurn);
            if (!isOnlineGame) {
                showTurn(currentTurn, passTurn);
            }
        }

    }

    /**
     * Sends nothing unless the network socket is connected. Exactly one of "wr" and "wu" is 1:
     * "wu" for a win, "wr" otherwise.
     */
    private void reportResult(boolean isWin) {
        if (config.network != null && config.network.isSocketConnected()) {
            try {
                JSONObject data = new JSONObject();
                data.put("hp", 1);
                data.put("wr", !isWin ? 1 : 0);
                data.put("wu", isWin ? 1 : 0);
                data.put("det", "android");
                RequestSender.sendRequest(data, "URWT");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void setDiceNumber(int number) {
        diceNumber = number;
    }

    private int getDiceNumber() {
        Logger.logMessage("AAAAA ::: Dice number : " + diceNumber);
        return diceNumber;
    }

    /**
     * Rolls for the seat teamId (100, 200, 300 or 400). Offline, the value is chosen here and
     * stored before the animation starts. It is read back 400 ms later, when the matching die
     * finishes, and handed to handleDiceRoll.
     */
    private void rollDice(final int teamId) {

        // The roll sound plays only offline, with the app in the foreground and no ad shown.
        if (!isOnlineGame && isAppInForeground() && !adShown) {
            SoundEffects.playRollDice();
        }

        // The turn arrow is stopped and hidden as soon as a roll begins.
        if (diceArrow.getAnimation() != null) {
            diceArrow.clearAnimation();
        }
        diceArrow.setVisibility(View.INVISIBLE);

        handler = new Handler();

        //This is rolledValue for Single Player
        if (!isOnlineGame) {
            Random random = new Random();

            Logger.logMessage("ARRRAYYYYYYYYYYYYYYYYYYYYYYYYYYYYY ::: " + Arrays.toString(firstRollDone) + " " + teamId);
            int rolledValue;
            if (teamId == 100) {
                if (firstRollDone[2]) {
                    if (firstTeamTokens[0].hasMoved() || firstTeamTokens[1].hasMoved() ||
                            firstTeamTokens[2].hasMoved() || firstTeamTokens[3].hasMoved()) {
                        rolledValue = random.nextInt(6) + 1;
                    } else {
                        // Seat 100 has no moved token yet. If any token of fourthTeamTokens is
                        // past position 14, this roll is forced to 6. Otherwise it is a plain
                        // 1..6.
                        if (fourthTeamTokens[0].getPosition() <= 14 && fourthTeamTokens[1].getPosition() <= 14
                                && fourthTeamTokens[2].getPosition() <= 14 && fourthTeamTokens[3].getPosition() <= 14) {
                            rolledValue = random.nextInt(6) + 1;
                        } else {
                            rolledValue = 6;
                        }
                    }

                } else {
                    // Seat 100 uses slot 2 of firstRollDone. Like every seat's first roll, this one
                    // is drawn from 1..5 and so can never be a 6.
                    firstRollDone[2] = true;
                    rolledValue = random.nextInt(5) + 1;
                }
            } else if (teamId == 300) {
                if (firstRollDone[0]) {
                    // Slot 0 belongs to seat 300. With autoMoveEnabled and no fourthTeamTokens
                    // token moved, the roll is 4..6 (nextInt(3) + 4). It is forced to 6 once any
                    // firstTeamTokens token is past 14.
                    if (autoMoveEnabled && !fourthTeamTokens[0].hasMoved() && !fourthTeamTokens[1].hasMoved() &&
                            !fourthTeamTokens[2].hasMoved() && !fourthTeamTokens[3].hasMoved()) {
                        if (firstTeamTokens[0].getPosition() <= 14 && firstTeamTokens[1].getPosition() <= 14
                                && firstTeamTokens[2].getPosition() <= 14 && firstTeamTokens[3].getPosition() <= 14) {
                            rolledValue = random.nextInt(3) + 4;
                        } else {
                            rolledValue = 6;
                        }
                    } else if (autoMoveEnabled && (PreferenceManager.getGamePlayed() <= 5 && !fourthTeamTokens[0].canMove(1) &&
                            !fourthTeamTokens[1].canMove(1) && !fourthTeamTokens[2].canMove(1) &&
                            !fourthTeamTokens[3].canMove(1))) {
                        rolledValue = random.nextInt(3) + 4;
                    } else {
                        rolledValue = random.nextInt(6) + 1;
                    }

                    Logger.logMessage("ARRRAYYYYYYYYYYYYYYYYYYYYYYYYYYYYY 1 ::: " + Arrays.toString(firstRollDone) + " " + teamId + " " + rolledValue);
                } else {
                    firstRollDone[0] = true;
                    rolledValue = random.nextInt(5) + 1;
                    Logger.logMessage("ARRRAYYYYYYYYYYYYYYYYYYYYYYYYYYYYY 2 ::: " + Arrays.toString(firstRollDone) + " " + teamId + " " + rolledValue);
                }

                if (autoMoveEnabled) {
                    //AUTO MOVE HELP
                    if (PreferenceManager.getGamePlayed() <= 2) {
                        if (random.nextInt(3) == 0) {
                            rolledValue = random.nextInt(5) + 1;
                        } else {
                            rolledValue = random.nextInt(4) + 3;
                        }
                    }

                    // Counts finished tokens in fourthTeamTokens. Exactly three finished means a
                    // single token is left.
                    int halfWinCount = 0;
                    for (TokenState anArrayOfMappings : fourthTeamTokens) {
                        if (anArrayOfMappings.isFinished()) {
                            halfWinCount++;
                        }
                    }

                    // stuckRollCount only grows across consecutive seat-300 rolls with exactly
                    // three tokens finished. Any other count resets it to 0.
                    if (halfWinCount == 3) {
                        stuckRollCount++;

                        // From the fifth such roll on, the die equals the exact distance of the
                        // first token with 1..5 squares remaining. For example, a token 4 squares
                        // from the end gets a 4. If no token qualifies, the earlier value stays.
                        if (stuckRollCount >= 5) {
                            if (fourthTeamTokens[0].remainingSquares() > 0 && fourthTeamTokens[0].remainingSquares() < 6) {
                                rolledValue = fourthTeamTokens[0].remainingSquares();
                            } else if (fourthTeamTokens[1].remainingSquares() > 0 && fourthTeamTokens[1].remainingSquares() < 6) {
                                rolledValue = fourthTeamTokens[1].remainingSquares();
                            } else if (fourthTeamTokens[2].remainingSquares() > 0 && fourthTeamTokens[2].remainingSquares() < 6) {
                                rolledValue = fourthTeamTokens[2].remainingSquares();
                            } else if (fourthTeamTokens[3].remainingSquares() > 0 && fourthTeamTokens[3].remainingSquares() < 6) {
                                rolledValue = fourthTeamTokens[3].remainingSquares();
                            }
                        }
                    } else {
                        stuckRollCount = 0;
                    }
                }

            } else {
                // Seats 200 and 400 roll a plain 1..6, except for their first roll. Slot 1 belongs
                // to 400 and slot 3 to 200.
                rolledValue = random.nextInt(6) + 1;
                if (teamId == 400 && !firstRollDone[1]) {
                    firstRollDone[1] = true;
                    rolledValue = random.nextInt(5) + 1;
                }
                if (teamId == 200 && !firstRollDone[3]) {
                    firstRollDone[3] = true;
                    rolledValue = random.nextInt(5) + 1;
                }
            }

            setDiceNumber(rolledValue);
        }
        // Offline, every seat animates for 400 ms before the stored value is applied. Online, seat
        // 300 also disables magicButton and sends "RC" instead of scheduling handleDiceRoll.
        if (teamId == 300) {
            diceBottomLeft.setEnabled(false);
            if (isOnlineGame) {
                magicButton.setEnabled(false);
            }
            diceBottomLeft.setBackgroundResource(com.welritia.ludo.R.drawable.roll_one_dice);
            // The frame animation comes from the background just set. The Runnable reads
            // diceRollAnimation when it runs, not when it is posted.
            diceRollAnimation = (AnimationDrawable) diceBottomLeft.getBackground();
            diceRollAnimation.start();
            diceBottomLeft.startAnimation(diceAnimation);
            if (!isOnlineGame) {
                handler.postDelayed(new Runnable() {
                    public void run() {
                        if (diceRollAnimation.isRunning()) {
                            diceRollAnimation.stop();
                        }
                        if (diceBottomLeft.getAnimation() != null) {
                            diceBottomLeft.clearAnimation();
                        }
                        handleDiceRoll(teamId, getDiceNumber());
                    }
                }, 400);
            } else {
                JSONObject object = new JSONObject();
                RequestSender.sendRequest(object, "RC");
            }

        } else if (teamId == 100) {
            diceTopRight.setEnabled(false);
            diceTopRight.setBackgroundResource(com.welritia.ludo.R.drawable.roll_three_dice);
            diceRollAnimation = (AnimationDrawable) diceTopRight.getBackground();
            diceRollAnimation.start();
            diceTopRight.startAnimation(diceAnimation);
            handler.postDelayed(new Runnable() {
                public void run() {
                    if (diceRollAnimation.isRunning()) {
                        diceRollAnimation.stop();
                    }
                    if (diceTopRight.getAnimation() != null) {
                        diceTopRight.clearAnimation();
                    }
                    handleDiceRoll(teamId, getDiceNumber());
                }
            }, 400);

        } else if (teamId == 200) {
            diceBottomRight.setEnabled(false);
            diceBottomRight.setBackgroundResource(com.welritia.ludo.R.drawable.roll_four_dice);
            diceRollAnimation = (AnimationDrawable) diceBottomRight.getBackground();
            diceRollAnimation.start();
            diceBottomRight.startAnimation(diceAnimation);
            handler.postDelayed(new Runnable() {
                public void run() {
                    if (diceRollAnimation.isRunning()) {
                        diceRollAnimation.stop();
                    }
                    if (diceBottomRight.getAnimation() != null) {
                        diceBottomRight.clearAnimation();
                    }
                    handleDiceRoll(teamId, getDiceNumber());
                }
            }, 400);
        } else if (teamId == 400) {
            diceTopLeft.setEnabled(false);
            diceTopLeft.setBackgroundResource(com.welritia.ludo.R.drawable.roll_two_dice);
            diceRollAnimation = (AnimationDrawable) diceTopLeft.getBackground();
            diceRollAnimation.start();
            diceTopLeft.startAnimation(diceAnimation);
            handler.postDelayed(new Runnable() {
                public void run() {
                    if (diceRollAnimation.isRunning()) {
                        diceRollAnimation.stop();
                    }
                    if (diceTopLeft.getAnimation() != null) {
                        diceTopLeft.clearAnimation();
                    }
                    handleDiceRoll(teamId, getDiceNumber());
                }
            }, 400);
        }
    }

/**
 * Activity that drives the board: four teams of four token buttons, each team walking its own list
 * of cells. Only the team whose code is passed to enableTokenMoves gets click handlers.
 */
	/**
	 * diceButton is declared here but not used by enableTokenMoves.
	 */
	Button diceButton;

	private AnimationDrawable selectionAnimation;

	// time of the last accepted token click, used to ignore double taps
	private long lastClickTime;

	// Wires the token buttons of the given player (100, 200, 300 or 400) to their move handlers
	// and moves a token on its own when the choice is forced.
	public void enableTokenMoves(int playerCode){
		// Every listener is cleared first, so tokens of teams other than playerCode ignore taps
		// until the next call. An unknown playerCode leaves all sixteen buttons inert.
		firstTeamButton1.setOnClickListener(null);
		firstTeamButton2.setOnClickListener(null);
		firstTeamButton3.setOnClickListener(null);
		firstTeamButton4.setOnClickListener(null);
		secondTeamButton1.setOnClickListener(null);
		secondTeamButton2.setOnClickListener(null);
		secondTeamButton3.setOnClickListener(null);
		secondTeamButton4.setOnClickListener(null);
		thirdTeamButton1.setOnClickListener(null);
		thirdTeamButton2.setOnClickListener(null);
		thirdTeamButton3.setOnClickListener(null);
		thirdTeamButton4.setOnClickListener(null);
		fourthTeamButton1.setOnClickListener(null);
		fourthTeamButton2.setOnClickListener(null);
		fourthTeamButton3.setOnClickListener(null);
		fourthTeamButton4.setOnClickListener(null);
		if (playerCode == 100){
			firstTeamButton1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// lastClickTime is one field shared by all sixteen buttons. A tap or
					// performClick within 1000 ms of any accepted click is dropped. The automatic
					// performClick calls below follow the same rule.
					if(SystemClock.elapsedRealtime() - lastClickTime < 1000) {
		                return;
		            }
					lastClickTime = SystemClock.elapsedRealtime();

					// Both checks use the dice value current at tap time, not at the time the
					// listener was set.
					if (!firstTeamTokens[0].isFinished() && firstTeamTokens[0].canMove(getDiceNumber())) {
						// Team 100 resets its tokens before the move. Teams 200, 300 and 400 do it
						// after.
						resetTokens(100);
						
						// A token that has not moved yet may only enter the board on a 6. Its
						// state goes to position 1 and its id is added to cell 1 of its own path.
						if (!firstTeamTokens[0].hasMoved()) {
							if (getDiceNumber() == 6) {
								// For an entry move the home X/Y are passed both as
								// from-coordinates and as the return home, with the flag true.
								animateTokenMove(firstTeamButton1, firstTeamHome1X, firstTeamHome1Y, firstTeamPath, true, firstTeamHome1X, firstTeamHome1Y,100);
								
								firstTeamTokens[0].setPosition(1);
								firstTeamPath.get(1).addPlayer(1);
								
								// Seat index 2 in board corresponds to team 100. The second
								// argument is the token's array slot.
								if(!isOnlineGame)
								board.setPlayerPosition(2, 0, 1);
								

							} else {
								Toast.makeText(getApplicationContext(), "You can not move token until you get 6.",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							// Worked example: from position 50 with a roll of 4, newPosition is
							// 54. The move is made only if 54 < firstTeamPath.size(). Otherwise
							// nothing changes and the tap is used up.
							int originalPosition = firstTeamTokens[0].getPosition();
							int newPosition = originalPosition + getDiceNumber();
							
							// The button is re-sized and placed on its current cell before the
							// bounds check. A roll that overshoots still snaps the token onto its
							// cell.
							FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) firstTeamButton1.getLayoutParams();
							layoutParams.width = tokenWidth;
							layoutParams.height = tokenHeight;
							firstTeamButton1.setLayoutParams(layoutParams);
							firstTeamButton1.setX(firstTeamPath.get(originalPosition).getX());
							firstTeamButton1.setY(firstTeamPath.get(originalPosition).getY());
							
							if (newPosition < firstTeamPath.size()) {
								// The id leaves the old cell before it is added to the new one.
								// Each cell's player list then shows the token in exactly one
								// place.
								firstTeamPath.get(originalPosition).removePlayer(1);
								firstTeamPath.get(newPosition).addPlayer(1);
								firstTeamTokens[0].setPosition(newPosition);
								
								if(!isOnlineGame)
								board.setPlayerPosition(2, 0, newPosition);
								// Called with the old cell index, after this token has left it.
								setMoreKukriAtSamePlace(100,originalPosition,true);
								// For a path move the from/to arguments are cell indices, not
								// pixel coordinates as in the entry call above.
								animateTokenMove(firstTeamButton1, originalPosition, newPosition, firstTeamPath, false, firstTeamHome1X, firstTeamHome1Y,100);
							}
						}
					}
				}
			});
			firstTeamButton2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(SystemClock.elapsedRealtime() - lastClickTime < 1000) {
		                return;
		            }
					lastClickTime = SystemClock.elapsedRealtime();

					if (!firstTeamTokens[1].isFinished() && firstTeamTokens[1].canMove(getDiceNumber())) {
						resetTokens(100);
						
						if (!firstTeamTokens[1].hasMoved()) {
							if (getDiceNumber() == 6) {
								
								animateTokenMove(firstTeamButton2, firstTeamHome2X, firstTeamHome2Y, firstTeamPath, true, firstTeamHome2X, firstTeamHome2Y,100);
								
								firstTeamTokens[1].setPosition(1);
								firstTeamPath.get(1).addPlayer(2);
								
								if(!isOnlineGame)
								board.setPlayerPosition(2, 1, 1);
								
							} else {
								Toast.makeText(getApplicationContext(), "You can not move token until you get 6.",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							int originalPosition = firstTeamTokens[1].getPosition();
							int newPosition = originalPosition + getDiceNumber();
							
							FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) firstTeamButton2.getLayoutParams();
							layoutParams.width = tokenWidth;
							layoutParams.height = tokenHeight;
							firstTeamButton2.setLayoutParams(layoutParams);
							firstTeamButton2.setX(firstTeamPath.get(originalPosition).getX());
							firstTeamButton2.setY(firstTeamPath.get(originalPosition).getY());
							
							if (newPosition < firstTeamPath.size()) {
								firstTeamPath.get(originalPosition).removePlayer(2);
								firstTeamPath.get(newPosition).addPlayer(2);
								firstTeamTokens[1].setPosition(newPosition);
								
								if(!isOnlineGame)
								board.setPlayerPosition(2, 1, newPosition);
								setMoreKukriAtSamePlace(100,originalPosition,true);
								animateTokenMove(firstTeamButton2, originalPosition, newPosition, firstTeamPath, false, firstTeamHome2X, firstTeamHome2Y,100);
							}
						}
					}
				}
			});
			firstTeamButton3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(SystemClock.elapsedRealtime() - lastClickTime < 1000) {
		                return;
		            }
					lastClickTime = SystemClock.elapsedRealtime();

					if (!firstTeamTokens[2].isFinished() && firstTeamTokens[2].canMove(getDiceNumber())) {
						resetTokens(100);						
						if (!firstTeamTokens[2].hasMoved()) {
							if (getDiceNumber() == 6) {								
								animateTokenMove(firstTeamButton3, firstTeamHome3X, firstTeamHome3Y, firstTeamPath, true, firstTeamHome3X, firstTeamHome3Y,100);								
								firstTeamTokens[2].setPosition(1);
								firstTeamPath.get(1).addPlayer(3);								
								if(!isOnlineGame)
								board.setPlayerPosition(2, 2, 1);
							} else {
								Toast.makeText(getApplicationContext(), "You can not move token until you get 6.",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							int originalPosition = firstTeamTokens[2].getPosition();
							int newPosition = originalPosition + getDiceNumber();
							
							FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) firstTeamButton3.getLayoutParams();
							layoutParams.width = tokenWidth;
							layoutParams.height = tokenHeight;
							firstTeamButton3.setLayoutParams(layoutParams);
							firstTeamButton3.setX(firstTeamPath.get(originalPosition).getX());
							firstTeamButton3.setY(firstTeamPath.get(originalPosition).getY());
							
							if (newPosition < firstTeamPath.size()) {
								firstTeamPath.get(originalPosition).removePlayer(3);
								firstTeamPath.get(newPosition).addPlayer(3);
								firstTeamTokens[2].setPosition(newPosition);								
								if(!isOnlineGame)
								board.setPlayerPosition(2, 2, newPosition);
								setMoreKukriAtSamePlace(100,originalPosition,true);								
								animateTokenMove(firstTeamButton3, originalPosition, newPosition, firstTeamPath, false, firstTeamHome3X, firstTeamHome3Y,100);
							}
						}
					}
				}
			});
			firstTeamButton4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(SystemClock.elapsedRealtime() - lastClickTime < 1000) {
		                return;
		            }
					lastClickTime = SystemClock.elapsedRealtime();

					if (!firstTeamTokens[3].isFinished() && firstTeamTokens[3].canMove(getDiceNumber())) {
						resetTokens(100);
						if (!firstTeamTokens[3].hasMoved()) {
							if (getDiceNumber() == 6) {								
								animateTokenMove(firstTeamButton4, firstTeamHome4X, firstTeamHome4Y, firstTeamPath, true, firstTeamHome4X, firstTeamHome4Y,100);								
								firstTeamTokens[3].setPosition(1);
								firstTeamPath.get(1).addPlayer(4);								
								if(!isOnlineGame)
								board.setPlayerPosition(2, 3, 1);
							} else {
								Toast.makeText(getApplicationContext(), "You can not move token until you get 6.",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							int originalPosition = firstTeamTokens[3].getPosition();
							int newPosition = originalPosition + getDiceNumber();							
							FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) firstTeamButton4.getLayoutParams();
							layoutParams.width = tokenWidth;
							layoutParams.height = tokenHeight;
							firstTeamButton4.setLayoutParams(layoutParams);
							firstTeamButton4.setX(firstTeamPath.get(originalPosition).getX());
							firstTeamButton4.setY(firstTeamPath.get(originalPosition).getY());							
							if (newPosition < firstTeamPath.size()) {
								firstTeamPath.get(originalPosition).removePlayer(4);
								firstTeamPath.get(newPosition).addPlayer(4);
								firstTeamTokens[3].setPosition(newPosition);								
								 if(!isOnlineGame)
									 board.setPlayerPosition(2, 3, newPosition);
								setMoreKukriAtSamePlace(100,originalPosition,true);								
								animateTokenMove(firstTeamButton4, originalPosition, newPosition, firstTeamPath, false, firstTeamHome4X, firstTeamHome4Y,100);
								
							}
						}
					}
				}
			});
			// In robot mode a button is chosen by pickRobotButton. A null result means no token is
			// clicked.
			if(autoMoveEnabled == true){
				Button robotButton = pickRobotButton();
				
				Logger.logMessage("AAA MOVA KUKRI   :::::::::::::::::::::: "+(robotButton != null)+" "+getDiceNumber());
				
				if(robotButton != null){
					// Goes through the same listener as a real tap, so the 1000 ms guard can
					// swallow it.
					robotButton.performClick();
				}
				else if(!isOnlineGame && offlineHandler != null){  // no token can move: pass the turn on after a short delay
					resetTokens(100);
					offlineHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							// When no token can move, a roll of 6 is rewritten to 1 before the
							// turn is shown again.
							if(!isOnlineGame && getDiceNumber() == 6)
								setDiceNumber(1);
							
							showTurn(currentTurn,true);
						}
					}, 1000);
				}
				else {
					// Same pass-turn steps as above, run at once because offlineHandler is null or
					// the game is online.
					resetTokens(100);
					if(!isOnlineGame && getDiceNumber() == 6)
						setDiceNumber(1);
					
					showTurn(currentTurn, true);
				}
				
			}else {
				// Collects every token of team 100 that canMove with the current roll. Each
				// collected button is highlighted only when highlightEnabled is true.
				ArrayList<TokenState> movableTokens = new ArrayList<TokenState>();
				if(firstTeamTokens[0].canMove(getDiceNumber())){
					movableTokens.add(firstTeamTokens[0]);
					if(highlightEnabled){
						firstTeamButton1.setBackgroundResource(R.drawable.three_selected_anim);
						selectionAnimation = (AnimationDrawable)firstTeamButton1.getBackground();
						selectionAnimation.start();
					}
				}
				if(firstTeamTokens[1].canMove(getDiceNumber())){
					movableTokens.add(firstTeamTokens[1]);
					if(highlightEnabled){
						firstTeamButton2.setBackgroundResource(R.drawable.three_selected_anim);
						selectionAnimation = (AnimationDrawable)firstTeamButton2.getBackground();
						selectionAnimation.start();
					}
				}
				if(firstTeamTokens[2].canMove(getDiceNumber())){
					movableTokens.add(firstTeamTokens[2]);
					if(highlightEnabled){
						firstTeamButton3.setBackgroundResource(R.drawable.three_selected_anim);
						selectionAnimation = (AnimationDrawable)firstTeamButton3.getBackground();
						selectionAnimation.start();
					}
				}
				if(firstTeamTokens[3].canMove(getDiceNumber())){
					movableTokens.add(firstTeamTokens[3]);
					if(highlightEnabled){
						firstTeamButton4.setBackgroundResource(R.drawable.three_selected_anim);
						selectionAnimation = (AnimationDrawable)firstTeamButton4.getBackground();
						selectionAnimation.start();
					}
				}
				
				Logger.logMessage("AAA MOVABLE KUKRI => "+movableTokens.toString());
				
				// With exactly one movable token, the move is made without waiting for a tap. Ids
				// 1-4 map to buttons 1-4.
				if(movableTokens.size() == 1){
					if(movableTokens.get(0).getTokenId() == 1)
						firstTeamButton1.performClick();
					else if(movableTokens.get(0).getTokenId() == 2)
						firstTeamButton2.performClick();
					else if(movableTokens.get(0).getTokenId() == 3)
						firstTeamButton3.performClick();
					else if(movableTokens.get(0).getTokenId() == 4)
						firstTeamButton4.performClick();
				}else if(movableTokens.size() > 1 && highlightEnabled){				
					// all movable tokens stacked on one cell: moving any of them is the same move
					int position = movableTokens.get(0).getPosition();
					// Counts the leading movable tokens that share the first one's cell, stopping
					// at the first different cell. Tokens at position 0 are never counted. Worked
					// example: positions [12,12,12] give 3, equal to the size, so the first one is
					// clicked. [12,12,30] gives 2, so the player must choose. [0,0] gives 0, so no
					// auto-click.
					int samePlaced = 0;
					for(int i = 0 ; i < movableTokens.size() ; i++){
						if(movableTokens.get(i).getPosition() == position){
							if(movableTokens.get(i).getPosition() != 0)
							samePlaced += 1;
						}
						else 
							break;
					}
					
					if(movableTokens.size() == samePlaced){
						if(movableTokens.get(0).getTokenId() == 1)
							firstTeamButton1.performClick();
						else if(movableTokens.get(0).getTokenId() == 2)
							firstTeamButton2.performClick();
						else if(movableTokens.get(0).getTokenId() == 3)
							firstTeamButton3.performClick();
						else if(movableTokens.get(0).getTokenId() == 4)
							firstTeamButton4.performClick();
					}
				}
				// Nothing can move. Offline, the turn passes after 1000 ms. In the no-handler or
				// online case it passes at once. showTurn runs only offline here, unlike the robot
				// branch above.
				if(movableTokens.size() == 0 ){
					if(!isOnlineGame && offlineHandler != null){
						resetTokens(100);
						offlineHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if(!isOnlineGame && getDiceNumber() == 6)
									setDiceNumber(1);
								
								if(!isOnlineGame)
								showTurn(currentTurn,true);
							}
						}, 1000);
					}else{
						resetTokens(100);
						if(!isOnlineGame && getDiceNumber() == 6)
							setDiceNumber(1);
						
						if(!isOnlineGame)
						showTurn(currentTurn,true);
					}
				}
			}
		}		
		else if (playerCode == 300){
			// Team 300 handlers also report online moves to the server. They use seat index 0 in
			// board and ids 9-12.
			fourthTeamButton1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(SystemClock.elapsedRealtime() - lastClickTime < 1000) {
		                return;
		            }
					lastClickTime = SystemClock.elapsedRealtime();

					// An entry move here does not call resetTokens on the Toast path, because it
					// returns early.
					if (!fourthTeamTokens[0].isFinished() && fourthTeamTokens[0].canMove(getDiceNumber())) {
						if (!fourthTeamTokens[0].hasMoved()) {
							if (getDiceNumber() == 6) {								
								animateTokenMove(fourthTeamButton1, fourthTeamHome1X, fourthTeamHome1Y, fourthTeamPath, true, fourthTeamHome1X, fourthTeamHome1Y,300);								
								fourthTeamTokens[0].setPosition(1);
								// The token is placed on cell 1 before the capture check below
								// reads that cell.
								fourthTeamPath.get(1).addPlayer(9);
								// Online only: the capture check reads the cell the token just
								// entered.
								if(isOnlineGame){
									JSONObject updateBoardJSON = new JSONObject();									

									try{
										ArrayList<Integer> players = new ArrayList<Integer>();
										
										// A capture is looked for only when this cell isActive and
										// holds only the mover. The same cell object is then
										// searched for in the other three teams' paths (indexOf,
										// so BoardCell equality decides). Every player found there
										// is collected.
										if(fourthTeamPath.get(1).isActive() && fourthTeamPath.get(1).getPlayers().size() == 1){											
											int index = firstTeamPath.indexOf(fourthTeamPath.get(1));
											if(index != -1)
												players.addAll(firstTeamPath.get(index).getPlayers());
											index = secondTeamPath.indexOf(fourthTeamPath.get(1));
											if(index != -1)
												players.addAll(secondTeamPath.get(index).getPlayers());
											index = thirdTeamPath.indexOf(fourthTeamPath.get(1));
											if(index != -1)
												players.addAll(thirdTeamPath.get(index).getPlayers());
										}
										
										Logger.logMessage("CHECK KILLED KUKRI : ONE 1 => "+players.toString());
										
										// Exactly one collected player is sent as the captured
										// token, via its token index and seat. Zero or several
										// send "wk" false.
										if(players.size() == 1){
											updateBoardJSON.put("wk", true);
											updateBoardJSON.put("okukari", tokenIndexOfPawn(players.get(0)));
											updateBoardJSON.put("osi", seatOfPawn(players.get(0)));
										}else{
											updateBoardJSON.put("wk", false);
										}
										// kukari carries the mover's slot, 0 for button 1 through
										// 3 for button 4.
										updateBoardJSON.put("kukari", 0);
										RequestSender.sendRequest(updateBoardJSON,"MUK");
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								else
								board.setPlayerPosition(0, 0, 1);						
							} else {
								Toast.makeText(getApplicationContext(), "You can not move token until you get 6.",
										Toast.LENGTH_SHORT).show();
								// This return skips the resetTokens(300) at the end of the
								// handler.
								return;
							}
						} else {
							// Worked example for an overshoot: from 54 with a 6, 60 fails the size
							// check. The button is still snapped to cell 54 and resetTokens still
							// runs.
							int originalPosition =  fourthTeamTokens[0].getPosition();
							int newPosition = originalPosition + getDiceNumber();							
							FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) fourthTeamButton1.getLayoutParams();
							layoutParams.width = tokenWidth;
							layoutParams.height = tokenHeight;
							fourthTeamButton1.setLayoutParams(layoutParams);
							fourthTeamButton1.setX(fourthTeamPath.get(originalPosition).getX());
							fourthTeamButton1.setY(fourthTeamPath.get(originalPosition).getY());							
							if (newPosition < fourthTeamPath.size()) {
								fourthTeamPath.get(originalPosition).removePlayer(9);
								fourthTeamPath.get(newPosition).addPlayer(9);
								fourthTeamTokens[0].setPosition(newPosition);
								if(!isOnlineGame)
									board.setPlayerPosition(0, 0, newPosition);
								setMoreKukriAtSamePlace(300,originalPosition,true);
								animateTokenMove(fourthTeamButton1, originalPosition, newPosition, fourthTeamPath, false, fourthTeamHome1X, fourthTeamHome1Y, 300);
								// The online capture check runs after the path lists and token
								// state are already updated, so getPlayers() reflects the finished
								// move.
								if(isOnlineGame){
									JSONObject updateBoardJSON = new JSONObject();									
									try{
										ArrayList<Integer> players = new ArrayList<Integer>();										
										if(fourthTeamPath.get(newPosition).isActive() && fourthTeamPath.get(newPosition).getPlayers().size() == 1){								
											int index = firstTeamPath.indexOf(fourthTeamPath.get(newPosition));
											if(index != -1)
												players.addAll(firstTeamPath.get(index).getPlayers());
											index = secondTeamPath.indexOf(fourthTeamPath.get(newPosition));
											if(index != -1)
												players.addAll(secondTeamPath.get(index).getPlayers());
											index = thirdTeamPath.indexOf(fourthTeamPath.get(newPosition));
											if(index != -1)
												players.addAll(thirdTeamPath.get(index).getPlayers());
										}										
										Logger.logMessage("CHECK KILLED KUKRI : ONE 1 => "+players.toString());										
										if(players.size() == 1){
											updateBoardJSON.put("wk", true);
											updateBoardJSON.put("okukari", tokenIndexOfPawn(players.get(0)));
											updateBoardJSON.put("osi", seatOfPawn(players.get(0)));
										}else{
											updateBoardJSON.put("wk", false);
										}
										updateBoardJSON.put("kukari", 0);
										RequestSender.sendRequest(updateBoardJSON,"MUK");
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}	
							}
						}
						// Runs after any accepted tap on button 1, including an overshoot.
						resetTokens(300);						
					}
				}
			});
			fourthTeamButton2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(SystemClock.elapsedRealtime() - lastClickTime < 1000) {
		                return;
		            }
					lastClickTime = SystemClock.elapsedRealtime();

					Logger.logMessage("KUKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKK 2 ::::: "+fourthTeamTokens[1].isFinished()+" "+!fourthTeamTokens[1].canMove(getDiceNumber())+" "+fourthTeamTokens[1].toString());
					if (!fourthTeamTokens[1].isFinished() && fourthTeamTokens[1].canMove(getDiceNumber()) ) {
						if (!fourthTeamTokens[1].hasMoved()) {
							if (getDiceNumber() == 6) {
								// Buttons 2 and 3 set state and cell before animating. Buttons 1
								// and 4 animate first.
								fourthTeamTokens[1].setPosition(1);
								fourthTeamPath.get(1).addPlayer(10);
								if(!isOnlineGame)
								board.setPlayerPosition(0, 1, 1);								
								animateTokenMove(fourthTeamButton2, fourthTeamHome2X, fourthTeamHome2Y, fourthTeamPath, true, fourthTeamHome2X, fourthTeamHome2Y, 300);								
								if(isOnlineGame){
									JSONObject updateBoardJSON = new JSONObject();
									try{
										ArrayList<Integer> players = new ArrayList<Integer>();
										if(fourthTeamPath.get(1).isActive() && fourthTeamPath.get(1).getPlayers().size() == 1){							
											int index = firstTeamPath.indexOf(fourthTeamPath.get(1));
											if(index != -1)
												players.addAll(firstTeamPath.get(index).getPlayers());
											index = secondTeamPath.indexOf(fourthTeamPath.get(1));
											if(index != -1)
												players.addAll(secondTeamPath.get(index).getPlayers());
											index = thirdTeamPath.indexOf(fourthTeamPath.get(1));
											if(index != -1)
												players.addAll(thirdTeamPath.get(index).getPlayers());
										}	
										Logger.logMessage("CHECK KILLED KUKRI : ONE 2 => "+players.toString());
										if(players.size() == 1){
											updateBoardJSON.put("wk", true);
											updateBoardJSON.put("okukari", tokenIndexOfPawn(players.get(0)));
											updateBoardJSON.put("osi", seatOfPawn(players.get(0)));
										}else{
											updateBoardJSON.put("wk", false);
										}
										updateBoardJSON.put("kukari", 1);										
										RequestSender.sendRequest(updateBoardJSON,"MUK");
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}																
								// Button 2 resets inside each branch rather than once at the end.
								// An overshoot on this button therefore skips resetTokens.
								resetTokens(300);
							} else {
								Toast.makeText(getApplicationContext(), "You can not move token until you get 6.",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							int originalPosition = fourthTeamTokens[1].getPosition();
							int newPosition = originalPosition + getDiceNumber();
							FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) fourthTeamButton2.getLayoutParams();
							layoutParams.width = tokenWidth;
							layoutParams.height = tokenHeight;
							fourthTeamButton2.setLayoutParams(layoutParams);
							fourthTeamButton2.setX(fourthTeamPath.get(originalPosition).getX());
							fourthTeamButton2.setY(fourthTeamPath.get(originalPosition).getY());							
							if (newPosition < fourthTeamPath.size()) {
								fourthTeamPath.get(originalPosition).removePlayer(10);
								fourthTeamPath.get(newPosition).addPlayer(10);
								fourthTeamTokens[1].setPosition(newPosition);								
								if(!isOnlineGame)
								board.setPlayerPosition(0, 1, newPosition);
								setMoreKukriAtSamePlace(300,originalPosition,true);
								animateTokenMove(fourthTeamButton2, originalPosition, newPosition, fourthTeamPath, false, fourthTeamHome2X, fourthTeamHome2Y, 300);

								if(isOnlineGame){
									JSONObject updateBoardJSON = new JSONObject();
									try{
										ArrayList<Integer> players = new ArrayList<Integer>();
										if(fourthTeamPath.get(newPosition).isActive() && fourthTeamPath.get(newPosition).getPlayers().size() == 1){
											int index = firstTeamPath.indexOf(fourthTeamPath.get(newPosition));
											if(index != -1)
												players.addAll(firstTeamPath.get(index).getPlayers());
											index = secondTeamPath.indexOf(fourthTeamPath.get(newPosition));
											if(index != -1)
												players.addAll(secondTeamPath.get(index).getPlayers());
											index = thirdTeamPath.indexOf(fourthTeamPath.get(newPosition));
											if(index != -1)
												players.addAll(thirdTeamPath.get(index).getPlayers());
										}
										Logger.logMessage("CHECK KILLED KUKRI : ONE 2 => "+players.toString());
										if(players.size() == 1){
											updateBoardJSON.put("wk", true);
											updateBoardJSON.put("okukari", tokenIndexOfPawn(players.get(0)));
											updateBoardJSON.put("osi", seatOfPawn(players.get(0)));
										}else{
											updateBoardJSON.put("wk", false);
										}
										updateBoardJSON.put("kukari", 1);										
										RequestSender.sendRequest(updateBoardJSON,"MUK");
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

								resetTokens(300);					
							}						
						}
					}
					
				}
			});
			fourthTeamButton3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(SystemClock.elapsedRealtime() - lastClickTime < 1000) {
		                return;
		            }
					lastClickTime = SystemClock.elapsedRealtime();

					// Logged before the checks, with the inverted canMove result.
					Logger.logMessage("KUKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKK 3 ::::: "+fourthTeamTokens[2].isFinished()+" "+!fourthTeamTokens[2].canMove(getDiceNumber())+" "+fourthTeamTokens[2].toString());
					if (!fourthTeamTokens[2].isFinished() && fourthTeamTokens[2].canMove(getDiceNumber()) ) {
						if (!fourthTeamTokens[2].hasMoved()) {
							if (getDiceNumber() == 6) {
								fourthTeamTokens[2].setPosition(1);
								fourthTeamPath.get(1).addPlayer(11);
								if(!isOnlineGame)
								board.setPlayerPosition(0, 2, 1);								
								animateTokenMove(fourthTeamButton3, fourthTeamHome3X, fourthTeamHome3Y, fourthTeamPath, true, fourthTeamHome3X, fourthTeamHome3Y, 300);

								if(isOnlineGame){
									JSONObject updateBoardJSON = new JSONObject();
									try{
										ArrayList<Integer> players = new ArrayList<Integer>();
										if(fourthTeamPath.get(1).isActive() && fourthTeamPath.get(1).getPlayers().size() == 1){
											int index = firstTeamPath.indexOf(fourthTeamPath.get(1));
											if(index != -1)
												players.addAll(firstTeamPath.get(index).getPlayers());
											index = secondTeamPath.indexOf(fourthTeamPath.get(1));
											if(index != -1)
												players.addAll(secondTeamPath.get(index).getPlayers());
											index = thirdTeamPath.indexOf(fourthTeamPath.get(1));
											if(index != -1)
												players.addAll(thirdTeamPath.get(index).getPlayers());
										}
										Logger.logMessage("CHECK KILLED KUKRI : ONE 3 => "+players.toString());
										if(players.size() == 1){
											updateBoardJSON.put("wk", true);
											updateBoardJSON.put("okukari", tokenIndexOfPawn(players.get(0)));
											updateBoardJSON.put("osi", seatOfPawn(players.get(0)));
										}else{
											updateBoardJSON.put("wk", false);
										}
										updateBoardJSON.put("kukari", 2);										
										RequestSender.sendRequest(updateBoardJSON,"MUK");
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}		
								
								resetTokens(300);
							} else {
								Toast.makeText(getApplicationContext(), "You can not move token until you get 6.",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							int originalPosition = fourthTeamTokens[2].getPosition();
							int newPosition = originalPosition + getDiceNumber();							
							FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) fourthTeamButton3.getLayoutParams();
							layoutParams.width = tokenWidth;
							layoutParams.height = tokenHeight;
							fourthTeamButton3.setLayoutParams(layoutParams);
							fourthTeamButton3.setX(fourthTeamPath.get(originalPosition).getX());
							fourthTeamButton3.setY(fourthTeamPath.get(originalPosition).getY());							
							if (newPosition < fourthTeamPath.size()) {
								fourthTeamPath.get(originalPosition).removePlayer(11);
								fourthTeamPath.get(newPosition).addPlayer(11);
								fourthTeamTokens[2].setPosition(newPosition);							
								if(!isOnlineGame)
								board.setPlayerPosition(0, 2, newPosition);
								setMoreKukriAtSamePlace(300,originalPosition,true);								
								animateTokenMove(fourthTeamButton3, originalPosition, newPosition, fourthTeamPath, false, fourthTeamHome3X, fourthTeamHome3Y, 300);

								if(isOnlineGame){
									JSONObject updateBoardJSON = new JSONObject();
									try{
										ArrayList<Integer> players = new ArrayList<Integer>();										
										if(fourthTeamPath.get(newPosition).isActive() && fourthTeamPath.get(newPosition).getPlayers().size() == 1){
											int index = firstTeamPath.indexOf(fourthTeamPath.get(newPosition));
											if(index != -1)
												players.addAll(firstTeamPath.get(index).getPlayers());
											index = secondTeamPath.indexOf(fourthTeamPath.get(newPosition));
											if(index != -1)
												players.addAll(secondTeamPath.get(index).getPlayers());
											index = thirdTeamPath.indexOf(fourthTeamPath.get(newPosition));
											if(index != -1)
												players.addAll(thirdTeamPath.get(index).getPlayers());
										}
										Logger.logMessage("CHECK KILLED KUKRI : ONE 3 => "+players.toString());
										if(players.size() == 1){
											updateBoardJSON.put("wk", true);
											updateBoardJSON.put("okukari", tokenIndexOfPawn(players.get(0)));
											updateBoardJSON.put("osi", seatOfPawn(players.get(0)));
										}else{
											updateBoardJSON.put("wk", false);
										}
										updateBoardJSON.put("kukari", 2);										
										RequestSender.sendRequest(updateBoardJSON,"MUK");
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}																
							}
							// Button 3 resets on every path move, overshoot included.
							resetTokens(300);
						}
					}
				}
			});
			fourthTeamButton4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(SystemClock.elapsedRealtime() - lastClickTime < 1000) {
		                return;
		            }
					lastClickTime = SystemClock.elapsedRealtime();

					Logger.logMessage("KUKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKK 4 ::::: "+fourthTeamTokens[3].isFinished()+" "+!fourthTeamTokens[3].canMove(getDiceNumber())+" "+fourthTeamTokens[3].toString());
					if (!fourthTeamTokens[3].isFinished() && fourthTeamTokens[3].canMove(getDiceNumber()) ) {
						if (!fourthTeamTokens[3].hasMoved()) {
							if (getDiceNumber() == 6) {								
								animateTokenMove(fourthTeamButton4, fourthTeamHome4X, fourthTeamHome4Y, fourthTeamPath, true, fourthTeamHome4X, fourthTeamHome4Y, 300);
								fourthTeamTokens[3].setPosition(1);
								fourthTeamPath.get(1).addPlayer(12);
								if(!isOnlineGame)
								board.setPlayerPosition(0, 3, 1);
								if(isOnlineGame){
									JSONObject updateBoardJSON = new JSONObject();
									try{
										ArrayList<Integer> players = new ArrayList<Integer>();
										if(fourthTeamPath.get(1).isActive() && fourthTeamPath.get(1).getPlayers().size() == 1){
											int index = firstTeamPath.indexOf(fourthTeamPath.get(1));
											if(index != -1)
												players.addAll(firstTeamPath.get(index).getPlayers());
											index = secondTeamPath.indexOf(fourthTeamPath.get(1));
											if(index != -1)
												players.addAll(secondTeamPath.get(index).getPlayers());
											index = thirdTeamPath.indexOf(fourthTeamPath.get(1));
											if(index != -1)
												players.addAll(thirdTeamPath.get(index).getPlayers());
										}
										Logger.logMessage("CHECK KILLED KUKRI : ONE 4 => "+players.toString());
										if(players.size() == 1){
											updateBoardJSON.put("wk", true);
											updateBoardJSON.put("okukari", tokenIndexOfPawn(players.get(0)));
											updateBoardJSON.put("osi", seatOfPawn(players.get(0)));
										}else{
											updateBoardJSON.put("wk", false);
										}
										updateBoardJSON.put("kukari", 3);										
										RequestSender.sendRequest(updateBoardJSON,"MUK");
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}																
								resetTokens(300);								
							} else {
								Toast.makeText(getApplicationContext(), "You can not move token until you get 6.",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							int originalPosition = fourthTeamTokens[3].getPosition();
							int newPosition = originalPosition + getDiceNumber();							
							FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) fourthTeamButton4.getLayoutParams();
							layoutParams.width = tokenWidth;
							layoutParams.height = tokenHeight;
							fourthTeamButton4.setLayoutParams(layoutParams);
							fourthTeamButton4.setX(fourthTeamPath.get(originalPosition).getX());
							fourthTeamButton4.setY(fourthTeamPath.get(originalPosition).getY());							
							if (newPosition < fourthTeamPath.size()) {
								fourthTeamPath.get(originalPosition).removePlayer(12);
								fourthTeamPath.get(newPosition).addPlayer(12);
								fourthTeamTokens[3].setPosition(newPosition);
								if(!isOnlineGame)
								board.setPlayerPosition(0, 3, newPosition);
								setMoreKukriAtSamePlace(300,originalPosition,true);								
								animateTokenMove(fourthTeamButton4, originalPosition, newPosition, fourthTeamPath, false, fourthTeamHome4X, fourthTeamHome4Y, 300);
								if(isOnlineGame){
									JSONObject updateBoardJSON = new JSONObject();
									try{
										ArrayList<Integer> players = new ArrayList<Integer>();
										if(fourthTeamPath.get(newPosition).isActive() && fourthTeamPath.get(newPosition).getPlayers().size() == 1){											
											int index = firstTeamPath.indexOf(fourthTeamPath.get(newPosition));
											if(index != -1)
												players.addAll(firstTeamPath.get(index).getPlayers());
											index = secondTeamPath.indexOf(fourthTeamPath.get(newPosition));
											if(index != -1)
												players.addAll(secondTeamPath.get(index).getPlayers());
											index = thirdTeamPath.indexOf(fourthTeamPath.get(newPosition));
											if(index != -1)
												players.addAll(thirdTeamPath.get(index).getPlayers());
										}
										Logger.logMessage("CHECK KILLED KUKRI : ONE 4 => "+players.toString());
										if(players.size() == 1){
											updateBoardJSON.put("wk", true);
											updateBoardJSON.put("okukari", tokenIndexOfPawn(players.get(0)));
											updateBoardJSON.put("osi", seatOfPawn(players.get(0)));
										}else{
											updateBoardJSON.put("wk", false);
										}
										updateBoardJSON.put("kukari", 3);										
										RequestSender.sendRequest(updateBoardJSON,"MUK");
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
							resetTokens(300);							
						}
					}
				}
			});
			
			// Team 300 buttons are always highlighted, whatever highlightEnabled is. Each check
			// sits in its own try so a failure on one token does not stop the others.
			ArrayList<TokenState> movableTokens = new ArrayList<TokenState>();
			try{
				if(fourthTeamTokens[0].canMove(getDiceNumber())){
					movableTokens.add(fourthTeamTokens[0]);
					fourthTeamButton1.setBackgroundResource(R.drawable.one_seletced_anim);
					selectionAnimation = (AnimationDrawable)fourthTeamButton1.getBackground();
					selectionAnimation.start();
				}
			}catch(Exception e){e.printStackTrace();}
			try{
				if(fourthTeamTokens[1].canMove(getDiceNumber())){
					movableTokens.add(fourthTeamTokens[1]);
					fourthTeamButton2.setBackgroundResource(R.drawable.one_seletced_anim);
					selectionAnimation = (AnimationDrawable)fourthTeamButton2.getBackground();
					selectionAnimation.start();
				}
			}catch(Exception e){e.printStackTrace();}
			try{
				if(fourthTeamTokens[2].canMove(getDiceNumber())){
					movableTokens.add(fourthTeamTokens[2]);
					fourthTeamButton3.setBackgroundResource(R.drawable.one_seletced_anim);
					selectionAnimation = (AnimationDrawable)fourthTeamButton3.getBackground();
					selectionAnimation.start();
				}
			}catch(Exception e){e.printStackTrace();}
			try{
				if(fourthTeamTokens[3].canMove(getDiceNumber())){
					movableTokens.add(fourthTeamTokens[3]);
					fourthTeamButton4.setBackgroundResource(R.drawable.one_seletced_anim);
					selectionAnimation = (AnimationDrawable)fourthTeamButton4.getBackground();
					selectionAnimation.start();
				}
			}catch(Exception e){e.printStackTrace();}
			Logger.logMessage("AAA MOVABLE KUKRI ONE => "+movableTokens.toString());
			
			// Single movable token: ids 9-12 map to buttons 1-4.
			if(movableTokens.size() == 1){
				if(movableTokens.get(0).getTokenId() == 9)
					fourthTeamButton1.performClick();
				else if(movableTokens.get(0).getTokenId() == 10)
					fourthTeamButton2.performClick();
				else if(movableTokens.get(0).getTokenId() == 11)
					fourthTeamButton3.performClick();
				else if(movableTokens.get(0).getTokenId() == 12)
					fourthTeamButton4.performClick();
			}else if(movableTokens.size() > 1){				
				int position = movableTokens.get(0).getPosition();
				int samePlaced = 0;
				for(int i = 0 ; i < movableTokens.size() ; i++){
					if(movableTokens.get(i).getPosition() == position){
						if(movableTokens.get(i).getPosition() != 0)
						samePlaced += 1;
					}
					else 
						break;
				}
				
				if(movableTokens.size() == samePlaced){
					if(movableTokens.get(0).getTokenId() == 9)
						fourthTeamButton1.performClick();
					else if(movableTokens.get(0).getTokenId() == 10)
						fourthTeamButton2.performClick();
					else if(movableTokens.get(0).getTokenId() == 11)
						fourthTeamButton3.performClick();
					else if(movableTokens.get(0).getTokenId() == 12)
						fourthTeamButton4.performClick();
				}
			}
			
			// Same pass-turn rule as team 100: a 6 becomes 1, then showTurn runs offline only.
			if(movableTokens.size() == 0 ){
				if(!isOnlineGame && offlineHandler != null){
					resetTokens(300);
					offlineHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if(!isOnlineGame && getDiceNumber() == 6)
								setDiceNumber(1);
							
							if(!isOnlineGame)
								showTurn(currentTurn,true);
						}
					}, 1000);
				}else{
					resetTokens(300);
					if(!isOnlineGame && getDiceNumber() == 6)
						setDiceNumber(1);
					
					if(!isOnlineGame)
						showTurn(currentTurn,true);
				}
			}
		}
		
		else if (playerCode == 400){
			// Team 400 uses seat index 1 in board and ids 13-16. It sends no online capture
			// report.
			secondTeamButton1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(SystemClock.elapsedRealtime() - lastClickTime < 1000) {
		                return;
		            }
					lastClickTime = SystemClock.elapsedRealtime();

					if (!secondTeamTokens[0].isFinished() && secondTeamTokens[0].canMove(getDiceNumber())) {
						if (!secondTeamTokens[0].hasMoved()) {
							if (getDiceNumber() == 6) {								
								animateTokenMove(secondTeamButton1, secondTeamHome1X, secondTeamHome1Y, secondTeamPath, true, secondTeamHome1X, secondTeamHome1Y, 400);								
								secondTeamTokens[0].setPosition(1);
								secondTeamPath.get(1).addPlayer(13);
								if(!isOnlineGame)
								board.setPlayerPosition(1, 0, 1);								
							} else {
								Toast.makeText(getApplicationContext(), "You can not move token until you get 6.",
										Toast.LENGTH_SHORT).show();
								// Returning here skips resetTokens(400), so the highlights stay
								// until another call.
								return;
							}
						} else {
							int originalPosition = secondTeamTokens[0].getPosition();
							int newPosition = originalPosition + getDiceNumber();
							FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) secondTeamButton1.getLayoutParams();
							layoutParams.width = tokenWidth;
							layoutParams.height = tokenHeight;
							secondTeamButton1.setLayoutParams(layoutParams);
							secondTeamButton1.setX(secondTeamPath.get(originalPosition).getX());
							secondTeamButton1.setY(secondTeamPath.get(originalPosition).getY());							
							if (newPosition < secondTeamPath.size()) {
								secondTeamPath.get(originalPosition).removePlayer(13);
								secondTeamPath.get(newPosition).addPlayer(13);
								secondTeamTokens[0].setPosition(newPosition);
								
								if(!isOnlineGame)
								board.setPlayerPosition(1, 0, newPosition);
								setMoreKukriAtSamePlace(400,originalPosition,true);
								animateTokenMove(secondTeamButton1, originalPosition, newPosition, secondTeamPath, false, secondTeamHome1X, secondTeamHome1Y,400);
							}
						}
						// Reached after an entry move or any path move, including an overshoot.
						resetTokens(400);						
					}
				}
			});
			secondTeamButton2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(SystemClock.elapsedRealtime() - lastClickTime < 1000) {
		                return;
		            }
					lastClickTime = SystemClock.elapsedRealtime();

					if (!secondTeamTokens[1].isFinished() && secondTeamTokens[1].canMove(getDiceNumber()) ) {
						if (!secondTeamTokens[1].hasMoved()) {
							if (getDiceNumber() == 6) {
								animateTokenMove(secondTeamButton2, secondTeamHome2X, secondTeamHome2Y, secondTeamPath, true, secondTeamHome2X, secondTeamHome2Y, 400);
								
								secondTeamTokens[1].setPosition(1);
								secondTeamPath.get(1).addPlayer(14);
								if(!isOnlineGame)
								board.setPlayerPosition(1, 1, 1);								
							} else {
								Toast.makeText(getApplicationContext(), "You can not move token until you get 6.",
										Toast.LENGTH_SHORT).show();
								return;
							}
						} else {
							int originalPosition = secondTeamTokens[1].getPosition();
							int newPosition = originalPosition + getDiceNumber();							
							FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) secondTeamButton2.getLayoutParams();
							layoutParams.width = tokenWidth;
							layoutParams.height = tokenHeight;
							secondTeamButton2.setLayoutParams(layoutParams);
							secondTeamButton2.setX(secondTeamPath.get(originalPosition).getX());
							secondTeamButton2.setY(secondTeamPath.get(originalPosition).getY());							
							if (newPosition < secondTeamPath.size()) {
								secondTeamPath.get(originalPosition).removePlayer(14);
								secondTeamPath.get(newPosition).addPlayer(14);
								secondTeamTokens[1].setPosition(newPosition);								
								if(!isOnlineGame)
								board.setPlayerPosition(1, 1, newPosition);
								setMoreKukriAtSamePlace(400,originalPosition,true);								
								animateTokenMove(secondTeamButton2, originalPosition, newPosition, secondTeamPath, false, secondTeamHome2X, secondTeamHome2Y,400);
							}
						}
						resetTokens(400);
					}
				}
			});
			secondTeamButton3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(SystemClock.elapsedRealtime() - lastClickTime < 1000) {
		                return;
		            }
					lastClickTime = SystemClock.elapsedRealtime();

					if (!secondTeamTokens[2].isFinished() && secondTeamTokens[2].canMove(getDiceNumber())) {
						if (!secondTeamTokens[2].hasMoved()) {
							if (getDiceNumber() == 6) {
								animateTokenMove(secondTeamButton3, secondTeamHome3X, secondTeamHome3Y, secondTeamPath, true, secondTeamHome3X, secondTeamHome3Y, 400);								
								secondTeamTokens[2].setPosition(1);
								secondTeamPath.get(1).addPlayer(15);
								if(!isOnlineGame)
								board.setPlayerPosition(1, 2, 1);								
							} else {
								Toast.makeText(getApplicationContext(), "You can not move token until you get 6.",
										Toast.LENGTH_SHORT).show();
								return;
							}
						} else {
							int originalPosition = secondTeamTokens[2].getPosition();
							int newPosition = originalPosition + getDiceNumber();							
							FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) secondTeamButton3.getLayoutParams();
							layoutParams.width = tokenWidth;
							layoutParams.height = tokenHeight;
							secondTeamButton3.setLayoutParams(layoutParams);
							secondTeamButton3.setX(secondTeamPath.get(originalPosition).getX());
							secondTeamButton3.setY(secondTeamPath.get(originalPosition).getY());							
							if (newPosition < secondTeamPath.size()) {
								secondTeamPath.get(originalPosition).removePlayer(15);
								secondTeamPath.get(newPosition).addPlayer(15);
								secondTeamTokens[2].setPosition(newPosition);								
								if(!isOnlineGame)
								board.setPlayerPosition(1, 2, newPosition);
								setMoreKukriAtSamePlace(400,originalPosition,true);								
								animateTokenMove(secondTeamButton3, originalPosition, newPosition, secondTeamPath, false, secondTeamHome3X, secondTeamHome3Y, 400);
							}
						}
						resetTokens(400);						
					}
				}
			});
			secondTeamButton4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(SystemClock.elapsedRealtime() - lastClickTime < 1000) {
		                return;
		            }
					lastClickTime = SystemClock.elapsedRealtime();
					
					if (!secondTeamTokens[3].isFinished() && secondTeamTokens[3].canMove(getDiceNumber())) {
						if (!secondTeamTokens[3].hasMoved()) {
							if (getDiceNumber() == 6) {								
								animateTokenMove(secondTeamButton4, secondTeamHome4X, secondTeamHome4Y, secondTeamPath, true, secondTeamHome4X, secondTeamHome4Y, 400);								
								secondTeamTokens[3].setPosition(1);
								secondTeamPath.get(1).addPlayer(16);
								if(!isOnlineGame)
								board.setPlayerPosition(1, 3, 1);								
							} else {
								Toast.makeText(getApplicationContext(), "You can not move token until you get 6.",
										Toast.LENGTH_SHORT).show();
								return;
							}
						} else {
							int originalPosition = secondTeamTokens[3].getPosition();
							int newPosition = originalPosition + getDiceNumber();							
							FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) secondTeamButton4.getLayoutParams();
							layoutParams.width = tokenWidth;
							layoutParams.height = tokenHeight;
							secondTeamButton4.setLayoutParams(layoutParams);
							secondTeamButton4.setX(secondTeamPath.get(originalPosition).getX());
							secondTeamButton4.setY(secondTeamPath.get(originalPosition).getY());							
							if (newPosition < secondTeamPath.size()) {
								secondTeamPath.get(originalPosition).removePlayer(16);
								secondTeamPath.get(newPosition).addPlayer(16);
								secondTeamTokens[3].setPosition(newPosition);								
								if(!isOnlineGame)
								board.setPlayerPosition(1, 3, newPosition);
								setMoreKukriAtSamePlace(400,originalPosition,true);								
								animateTokenMove(secondTeamButton4, originalPosition, newPosition, secondTeamPath, false, secondTeamHome4X, secondTeamHome4Y, 400);

							}
						}
						resetTokens(400);
					}
				}
			});
			
			// The highlight depends on highlightEnabled, as for team 100.
			ArrayList<TokenState> movableTokens = new ArrayList<TokenState>();
			if(secondTeamTokens[0].canMove(getDiceNumber())){
				movableTokens.add(secondTeamTokens[0]);
				if(highlightEnabled){
					secondTeamButton1.setBackgroundResource(R.drawable.two_selected_anim);
					selectionAnimation = (AnimationDrawable)secondTeamButton1.getBackground();
					selectionAnimation.start();
				}
			}
			if(secondTeamTokens[1].canMove(getDiceNumber())){
				movableTokens.add(secondTeamTokens[1]);
				if(highlightEnabled){
					secondTeamButton2.setBackgroundResource(R.drawable.two_selected_anim);
					selectionAnimation = (AnimationDrawable)secondTeamButton2.getBackground();
					selectionAnimation.start();
				}
			}
			if(secondTeamTokens[2].canMove(getDiceNumber())){
				movableTokens.add(secondTeamTokens[2]);
				if(highlightEnabled){
					secondTeamButton3.setBackgroundResource(R.drawable.two_selected_anim);
					selectionAnimation = (AnimationDrawable)secondTeamButton3.getBackground();
					selectionAnimation.start();
				}
			}
			if(secondTeamTokens[3].canMove(getDiceNumber())){
				movableTokens.add(secondTeamTokens[3]);
				if(highlightEnabled){
					secondTeamButton4.setBackgroundResource(R.drawable.two_selected_anim);
					selectionAnimation = (AnimationDrawable)secondTeamButton4.getBackground();
					selectionAnimation.start();
				}
			}
			
			Logger.logMessage("AAA MOVABLE KUKRI ONE => "+movableTokens.toString());
			
			// Ids 13-16 map to buttons 1-4.
			if(movableTokens.size() == 1){
				if(movableTokens.get(0).getTokenId() == 13)
					secondTeamButton1.performClick();
				else if(movableTokens.get(0).getTokenId() == 14)
					secondTeamButton2.performClick();
				else if(movableTokens.get(0).getTokenId() == 15)
					secondTeamButton3.performClick();
				else if(movableTokens.get(0).getTokenId() == 16)
					secondTeamButton4.performClick();
			}else if(movableTokens.size() > 1 && highlightEnabled){				
				int position = movableTokens.get(0).getPosition();
				int samePlaced = 0;
				for(int i = 0 ; i < movableTokens.size() ; i++){
					if(movableTokens.get(i).getPosition() == position){
						if(movableTokens.get(i).getPosition() != 0)
						samePlaced += 1;
					}
					else 
						break;
				}
				
				if(movableTokens.size() == samePlaced){
					if(movableTokens.get(0).getTokenId() == 13)
						secondTeamButton1.performClick();
					else if(movableTokens.get(0).getTokenId() == 14)
						secondTeamButton2.performClick();
					else if(movableTokens.get(0).getTokenId() == 15)
						secondTeamButton3.performClick();
					else if(movableTokens.get(0).getTokenId() == 16)
						secondTeamButton4.performClick();
				}
			}
			
			// With no movable token, the delayed path rewrites 6 to 1 always. The immediate path
			// does so only when highlightEnabled is true.
			if(movableTokens.size() == 0 ){
				if(!isOnlineGame && offlineHandler != null){
					resetTokens(400);
					offlineHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if(!isOnlineGame && getDiceNumber() == 6)
								setDiceNumber(1);
							
							if(!isOnlineGame)
								showTurn(currentTurn,true);
						}
					}, 1000);
				}else{
					resetTokens(400);
					if(!isOnlineGame && highlightEnabled && getDiceNumber() == 6)
						setDiceNumber(1);
					
					if(!isOnlineGame)
						showTurn(currentTurn,true);
				}
			}
		}		
		else if (playerCode == 200){
			// Team 200 uses seat index 3 in board and ids 5-8. Like team 400, it sends no online
			// capture report.
			thirdTeamButton1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(SystemClock.elapsedRealtime() - lastClickTime < 1000) {
		                return;
		            }
					lastClickTime = SystemClock.elapsedRealtime();

					// A token with no move yet enters only on a 6. Any other roll shows a Toast
					// and returns before resetTokens.
					if (!thirdTeamTokens[0].isFinished() && (thirdTeamTokens[0].canMove(getDiceNumber())) ) {
						if (!thirdTeamTokens[0].hasMoved()) {
							if (getDiceNumber() == 6) {								
								animateTokenMove(thirdTeamButton1, thirdTeamHome1X, thirdTeamHome1Y, thirdTeamPath, true, thirdTeamHome1X, thirdTeamHome1Y, 200);								
								thirdTeamTokens[0].setPosition(1);
								thirdTeamPath.get(1).addPlayer(5);
								if(!isOnlineGame)
								board.setPlayerPosition(3, 0, 1);								
							} else {
								Toast.makeText(getApplicationContext(), "You can not move token until you get 6.",
										Toast.LENGTH_SHORT).show();
								return;
							}
						} else {
							// The move is accepted only while newPosition stays below
							// thirdTeamPath.size(). Example: from 53 with a 3, 56 must be below
							// size().
							int originalPosition = thirdTeamTokens[0].getPosition();
							int newPosition = originalPosition + getDiceNumber();							
							FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) thirdTeamButton1.getLayoutParams();
							layoutParams.width = tokenWidth;
							layoutParams.height = tokenHeight;
							thirdTeamButton1.setLayoutParams(layoutParams);
							thirdTeamButton1.setX(thirdTeamPath.get(originalPosition).getX());
							thirdTeamButton1.setY(thirdTeamPath.get(originalPosition).getY());
							if (newPosition < thirdTeamPath.size()) {
								thirdTeamPath.get(originalPosition).removePlayer(5);
								thirdTeamPath.get(newPosition).addPlayer(5);
								thirdTeamTokens[0].setPosition(newPosition);								
								if(!isOnlineGame)
								board.setPlayerPosition(3, 0, newPosition);
								
								setMoreKukriAtSamePlace(200,originalPosition,true);
								animateTokenMove(thirdTeamButton1, originalPosition, newPosition, thirdTeamPath, false, thirdTeamHome1X, thirdTeamHome1Y, 200);
							}
						}
						// Runs after either branch that did not return early.
						resetTokens(200);							
					}
				}
			});
			thirdTeamButton2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(SystemClock.elapsedRealtime() - lastClickTime < 1000) {
		                return;
		            }
					lastClickTime = SystemClock.elapsedRealtime();

					if (!thirdTeamTokens[1].isFinished() && thirdTeamTokens[1].canMove(getDiceNumber()) ) {
						if (!thirdTeamTokens[1].hasMoved()) {
							if (getDiceNumber() == 6) {								
								animateTokenMove(thirdTeamButton2, thirdTeamHome2X, thirdTeamHome2Y, thirdTeamPath, true, thirdTeamHome2X, thirdTeamHome2Y, 200);								
								thirdTeamTokens[1].setPosition(1);
								thirdTeamPath.get(1).addPlayer(6);
								if(!isOnlineGame)
								board.setPlayerPosition(3, 1, 1);								
							} else {
								Toast.makeText(getApplicationContext(), "You can not move token until you get 6.",
										Toast.LENGTH_SHORT).show();
								return;
							}
						} else {
							int originalPosition = thirdTeamTokens[1].getPosition();
							int newPosition = originalPosition + getDiceNumber();							
							FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) thirdTeamButton2.getLayoutParams();
							layoutParams.width = tokenWidth;
							layoutParams.height = tokenHeight;
							thirdTeamButton2.setLayoutParams(layoutParams);
							thirdTeamButton2.setX(thirdTeamPath.get(originalPosition).getX());
							thirdTeamButton2.setY(thirdTeamPath.get(originalPosition).getY());							
							if (newPosition < thirdTeamPath.size()) {
								thirdTeamPath.get(originalPosition).removePlayer(6);
								thirdTeamPath.get(newPosition).addPlayer(6);
								thirdTeamTokens[1].setPosition(newPosition);								
								if(!isOnlineGame)
								board.setPlayerPosition(3, 1, newPosition);
								setMoreKukriAtSamePlace(200,originalPosition,true);								
								animateTokenMove(thirdTeamButton2, originalPosition, newPosition, thirdTeamPath, false, thirdTeamHome2X, thirdTeamHome2Y, 200);
							}
						}
						resetTokens(200);						
					}
				}
			});
			thirdTeamButton3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(SystemClock.elapsedRealtime() - lastClickTime < 1000) {
		                return;
		            }
					lastClickTime = SystemClock.elapsedRealtime();

					if (!thirdTeamTokens[2].isFinished() && thirdTeamTokens[2].canMove(getDiceNumber())) {
						if (!thirdTeamTokens[2].hasMoved()) {
							if (getDiceNumber() == 6) {
								
								animateTokenMove(thirdTeamButton3, thirdTeamHome3X, thirdTeamHome3Y, thirdTeamPath, true, thirdTeamHome3X, thirdTeamHome3Y, 200);
								
								thirdTeamTokens[2].setPosition(1);								
								thirdTeamPath.get(1).addPlayer(7);
								if(!isOnlineGame)
								board.setPlayerPosition(3, 2, 1);
								
							} else {
								Toast.makeText(getApplicationContext(), "You can not move token until you get 6.",
										Toast.LENGTH_SHORT).show();
								return;
							}
						} else {
							int originalPosition = thirdTeamTokens[2].getPosition();
							int newPosition = originalPosition + getDiceNumber();							
							FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) thirdTeamButton3.getLayoutParams();
							layoutParams.width = tokenWidth;
							layoutParams.height = tokenHeight;
							thirdTeamButton3.setLayoutParams(layoutParams);
							thirdTeamButton3.setX(thirdTeamPath.get(originalPosition).getX());
							thirdTeamButton3.setY(thirdTeamPath.get(originalPosition).getY());							
							if (newPosition < thirdTeamPath.size()) {
								thirdTeamPath.get(originalPosition).removePlayer(7);
								thirdTeamPath.get(newPosition).addPlayer(7);
								thirdTeamTokens[2].setPosition(newPosition);								
								if(!isOnlineGame)
								board.setPlayerPosition(3, 2, newPosition);
								setMoreKukriAtSamePlace(200,originalPosition,true);								
								animateTokenMove(thirdTeamButton3, originalPosition, newPosition, thirdTeamPath, false, thirdTeamHome3X, thirdTeamHome3Y, 200);

							}
						}
						resetTokens(200);
					}
				}
			});
			thirdTeamButton4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(SystemClock.elapsedRealtime() - lastClickTime < 1000) {
		                return;
		            }
					lastClickTime = SystemClock.elapsedRealtime();

					if (!thirdTeamTokens[3].isFinished() && thirdTeamTokens[3].canMove(getDiceNumber())) {
						if (!thirdTeamTokens[3].hasMoved()) {
							if (getDiceNumber() == 6) {								
								animateTokenMove(thirdTeamButton4, thirdTeamHome4X, thirdTeamHome4Y, thirdTeamPath, true, thirdTeamHome4X, thirdTeamHome4Y, 200);								
								thirdTeamTokens[3].setPosition(1);
								thirdTeamPath.get(1).addPlayer(8);
								if(!isOnlineGame)
								board.setPlayerPosition(3, 3, 1);
								
								
							} else {
								Toast.makeText(getApplicationContext(), "You can not move token until you get 6.",
										Toast.LENGTH_SHORT).show();
								return;
							}
						} else {
							int originalPosition = thirdTeamTokens[3].getPosition();
							int newPosition = originalPosition + getDiceNumber();							
							FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) thirdTeamButton4.getLayoutParams();
							layoutParams.width = tokenWidth;
							layoutParams.height = tokenHeight;
							thirdTeamButton4.setLayoutParams(layoutParams);
							thirdTeamButton4.setX(thirdTeamPath.get(originalPosition).getX());
							thirdTeamButton4.setY(thirdTeamPath.get(originalPosition).getY());							
							if (newPosition < thirdTeamPath.size()) {
								thirdTeamPath.get(originalPosition).removePlayer(8);
								thirdTeamPath.get(newPosition).addPlayer(8);
								thirdTeamTokens[3].setPosition(newPosition);								
								if(!isOnlineGame)
								board.setPlayerPosition(3, 3, newPosition);
								setMoreKukriAtSamePlace(200,originalPosition,true);								
								animateTokenMove(thirdTeamButton4, originalPosition, newPosition, thirdTeamPath, false, thirdTeamHome4X, thirdTeamHome4Y, 200);
							}
						}
						resetTokens(200);
					}
				}
			});
			
			// Same collection and highlight rules as team 400, using the four_selected_anim
			// background.
			ArrayList<TokenState> movableTokens = new ArrayList<TokenState>();
			if(thirdTeamTokens[0].canMove(getDiceNumber())){
				movableTokens.add(thirdTeamTokens[0]);
				if(highlightEnabled){
					thirdTeamButton1.setBackgroundResource(R.drawable.four_selected_anim);
					selectionAnimation = (AnimationDrawable)thirdTeamButton1.getBackground();
					selectionAnimation.start();
				}
			}
			if(thirdTeamTokens[1].canMove(getDiceNumber())){
				movableTokens.add(thirdTeamTokens[1]);
				if(highlightEnabled){
					thirdTeamButton2.setBackgroundResource(R.drawable.four_selected_anim);
					selectionAnimation = (AnimationDrawable)thirdTeamButton2.getBackground();
					selectionAnimation.start();
				}
			}
			if(thirdTeamTokens[2].canMove(getDiceNumber())){
				movableTokens.add(thirdTeamTokens[2]);
				if(highlightEnabled){
					thirdTeamButton3.setBackgroundResource(R.drawable.four_selected_anim);
					selectionAnimation = (AnimationDrawable)thirdTeamButton3.getBackground();
					selectionAnimation.start();
				}
			}
			if(thirdTeamTokens[3].canMove(getDiceNumber())){
				movableTokens.add(thirdTeamTokens[3]);
				if(highlightEnabled){
					thirdTeamButton4.setBackgroundResource(R.drawable.four_selected_anim);
					selectionAnimation = (AnimationDrawable)thirdTeamButton4.getBackground();
					selectionAnimation.start();
				}
			}
			
			Logger.logMessage("AAA MOVABLE KUKRI ONE => "+movableTokens.toString());
			
			// Ids 5-8 map to buttons 1-4.
			if(movableTokens.size() == 1){
				if(movableTokens.get(0).getTokenId() == 5)
					thirdTeamButton1.performClick();
				else if(movableTokens.get(0).getTokenId() == 6)
					thirdTeamButton2.performClick();
				else if(movableTokens.get(0).getTokenId() == 7)
					thirdTeamButton3.performClick();
				else if(movableTokens.get(0).getTokenId() == 8)
					thirdTeamButton4.performClick();
			}else if(movableTokens.size() > 1 && highlightEnabled){				
				// Auto-clicks only when every movable token shares one cell other than position 0.
				// See the worked example in the team 100 branch.
				int position = movableTokens.get(0).getPosition();
				int samePlaced = 0;
				for(int i = 0 ; i < movableTokens.size() ; i++){
					if(movableTokens.get(i).getPosition() == position){
						if(movableTokens.get(i).getPosition() != 0)
						samePlaced += 1;
					}
					else 
						break;
				}
				
				if(movableTokens.size() == samePlaced){
					if(movableTokens.get(0).getTokenId() == 5)
						thirdTeamButton1.performClick();
					else if(movableTokens.get(0).getTokenId() == 6)
						thirdTeamButton2.performClick();
					else if(movableTokens.get(0).getTokenId() == 7)
						thirdTeamButton3.performClick();
					else if(movableTokens.get(0).getTokenId() == 8)
						thirdTeamButton4.performClick();
				}
			}			
			
			// As for team 400, the immediate path rewrites 6 to 1 only with highlightEnabled. The
			// delayed path always does.
			if(movableTokens.size() == 0 ){
				if(!isOnlineGame && offlineHandler != null){
					resetTokens(200);
					offlineHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if(!isOnlineGame && getDiceNumber() == 6)
								setDiceNumber(1);
							
							if(!isOnlineGame)
								showTurn(currentTurn,true);
						}
					}, 1000);
				}else{
					resetTokens(200);
					if(!isOnlineGame && highlightEnabled && getDiceNumber() == 6)
						setDiceNumber(1);
					
					if(!isOnlineGame)
						showTurn(currentTurn,true);
				}
			}
		}
	}

	private int currentTeamCode;
	private int animationIndex;
	private GifDrawable finishDrawable;
	int playerIndex;
	int onlineId;
	private Animation glowAnim;

	/**
	 * Moves a token one cell per call and calls itself from the end listener until animationIndex
	 * reaches toPos. path must have at least toPos + 1 cells, because each step reads
	 * path[fromPos + 1] and the last step reads path[toPos].
	 */
	private void animateTokenMove(final Button btn, int fromPos,
			final int toPos, final ArrayList<BoardCell> path,
			boolean isFirstAnimation, final float homeX,
			final float homeY,final int teamCode) {

		// Offline games clear the dice state at every step of the move, so no roll is taken while
		// the token is still moving.
		if (!isOnlineGame) {
			board.setDiceRoll(false, 0);
		}
		animationIndex = fromPos;
		Logger.logMessage("Animation ;;;;;;;;;;;;;;;;; ::: " + fromPos
				+ " " + toPos);
		// The first step slides the token from where it is to path[1], and then hands control to
		// handlePlayerTurn with index 1. It does not go on to later cells.
		if (isFirstAnimation) {
			AnimatorSet set = new AnimatorSet();
			// The translation is measured from where the token is drawn now. The end value is
			// path[1] minus the fromPos and toPos arguments used as offsets.
			set.playTogether(
					ObjectAnimator.ofFloat(btn, "translationX",
							new float[] { 0,
									path.get(1).getX() - fromPos }),
					ObjectAnimator.ofFloat(btn, "translationY", new float[] {
							0, path.get(1).getY() - toPos }));

			set.setDuration(300).start();
			// Only the first child animator gets the listener. Both children share the 300 ms
			// duration, so its end marks the end of the whole set.
			set.getChildAnimations().get(0)
					.addListener(new Animator.AnimatorListener() {

						@Override
						public void onAnimationStart(Animator arg0) {

						}

						@Override
						public void onAnimationRepeat(Animator arg0) {

						}

						@Override
						public void onAnimationEnd(Animator arg0) {

							if (isAppInForeground() && !adShown) {
								SoundEffects.playTokenMove();
							}
							// The token is snapped to the exact cell position so that rounding in
							// the tween cannot leave it off the cell.
							btn.setX(path.get(1).getX());
							btn.setY(path.get(1).getY());
							handlePlayerTurn(teamCode, 1);
						}

						@Override
						public void onAnimationCancel(Animator arg0) {

						}
					});
		} else {
			AnimatorSet set = new AnimatorSet();
			final AnimatorSet scaleSet = new AnimatorSet();
			// With one reversed repeat of 150 ms, the scale pulse goes 1 to 1.4 and back to 1 in
			// 300 ms. That matches the 300 ms step move.
			final ObjectAnimator scaleX = ObjectAnimator.ofFloat(btn, "scaleX",
					new float[] { 1f, 1.4f });
			scaleX.setRepeatMode(ValueAnimator.REVERSE);
			scaleX.setRepeatCount(1);
			scaleX.setDuration(150);

			final ObjectAnimator scaleY = ObjectAnimator.ofFloat(btn, "scaleY",
					new float[] { 1f, 1.4f });
			scaleY.setRepeatMode(ValueAnimator.REVERSE);
			scaleY.setRepeatCount(1);
			scaleY.setDuration(150);
			// The banner is placed at the current cell with an offset taken from its own size. For
			// example, a banner 95 px wide and 70 px tall is placed 10 px left of the cell and 50
			// px below it.
			boardLayoutParams = (FrameLayout.LayoutParams) glowOnMoveImage
					.getLayoutParams();
			boardLayoutParams.leftMargin = (int) path.get(fromPos)
					.getX() - (int) (glowOnMoveImage.getWidth() / 9.5f);
			boardLayoutParams.topMargin = (int) path.get(fromPos)
					.getY() + (int) (glowOnMoveImage.getHeight() / 1.4f);
			glowOnMoveImage.setLayoutParams(boardLayoutParams);
			// When both cells share a Y value, only X is animated. When they share an X value,
			// only Y is animated. Otherwise both axes move together, for diagonal steps.
			if ((path.get(fromPos + 1).getY() - path
					.get(fromPos).getY()) == 0) {
				set.playTogether(ObjectAnimator.ofFloat(btn, "translationX",
						new float[] {
								path.get(fromPos).getX() - homeX,
								path.get(fromPos + 1).getX()
										- homeX }));

			} else if ((path.get(fromPos + 1).getX() - path
					.get(fromPos).getX()) == 0) {
				set.playTogether(ObjectAnimator.ofFloat(btn, "translationY",
						new float[] {
								path.get(fromPos).getY() - homeY,
								path.get(fromPos + 1).getY()
										- homeY }));
			} else {
				set.playTogether(
						ObjectAnimator.ofFloat(btn, "translationY",
								new float[] {
										path.get(fromPos).getY()
												- homeY,
										path.get(fromPos + 1).getY()
												- homeY }),
						ObjectAnimator.ofFloat(btn, "translationX",
								new float[] {
										path.get(fromPos).getX()
												- homeX,
										path.get(fromPos + 1).getX()
												- homeX }));
			}
			set.setDuration(300).start();
			scaleSet.playTogether(scaleX, scaleY);
			scaleSet.start();
			glowOnMoveImage.startAnimation(glowAnim);
			if (isAppInForeground() && !adShown) {
				SoundEffects.playTokenMove();
			}
			final AnimatorSet moveSet = set;
			moveSet.getChildAnimations().get(0)
					.addListener(new Animator.AnimatorListener() {

						@Override
						public void onAnimationStart(Animator arg0) {

						}

						@Override
						public void onAnimationRepeat(Animator arg0) {

						}

						@Override
						public void onAnimationEnd(Animator arg0) {
							// Any leftover view animation and both sets are cancelled before the
							// next step starts. This stops the scale and move tweens from
							// overlapping with the following cell.
							if (btn.getAnimation() != null) {
								btn.clearAnimation();
								scaleSet.cancel();
								moveSet.cancel();
							}
							if (glowOnMoveImage.getAnimation() != null) {
								glowOnMoveImage.clearAnimation();
							}

							glowOnMoveImage.setVisibility(View.INVISIBLE);
							// animationIndex and turnCount go up by one for each cell that is
							// crossed.
							animationIndex++;
							turnCount++;
							if (animationIndex < toPos) {
								animateTokenMove(btn, animationIndex,
										toPos, path, false, homeX,
										homeY,teamCode);
							} else {
								// The reach-home sound and finish effect play only when the move
								// ends at index 57, and only while the app is in the foreground
								// with no ad showing.
								if (toPos == 57 && isAppInForeground()
										&& !adShown) {

									SoundEffects.playReachHome();
									showFinishEffect(teamCode);

								}
								// The token is snapped onto the final cell before the turn logic
								// reads the board.
								btn.setX(path.get(toPos).getX());
								btn.setY(path.get(toPos).getY());
								handlePlayerTurn(teamCode, toPos);
							}
						}

						@Override
						public void onAnimationCancel(Animator arg0) {

						}
					});
		}
	}
	/**
	 * Shows the finish animation for 3.5 seconds. It is shifted away from the centre on a
	 * different side for each team code. Codes other than 100, 200, 300 or 400 get no animation,
	 * but the view is still shown and hidden.
	 */
	private void showFinishEffect(final int teamCode) {
		finishGifView.setVisibility(View.VISIBLE);
		// The size is a 360 by 360 square scaled to the screen. It is centred, and a 50-unit
		// margin pushes it toward one side.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(scaleWidth(360), scaleWidth(360), Gravity.CENTER);
		if (teamCode == 300) {
			params.topMargin = scaleHeight(50);
			finishGifView.setLayoutParams(params);

			finishEffectHandler.post(new Runnable() {
				public void run() {
					try {
						finishDrawable = new GifDrawable(getResources(),
								R.drawable.anim_one_token_finish);
						finishGifView.setImageDrawable(finishDrawable);
						finishDrawable.start();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			});
		} else if (teamCode == 400) {
			params.rightMargin = scaleWidth(50);
			finishGifView.setLayoutParams(params);
			finishEffectHandler.post(new Runnable() {
				public void run() {
					try {
						finishDrawable = new GifDrawable(getResources(),
								R.drawable.anim_two_token_finish);
						finishGifView.setImageDrawable(finishDrawable);
						finishDrawable.start();
					} catch (IOException e) {
						e.printStackTrace();
					}

				}
			});
		} else if (teamCode == 100) {
			params.bottomMargin = scaleWidth(50);
			finishGifView.setLayoutParams(params);
			finishEffectHandler.post(new Runnable() {
				public void run() {
					try {
						finishDrawable = new GifDrawable(getResources(),
								R.drawable.anim_three_token_finish);
						finishGifView.setImageDrawable(finishDrawable);
						finishDrawable.start();
					} catch (IOException e) {
						e.printStackTrace();
					}

				}
			});
		}else if(teamCode==200)
		{
			params.leftMargin = scaleHeight(50);
			finishGifView.setLayoutParams(params);
			finishEffectHandler.post(new Runnable() {
				public void run() {
					try {
						finishDrawable = new GifDrawable(getResources(),
								R.drawable.anim_four_token_finish);
						finishGifView.setImageDrawable(finishDrawable);
						finishDrawable.start();
					} catch (IOException e) {
						e.printStackTrace();
					}

				}
			});
		}
		// Stops the GIF and hides the view 3500 ms after this call, whichever animation was
		// started.
		finishEffectHandler.postDelayed(new Runnable() {
			public void run() {
				if (finishDrawable != null && finishDrawable.isRunning()) {
					finishDrawable.stop();
				}
				finishGifView.setVisibility(View.GONE);
			}
		}, 3500);

	}
	/**
	 * Resolves the landing of a token of team teamCode at path position index. A single opposing
	 * token on the cell is killed. Two or more opposing tokens, or an inactive or already stacked
	 * cell, just end the turn.
	 */
	public void handlePlayerTurn(int teamCode, int index) {
		Logger.logMessage("AAAAA Player Turn => " + teamCode + " at " + index);
		Logger.logMessage("AAAAA threePath => " + firstTeamPath.toString());
		Logger.logMessage("AAAAA onePath => "
				+ fourthTeamPath.toString());
		Logger.logMessage("AAAAA twoPath => " + secondTeamPath.toString());
		Logger.logMessage("AAAAA fourPath => " + thirdTeamPath.toString());
		boolean passTurn;
		// passTurn is false only for index 57, and it is passed straight to endTurn.
		if (index != 57)
			passTurn = true;
		else
			passTurn = false;
		
		boolean killed;
		int killIndex;
		ArrayList<Integer> otherTokens = new ArrayList<Integer>();

		if (teamCode == 100) {
			Logger.logMessage("QQQ THREE TEAM ::::::::::::: "
					+ firstTeamPath.get(index).isActive());
			// The kill check runs only when the cell is active and holds fewer than two players.
			// In every other case the turn ends right away without a kill.
			if (firstTeamPath.get(index).isActive()
					&& firstTeamPath.get(index).getPlayers().size() < 2) {
				killIndex = -1;
				// Every player on a matching cell in the other three teams' paths is collected.
				// killIndex keeps the index within whichever list matched last.
				for (int i = 0; i < fourthTeamPath.size(); i++) {
					if (firstTeamPath.get(index).equals(
							fourthTeamPath.get(i))) {
						for (int j = 0; j < fourthTeamPath.get(i)
								.getPlayers().size(); j++) {
							otherTokens.add(fourthTeamPath.get(i).getPlayers()
									.get(j));
							killIndex = i;

						}
					}
				}
			 
				for (int i = 0; i < secondTeamPath.size(); i++) {
					if (firstTeamPath.get(index).equals(secondTeamPath.get(i))) {
						for (int j = 0; j < secondTeamPath.get(i).getPlayers()
								.size(); j++) {
							otherTokens.add(secondTeamPath.get(i).getPlayers().get(j));
							killIndex = i;

						}
					}
				}
				 
				for (int i = 0; i < thirdTeamPath.size(); i++) {
					if (firstTeamPath.get(index).equals(thirdTeamPath.get(i))) {
						for (int j = 0; j < thirdTeamPath.get(i).getPlayers()
								.size(); j++) {
							otherTokens.add(thirdTeamPath.get(i).getPlayers().get(j));
							killIndex = i;

						}
					}
				}
				Logger.logMessage("UUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUU KUKRI ARRAY  THREE "
						+ otherTokens.toString());
				// Two or more opposing players on the cell means no kill. Exactly one means a
				// kill, and then endTurn is not called from here.
				if (otherTokens.size() > 1) {
					killed = false;
					if (isAppInForeground() && !adShown) {
						// No safe-place sound plays at path index 1.
						if (index!=1) {
							SoundEffects.playSafePlace();
						}
						
					}
				} else if (otherTokens.size() == 1)// check kill
				{
					killed = true;
					removePlayer(otherTokens.get(0), killIndex);

				} else {
					killed = false;
				}

			}

			else {
				// When no kill check is done, the stack is updated and the draw order set before
				// the turn ends, and then the method returns early.
				setMoreKukriAtSamePlace(teamCode, index, false);
				arrangeZOrder(index, teamCode);

				endTurn(teamCode,passTurn);
				if (!firstTeamPath.get(index).isActive()
						|| firstTeamPath.get(index).getPlayers().size() >= 2) {
					if (isAppInForeground() && !adShown) {
						if (index!=1) {
							SoundEffects.playSafePlace();
						}
						
					}
				}
				return;
			}
		} else if (teamCode == 300) {
			if (fourthTeamPath.get(index).isActive()
					&& fourthTeamPath.get(index).getPlayers().size() < 2) {
				killIndex = -1;
				for (int i = 0; i < firstTeamPath.size(); i++) {
					if (fourthTeamPath.get(index).equals(
							firstTeamPath.get(i))) {
						for (int j = 0; j < firstTeamPath.get(i).getPlayers()
								.size(); j++) {
							otherTokens.add(firstTeamPath.get(i).getPlayers()
									.get(j));
							killIndex = i;

						}
					}
				}
			 
				for (int i = 0; i < secondTeamPath.size(); i++) {
					if (fourthTeamPath.get(index)
							.equals(secondTeamPath.get(i))) {
						for (int j = 0; j < secondTeamPath.get(i).getPlayers()
								.size(); j++) {
							otherTokens.add(secondTeamPath.get(i).getPlayers().get(j));
							killIndex = i;
						}
					}
				}
				for (int i = 0; i < thirdTeamPath.size(); i++) {
					if (fourthTeamPath.get(index).equals(thirdTeamPath.get(i))) {
						for (int j = 0; j < thirdTeamPath.get(i).getPlayers()
								.size(); j++) {
							otherTokens.add(thirdTeamPath.get(i).getPlayers().get(j));
							killIndex = i;
						}
					}
				}
				Logger.logMessage("UUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUU KUKRI ARRAY  ONE "
						+ otherTokens.toString());
				if (otherTokens.size() > 1) {
					killed = false;
					if (isAppInForeground() && !adShown) {
						if (index!=1) {
							SoundEffects.playSafePlace();
						}
					}
				} else if (otherTokens.size() == 1)// check kill
				{

					killed = true;
					removePlayer(otherTokens.get(0), killIndex);
				} else {
					killed = false;
				}

			} else {
				setMoreKukriAtSamePlace(teamCode, index, false);
				arrangeZOrder(index, teamCode);
				endTurn(teamCode, passTurn);
				if (!fourthTeamPath.get(index).isActive()
						|| fourthTeamPath.get(index).getPlayers().size() >= 2) {
					if (isAppInForeground() && !adShown) {
						if (index!=1) {
							SoundEffects.playSafePlace();
						}
					}
				}
				return;
			}
		} else if (teamCode == 400) {
			if (secondTeamPath.get(index).isActive()
					&& secondTeamPath.get(index).getPlayers().size() < 2) {
				killIndex = -1;
				for (int i = 0; i < firstTeamPath.size(); i++) {
					if (secondTeamPath.get(index)
							.equals(firstTeamPath.get(i))) {
						for (int j = 0; j < firstTeamPath.get(i).getPlayers()
								.size(); j++) {
							otherTokens.add(firstTeamPath.get(i).getPlayers()
									.get(j));
							killIndex = i;

						}
					}
				}
			 
				for (int i = 0; i < fourthTeamPath.size(); i++) {
					if (secondTeamPath.get(index).equals(
							fourthTeamPath.get(i))) {
						for (int j = 0; j < fourthTeamPath.get(i)
								.getPlayers().size(); j++) {
							otherTokens.add(fourthTeamPath.get(i).getPlayers()
									.get(j));
							killIndex = i;
						}
					}
				}
				for (int i = 0; i < thirdTeamPath.size(); i++) {
					if (secondTeamPath.get(index).equals(thirdTeamPath.get(i))) {
						for (int j = 0; j < thirdTeamPath.get(i).getPlayers()
								.size(); j++) {
							otherTokens.add(thirdTeamPath.get(i).getPlayers().get(j));
							killIndex = i;
						}
					}
				}
				if (otherTokens.size() > 1) {
					killed = false;
					if (isAppInForeground() && !adShown) {
						if (index!=1) {
							SoundEffects.playSafePlace();
						}

					}
				} else if (otherTokens.size() == 1)// check kill
				{

					killed = true;
					removePlayer(otherTokens.get(0), killIndex);
				} else {
					killed = false;
				}

			} else {
				setMoreKukriAtSamePlace(teamCode, index, false);
				arrangeZOrder(index, teamCode);

				endTurn(teamCode, passTurn);
				if (!secondTeamPath.get(index).isActive()
						|| secondTeamPath.get(index).getPlayers().size() >= 2) {
					if (isAppInForeground() && !adShown) {
						if (index!=1) {
							SoundEffects.playSafePlace();
						}

					}
				}
				return;
			}
		} else if (teamCode == 200) {

			if (thirdTeamPath.get(index).isActive()
					&& thirdTeamPath.get(index).getPlayers().size() < 2) {
				killIndex = -1;
				for (int i = 0; i < firstTeamPath.size(); i++) {
					if (thirdTeamPath.get(index).equals(firstTeamPath.get(i))) {
						for (int j = 0; j < firstTeamPath.get(i).getPlayers()
								.size(); j++) {
							otherTokens.add(firstTeamPath.get(i).getPlayers()
									.get(j));
							killIndex = i;

						}
					}
				}
			 
				for (int i = 0; i < fourthTeamPath.size(); i++) {
					if (thirdTeamPath.get(index).equals(fourthTeamPath.get(i))) {
						for (int j = 0; j < fourthTeamPath.get(i)
								.getPlayers().size(); j++) {
							otherTokens.add(fourthTeamPath.get(i).getPlayers()
									.get(j));
							killIndex = i;
						}
					}
				}
			 
				for (int i = 0; i < secondTeamPath.size(); i++) {
					if (thirdTeamPath.get(index).equals(secondTeamPath.get(i))) {
						for (int j = 0; j < secondTeamPath.get(i).getPlayers()
								.size(); j++) {
							otherTokens.add(secondTeamPath.get(i).getPlayers().get(j));
							killIndex = i;
						}
					}
				}
				if (otherTokens.size() > 1) {
					killed = false;
					if (isAppInForeground() && !adShown) {
						if (index!=1) {
							SoundEffects.playSafePlace();
						}

					}
				} else if (otherTokens.size() == 1)// check kill
				{

					killed = true;
					removePlayer(otherTokens.get(0), killIndex);
				} else {
					killed = false;
				}

			} else {
				setMoreKukriAtSamePlace(teamCode, index, false);
				arrangeZOrder(index, teamCode);

				endTurn(teamCode, passTurn);
				if (!thirdTeamPath.get(index).isActive()
						|| thirdTeamPath.get(index).getPlayers().size() >= 2) {
					if (isAppInForeground() && !adShown) {
						if (index!=1) {
							SoundEffects.playSafePlace();
						}
					}
				}
				return;
			}
		} else {
			killed = false;
		}

		// When there is no kill, the stack is laid out and the turn ends. After a kill, only the
		// kill sound plays here.
		if (killed == false)// player turn after animation set
		{
			setMoreKukriAtSamePlace(teamCode, index, false);
			arrangeZOrder(index, teamCode);
			endTurn(teamCode, passTurn);
		} else if (killed == true) {
			if (isAppInForeground() && !adShown) {
				SoundEffects.playTokenKill();
			}
		}

	}

	/**
	 * Redraws tokens on cells at or below the landing cell's Y value, from top to bottom, so
	 * tokens lower on the screen are drawn over higher ones. An unknown code leaves the threshold
	 * at 0, which takes in every occupied cell with a non-negative Y.
	 */
	private void arrangeZOrder(int cellIndex, int code) {
		Logger.logMessage("Z order called ::::: " + cellIndex + " " + code);
		float minY = 0;
		if (code == 100) {
			minY = firstTeamPath.get(cellIndex).getY();
		} else if (code == 300) {
			minY = fourthTeamPath.get(cellIndex).getY();
		} else if (code == 200) {
			minY = thirdTeamPath.get(cellIndex).getY();
		}else if (code == 400) {
			minY = secondTeamPath.get(cellIndex).getY();
		} 
		ArrayList<Zone> list = new ArrayList<Zone>();
		// One Zone is added per player on a cell, so a cell with three players is raised three
		// times. Each Zone carries the cell's full player list.
		for (int i = 0; i < firstTeamPath.size(); i++) {
			if (firstTeamPath.get(i).getY() >= minY
					&& firstTeamPath.get(i).getPlayers().size() > 0) {
				for (int j = 0; j < firstTeamPath.get(i).getPlayers().size(); j++) {
					Zone z = new Zone();
					z.setY(firstTeamPath.get(i).getY());
					z.setPlayers(firstTeamPath.get(i).getPlayers());
					list.add(z);
				}
			}
		}

		for (int i = 0; i < fourthTeamPath.size(); i++) {
			if (fourthTeamPath.get(i).getY() >= minY
					&& fourthTeamPath.get(i).getPlayers().size() > 0) {
				for (int j = 0; j < fourthTeamPath.get(i).getPlayers().size(); j++) {
					Zone z = new Zone();
					z.setY(fourthTeamPath.get(i).getY());
					z.setPlayers(fourthTeamPath.get(i).getPlayers());
					list.add(z);
				}
			}
		}
		for (int i = 0; i < secondTeamPath.size(); i++) {
			if (secondTeamPath.get(i).getY() >= minY
					&& secondTeamPath.get(i).getPlayers().size() > 0) {
				for (int j = 0; j < secondTeamPath.get(i).getPlayers().size(); j++) {
					Zone z = new Zone();
					z.setY(secondTeamPath.get(i).getY());
					z.setPlayers(secondTeamPath.get(i).getPlayers());
					list.add(z);
				}
			}
		}

		for (int i = 0; i < thirdTeamPath.size(); i++) {
			if (thirdTeamPath.get(i).getY() >= minY
					&& thirdTeamPath.get(i).getPlayers().size() > 0) {
				for (int j = 0; j < thirdTeamPath.get(i).getPlayers().size(); j++) {
					Zone z = new Zone();
					z.setY(thirdTeamPath.get(i).getY());
					z.setPlayers(thirdTeamPath.get(i).getPlayers());
					list.add(z);
				}
			}
		}

		// Sorting by ascending Y means the lowest cells are brought to the front last.
		// Collections.sort is stable, so cells with the same Y keep the order in which they were
		// collected.
		Collections.sort(list, new Comparator() {

			public int compare(Object in, Object out) {
				return compareByY((Zone) in, (Zone) out);
			}

			public int compareByY(Zone in, Zone out) {
				return Float.compare(in.getY(), out.getY());
			}
		});
		for (int j = 0; j < list.size(); j++) {
			Zone z = list.get(j);
			Logger.logMessage("Z order set => " + z.toString());
			// Player ids are used directly as indexes into tokenButtons, so each id must be a
			// valid index for that array.
			if (z.getPlayers().size() <= 4) {
				for (Integer tokenId : z.getPlayers()) {

					if (tokenButtons[tokenId].getAnimation() != null) {
						tokenButtons[tokenId].clearAnimation();
					}
					tokenButtons[tokenId].bringToFront();
					Logger.logMessage("Z order setted : " + tokenId);
				}

				boardLayout.invalidate();
			} else {
				// Larger stacks are raised group by group: 9-12, 5-8, 13-16, then 1-4 on top
				for (int i = 0; i < z.getPlayers().size(); i++) {
					int tokenId = z.getPlayers().get(i);
					if (tokenId <= 12 && tokenId >= 9) {
						tokenButtons[tokenId].bringToFront();
					}
				}
				for (int i = 0; i < z.getPlayers().size(); i++) {
					int tokenId = z.getPlayers().get(i);
					if (tokenId <= 8 && tokenId >= 5) {
						tokenButtons[tokenId].bringToFront();
					}
				}
				for (int i = 0; i < z.getPlayers().size(); i++) {
					int tokenId = z.getPlayers().get(i);
					if (tokenId <= 16 && tokenId >= 13) {
						tokenButtons[tokenId].bringToFront();
					}
				}
				for (int i = 0; i < z.getPlayers().size(); i++) {
					int tokenId = z.getPlayers().get(i);
					if (tokenId <= 4 && tokenId >= 1) {
						tokenButtons[tokenId].bringToFront();
					}
				}

				boardLayout.invalidate();
			}

		}
		Logger.logMessage("_SORTED LIST::::::" + list.toString());
	}

/**
 * Renders the board; this part lays out tokens that share one board cell so each stays visible and
 * tappable.
 */
	/**
	 * Team codes used by setMoreKukriAtSamePlace to choose which cell list to read. They are plain
	 * tags and do not follow the order of the team lists.
	 */
	private static final int TEAM_100 = 100;
	private static final int TEAM_200 = 200;
	private static final int TEAM_400 = 400;
	private static final int TEAM_300 = 300;

	int mP1;

	/**
	 * Resizes and offsets every token standing on the same cell as the given team's cell at
	 * currentPos. With 2 or more tokens they are shrunk and spread around the cell. With exactly 1
	 * token it is reset to full size only if isResizeOnlyOneKukri is set. With 0 tokens nothing
	 * changes. Offsets are token size divided by a divisor: with tokenWidth 70, divisor 3.0 moves
	 * right by about 23 px and -7.0 moves left by 10 px.
	 */
	private void setMoreKukriAtSamePlace(int team, int currentPos,
			boolean isResizeOnlyOneKukri) {

		Logger.logMessage("AAA setMoreKukriAtSamePlace " + team + " " + currentPos
				+ " isResizeOnlyOneKukri " + isResizeOnlyOneKukri);

		BoardCell piece;
		ArrayList<Integer> lisOfKukri = new ArrayList<Integer>();

		ArrayList<Integer> one = new ArrayList<Integer>();
		ArrayList<Integer> three = new ArrayList<Integer>();
		ArrayList<Integer> two = new ArrayList<Integer>();
		ArrayList<Integer> green = new ArrayList<Integer>();

		// An unknown team code leaves piece null. Then none of the contains checks below match
		// unless a list holds null, so the method only logs.
		if (team == TEAM_100) {
			piece = firstTeamPath.get(currentPos);
		} else if (team == TEAM_200) {
			piece = thirdTeamPath.get(currentPos);
		} else if (team == TEAM_400) {
			piece = secondTeamPath.get(currentPos);
		} else if (team == TEAM_300) {
			piece = fourthTeamPath.get(currentPos);
		} else {
			piece = null;
		}

		// The same cell object can sit in several team lists, for example a shared track cell.
		// Each list is checked so tokens of every team on that cell are gathered. The per-team
		// lists keep track of which team each id came from for the more-than-5 branch.
		if (firstTeamPath.contains(piece)) {
			int index = firstTeamPath.indexOf(piece);
			lisOfKukri.addAll(firstTeamPath.get(index).getPlayers());
			three.addAll(firstTeamPath.get(index).getPlayers());
		}

		if (fourthTeamPath.contains(piece)) {
			int index = fourthTeamPath.indexOf(piece);
			lisOfKukri.addAll(fourthTeamPath.get(index).getPlayers());
			one.addAll(fourthTeamPath.get(index).getPlayers());
		}

		if (secondTeamPath.contains(piece)) {
			int index = secondTeamPath.indexOf(piece);
			lisOfKukri.addAll(secondTeamPath.get(index).getPlayers());
			two.addAll(secondTeamPath.get(index).getPlayers());
		}

		if (thirdTeamPath.contains(piece)) {
			int index = thirdTeamPath.indexOf(piece);
			lisOfKukri.addAll(thirdTeamPath.get(index).getPlayers());
			green.addAll(thirdTeamPath.get(index).getPlayers());
		}

		Logger.logMessage("List Of Kukri :::::::::::::::   team : " + team
				+ " currentPos : " + currentPos + " lisOfKukri : "
				+ lisOfKukri.toString());

		int width;
		int height;

		// The token count picks the layout. Sizes 2 to 5 use fixed slots by list order. Beyond 5,
		// tokens are grouped into one slot per team.
		if (lisOfKukri.size() > 1) {
			if (lisOfKukri.size() == 2) {

				Button tokenView1 = tokenButtons[lisOfKukri.get(0)];
				Button tokenView2 = tokenButtons[lisOfKukri.get(1)];

				// A running animation would keep drawing the token at its animated offset, so it
				// is cleared before setX/setY.
				if (tokenView1.getAnimation() != null) {
					tokenView1.clearAnimation();
				}
				if (tokenView2.getAnimation() != null) {
					tokenView2.clearAnimation();
				}

				// The cell is looked up from the token's own mapping, not from piece. A null
				// result skips the move but still applies the resize.
				BoardCell cell1 = findKukriById(lisOfKukri.get(0));
				BoardCell cell2 = findKukriById(lisOfKukri.get(1));

				// With tokenWidth 70: 70 / 1.4 = 50 px. The cast truncates toward zero.
				width = (int) (this.tokenWidth / 1.4f);
				height = (int) (this.tokenHeight / 1.4f);
				FrameLayout.LayoutParams kukriLayout = (FrameLayout.LayoutParams) tokenView1
						.getLayoutParams();
				kukriLayout.width = width;
				kukriLayout.height = height;
				tokenView1.setLayoutParams(kukriLayout);

				if (cell1 != null) {
					float x = cell1.getX()
							+ this.tokenWidth / 3.0f;
					float y = cell1.getY()
							+ this.tokenHeight / 3.5f;
					tokenView1.setX(x);
					tokenView1.setY(y);
				}

				kukriLayout = (FrameLayout.LayoutParams) tokenView2
						.getLayoutParams();
				kukriLayout.width = width;
				kukriLayout.height = height;
				tokenView2.setLayoutParams(kukriLayout);

				if (cell2 != null) {
					float x = cell2.getX()
							- this.tokenWidth / 7.0f;
					float y = cell2.getY()
							+ this.tokenHeight / 3.5f;
					tokenView2.setX(x);
					tokenView2.setY(y);
				}

				// Brought to front in list order, so the last token in the list draws on top.
				tokenView1.bringToFront();
				tokenView2.bringToFront();

			} else if (lisOfKukri.size() == 3) {

				Button tokenView1 = tokenButtons[lisOfKukri.get(0)];
				Button tokenView2 = tokenButtons[lisOfKukri.get(1)];
				Button tokenView3 = tokenButtons[lisOfKukri.get(2)];

				BoardCell cell1 = findKukriById(lisOfKukri.get(0));
				BoardCell cell2 = findKukriById(lisOfKukri.get(1));
				BoardCell cell3 = findKukriById(lisOfKukri.get(2));

				if (tokenView1.getAnimation() != null) {
					tokenView1.clearAnimation();
				}
				if (tokenView2.getAnimation() != null) {
					tokenView2.clearAnimation();
				}
				if (tokenView3.getAnimation() != null) {
					tokenView3.clearAnimation();
				}

				// This logs the 1.5 divisor, while the sizes applied below use 1.4.
				Logger.logMessage("AAA setMoreKukriAtSamePlace size of kukri " + lisOfKukri.size() + " " + this.tokenWidth / 1.5f + " " + this.tokenHeight / 1.5f);

				width = (int) (this.tokenWidth / 1.4f);
				height = (int) (this.tokenHeight / 1.4f);
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tokenView1
						.getLayoutParams();
				layoutParams.width = width;
				layoutParams.height = height;
				tokenView1.setLayoutParams(layoutParams);

				if (cell1 != null) {
					float x = cell1.getX()
							+ this.tokenWidth / 3.0f;
					float y = cell1.getY()
							+ this.tokenHeight / 5.5f;
					tokenView1.setX(x);
					tokenView1.setY(y);
				}

				layoutParams = (FrameLayout.LayoutParams) tokenView2
						.getLayoutParams();
				layoutParams.width = width;
				layoutParams.height = height;
				tokenView2.setLayoutParams(layoutParams);

				if (cell2 != null) {
					float x = cell2.getX()
							- this.tokenWidth / 7.0f;
					float y = cell2.getY()
							+ this.tokenHeight / 5.5f;
					tokenView2.setX(x);
					tokenView2.setY(y);
				}

				layoutParams = (FrameLayout.LayoutParams) tokenView3
						.getLayoutParams();
				layoutParams.width = width;
				layoutParams.height = height;
				tokenView3.setLayoutParams(layoutParams);

				if (cell3 != null) {
					float x = cell3.getX()
							+ this.tokenWidth / 10.0f;
					float y = cell3.getY()
							+ this.tokenHeight / 2.5f;
					tokenView3.setX(x);
					tokenView3.setY(y);
				}

				tokenView1.bringToFront();
				tokenView2.bringToFront();
				tokenView3.bringToFront();

			} else if (lisOfKukri.size() == 4) {

				Button tokenView1 = tokenButtons[lisOfKukri.get(0)];
				Button tokenView2 = tokenButtons[lisOfKukri.get(1)];
				Button tokenView3 = tokenButtons[lisOfKukri.get(2)];
				Button tokenView4 = tokenButtons[lisOfKukri.get(3)];

				BoardCell cell1 = findKukriById(lisOfKukri.get(0));
				BoardCell cell2 = findKukriById(lisOfKukri.get(1));
				BoardCell cell3 = findKukriById(lisOfKukri.get(2));
				BoardCell cell4 = findKukriById(lisOfKukri.get(3));

				if (tokenView1.getAnimation() != null) {
					tokenView1.clearAnimation();
				}
				if (tokenView2.getAnimation() != null) {
					tokenView2.clearAnimation();
				}
				if (tokenView3.getAnimation() != null) {
					tokenView3.clearAnimation();
				}
				if (tokenView4.getAnimation() != null) {
					tokenView4.clearAnimation();
				}

				Logger.logMessage("AAA setMoreKukriAtSamePlace size of kukri " + lisOfKukri.size() + " " + this.tokenWidth / 1.5f + " " + this.tokenHeight / 1.5f);

				// Four or more tokens use the smaller 1.6 divisor. With 70 that gives 43 px after
				// truncation.
				width = (int) (this.tokenWidth / 1.6f);
				height = (int) (this.tokenHeight / 1.6f);
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tokenView1
						.getLayoutParams();
				layoutParams.width = width;
				layoutParams.height = height;
				tokenView1.setLayoutParams(layoutParams);

				if (cell1 != null) {

					float x = cell1.getX()
							+ this.tokenWidth / 8.5f;
					float y = cell1.getY()
							+ this.tokenHeight / 4.0f;
					tokenView1.setX(x);
					tokenView1.setY(y);
				}

				layoutParams = (FrameLayout.LayoutParams) tokenView2
						.getLayoutParams();
				layoutParams.width = width;
				layoutParams.height = height;
				tokenView2.setLayoutParams(layoutParams);

				if (cell2 != null) {
					float x = cell2.getX()
							+ this.tokenWidth / 2.5f;
					float y = cell2.getY()
							+ this.tokenHeight / 3.0f;
					tokenView2.setX(x);
					tokenView2.setY(y);
				}

				layoutParams = (FrameLayout.LayoutParams) tokenView3
						.getLayoutParams();
				layoutParams.width = width;
				layoutParams.height = height;
				tokenView3.setLayoutParams(layoutParams);

				if (cell3 != null) {
					float x = cell3.getX()
							- this.tokenWidth / 7.0f;
					float y = cell3.getY()
							+ this.tokenHeight / 3.0f;
					tokenView3.setX(x);
					tokenView3.setY(y);
				}

				layoutParams = (FrameLayout.LayoutParams) tokenView4
						.getLayoutParams();
				layoutParams.width = width;
				layoutParams.height = height;
				tokenView4.setLayoutParams(layoutParams);

				if (cell4 != null) {
					float x = cell4.getX()
							+ this.tokenWidth / 9.0f;
					float y = cell4.getY()
							+ this.tokenHeight / 2.0f;
					tokenView4.setX(x);
					tokenView4.setY(y);
				}

				tokenView1.bringToFront();
				tokenView2.bringToFront();
				tokenView3.bringToFront();
				tokenView4.bringToFront();

			} else if (lisOfKukri.size() == 5) {

				Button tokenView1 = tokenButtons[lisOfKukri.get(0)];
				Button tokenView2 = tokenButtons[lisOfKukri.get(1)];
				Button tokenView3 = tokenButtons[lisOfKukri.get(2)];
				Button tokenView4 = tokenButtons[lisOfKukri.get(3)];
				Button tokenView5 = tokenButtons[lisOfKukri.get(4)];

				BoardCell cell1 = findKukriById(lisOfKukri.get(0));
				BoardCell cell2 = findKukriById(lisOfKukri.get(1));
				BoardCell cell3 = findKukriById(lisOfKukri.get(2));
				BoardCell cell4 = findKukriById(lisOfKukri.get(3));
				BoardCell cell5 = findKukriById(lisOfKukri.get(4));

				if (tokenView1.getAnimation() != null) {
					tokenView1.clearAnimation();
				}
				if (tokenView2.getAnimation() != null) {
					tokenView2.clearAnimation();
				}
				if (tokenView3.getAnimation() != null) {
					tokenView3.clearAnimation();
				}
				if (tokenView4.getAnimation() != null) {
					tokenView4.clearAnimation();
				}
				if (tokenView5.getAnimation() != null) {
					tokenView5.clearAnimation();
				}

				Logger.logMessage("AAA ALL KUKRI FOR 5  ::::: " + lisOfKukri.toString());
				Logger.logMessage("AAA setMoreKukriAtSamePlace size of kukri " + lisOfKukri.size() + " " + this.tokenWidth / 1.5f + " " + this.tokenHeight / 1.5f);

				width = (int) (this.tokenWidth / 1.6f);
				height = (int) (this.tokenHeight / 1.6f);
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tokenView1
						.getLayoutParams();
				layoutParams.width = width;
				layoutParams.height = height;
				tokenView1.setLayoutParams(layoutParams);

				if (cell1 != null) {
					float x = cell1.getX()
							+ this.tokenWidth / 8.5f;
					float y = cell1.getY()
							+ this.tokenHeight / 4.0f;
					tokenView1.setX(x);
					tokenView1.setY(y);
				}

				layoutParams = (FrameLayout.LayoutParams) tokenView2
						.getLayoutParams();
				layoutParams.width = width;
				layoutParams.height = height;
				tokenView2.setLayoutParams(layoutParams);

				if (cell2 != null) {
					float x = cell2.getX()
							+ this.tokenWidth / 2.5f;
					float y = cell2.getY()
							+ this.tokenHeight / 3.0f;
					tokenView2.setX(x);
					tokenView2.setY(y);
				}

				layoutParams = (FrameLayout.LayoutParams) tokenView3
						.getLayoutParams();
				layoutParams.width = width;
				layoutParams.height = height;
				tokenView3.setLayoutParams(layoutParams);

				if (cell3 != null) {
					float x = cell3.getX()
							- this.tokenWidth / 7.0f;
					float y = cell3.getY()
							+ this.tokenHeight / 3.0f;
					tokenView3.setX(x);
					tokenView3.setY(y);
				}

				// The fifth token takes the fourth-token slot of the 4-token layout. The fourth
				// token gets its own slot (divisors 7.0, 2.8).
				layoutParams = (FrameLayout.LayoutParams) tokenView5
						.getLayoutParams();
				layoutParams.width = width;
				layoutParams.height = height;
				tokenView5.setLayoutParams(layoutParams);

				if (cell5 != null) {

					float x = cell5.getX()
							+ this.tokenWidth / 9.0f;
					float y = cell5.getY()
							+ this.tokenHeight / 2.0f;
					tokenView5.setX(x);
					tokenView5.setY(y);
				}

				layoutParams = (FrameLayout.LayoutParams) tokenView4
						.getLayoutParams();
				layoutParams.width = width;
				layoutParams.height = height;
				tokenView4.setLayoutParams(layoutParams);

				if (cell4 != null) {
					float x = cell4.getX()
							+ this.tokenWidth / 7.0f;
					float y = cell4.getY()
							+ this.tokenHeight / 2.8f;
					tokenView4.setX(x);
					tokenView4.setY(y);
				}

				tokenView1.bringToFront();
				tokenView2.bringToFront();
				tokenView3.bringToFront();
				tokenView4.bringToFront();
				tokenView5.bringToFront();

			} else if (lisOfKukri.size() > 5) {

				int totalSameTeamKukri = 0;

				boolean isFourthTeamPresent = false;
				boolean isSecondTeamPresent = false;
				boolean isThirdTeamPresent = false;
				boolean isFirstTeamPresent = false;

				// Counts how many distinct teams have tokens on the cell, not how many tokens
				// there are.
				if (one.size() > 0) {
					totalSameTeamKukri += 1;
					isFourthTeamPresent = true;
				}

				if (two.size() > 0) {
					totalSameTeamKukri += 1;
					isSecondTeamPresent = true;
				}

				if (green.size() > 0) {
					totalSameTeamKukri += 1;
					isThirdTeamPresent = true;
				}

				if (three.size() > 0) {
					totalSameTeamKukri += 1;
					isFirstTeamPresent = true;
				}

				Logger.logMessage("AAAA SAME COLOR KOOKRY SETTING ::::: " + totalSameTeamKukri + " one : " + one.toString() + " three : " + three.toString() + " two : " + two.toString() + " green " + green.toString());

				// The layout tables are indexed by teamCount - 2. Index 0 is 2 teams, 1 is 3
				// teams, 2 is 4 teams. All tokens of one team stack in that team's slot.
				if (totalSameTeamKukri >= 2) {

					// Size divisors per team count. With 70: 2 or 3 teams give 50 px and 4 teams
					// give 43 px.
					float[] resizeW = {1.4f, 1.4f, 1.6f};
					float[] resizeH = {1.4f, 1.4f, 1.6f};

					// per number of teams on the cell: x and y divisors for each team's slot
					float[][][] position = {{{3.0f, 3.5f}, {-7.0f, 3.5f}},
											{{3.0f, 5.5f}, {10.0f, 2.5f}, {-7.0f, 5.5f}},
											{{8.5f, 4.0f}, {2.5f, 3.0f}, {9.0f, 2.0f}, {-7.0f, 3.0f}}};

					// k becomes the slot index of the next present team. Slots are handed out in a
					// fixed order: fourth, third, second, first. So an absent team shifts later
					// teams into earlier slots.
					int k = -1;
					// z stays 0, so [z] and [z+1] read the x and y divisors.
					int z = 0;

					if (isFourthTeamPresent) {
						k = k + 1;
						for (int j = 0; j < one.size(); ++j) {
							Button tokenView = tokenButtons[one.get(j)];
							if (tokenView.getAnimation() != null) {
								tokenView.clearAnimation();
							}
							BoardCell cell = findKukriById(one.get(j));
							width = (int) (this.tokenWidth / resizeW[totalSameTeamKukri - 2]);
							height = (int) (this.tokenHeight / resizeH[totalSameTeamKukri - 2]);
							FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tokenView.getLayoutParams();
							layoutParams.width = width;
							layoutParams.height = height;
							tokenView.setLayoutParams(layoutParams);
							if (cell != null) {
								float x = cell.getX() + this.tokenWidth
										/ position[totalSameTeamKukri - 2][k][0];
								float y = cell.getY() + this.tokenHeight
										/ position[totalSameTeamKukri - 2][k][1];
								tokenView.setX(x);
								tokenView.setY(y);
							}
							tokenView.bringToFront();
						}
					}

					if (isThirdTeamPresent) {
						k = k + 1;
						for (int j = 0; j < green.size(); ++j) {
							Button tokenView = tokenButtons[green.get(j)];
							if (tokenView.getAnimation() != null) {
								tokenView.clearAnimation();
							}
							BoardCell cell = findKukriById(green.get(j));
							width = (int) (this.tokenWidth / resizeW[totalSameTeamKukri - 2]);
							height = (int) (this.tokenHeight / resizeH[totalSameTeamKukri - 2]);
							FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tokenView.getLayoutParams();
							layoutParams.width = width;
							layoutParams.height = height;
							tokenView.setLayoutParams(layoutParams);
							if (cell != null) {
								float x = cell.getX() + this.tokenWidth
										/ position[totalSameTeamKukri - 2][k][z];
								float y = cell.getY() + this.tokenHeight
										/ position[totalSameTeamKukri - 2][k][z+1];
								tokenView.setX(x);
								tokenView.setY(y);
							}
							tokenView.bringToFront();
						}
					}

					if (isSecondTeamPresent) {
						k = k + 1;
						for (int j = 0; j < two.size(); ++j) {
							Button tokenView = tokenButtons[two.get(j)];
							if (tokenView.getAnimation() != null) {
								tokenView.clearAnimation();
							}
							BoardCell cell = findKukriById(two.get(j));
							width = (int) (this.tokenWidth / resizeW[totalSameTeamKukri - 2]);
							height = (int) (this.tokenHeight / resizeH[totalSameTeamKukri - 2]);
							FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tokenView.getLayoutParams();
							layoutParams.width = width;
							layoutParams.height = height;
							tokenView.setLayoutParams(layoutParams);
							if (cell != null) {
								float x = cell.getX() + this.tokenWidth
										/ position[totalSameTeamKukri - 2][k][z];
								float y = cell.getY() + this.tokenHeight
										/ position[totalSameTeamKukri - 2][k][z+1];
								tokenView.setX(x);
								tokenView.setY(y);
							}
							tokenView.bringToFront();
						}
					}

					if (isFirstTeamPresent) {
						k = k + 1;
						for (int j = 0; j < three.size(); ++j) {
							Button tokenView = tokenButtons[three.get(j)];
							if (tokenView.getAnimation() != null) {
								tokenView.clearAnimation();
							}
							BoardCell cell = findKukriById(three.get(j));
							width = (int) (this.tokenWidth / resizeW[totalSameTeamKukri - 2]);
							height = (int) (this.tokenHeight / resizeH[totalSameTeamKukri - 2]);
							FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tokenView.getLayoutParams();
							layoutParams.width = width;
							layoutParams.height = height;
							tokenView.setLayoutParams(layoutParams);
							if (cell != null) {
								float x = cell.getX() + this.tokenWidth
										/ position[totalSameTeamKukri - 2][k][z];
								float y = cell.getY() + this.tokenHeight
										/ position[totalSameTeamKukri - 2][k][z+1];
								tokenView.setX(x);
								tokenView.setY(y);
							}
							tokenView.bringToFront();
						}
					}
					// Forces a redraw after the bulk move.
					this.boardLayout.invalidate();
				}
			}
		} else if (lisOfKukri.size() == 1) {

			// A lone token is restored to full size and placed at the cell origin, undoing an
			// earlier shrink once others have left.
			if (isResizeOnlyOneKukri) {

				Button tokenView = tokenButtons[lisOfKukri.get(0)];
				BoardCell cell = findKukriById(lisOfKukri.get(0));

				if (tokenView.getAnimation() != null) {
					tokenView.clearAnimation();
				}

				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tokenView
						.getLayoutParams();

				layoutParams.width = this.tokenWidth;
				layoutParams.height = this.tokenHeight;
				tokenView.setLayoutParams(layoutParams);

				if (cell != null) {
					float x = cell.getX();
					float y = cell.getY();
					tokenView.setX(x);
					tokenView.setY(y);
				}
			}
		}

		Logger.logMessage("AAA List Of kukri at current place => "
				+ lisOfKukri.toString());
	}

	/**
	 * Finds the cell a token id stands on by scanning each active team's mappings in turn. The
	 * order is first, second, fourth, third team; the first match wins. Mappings of inactive
	 * players are skipped. Returns null when no mapping matches or when any exception occurs, such
	 * as an index out of range; the exception is printed, not thrown.
	 */
	private BoardCell findKukriById(int id) {

		try {

			boolean active = this.playerActive[firstTeamIndex];
			// if player is active check his kukri id
			if (active) {
				for (TokenState mapping : firstTeamTokens) {
					// getTokenId is compared with the token id here; the matching mapping's
					// getPosition indexes that team's cell list.
					if (mapping.getTokenId() == id) {
						return firstTeamPath.get(mapping.getPosition());
					}
				}
			}

			active = this.playerActive[secondTeamIndex];
			// if player is active check his kukri id
			if (active) {
				for (TokenState mapping : secondTeamTokens) {
					if (mapping.getTokenId() == id) {
						return secondTeamPath.get(mapping.getPosition());
					}
				}
			}

			active = this.playerActive[firstPlayer];
			// if player is active check his kukri id
			if (active) {
				for (TokenState mapping : fourthTeamTokens) {
					if (mapping.getTokenId() == id) {
						return fourthTeamPath.get(mapping.getPosition());
					}
				}
			}

			active = this.playerActive[thirdTeamIndex];
			// if player is active check his kukri id
			if (active) {
				for (TokenState mapping : thirdTeamTokens) {
					if (mapping.getTokenId() == id) {
						return thirdTeamPath.get(mapping.getPosition());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

/**
 * tokenId picks the token: 1-4 belong to team 100 (board row 2), 5-8 to team 200 (row 3), 9-12 to
 * team 300 (row 0), and 13-16 to team 400 (row 1). Other ids change nothing but the log.
 */
private void removePlayer(Integer tokenId, int cellIndex) {

	Logger.logMessage("AAAAAAA remove player => " + tokenId + " on position => "
			+ cellIndex);

	if (tokenId == 1) {

		firstTeamPath.get(cellIndex).removePlayer(tokenId);
		// The animation has to read the old position before setPosition(0) below resets it.
		moveTokenBack(firstTeamButton1, firstTeamPath,
				firstTeamTokens[0].getPosition(), false, firstTeamHome1X,
				firstTeamHome1Y, 100);

		firstTeamTokens[0].setPosition(0);

		// The board copy is written only offline; online, state is not written to board here.
		if (isOnlineGame == false)
			board.setPlayerPosition(2, 0, 0);

	} else if (tokenId == 2) {

		firstTeamPath.get(cellIndex).removePlayer(tokenId);
		moveTokenBack(firstTeamButton2, firstTeamPath,
				firstTeamTokens[1].getPosition(), false, firstTeamHome2X,
				firstTeamHome2Y, 100);

		firstTeamTokens[1].setPosition(0);

		if (isOnlineGame == false)
			board.setPlayerPosition(2, 1, 0);

	} else if (tokenId == 3) {

		firstTeamPath.get(cellIndex).removePlayer(tokenId);
		moveTokenBack(firstTeamButton3, firstTeamPath,
				firstTeamTokens[2].getPosition(), false, firstTeamHome3X,
				firstTeamHome3Y, 100);

		firstTeamTokens[2].setPosition(0);

		if (isOnlineGame == false)
			board.setPlayerPosition(2, 2, 0);

	} else if (tokenId == 4) {

		firstTeamPath.get(cellIndex).removePlayer(tokenId);
		moveTokenBack(firstTeamButton4, firstTeamPath,
				firstTeamTokens[3].getPosition(), false, firstTeamHome4X,
				firstTeamHome4Y, 100);

		firstTeamTokens[3].setPosition(0);

		if (isOnlineGame == false)
			board.setPlayerPosition(2, 3, 0);

	} else if (tokenId == 13) {

		secondTeamPath.get(cellIndex).removePlayer(tokenId);
		moveTokenBack(secondTeamButton1, secondTeamPath,
				secondTeamTokens[0].getPosition(), false, secondTeamHome1X, secondTeamHome1Y, 400);

		secondTeamTokens[0].setPosition(0);

		if (isOnlineGame == false)
			board.setPlayerPosition(1, 0, 0);

	} else if (tokenId == 14) {

		secondTeamPath.get(cellIndex).removePlayer(tokenId);
		moveTokenBack(secondTeamButton2, secondTeamPath,
				secondTeamTokens[1].getPosition(), false, secondTeamHome2X, secondTeamHome2Y, 400);
		secondTeamTokens[1].setPosition(0);

		if (isOnlineGame == false)
			board.setPlayerPosition(1, 1, 0);

	} else if (tokenId == 15) {

		secondTeamPath.get(cellIndex).removePlayer(tokenId);
		moveTokenBack(secondTeamButton3, secondTeamPath,
				secondTeamTokens[2].getPosition(), false, secondTeamHome3X, secondTeamHome3Y, 400);
		secondTeamTokens[2].setPosition(0);

		if (isOnlineGame == false)
			board.setPlayerPosition(1, 2, 0);

	} else if (tokenId == 16) {

		secondTeamPath.get(cellIndex).removePlayer(tokenId);
		moveTokenBack(secondTeamButton4, secondTeamPath,
				secondTeamTokens[3].getPosition(), false, secondTeamHome4X, secondTeamHome4Y, 400);

		secondTeamTokens[3].setPosition(0);

		if (isOnlineGame == false)
			board.setPlayerPosition(1, 3, 0);

	} else if (tokenId == 5) {

		thirdTeamPath.get(cellIndex).removePlayer(tokenId);
		moveTokenBack(thirdTeamButton1, thirdTeamPath,
				thirdTeamTokens[0].getPosition(), false, thirdTeamHome1X, thirdTeamHome1Y, 200);

		thirdTeamTokens[0].setPosition(0);

		if (isOnlineGame == false)
			board.setPlayerPosition(3, 0, 0);

	} else if (tokenId == 6) {

		thirdTeamPath.get(cellIndex).removePlayer(tokenId);
		moveTokenBack(thirdTeamButton2, thirdTeamPath,
				thirdTeamTokens[1].getPosition(), false, thirdTeamHome2X, thirdTeamHome2Y, 200);

		thirdTeamTokens[1].setPosition(0);

		if (isOnlineGame == false)
			board.setPlayerPosition(3, 1, 0);

	} else if (tokenId == 7) {

		thirdTeamPath.get(cellIndex).removePlayer(tokenId);
		moveTokenBack(thirdTeamButton3, thirdTeamPath,
				thirdTeamTokens[2].getPosition(), false, thirdTeamHome3X, thirdTeamHome3Y, 200);

		thirdTeamTokens[2].setPosition(0);

		if (isOnlineGame == false)
			board.setPlayerPosition(3, 2, 0);

	} else if (tokenId == 8) {

		thirdTeamPath.get(cellIndex).removePlayer(tokenId);
		moveTokenBack(thirdTeamButton4, thirdTeamPath,
				thirdTeamTokens[3].getPosition(), false, thirdTeamHome4X, thirdTeamHome4Y, 200);

		thirdTeamTokens[3].setPosition(0);

		if (isOnlineGame == false)
			board.setPlayerPosition(3, 3, 0);

	} else if (tokenId == 9) {

		fourthTeamPath.get(cellIndex).removePlayer(tokenId);
		moveTokenBack(fourthTeamButton1, fourthTeamPath,
				fourthTeamTokens[0].getPosition(), false, fourthTeamHome1X, fourthTeamHome1Y, 300);

		fourthTeamTokens[0].setPosition(0);

		if (isOnlineGame == false)
			board.setPlayerPosition(0, 0, 0);

	} else if (tokenId == 10) {

		fourthTeamPath.get(cellIndex).removePlayer(tokenId);
		moveTokenBack(fourthTeamButton2, fourthTeamPath,
				fourthTeamTokens[1].getPosition(), false, fourthTeamHome2X, fourthTeamHome2Y,
				300);

		fourthTeamTokens[1].setPosition(0);

		if (isOnlineGame == false)
			board.setPlayerPosition(0, 1, 0);

	} else if (tokenId == 11) {

		fourthTeamPath.get(cellIndex).removePlayer(tokenId);
		moveTokenBack(fourthTeamButton3, fourthTeamPath,
				fourthTeamTokens[2].getPosition(), false, fourthTeamHome3X, fourthTeamHome3Y,
				300);

		fourthTeamTokens[2].setPosition(0);

		if (isOnlineGame == false)
			board.setPlayerPosition(0, 2, 0);

	} else if (tokenId == 12) {

		fourthTeamPath.get(cellIndex).removePlayer(tokenId);
		moveTokenBack(fourthTeamButton4, fourthTeamPath,
				fourthTeamTokens[3].getPosition(), false, fourthTeamHome4X, fourthTeamHome4Y,
				300);

		fourthTeamTokens[3].setPosition(0);

		if (isOnlineGame == false)
			board.setPlayerPosition(0, 3, 0);

	}

	Logger.logMessage("&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&& ::::::::::::::::  "
					+ hasTurn[firstPlayer]
					+ " "
					+ hasTurn[secondTeamIndex]
					+ " "
					+ hasTurn[firstTeamIndex]
					+ " "
					+ hasTurn[thirdTeamIndex]);

}

// Steps a captured token back along its path one cell per animation; the last steps snap it to its home slot.
private void moveTokenBack(final Button token, final ArrayList<BoardCell> path, final int position,
		boolean finalStep, final int homeX, final int homeY, final int team) {

	// Each call moves the token one cell, from path[position] to path[previous]; reaching index 0
	// or below snaps it straight home.
	final int previous = position - 1;
	Logger.logMessage("Reverse Position : " + previous + " " + position + finalStep);

	if (finalStep) {

		if (previous >= 0) {

			// Translations are offsets from the home slot, so animating to 0 lands the token
			// exactly on (homeX, homeY).
			AnimatorSet set = new AnimatorSet();
			set.playTogether(
					ObjectAnimator.ofFloat(token, "translationX",
							path.get(position).getX() - homeX, 0.0F),
					ObjectAnimator.ofFloat(token, "translationY",
							path.get(position).getY() - homeY, 0.0F));
			set.setDuration(400L).start();

			// Only the first child animation gets a listener, so the end logic runs once per step,
			// not once per axis.
			set.getChildAnimations().get(0).addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationEnd(Animator animator) {
					token.setX(homeX);
					token.setY(homeY);
					// In offline play the turn passes only after the capture animation ends, so
					// the next move never starts while the token is still travelling.
					arrangeZOrder(0, -1);
					if (isOnlineGame == false)
						showTurn(currentTurn, false);
				}

				@Override
				public void onAnimationCancel(Animator animator) {
				}

				@Override
				public void onAnimationRepeat(Animator animator) {
				}

				@Override
				public void onAnimationStart(Animator animator) {
				}
			});

		} else {

			token.setX(homeX);
			token.setY(homeY);
			arrangeZOrder(0, -1);
		}

	} else if (previous >= 0) {

		final AnimatorSet animatorSet = new AnimatorSet();

		// A step along one row or one column animates only the axis that changes; a corner step
		// animates both.
		if (path.get(previous).getY() - path.get(position).getY() == 0.0F) {

			Logger.logMessage("Reverse Animation tranlateX only");
			Logger.logMessage("Reverse Animation translateX ::: " + path.get(position).getX()
					+ " " + path.get(previous).getX());
			animatorSet.playTogether(ObjectAnimator.ofFloat(token, "translationX",
					path.get(position).getX() - homeX, path.get(previous).getX() - homeX));

		} else if (path.get(previous).getX() - path.get(position).getX() == 0.0F) {

			Logger.logMessage("Reverse Animation tranlateY only");
			Logger.logMessage("Reverse Animation translateY ::: " + path.get(position).getY()
					+ " " + path.get(previous).getY());
			animatorSet.playTogether(ObjectAnimator.ofFloat(token, "translationY",
					path.get(position).getY() - homeY, path.get(previous).getY() - homeY));

		} else {

			Logger.logMessage("Reverse Animation translateX ::: " + path.get(position).getX()
					+ " " + path.get(previous).getX());
			Logger.logMessage("Reverse Animation translateY ::: " + path.get(position).getY()
					+ " " + path.get(previous).getY());
			animatorSet.playTogether(
					ObjectAnimator.ofFloat(token, "translationY",
							path.get(position).getY() - homeY, path.get(previous).getY() - homeY),
					ObjectAnimator.ofFloat(token, "translationX",
							path.get(position).getX() - homeX, path.get(previous).getX() - homeX));
		}

		animatorSet.setInterpolator(new LinearInterpolator());
		// Each cell takes 30 ms, so a token captured at cell 40 needs roughly 38 short steps
		// (about 1.1 s) before the final 400 ms step home.
		animatorSet.setDuration(30L).start();

		animatorSet.getChildAnimations().get(0).addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationEnd(Animator animator) {
				Logger.logMessage("Animation from end => " + previous + " " + animationIndex + " " + position);

				if (token.getAnimation() != null) {
					token.clearAnimation();
					animatorSet.cancel();
				}

				moveInProgressCount++;

				// Steps continue while previous > 2; at 2 or 1 the next call is the final step,
				// which runs the 400 ms return to the home slot.
				if (previous > 0) {
					if (previous > 2) {
						moveTokenBack(token, path, previous, false, homeX, homeY, team);
					} else {
						moveTokenBack(token, path, previous, true, homeX, homeY, team);
					}
				}
			}

			@Override
			public void onAnimationCancel(Animator animator) {
			}

			@Override
			public void onAnimationRepeat(Animator animator) {
			}

			@Override
			public void onAnimationStart(Animator animator) {
			}
		});

	} else {

		token.setX(homeX);
		token.setY(homeY);
		arrangeZOrder(0, -1);
	}
}

/**
 * team is one of 100, 200, 300 or 400. Only a complete set of four finished tokens counts as a
 * win.
 */
public boolean checkWinner(int team) {

	if (team == 100) {

		if (firstTeamTokens[0].isFinished() && firstTeamTokens[1].isFinished()
				&& firstTeamTokens[2].isFinished() && firstTeamTokens[3].isFinished()) {

			Logger.logMessage("AAA THREE WON GAME");
			// In a game against the computer only team 300's win raises winStreak and is reported as a win. A
			// team 100 win resets the streak and is reported as a loss. Wins by 200 or 400 reset
			// the streak and send no report.
			if (autoMoveEnabled) {
				config.winStreak = 0;
				reportResult(false);
			}
			return true;
		}

	} else if (team == 300) {

		if (fourthTeamTokens[0].isFinished() && fourthTeamTokens[1].isFinished()
				&& fourthTeamTokens[2].isFinished() && fourthTeamTokens[3].isFinished()) {

			Logger.logMessage("AAA ONE WON GAME");
			if (autoMoveEnabled) {
				config.winStreak++;
				reportResult(true);
			}
			return true;
		}

	} else if (team == 400) {

		if (secondTeamTokens[0].isFinished() && secondTeamTokens[1].isFinished()
				&& secondTeamTokens[2].isFinished() && secondTeamTokens[3].isFinished()) {

			Logger.logMessage("AAA TWO WON GAME");
			if (autoMoveEnabled) {
				config.winStreak = 0;
			}
			return true;
		}

	} else if (team == 200 && thirdTeamTokens[0].isFinished() && thirdTeamTokens[1].isFinished()
			&& thirdTeamTokens[2].isFinished() && thirdTeamTokens[3].isFinished()) {

		Logger.logMessage("AAA FOUR WON GAME");
		if (autoMoveEnabled) {
			config.winStreak = 0;
		}
		return true;
	}

	return false;
}


private int secondTeamHome2X = 104, secondTeamHome2Y = 72,
		secondTeamHome3X = 180, secondTeamHome3Y = 72,
		secondTeamHome1X = 104, secondTeamHome1Y = 150,
		secondTeamHome4X = 180, secondTeamHome4Y = 150;


int moveInProgressCount;

long lastViewClickTime;

/**
 * value selects the team to lock: 100, 200 and 300 each have a branch, and any other value,
 * including 400, falls to the last branch. Its tokens are disabled, lose their click listeners and
 * animations, and get their plain drawable back.
 */
public void resetTokens(int value) {

		topLeftProgress.setVisibility(View.INVISIBLE);
		bottomLeftProgress.setVisibility(View.INVISIBLE);
		topRightProgress.setVisibility(View.INVISIBLE);
		bottomRightProgress.setVisibility(View.INVISIBLE);

		// Turn flags are cleared only in offline play.
		if(isOnlineGame==false)
			Arrays.fill(hasTurn, false);

		if (selectionAnimation != null) {
			if (selectionAnimation.isRunning())
				selectionAnimation.stop();
		}

		if (value == 100) {

			firstTeamButton1.setEnabled(false);
			firstTeamButton2.setEnabled(false);
			firstTeamButton3.setEnabled(false);
			firstTeamButton4.setEnabled(false);

			firstTeamButton1.setOnClickListener(null);
			firstTeamButton2.setOnClickListener(null);
			firstTeamButton3.setOnClickListener(null);
			firstTeamButton4.setOnClickListener(null);

			firstTeamButton1.setText("");
			firstTeamButton2.setText("");
			firstTeamButton3.setText("");
			firstTeamButton4.setText("");

			if (firstTeamButton1.getAnimation() != null) {

				firstTeamButton1.clearAnimation();
			}

			if (firstTeamButton2.getAnimation() != null) {

				firstTeamButton2.clearAnimation();
			}

			if (firstTeamButton3.getAnimation() != null) {

				firstTeamButton3.clearAnimation();
			}

			if (firstTeamButton4.getAnimation() != null) {

				firstTeamButton4.clearAnimation();
			}

			firstTeamButton1.setBackgroundResource(R.drawable.three_token);
			firstTeamButton2.setBackgroundResource(R.drawable.three_token);
			firstTeamButton3.setBackgroundResource(R.drawable.three_token);
			firstTeamButton4.setBackgroundResource(R.drawable.three_token);

			diceTopRight.setEnabled(false);

		} else if (value == 200) {

			thirdTeamButton1.setEnabled(false);
			thirdTeamButton2.setEnabled(false);
			thirdTeamButton3.setEnabled(false);
			thirdTeamButton4.setEnabled(false);

			thirdTeamButton1.setText("");
			thirdTeamButton2.setText("");
			thirdTeamButton3.setText("");
			thirdTeamButton4.setText("");

			thirdTeamButton1.setOnClickListener(null);
			thirdTeamButton2.setOnClickListener(null);
			thirdTeamButton3.setOnClickListener(null);
			thirdTeamButton4.setOnClickListener(null);

			if (thirdTeamButton1.getAnimation() != null) {

				thirdTeamButton1.clearAnimation();
			}

			if (thirdTeamButton2.getAnimation() != null) {

				thirdTeamButton2.clearAnimation();
			}

			if (thirdTeamButton3.getAnimation() != null) {

				thirdTeamButton3.clearAnimation();
			}

			if (thirdTeamButton4.getAnimation() != null) {

				thirdTeamButton4.clearAnimation();
			}

			thirdTeamButton1.setBackgroundResource(R.drawable.four_token);
			thirdTeamButton2.setBackgroundResource(R.drawable.four_token);
			thirdTeamButton3.setBackgroundResource(R.drawable.four_token);
			thirdTeamButton4.setBackgroundResource(R.drawable.four_token);

			diceBottomRight.setEnabled(false);

		} else if (value == 300) {

			Logger.logMessage("DISABLE ALL BUTTONS");

			if (fourthTeamButton1.getAnimation() != null) {

				fourthTeamButton1.clearAnimation();
			}

			if (fourthTeamButton2.getAnimation() != null) {

				fourthTeamButton2.clearAnimation();
			}

			if (fourthTeamButton3.getAnimation() != null) {

				fourthTeamButton3.clearAnimation();
			}

			if (fourthTeamButton4.getAnimation() != null) {

				fourthTeamButton4.clearAnimation();
			}

			if (diceArrow.getAnimation() != null) {

				diceArrow.clearAnimation();
			}

			diceArrow.setVisibility(View.INVISIBLE);

			fourthTeamButton1.setEnabled(false);
			fourthTeamButton2.setEnabled(false);
			fourthTeamButton3.setEnabled(false);
			fourthTeamButton4.setEnabled(false);

			fourthTeamButton1.setText("");
			fourthTeamButton2.setText("");
			fourthTeamButton3.setText("");
			fourthTeamButton4.setText("");

			fourthTeamButton1.setOnClickListener(null);
			fourthTeamButton2.setOnClickListener(null);
			fourthTeamButton3.setOnClickListener(null);
			fourthTeamButton4.setOnClickListener(null);

			fourthTeamButton1.setBackgroundResource(R.drawable.one_token);
			fourthTeamButton2.setBackgroundResource(R.drawable.one_token);
			fourthTeamButton3.setBackgroundResource(R.drawable.one_token);
			fourthTeamButton4.setBackgroundResource(R.drawable.one_token);

			// Only the team 300 branch closes the dialog, hides the arrow, and disables
			// magicButton.
			if (dialog != null) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}

			magicButton.setEnabled(false);
			diceBottomLeft.setEnabled(false);

		} else {

			secondTeamButton1.setEnabled(false);
			secondTeamButton2.setEnabled(false);
			secondTeamButton3.setEnabled(false);
			secondTeamButton4.setEnabled(false);

			secondTeamButton1.setText("");
			secondTeamButton2.setText("");
			secondTeamButton3.setText("");
			secondTeamButton4.setText("");

			secondTeamButton1.setOnClickListener(null);
			secondTeamButton2.setOnClickListener(null);
			secondTeamButton3.setOnClickListener(null);
			secondTeamButton4.setOnClickListener(null);

			if (secondTeamButton1.getAnimation() != null) {

				secondTeamButton1.clearAnimation();
			}

			if (secondTeamButton2.getAnimation() != null) {

				secondTeamButton2.clearAnimation();
			}

			if (secondTeamButton3.getAnimation() != null) {

				secondTeamButton3.clearAnimation();
			}

			if (secondTeamButton4.getAnimation() != null) {

				secondTeamButton4.clearAnimation();
			}

			secondTeamButton1.setBackgroundResource(R.drawable.two_token);
			secondTeamButton2.setBackgroundResource(R.drawable.two_token);
			secondTeamButton3.setBackgroundResource(R.drawable.two_token);
			secondTeamButton4.setBackgroundResource(R.drawable.two_token);

			diceTopLeft.setEnabled(false);

		}
	}


	/**
	 * Teams rotate 100 -> 200 -> 300 -> 400 -> 100, skipping players whose playerActive slot is false.
	 */
	private int pickNextTurn(final int team) {

Logger.logMessage("XXXOffline : " + team + " " + Arrays.toString(playerActive) + " " + getDiceNumber());

// A six keeps the turn with the same team
if (getDiceNumber() == 6 && sixesInRow < 3)
return team;

// Online, currentTurn is returned unchanged, so the turn order is not computed here. Offline, if
// no other player is active, currentTurn keeps its last value.
if (isOnlineGame == false)
{
    if (team == 100)
    {
        if (playerActive[thirdTeamIndex])
            currentTurn = 200;
        else if (playerActive[firstPlayer])
        	currentTurn = 300;
        else if (playerActive[secondTeamIndex])
        	currentTurn = 400;

    }
    else if (team == 200)
    {
        if (playerActive[firstPlayer])
        	currentTurn = 300;
        else if (playerActive[secondTeamIndex])
			currentTurn = 400;
        else if (playerActive[firstTeamIndex])
        	currentTurn = 100;

    }
    else if (team == 300)
    {
        if (playerActive[secondTeamIndex])
        	currentTurn = 400;
        else if (playerActive[firstTeamIndex])
        	currentTurn = 100;
        else if (playerActive[thirdTeamIndex])
        	currentTurn = 200;

    }
    else
    {
        if (playerActive[firstTeamIndex])
        	currentTurn = 100;
        else if (playerActive[thirdTeamIndex])
        	currentTurn = 200;
        else if (playerActive[firstPlayer])
        	currentTurn = 300;

    }
}
	return currentTurn;

}

private int sdkVersion;

/**
 * Immersive sticky mode needs API 19 or later. sdkVersion is stored here, and onWindowFocusChanged
 * relies on it being set first.
 */
private void hideSystemBars() {
	this.sdkVersion = Build.VERSION.SDK_INT;
	if (this.sdkVersion >= 19) {
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
						| View.SYSTEM_UI_FLAG_FULLSCREEN
						| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		View decorView = getWindow().getDecorView();
		decorView
				.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

					@Override
					public void onSystemUiVisibilityChange(int paramInt) {
						// If the system brings the bars back (the fullscreen bit is cleared), the
						// same flags are applied again to hide them.
						if ((paramInt & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0)
							getWindow()
									.getDecorView()
									.setSystemUiVisibility(
											View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
													| View.SYSTEM_UI_FLAG_FULLSCREEN
													| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
													| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
													| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
													| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
					}
				});
    }
}

@SuppressLint("NewApi")
@Override
public void onWindowFocusChanged(boolean hasFocus) {
	super.onWindowFocusChanged(hasFocus);
	// Focus can return after a dialog or another activity has restored the bars, so the flags are
	// applied again on every focus gain.
	if (this.sdkVersion >= 19 && hasFocus) {
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
						| View.SYSTEM_UI_FLAG_FULLSCREEN
						| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
	}

}

@Override
public void onClick(View v) {

	// Clicks within 1000 ms of the last accepted click are ignored, which stops a double tap from
	// rolling or moving twice. elapsedRealtime is used because it is not affected by wall-clock
	// changes.
	final long SELECTION_DELAY = 1000;
	if (SystemClock.elapsedRealtime() - lastViewClickTime < SELECTION_DELAY) {
        return;
    }
    lastViewClickTime = SystemClock.elapsedRealtime();

if (v == diceBottomLeft) {

	rollDice(300);

} else if (v == diceBottomRight) {

	rollDice(200);

} else if (v == diceTopRight) {

	rollDice(100);

}else if (v == diceTopLeft) {

	rollDice(400);

} else if (v == exitButton) {
	SoundEffects.playButtonClick();
	showExitDialog();

}  else if (v == avatar300) {

	// Avatar clicks pass a seat index, not a team code like 100-400.
	invitePlayer(firstPlayer);
} else if (v == avatar200) {

	invitePlayer(thirdTeamIndex);
} else if (v == avatar400) {

	invitePlayer(secondTeamIndex);
} else if (v == avatar100) {

	invitePlayer(firstTeamIndex);
} else if (v == openChatButton) {

	Intent intent = new Intent(PlayingScreen.this,
			Activity_Chat.class);
	intent.putExtra("isFromTable", true);
	startActivity(intent);
	overridePendingTransition(android.R.anim.slide_in_left, 0);
}else if(v== magicButton)
{
	SoundEffects.playButtonClick();
	RequestSender.sendRequest(new JSONObject(), "MGC");
}
}


/**
 * The payload must carry data.si, data.text, data.fu, data.uid and data.pp. If any is missing,
 * getString throws, the exception is caught, and the message is dropped without being stored.
 */
private void handleChatMessage(String Message) {
		if(tableChat==null)
			tableChat = new ArrayList<ChatMessage>();
	try {
		JSONObject mObject = new JSONObject(Message);
		int mSeatNo = mObject.getJSONObject("data")
				.getInt("si");
		String chatMessage = mObject.getJSONObject("data")
				.getString("text");

		String uName = mObject.getJSONObject("data").getString(
				"fu");

		String uid = mObject.getJSONObject("data").getString(
				"uid");

		String uPic = mObject.getJSONObject("data").getString(
				"pp");

		// Messages with "ts" show a bubble only when the sender's seat is this user's own seat.
		// Other messages also raise a notification when isAppInForeground returns
		// false.
		if(mObject.getJSONObject("data").has("ts"))
		{
			ChatMessage msg = new ChatMessage();
			msg.setMessage(chatMessage);
			msg.setSender(uName);
			tableChat.add(msg);
			if (mSeatNo == config.dataStore.getTable()
					.getSeatIndex(PreferenceManager.getUid()))
				showBubble(mSeatNo, chatMessage);
		}
		else{
			ChatMessage msg = new ChatMessage();
			msg.setMessage(chatMessage);
			msg.setSender(uName);
			msg.setSenderId(uid);
			msg.setAvatarUrl(uPic);

			tableChat.add(msg);
			if (!isAppInForeground())
				showNotification("Message - " + uName + " : " + chatMessage);
			showBubble(mSeatNo, chatMessage);
		}


	} catch (Exception e) {
		e.printStackTrace();
	}

}
	/**
	 * A seat matching none of the four players shows nothing, but the timer still starts and its
	 * finish does nothing.
	 */
	private void showBubble(final int position, String str) {
		try {
			if (position == firstPlayer) {
				chatBottomLeft.setVisibility(View.VISIBLE);
				chatBottomLeft.setText(str + "");
			} else if (position == secondTeamIndex) {
				chatTopLeft.setVisibility(View.VISIBLE);
				chatTopLeft.setText(str + "");
			} else if (position == thirdTeamIndex) {
				chatBottomRight.setVisibility(View.VISIBLE);
				chatBottomRight.setText(str + "");
			} else if (position == firstTeamIndex) {
				chatTopRight.setVisibility(View.VISIBLE);
				chatTopRight.setText(str + "");
			}

			// The bubble stays visible for 3 s. Each new message starts its own timer, so an
			// earlier timer can hide a newer bubble on the same seat.
			new CountDownTimer(3000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
				}

				@Override
				public void onFinish() {

					if (position == firstPlayer) {
						chatBottomLeft.setVisibility(View.GONE);
					} else if (position == secondTeamIndex) {
						chatTopLeft.setVisibility(View.GONE);
					} else if (position == thirdTeamIndex) {
						chatBottomRight.setVisibility(View.GONE);
					} else if (position == firstTeamIndex) {
						chatTopRight.setVisibility(View.GONE);
					}

				}
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

// Exit and magic counter dialogs, the timeout icon animation, the teardown of timers and handlers,
// and the wheel adapter of the game screen.
// Used here, declared elsewhere in the class:
//   private int scaleWidth(int)
//   private int scaleHeight(int)
//   private void leaveTable()
	private int tableStatus;

	private Dialog exitDialog, dialog;

	private ImageView timeoutImage;

	int selectedPawnIndex;
	int moveStep;

	public void showExitDialog()
	{
		if(exitDialog == null) {
			exitDialog = new Dialog(PlayingScreen.this,R.style.Theme_Transparent);
            exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            exitDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            exitDialog.setContentView(R.layout.dialog_exit);

            FrameLayout frmTopFrame = (FrameLayout) exitDialog.findViewById(R.id.frmTopFrame);
            frmTopFrame.setPadding(scaleWidth(20), scaleHeight(20), scaleWidth(20), scaleHeight(20));

            final TextView tvTopTitle = (TextView)exitDialog.findViewById(R.id.tvDialogTitle);
            tvTopTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(36));
            tvTopTitle.setTypeface(config.boldFont);
    		final int width = scaleWidth(368);
    		// Height keeps the 368:108 title artwork ratio; for example a 368 px width gives 108
    		// px height and a top margin of -30 px, lifting the title over the frame edge.
    		final int height = (width * 108) /368;
    		final FrameLayout.LayoutParams paramsTitle = (FrameLayout.LayoutParams)tvTopTitle.getLayoutParams();
    		paramsTitle.width = width;
    		paramsTitle.height = height;
    		paramsTitle.topMargin = (height * -30) /108;

    		
    		final View frmMainFrame = exitDialog.findViewById(R.id.frmMainFrame);
    		final int nWidth = scaleWidth(663);
    		// The frame keeps a 663:513 ratio; the button row margin below is 60/513 of that
    		// height, so 513 px height gives 60 px.
    		final int nHieght = (nWidth * 513) /663;
    		final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)frmMainFrame.getLayoutParams();
    		params.width = nWidth;
    		params.height = nHieght;
    		
    		
    		final TextView tvDesc = (TextView)exitDialog.findViewById(R.id.tvDesc);
    		tvDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(36));
    		tvDesc.setTypeface(config.regularFont);
    		
    		final View llButtonContainer = exitDialog.findViewById(R.id.llButtonContainer);
    		final FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams)llButtonContainer.getLayoutParams();
    		params1.bottomMargin = (nHieght * 60) /513;
    		
    		
    		quitButton = (Button)exitDialog.findViewById(R.id.btnYes);
    		quitButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));
    		quitButton.setTypeface(config.regularFont);
    		
    		stayButton = (Button)exitDialog.findViewById(R.id.btnNo);
    		stayButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));
    		stayButton.setTypeface(config.regularFont);


    		final int width1 = scaleWidth(150);
    		// Buttons keep a 150:55 ratio; the second button's left gap is 20/150 of the width, so
    		// 150 px width gives 55 px height and a 20 px gap.
    		final int height1 = (width1 * 55) /150;
    		
    		final LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams)quitButton.getLayoutParams();
    		params2.width = width1;
    		params2.height = height1;
    		
    		final LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams)stayButton.getLayoutParams();
    		params3.width = width1;
    		params3.height = height1;
    		params3.leftMargin = (width1 * 20) /150;

    		
    		musicCheckBox = (CheckBox)exitDialog.findViewById(R.id.chkMusic);
    		soundCheckBox = (CheckBox)exitDialog.findViewById(R.id.chkSound);

    		final int nCheckBoxWidth = scaleWidth(55);
    		final int nCheckBoxHeight = nCheckBoxWidth;
    		
    		final LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams)musicCheckBox.getLayoutParams();
    		params4.width = nCheckBoxWidth;
    		params4.height = nCheckBoxHeight;
    		// Both checkboxes are square, and each left gap is 20/55 of the side, so a 55 px side
    		// gives a 20 px gap.
    		params4.leftMargin = (nCheckBoxWidth * 20) /55;
    		
    		final LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams)soundCheckBox.getLayoutParams();
    		params5.width = nCheckBoxWidth;
    		params5.height = nCheckBoxHeight;
    		params5.leftMargin = (nCheckBoxWidth * 20) /55;

		}

		// The dialog is built once and reused; a copy already on screen is dismissed so the
		// listeners and checkbox states below are reapplied to a fresh show.
		if(exitDialog != null && exitDialog.isShowing())
			exitDialog.dismiss();

		Logger.logMessage("AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA ::: " + PreferenceManager.isSoundEnabled()+" "+PreferenceManager.isMusicEnabled()+" "+SoundEffects.soundEnabled);

		// Checkbox states are set before their listeners are attached, so restoring the saved
		// values never writes back to the preferences.
		soundCheckBox.setChecked(PreferenceManager.isSoundEnabled());
		musicCheckBox.setChecked(PreferenceManager.isMusicEnabled());

		musicCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				PreferenceManager.setMusicOn(isChecked);
			}
		});

		soundCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				PreferenceManager.setSoundOn(isChecked);
			}
		});

		quitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					exitDialog.dismiss();
					SoundEffects.playButtonClick();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The refresh flag is raised before leaving; only offline games clear the resume
				// state, because an online table is left through the server instead.
				config.isRefreshing = true;
				if(isOnlineGame == false)
					board.setGameResume(false);

				if(isOnlineGame)
					leaveTable();
				else {
					// Offline exit tears down timers and handlers before finish() so no queued
					// callback runs against a finishing activity.
					releaseResources();
					finish();
					overridePendingTransition(0, android.R.anim.slide_out_right);
				}
			}
		});

		stayButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SoundEffects.playButtonClick();
				exitDialog.dismiss();

			}
		});

		// Shown unfocusable first so the dialog takes over the activity's system UI flags.
		if(exitDialog != null && !isFinishing() && !exitDialog.isShowing()){
			exitDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			exitDialog.show();
			exitDialog.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
			exitDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		}

	}
	
	public void showMagicCounterDialog()
	{

		if(dialog == null) 
    	{
			dialog = new Dialog(PlayingScreen.this,R.style.Theme_Transparent);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.setContentView(R.layout.dialog_magic_counter);

            FrameLayout frmTopFrame = (FrameLayout) dialog.findViewById(R.id.frmTopFrame);
            frmTopFrame.setPadding(scaleWidth(20), scaleHeight(20), scaleWidth(20), scaleHeight(20));

            final TextView tvTopTitle = (TextView)dialog.findViewById(R.id.tvDialogTitle);
            tvTopTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(36));
            tvTopTitle.setTypeface(config.boldFont);
    		final int width = scaleWidth(368);
    		final int height = (width * 108) /368;
    		final FrameLayout.LayoutParams paramsTitle = (FrameLayout.LayoutParams)tvTopTitle.getLayoutParams();
    		paramsTitle.width = width;
    		paramsTitle.height = height;
    		paramsTitle.topMargin = (height * -30) /108;

    		
    		final View frmMainFrame = dialog.findViewById(R.id.frmMainFrame);
    		final int nWidth = scaleWidth(663);
    		final int nHieght = (nWidth * 513) /663;
    		final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)frmMainFrame.getLayoutParams();
    		params.width = nWidth;
    		params.height = nHieght;
    		
    		
    		final TextView tvDesc = (TextView)dialog.findViewById(R.id.tvDesc);
    		tvDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(36));
    		tvDesc.setTypeface(config.regularFont);
    		
    		
    		final View llRowOne = dialog.findViewById(R.id.llRowOne);
    		final LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams)llRowOne.getLayoutParams();
    		params1.topMargin = (nHieght * 40) /513;
    		
    		final View llRowTwo = dialog.findViewById(R.id.llRowTwo);
    		final LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams)llRowTwo.getLayoutParams();
    		params4.topMargin = (nHieght * 40) /513;
    		
    		
    		dialogButton1 = (Button)dialog.findViewById(R.id.btnDiceNo1);
    		dialogButton2 = (Button)dialog.findViewById(R.id.btnDiceNo2);
    		dialogButton3 = (Button)dialog.findViewById(R.id.btnDiceNo3);
    		dialogButton4 = (Button)dialog.findViewById(R.id.btnDiceNo4);
    		dialogButton5 = (Button)dialog.findViewById(R.id.btnDiceNo5);
    		dialogButton6 = (Button)dialog.findViewById(R.id.btnDiceNo6);
    		
    		final int nBtnWidth = scaleWidth(80);
    		final int nBtnHieght = nBtnWidth;
    		
    		final LinearLayout.LayoutParams paramsBtn1 = (LinearLayout.LayoutParams)dialogButton1.getLayoutParams();
    		paramsBtn1.height = nBtnHieght;
    		paramsBtn1.width = nBtnWidth;
    		
    		final LinearLayout.LayoutParams paramsBtn2 = (LinearLayout.LayoutParams)dialogButton2.getLayoutParams();
    		paramsBtn2.height = nBtnHieght;
    		paramsBtn2.width = nBtnWidth;
    		// Buttons in a row are square; every button after the first in a row gets a gap of
    		// 60/80 of its side, so an 80 px button gets 60 px.
    		paramsBtn2.leftMargin = (nBtnWidth * 60) /80;
    		
    		final LinearLayout.LayoutParams paramsBtn3 = (LinearLayout.LayoutParams)dialogButton3.getLayoutParams();
    		paramsBtn3.height = nBtnHieght;
    		paramsBtn3.width = nBtnWidth;
    		paramsBtn3.leftMargin = (nBtnWidth * 60) /80;
    		
    		final LinearLayout.LayoutParams paramsBtn4 = (LinearLayout.LayoutParams)dialogButton4.getLayoutParams();
    		paramsBtn4.height = nBtnHieght;
    		paramsBtn4.width = nBtnWidth;
    		
    		final LinearLayout.LayoutParams paramsBtn5 = (LinearLayout.LayoutParams)dialogButton5.getLayoutParams();
    		paramsBtn5.height = nBtnHieght;
    		paramsBtn5.width = nBtnWidth;
    		paramsBtn5.leftMargin = (nBtnWidth * 60) /80;
    		
    		final LinearLayout.LayoutParams paramsBtn6 = (LinearLayout.LayoutParams)dialogButton6.getLayoutParams();
    		paramsBtn6.height = nBtnHieght;
    		paramsBtn6.width = nBtnWidth;
    		paramsBtn6.leftMargin = (nBtnWidth * 60) /80;
    		
    		
    		dialogButton7 = (Button)dialog.findViewById(R.id.btnClose);
    		
    		final int nCloseBtnWidth = scaleWidth(70);
    		final int nCloseBtnHieght = nCloseBtnWidth;
    		
    		final FrameLayout.LayoutParams paramsBtn7 = (FrameLayout.LayoutParams)dialogButton7.getLayoutParams();
    		paramsBtn7.height = nCloseBtnHieght;
    		paramsBtn7.width = nCloseBtnWidth;
    		
		}

		// As with the exit dialog, the single instance is dismissed first so it is shown again
		// with listeners rebound.
		if(dialog != null && dialog.isShowing())
			dialog.dismiss();


		// Each face button shares one roll listener; the tag carries the chosen dice value 1 to 6,
		// so tag and button must stay paired.
		dialogButton1.setOnClickListener(rollClickListener);
		dialogButton1.setTag(1);
		
		dialogButton2.setOnClickListener(rollClickListener);
		dialogButton2.setTag(2);
		
		dialogButton3.setOnClickListener(rollClickListener);
		dialogButton3.setTag(3);
		
		dialogButton4.setOnClickListener(rollClickListener);
		dialogButton4.setTag(4);
		
		dialogButton5.setOnClickListener(rollClickListener);
		dialogButton5.setTag(5);
		
		dialogButton6.setOnClickListener(rollClickListener);
		dialogButton6.setTag(6);
		
		dialogButton7.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SoundEffects.playButtonClick();

				if(dialog != null && dialog.isShowing()){
					dialog.dismiss();
				}
			}
		});

		if(dialog != null && !isFinishing() && !dialog.isShowing()){
			dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			dialog.show();
			dialog.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
			dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		}
	}

	Button quitButton;

	private void invitePlayer(int id) {
		try {
			if(isOnlineGame){
				SoundEffects.playButtonClick();
				// An empty seat on a table that allows invites sends a friend invite request; any
				// other seat is treated as occupied and its player's "_id" is read from the seat
				// JSON, which throws if that entry is missing and is caught below.
				if(config.dataStore.getTable().isSeatEmpty(id) && config.dataStore.getTable().canInviteFriends()){
					Logger.logMessage("Invite friends for play in table");
					JSONObject object = new JSONObject();
					RequestSender.sendRequest(object,"GFIT");
				} else {

					String opponentUid = config.dataStore.getTable().getSeats().getJSONObject(id).getJSONObject("ui").getString("_id");
					JSONObject object = new JSONObject();
					try {
						object.put("uid", opponentUid);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// The loader is shown before the request so the user waits until the reply
					// hides it.
					showLoader(getResources().getString(R.string.please_wait));
					RequestSender.sendRequest(object,"MP");
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showTimeoutIcon(int id, int iconId) {
		Logger.logMessage("TIMEEEEEEEEEE OUTTTTTTTTTTT  3 "+id);

		// Size follows the icon: timeout artwork keeps 595:193, skip artwork keeps 294:163. Any
		// other icon keeps the previous size.
		if(iconId == R.drawable.timeout_tag){
			int nTimeouticonWidth = scaleWidth(595);
			int nTimeouticonHeight = (nTimeouticonWidth *193) / 595;
			
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)timeoutImage.getLayoutParams();
			params.width = nTimeouticonWidth;
			params.height = nTimeouticonHeight;
			
		} else if(iconId == R.drawable.img_skip_text){
			int nTimeouticonWidth = scaleWidth(294);
			int nTimeouticonHeight = (nTimeouticonWidth *163) / 294;
			
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)timeoutImage.getLayoutParams();
			params.width = nTimeouticonWidth;
			params.height = nTimeouticonHeight;
		}

		int[] location = new int[2];
		// An id matching none of the four players leaves the location at 0,0, so the icon starts
		// at the top-left corner.
		if (id == firstPlayer) {
			avatar300.getLocationOnScreen(location);
		} else if (id == thirdTeamIndex) {
			avatar200.getLocationOnScreen(location);
		} else if (id == firstTeamIndex) {
			avatar100.getLocationOnScreen(location);
		} else if (id == secondTeamIndex) {
			avatar400.getLocationOnScreen(location);
		}

		timeoutImage.setBackgroundResource(iconId);
		timeoutImage.bringToFront();
		timeoutImage.setVisibility(View.VISIBLE);

		int toX = location[0];
		int toY = location[1];

		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)findViewById(R.id.ivTimeout).getLayoutParams();	
		if(iconId == R.drawable.timeout_tag){
			// The icon is centred on the avatar for the timeout artwork and offset by a third of
			// its width for the skip artwork; getWidth() is the last laid-out width, so it is 0
			// before the first layout.
			params.leftMargin = (int)(toX -(timeoutImage.getWidth()/2.0));
		} else if(iconId == R.drawable.img_skip_text){
			params.leftMargin = (int)(toX -(timeoutImage.getWidth()/3.0));
		}
		params.topMargin = toY;  
		timeoutImage.setLayoutParams(params);

		// The animation ends at half of these two session values, used as the target point;
		// translation is relative to the icon's start position, hence the subtraction of toX and
		// toY.
		int fromX = config.displayWidth /2;
		int fromY = config.displayHeight /2;


		AnimationSet animSet = new AnimationSet(true);

		ScaleAnimation scaleAnimation = new ScaleAnimation(0.2f,1.0f,0.2f,1.0f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(1000);
		scaleAnimation.setFillAfter(false);

		TranslateAnimation translateAnimation = new TranslateAnimation(0, fromX - toX,
				0, fromY - toY);  
		translateAnimation.setDuration(1000);  
		translateAnimation.setFillAfter(false);  

		animSet.addAnimation(scaleAnimation);
		animSet.addAnimation(translateAnimation);

		timeoutImage.startAnimation(animSet);


		animSet.getAnimations().get(1).setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {

				Handler handler = new Handler();
				// Hiding is posted rather than done in the end callback so the animation is
				// cleared outside the animation pass.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if(timeoutImage.getAnimation() != null)
							timeoutImage.clearAnimation();
						timeoutImage.setVisibility(View.INVISIBLE);


					}
				}, 0);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	
	/**
	 * Each release step is wrapped separately so one failure does not stop the remaining timers,
	 * handlers and dialogs from being released. Setting adShown to true is done first, alongside
	 * the game flags.
	 */
	private void releaseResources(){
		PreferenceManager.playingScreenOpen = false;
		PreferenceManager.offlineGameRunning = false;
		adShown = true;
		
		try {
			if(countdownTimer != null) {
				countdownTimer.cancel();
				countdownTimer = null;
			}
			
			WinningSoundPlayer.pause();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if(messageTimer != null)
				messageTimer.cancel();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The main handler is only cleared for online games; the offline handler is always
		// cleared.
		if(isOnlineGame) {
			if(mainHandler != null) {
				mainHandler.removeCallbacksAndMessages(null);
				mainHandler = null;
			}
		} 

		if(offlineHandler != null) {
			offlineHandler.removeCallbacksAndMessages(null);
			offlineHandler = null;
		}
		
		// tableChat is static, so setting it to null here affects every later reader until it is
		// reassigned.
		tableChat = null;
		
		try {
			if(loader != null) {
				loader.release();
				loader = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if(exitDialog != null){
				exitDialog.dismiss();
				exitDialog = null;
			}
			if(dialog != null)
				dialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		
		try {
			if(delayHandler != null) {
				delayHandler.removeCallbacksAndMessages(null);
				delayHandler = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			if(finishEffectHandler != null) {
				finishEffectHandler.removeCallbacksAndMessages(null);
				finishEffectHandler = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}
	

	public void hideLoader(int time) {
		try {
			// Any failure, including a released or missing loader, is only logged.
			loader.hide(time);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}		


	private void showLoader(final String text) {
		try {
			// Posted to the UI thread so the loader can be shown from network callbacks.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Logger.logMessage("<<<<<<<< LOADER SHOW IN LOGIN SCREEN: "+ text);
					loader.show(""+text);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// Position (0-3) of a pawn within its player's group of four.
	private int tokenIndexOfPawn(int index)
	{
		if (index >= 1 && index <= 4) {
			if (index == 1) {
				return 0;
			} else if (index == 2) {
				return 1;
			} else if (index == 3) {
				return 2;
			} else if (index == 4) {
				return 3;
			}

		} else if (index >= 5 && index <= 8) {
			if (index == 5) {
				return 0;
			} else if (index == 6) {
				return 1;
			} else if (index == 7) {
				return 2;
			} else if (index == 8) {
				return 3;
			}

		} else if (index >= 9 && index <= 12) {
			if (index == 9) {
				return 0;
			} else if (index == 10) {
				return 1;
			} else if (index == 11) {
				return 2;
			} else if (index == 12) {
				return 3;
			}

		} else if (index >= 13 && index <= 16) {
			if (index == 13) {
				return 0;
			} else if (index == 14) {
				return 1;
			} else if (index == 15) {
				return 2;
			} else if (index == 16) {
				return 3;
			}
		}

		return 0;
	}

	public class WheelAdapter extends BaseWheelAdapter {

		public WheelAdapter(Activity context) {
		}

		public class ViewHolder {

			ImageView imageView;
		}

		/**
		 * Six search images, one per wheel position; getCount() follows this array, so positions
		 * stay in range.
		 */
		final int[] wheelImages = new int[] { R.drawable.search_1, R.drawable.search_2, R.drawable.search_3,
				R.drawable.search_4, R.drawable.search_5, R.drawable.search_6 };

		@Override
		public int getCount() {
			return wheelImages.length;
		}

		LinearLayout.LayoutParams params;
		int itemWidth;
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			View view = convertView;
			// Sizing is applied only when a row is first inflated; recycled views keep the 150:183
			// size already set, so a 150 px width gives 183 px height.
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.wheel_item, parent,
						false);
				holder = new ViewHolder();

				holder.imageView = (ImageView) view.findViewById(R.id.ivImage);
				//image width
				
				itemWidth = scaleWidth(150);
				params = (LinearLayout.LayoutParams) holder.imageView.getLayoutParams();
				params.width = itemWidth;
				params.height = (itemWidth * 183) /150;

				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			holder.imageView.setBackgroundResource(wheelImages[position]);

			return view;
		}


	}
}
