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

import app.game.BoardCell;
import game.GameRecord;
import app.game.GameResumeManager;
import app.game.TokenState;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

import utils.AppConfig;
import utils.CircularProgress;
import utils.Logger;
import utils.PreferenceManager;
import utils.ProgressDialog;
import utils.RequestSender;
import utils.SoundEffects;

import widget.WheelChangeListener;
import widget.WheelScrollListener;
import widget.WheelView;

public class PlayingScreen extends Activity implements View.OnClickListener {
	public static Handler offlineHandler;
	public static Handler mainHandler;
	public static ArrayList<GameRecord> activeGames = new ArrayList<>();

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
	private ArrayList<BoardCell> user0Kukri;
	private ArrayList<BoardCell> user1Kukri;
	private ArrayList<BoardCell> user3Kukri;
	private ArrayList<BoardCell> user2Kukri;
	private float[][] pathPoints;
	private float[][] homePoints;
	private float[][] winPoints;
	private int activeUserId;
	private String topRightName;
	private String bottomLeftName;
	private String topLeftName;
	GameResumeManager gameResumeManager;
	private ImageView avatar0;
	private ImageView avatar200;
	private ImageView avatar1;
	private ImageView avatar100;
	private TextView turnText;
	private Button menuButton;
	private Button chatButton;
	private ImageView diceShadowImage;
	private ProgressDialog activityHelper;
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
	private FrameLayout boardLayout;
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
	private ImageView rollHintImage;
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
	private boolean isLocal;
	private boolean isFlipped;
	private ImageView rankImage1;
	private ImageView rankImage2;
	private ImageView rankImage3;
	private ImageView rankImage4;
	private ImageView rankImage5;
	private ImageView rankImage6;
	private GifImageView gifView;
	private pl.droidsonroids.gif.b_2 gifDrawable;
	private TextView tvMaintanence;
	private FrameLayout mainLayout;
	private FrameLayout popupLayout;
	private FrameLayout chatLayout;
	private FrameLayout emojiLayout;
	private FrameLayout menuLayout;
	private FrameLayout resultLayout;
	private AnimationDrawable turnIndicatorAnimation;
	private int diceNo1;
	private int diceNo2;
	private Dialog dialog;
	private Dialog diceDialog;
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
	private ImageView diceImage;
	private ImageView playerDiceImage1;
	private ImageView playerDiceImage2;
	private ImageView playerDiceImage3;
	private ImageView playerDiceImage4;
	private ProgressBar playerTimerBar1;
	private ProgressBar playerTimerBar2;
	private ProgressBar playerTimerBar3;
	private ProgressBar playerTimerBar4;
	private ImageView ivSemiThreePlayerTurnIndicate;
	private ImageView ivSemiFourPlayerTurnIndicate;
	private ImageView ivFourPlayerTurnIndicate;
	private ImageView ivThreePlayerTurnIndicate;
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
	private final TokenState user0Tokens[] = new TokenState[4];
	private final TokenState user1Tokens[] = new TokenState[4];
	private final TokenState user2Tokens[] = new TokenState[4];
	private final TokenState user3Tokens[] = new TokenState[4];
	private JSONArray jUserData = new JSONArray();
	private final AppConfig appConfig = AppConfig.getInstance();

	private int tokenWidth = 40;
	private int tokenHeight = 70;

	private boolean isOnlineGame = false;
	private boolean isComputer = false;

	private final int[] dice1 = { R.drawable.one_dice_1, R.drawable.one_dice_2,
			R.drawable.one_dice_3, R.drawable.one_dice_4, R.drawable.one_dice_5,
			R.drawable.one_dice_6 };
	private final int[] dice2 = { R.drawable.two_dice_1, R.drawable.two_dice_2,
			R.drawable.two_dice_3, R.drawable.two_dice_4, R.drawable.two_dice_5,
			R.drawable.two_dice_6 };
	private final int[] dice4 = { R.drawable.four_dice_1, R.drawable.four_dice_2,
			R.drawable.four_dice_3, R.drawable.four_dice_4, R.drawable.four_dice_5,
			R.drawable.four_dice_6 };
	private final int[] dice3 = { R.drawable.three_dice_1, R.drawable.three_dice_2,
			R.drawable.three_dice_3, R.drawable.three_dice_4, R.drawable.three_dice_5,
			R.drawable.three_dice_6 };

	private final boolean userExist[] = new boolean[4];

	private int user2 = 0, user1 = 0, user0 = 0, user3 = 0;

	private final DisplayImageOptions optionsUserImgPlaceHolderBig = new DisplayImageOptions.Builder()
	.displayer(new RoundedBitmapDisplayer(1000))
	.a(R.drawable.invite_icon)
	.c(R.drawable.invite_icon)
	.b(R.drawable.invite_icon).a(true).build();

	private final DisplayImageOptions optionsUserImgPlaceHolder = new DisplayImageOptions.Builder()
	.displayer(new RoundedBitmapDisplayer(5))
	.a(R.drawable.photo_profile)
	.c(R.drawable.img_user_default_background)
	.a(true).build();

	private boolean showSearchScreen = false;
	private Handler delayHandler = new Handler();

	private final int[] userIds = { R.drawable.three_user_bg, R.drawable.two_user_bg,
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

	private int currentPlayerTurn = -1;

	// Flag to check Playing screen in process or not
	private boolean _ip = false;

	private int missedTurnCount = 0;
	private boolean autoMoveSended = false;
	private final boolean[] leftPlayers = new boolean[4];
	/**
	 * 45000 ms matches turnSeconds of 45; change both together.
	 */
	private final float TURN_TIME = 45000.0F;
	private int turnSeconds = 45;
	private int elapsedSeconds = 0;
	private float countDownAdd = 0.0F;
	private float countDownSub = 0.0F;
	final boolean[] finishedPlayers = new boolean[4];
	private int lastPlayerTurn = -1;
	int diceNumber = 0;
	long mLastClickTime = 0L;
	int maxDiceValue = 6;
	private final boolean[] skippedPlayers = new boolean[4];
	private int no_turn = 0;
	private long matchStartTime = 0L;
	int valueEvent = 0;
	private Handler delayHandler2 = new Handler();
	private final int gameId = 1;

	// Sends the chosen dice value ("mg") to the server and starts the roll animation
	private final View.OnClickListener diceClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Clicks within 1000 ms of the previous accepted click are ignored, so a double tap
			// cannot send two roll requests or restart the roll animation mid-spin.
			if (SystemClock.elapsedRealtime() - mLastClickTime < 1000L) {
				return;
			}
			mLastClickTime = SystemClock.elapsedRealtime();
			SoundEffects.playClickSound();
			int intValue = (Integer) view.getTag();
			// Any running hint animation is cleared before hiding, otherwise an active animation
			// can keep drawing the view after it is made invisible.
			if (rollHintImage.getAnimation() != null) {
				rollHintImage.clearAnimation();
			}
			rollHintImage.setVisibility(View.INVISIBLE);
			diceShadowImage.startAnimation(diceAnimation);
			diceImage.setEnabled(false);
			diceImage.setBackgroundResource(R.drawable.roll_one_dice);
			diceRollAnimation = (AnimationDrawable) diceImage.getBackground();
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
			if (diceDialog != null && diceDialog.isShowing()) {
				diceDialog.dismiss();
			}
		}
	};

	// Returns the seat index of the player owning the given token id
	private int getTokenOwner(int tokenId) {
		// Token ids map in blocks of four: 1-4 to user0, 5-8 to user1, 9-12 to user2, 13-16 to
		// user3. Any other id, including 0, yields -1, so callers must check for it before
		// indexing a seat array.
		if (tokenId >= 1 && tokenId <= 4) {
			return user0;
		}
		if (tokenId >= 5 && tokenId <= 8) {
			return user1;
		}
		if (tokenId >= 9 && tokenId <= 12) {
			return user2;
		}
		if (tokenId >= 13 && tokenId <= 16) {
			return user3;
		}
		return -1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideSystemUI();

		appConfig.isOnline = true;
		try {
			// If the layout fails to inflate, the game is closed before the view lookups below can
			// run on a missing layout.
			setContentView(R.layout.activity_playingscreen);
		} catch (Exception e1) {
			e1.printStackTrace();
			closeGame();
			finish();
			return;
		}
		appConfig.maxErrors = 0;
		PreferenceManager.gameRated = true;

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

		activityHelper = new ProgressDialog(this);

		isOnlineGame = getIntent().getBooleanExtra("isOnline", false);
		isComputer = getIntent().getBooleanExtra("isComputer", false);
		_ip = getIntent().getBooleanExtra("_ip", false);
		isLocal = getIntent().getBooleanExtra("isLocal", false);
		isFlipped = getIntent().getBooleanExtra("isGlobal", false);
		showSearchScreen = getIntent().getBooleanExtra("showSearchScreen", false);
		// Initialize the Views
		initViews();

		initActiveGames();

		scaleLayouts();
		Logger.logMessage("GAME STARTED onCreate ---- isOnline : " + isOnlineGame);

		// Init Playing Screenboard nodes
		initBoardNodes();
		// Local play without the computer is forced to local mode whatever the "isLocal" extra
		// said.
		if (!isOnlineGame) {
			PreferenceManager.setUserInPlaying(false);
			PreferenceManager.adsRemoved = true;
			initOfflineHandler();
			if (!isComputer) {
				isLocal = true;
			}
			gameResumeManager = GameResumeManager.getInstance(this, isComputer);
			if (gameResumeManager.isGameResume()) {
				showWaitMessage(getResources().getString(R.string.please_wait));
				gameResumeManager.logState();
				// call Resume game
				offlineHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						initTurn(0);
						startOfflineGame();
					}

				}, 3000L);
			} else {
				// A fresh offline game first clears any saved state, so a later resume check
				// cannot bring back pieces from an earlier match.
				gameResumeManager.clearGameState();
				gameResumeManager.setGameResume(false);
				startNewOfflineGame();
			}

		} else {
			setupMessageHandler();
			try {
				String data = getIntent().getStringExtra("data");

				String event = getIntent().getStringExtra("en");
				if (data != null) {
					// Match Making case
					if (event.contentEquals("CPT")) {
						showWaitMessage(getResources().getString(R.string.please_wait));
					}
					RequestSender.sendRequest(new JSONObject(data), event);
				} else if (event != null) {
					RequestSender.sendRequest(new JSONObject(), event);
				} else {
					closeGame();
					finish();
				}
			} catch (JSONException ex) {
				ex.printStackTrace();
				closeGame();
				finish();
				// Only the JSON failure path sets the exit animation; the plain finish above uses
				// the default transition.
				overridePendingTransition(0, android.R.anim.slide_out_right);
			}
		}

		// The message view is built in code and starts hidden; it is attached only when mainLayout
		// was found, so later code that shows it must not assume it is on screen.
		tvMaintanence = new TextView(this);
		FrameLayout.LayoutParams rl1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		rl1.gravity = Gravity.CENTER_HORIZONTAL;
		// Positions and padding go through scaleHeight and scaleWidth so the fixed offsets follow
		// the screen size.
		rl1.topMargin = scaleHeight(200);
		tvMaintanence.setTextColor(Color.WHITE);
		tvMaintanence.setBackgroundResource(R.drawable.toast_bg);
		tvMaintanence.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0F);
		tvMaintanence.setVisibility(View.GONE);
		tvMaintanence.setPadding(scaleWidth(8), scaleHeight(4), scaleWidth(8), scaleHeight(4));
		if (mainLayout != null) {
			mainLayout.addView(tvMaintanence, rl1);
		}
	}

	private void startOfflineGame() {
		Logger.logMessage("RESUME-OFFLINE Start Offline game called");
		ivThreePlayerTurnIndicate.setVisibility(View.INVISIBLE);
		ivFourPlayerTurnIndicate.setVisibility(View.INVISIBLE);
		ivSemiFourPlayerTurnIndicate.setVisibility(View.INVISIBLE);
		ivSemiThreePlayerTurnIndicate.setVisibility(View.INVISIBLE);
		Arrays.fill(userExist, false);
		// Fixed seat mapping for offline play: user2 is index 0 (bottom left), user3 is 1 (top
		// left), user0 is 2 (top right), user1 is 3 (bottom right). These indexes are the ones
		// passed to the resume manager for names and board positions, so they must stay in step
		// with it.
		user2 = 0;
		user1 = 3;
		user0 = 2;
		user3 = 1;
		try {
			jUserData = new JSONArray(getIntent().getStringExtra("data"));
			Logger.logMessage("RESUME _ AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA : "
					+ jUserData.toString());

			// Player order in the "data" array decides the seats: the first player is always
			// bottom left. With exactly two players the second goes top right, facing the first;
			// with three or four players the second goes top left, the third top right and the
			// fourth bottom right.
			if (jUserData.length() > 0) {
				userExist[user2] = true;
				bottomLeftName = jUserData.getJSONObject(0).getString("un");
				userNameBottomLeft.setText(bottomLeftName);
				if (!isOnlineGame) {
					gameResumeManager.setUsername(0, bottomLeftName);
				}
				avatar0.setImageResource(userIds[2]);
				setUpPlayers(user2Id);
				placeKukris(gameResumeManager.getBoardPositions(0), 0);
			}

			if (jUserData.length() == 2) {
				userExist[user0] = true;
				topRightName = jUserData.getJSONObject(1).getString("un");
				userNameTopRight.setText(topRightName);
				avatar100.setImageResource(userIds[0]);
				if (!isOnlineGame) {
					gameResumeManager.setUsername(2, topRightName);
				}
				setUpPlayers(user0Id);
				placeKukris(gameResumeManager.getBoardPositions(2), 2);
			} else {
				if (jUserData.length() > 1) {
					userExist[user3] = true;
					topLeftName = jUserData.getJSONObject(1).getString("un");
					userNameTopLeft.setText(topLeftName);
					avatar1.setImageResource(userIds[1]);
					if (!isOnlineGame) {
						gameResumeManager.setUsername(1, topLeftName);
					}
					setUpPlayers(user3Id);
					placeKukris(gameResumeManager.getBoardPositions(1), 1);
				}
				if (jUserData.length() > 2) {
					userExist[user0] = true;
					topRightName = jUserData.getJSONObject(2).getString("un");
					userNameTopRight.setText(topRightName);
					avatar100.setBackgroundResource(userIds[0]);
					if (!isOnlineGame) {
						gameResumeManager.setUsername(2, topRightName);
					}
					setUpPlayers(user0Id);
					placeKukris(gameResumeManager.getBoardPositions(2), 2);
				}
				if (jUserData.length() > 3) {
					userExist[user1] = true;
					bottomRightName = jUserData.getJSONObject(3).getString("un");
					userNameBottomRight.setText(bottomRightName);
					avatar200.setBackgroundResource(userIds[3]);
					if (!isOnlineGame) {
						gameResumeManager.setUsername(3, bottomRightName);
					}
					setUpPlayers(user1Id);
					placeKukris(gameResumeManager.getBoardPositions(3), 3);
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();

		}
		// After all tokens are placed, cells holding more than one token are laid out again so
		// stacked tokens on one cell stay visible. This must follow every placeKukris call, since
		// a cell can hold tokens of several players.
		if (userExist[user2]) {
			for (int i = 0; i < user2Kukri.size(); i++) {
				if (user2Kukri.get(i).getPlayers().size() > 0) {
					setMoreKukriAtSamePlace(user2Id, i, false);
				}
			}
		}
		if (userExist[user1]) {
			for (int i = 0; i < user1Kukri.size(); i++) {
				if (user1Kukri.get(i).getPlayers().size() > 0) {
					setMoreKukriAtSamePlace(user1Id, i, false);
				}
			}
		}
		if (userExist[user3]) {
			for (int i = 0; i < user3Kukri.size(); i++) {
				if (user3Kukri.get(i).getPlayers().size() > 0) {
					setMoreKukriAtSamePlace(user3Id, i, false);
				}
			}
		}
		if (userExist[user0]) {
			for (int i = 0; i < user0Kukri.size(); i++) {
				if (user0Kukri.get(i).getPlayers().size() > 0) {
					setMoreKukriAtSamePlace(user0Id, i, false);
				}
			}
		}

		arrangeZOrder(0, -1);
		initOfflineHandler();
		// The saved turn uses the same 0-3 seat indexes as above. If the dice had already been
		// rolled before the game was saved, the saved value is restored and the tokens are made
		// clickable, so the player can move without rolling again.
		if (gameResumeManager.getUserTurn() == 0) {
			activeUserId = user2Id;
			if (gameResumeManager.isDiceRolled()) {
				setDiceNumber(gameResumeManager.getDiceNumber());
				showDiceNo(user2Id, getCurrentDiceNumber());
				setupTokenClickListeners(user2Id);
			} else {
				showAlertIndicate(user2Id, false);
			}

		} else if (gameResumeManager.getUserTurn() == 1) {
			activeUserId = user3Id;
			if (gameResumeManager.isDiceRolled()) {
				setDiceNumber(gameResumeManager.getDiceNumber());
				showDiceNo(user3Id, getCurrentDiceNumber());
				setupTokenClickListeners(user3Id);
			} else {
				showAlertIndicate(user3Id, false);
			}

		} else if (gameResumeManager.getUserTurn() == 2) {
			activeUserId = user0Id;
			if (gameResumeManager.isDiceRolled()) {
				setDiceNumber(gameResumeManager.getDiceNumber());
				showDiceNo(user0Id, getCurrentDiceNumber());
				setupTokenClickListeners(user0Id);
			} else {
				showAlertIndicate(user0Id, false);
			}

		} else if (gameResumeManager.getUserTurn() == 3) {
			activeUserId = user1Id;
			if (gameResumeManager.isDiceRolled()) {
				setDiceNumber(gameResumeManager.getDiceNumber());
				showDiceNo(user1Id, getCurrentDiceNumber());
				setupTokenClickListeners(user1Id);
			} else {
				showAlertIndicate(user1Id, false);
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
					if (isComputer) {
						PreferenceManager.setGamePlayed(PreferenceManager.getGamePlayed() + 1);
					}
					gameResumeManager.clearPlayerPositions();
					showMessage(5);
					PreferenceManager.adsRemoved = true;
					if (delayHandler != null) {
						delayHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								gameResumeManager.setGameResume(true);
								showAlertIndicate(activeUserId, true);
							}
						}, 6000L);
					}
				}

				// Returning false lets the Handler's own handleMessage also run for each message.
				return false;
			}
		});
	}

	private void initActiveGames() {
		// This replaces the shared static list rather than clearing it, so any holder of the old
		// list keeps the old contents.
		activeGames = new ArrayList<>();
	}

}
