package com.welritia.ludo;

import app.game.BoardCell;
import app.game.GameResumeManager;
import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import java.util.ArrayList;
import java.util.Arrays;

import utils.AppConfig;
import utils.CircularProgress;
import utils.Logger;
import utils.SoundEffects;

public class PlayingScreen extends Activity implements View.OnClickListener {

	public static Handler offlineHandler;
	private Button diceAButton3;
	private Button diceAButton4;
	private Button chatButton;
	private Button diceCButton2;
	private Button diceCButton3;
	private Button diceCButton4;
	private Button group4Token1Button;
	private Button actionButton;
	private Button group4Token3Button;
	private Button group4Token4Button;
	private ArrayList<BoardCell> firstTeamPieces;
	private ArrayList<BoardCell> blueTokens;
	private ArrayList<BoardCell> blueHomeNodes;
	private ArrayList<BoardCell> fourthTeamPieces;
	private float[][] boardPositionsA;
	private float[][] boardPositionsB;
	private float[][] blueTrackPoints;
	private int currentTurn;
	GameResumeManager gameResumeManager;
	private Button rollButton;
	private ImageView bottomLeftDiceImage;
	private ImageView bottomLeftDiceFrame;
	private ImageView diceImage2;
	private ImageView bottomRightDiceImage;
	private CircularProgress bottomRightProgress;
	private CircularProgress bottomLeftProgress;
	private CircularProgress progressB;
	private CircularProgress progressA;
	private Animation alphaTurnAnim;
	private Animation handPointerAnim;
	private Animation diceGlowAnim;
	private FrameLayout diceBackgroundTopLeft;
	private FrameLayout diceBackgroundTopRight;
	private FrameLayout diceBackgroundBottomLeft;
	private FrameLayout diceBackgroundBottomRight;
	private ImageView diceBottomRight;
	private ImageView diceTopLeft;
	private ImageView diceTopRight;
	private ImageView diceArrow;
	private ImageView bannerImage;
	private boolean highlightEnabled;
	private ImageView diceBottomLeft;
	private ImageView arrow400;
	private ImageView arrow200;
	private ImageView arrowDot400;
	private ImageView arrowDot100;
	int playerCount;
	int lastPlayerId;
	int boardOffsetY;
	private Button diceBButton1;
	private Button diceBButton2;
	private Button diceBButton3;
	private Button diceBButton4;
	private Button diceAButton1;
	private Button actionButton2;
	private final AppConfig gameSession;
	private boolean isOnlineGame;
	private boolean autoMoveEnabled;
	private final int[] glowResIds1;
	private final int[] glowResIds2;
	private final int[] fourDiceFrames;
	private final int[] glowResIds3;
	private int firstPlayer;
	private int bluePlayerId;
	private int firstTeamIndex;
	private int fourthPlayer;
	private Handler delayHandler;
	private boolean adShown;
	final boolean[] hasPendingInvite;
	private int activePawnId;
	int moveCount;
	int turnCount;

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

		// Entered at the left side; the closing six points use x values two units off the loop's
		// 32/76/120 grid (78, 122, ...), so they are not exactly in line with the loop cells.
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
				{ 78, 306 },
				{ 122, 306 },
				{ 166, 306 },
				{ 210, 306 },
				{ 254, 306 },
				{ 298, 306 },
		};

		firstTeamPieces = new ArrayList<>();
		fourthTeamPieces = new ArrayList<>();
		blueHomeNodes = new ArrayList<>();
		blueTokens = new ArrayList<>();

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
			firstTeamPieces.add(cell);

		}
		// Indices 1, 9, 14, 22, 27, 35, 40, 48 are switched off on every path. All four tables
		// start at a different point of the same loop, so the same indices on each path land on
		// cells at the same distances from that seat's start. Any reordering of a table must keep
		// these indices lined up.
		firstTeamPieces.get(1).setActive(false);
		firstTeamPieces.get(9).setActive(false);
		firstTeamPieces.get(14).setActive(false);
		firstTeamPieces.get(22).setActive(false);
		firstTeamPieces.get(27).setActive(false);
		firstTeamPieces.get(35).setActive(false);
		firstTeamPieces.get(40).setActive(false);
		firstTeamPieces.get(48).setActive(false);

		for (int i = 0; i < boardPositionsC.length; i++) {
			BoardCell cell = new BoardCell();
			float x = this.scaleWidthFloat(boardPositionsC[i][0]);
			float y = boardPositionsC[i][1] * x / boardPositionsC[i][0];
			cell.setX(x);
			cell.setY(y);
			this.fourthTeamPieces.add(cell);

		}
		fourthTeamPieces.get(1).setActive(false);
		fourthTeamPieces.get(9).setActive(false);
		fourthTeamPieces.get(14).setActive(false);
		fourthTeamPieces.get(22).setActive(false);
		fourthTeamPieces.get(27).setActive(false);
		fourthTeamPieces.get(35).setActive(false);
		fourthTeamPieces.get(40).setActive(false);
		fourthTeamPieces.get(48).setActive(false);

		for (int i = 0; i < blueTrackPoints.length; i++) {
			BoardCell cell = new BoardCell();
			float x = this.scaleWidthFloat(blueTrackPoints[i][0]);
			float y = blueTrackPoints[i][1] * x / blueTrackPoints[i][0];
			cell.setX(x);
			cell.setY(y);
			this.blueHomeNodes.add(cell);
		}
		blueHomeNodes.get(1).setActive(false);
		blueHomeNodes.get(9).setActive(false);
		blueHomeNodes.get(14).setActive(false);
		blueHomeNodes.get(22).setActive(false);
		blueHomeNodes.get(27).setActive(false);
		blueHomeNodes.get(35).setActive(false);
		blueHomeNodes.get(40).setActive(false);
		blueHomeNodes.get(48).setActive(false);

		// Built last, but the index rules are the same as for the other three paths.
		for (int i = 0; i < boardPositionsB.length; i++) {
			BoardCell cell = new BoardCell();
			float x = this.scaleWidthFloat(boardPositionsB[i][0]);
			float y = boardPositionsB[i][1] * x / boardPositionsB[i][0];
			cell.setX(x);
			cell.setY(y);
			this.blueTokens.add(cell);

		}
		blueTokens.get(1).setActive(false);
		blueTokens.get(9).setActive(false);
		blueTokens.get(14).setActive(false);
		blueTokens.get(22).setActive(false);
		blueTokens.get(27).setActive(false);
		blueTokens.get(35).setActive(false);
		blueTokens.get(40).setActive(false);
		blueTokens.get(48).setActive(false);

	}

	/**
	 * Updates the UI for the upcoming player's turn: hides every dice and
	 * turn indicator, then shows and enables the ones of the given seat and
	 * starts the turn timer.
	 *
	 * @param currentPlayer Seat ID whose turn starts.
	 * @param isFreeTurn    In an offline game, the seat is first replaced by
	 *                      the one pickNextTurn() returns for it.
	 */
	public void showTurn(final int currentPlayer, final boolean isFreeTurn) {
		// pid may be replaced below; oldPlayerId keeps the seat that was passed in so
		// pickNextTurn() gets the original.
		int pid = currentPlayer;
		int oldPlayerId = currentPlayer;
		if (!isOnlineGame) {
			// Offline state is logged and the stored roll cleared before the seat changes, so a
			// resumed game never restores a roll that belongs to the previous turn.
			gameResumeManager.logState();

			gameResumeManager.setDiceRoll(false, 0);

		}
		// Only offline games pick the next seat here; online games show exactly the seat they are
		// given.
		if (!isOnlineGame && isFreeTurn) {
			pid = pickNextTurn(oldPlayerId);
		}

		// Every turn indicator of every seat is cleared and hidden first, so only the branch below
		// for pid shows anything. A pid outside 100/200/300/400 leaves every seat's dice hidden.
		if (this.bottomLeftDiceFrame.getAnimation() != null) {
			bottomLeftDiceFrame.clearAnimation();
		}
		bottomLeftDiceFrame.setVisibility(View.INVISIBLE);
		if (this.arrow200.getAnimation() != null) {
			arrow200.clearAnimation();
		}
		arrow200.setVisibility(View.INVISIBLE);
		if (this.arrow400.getAnimation() != null) {
			arrow400.clearAnimation();
		}
		arrow400.setVisibility(View.INVISIBLE);
		if (this.arrowDot400.getAnimation() != null) {
			arrowDot400.clearAnimation();
		}
		arrowDot400.setVisibility(View.INVISIBLE);

		if (this.arrowDot100.getAnimation() != null) {
			this.arrowDot100.clearAnimation();
		}
		arrowDot100.setVisibility(View.INVISIBLE);
		if (this.diceImage2.getAnimation() != null) {
			this.diceImage2.clearAnimation();
		}
		this.diceImage2.setVisibility(View.INVISIBLE);
		if (this.bottomRightDiceImage.getAnimation() != null) {
			this.bottomRightDiceImage.clearAnimation();
		}
		this.bottomRightDiceImage.setVisibility(View.INVISIBLE);
		if (this.bottomLeftDiceImage.getAnimation() != null) {
			this.bottomLeftDiceImage.clearAnimation();
		}
		this.bottomLeftDiceImage.setVisibility(View.INVISIBLE);

		Logger.logMessage("XXXOffline " + pid + " " + isFreeTurn);

		// Only the flag of the seat whose turn starts is set again below.
		Arrays.fill(this.hasPendingInvite, false);
		this.progressB.setVisibility(View.INVISIBLE);
		this.progressA.setVisibility(View.INVISIBLE);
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
				gameResumeManager.setUserTurn(2);
			}
			this.diceImage2.startAnimation(alphaTurnAnim);

			arrowDot100.startAnimation(diceGlowAnim);

			// The turn sound plays only when no ad is shown, highlighting is on and the app is in
			// the foreground.
			if (!adShown && highlightEnabled) {
				if (isAppInForeground()) {
					SoundEffects.playUserTurn();
				}
			}
			diceTopRight.setVisibility(View.VISIBLE);
			this.hasPendingInvite[firstTeamIndex] = true;
			if (!isOnlineGame) {
				if (autoMoveEnabled == false) {
					this.diceTopRight.setEnabled(true);
					this.diceBButton1.setEnabled(true);
					this.diceBButton2.setEnabled(true);
					this.diceBButton3.setEnabled(true);
					this.diceBButton4.setEnabled(true);
				}

			}
			if (autoMoveEnabled == false && highlightEnabled == false) {
				progressB.setVisibility(View.VISIBLE);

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
				gameResumeManager.setUserTurn(3);
			}
			this.bottomRightDiceImage.startAnimation(alphaTurnAnim);
			hasPendingInvite[bluePlayerId] = true;
			this.diceBottomRight.setVisibility(View.VISIBLE);
			if (!adShown && highlightEnabled) {
				if (isAppInForeground()) {
					SoundEffects.playUserTurn();
				}
			}

			// Unlike seats 100 and 400, these controls are enabled offline even with auto move on.
			if (!isOnlineGame) {
				this.diceBottomRight.setEnabled(true);
				this.chatButton.setEnabled(true);
				this.diceCButton2.setEnabled(true);
				this.diceCButton3.setEnabled(true);
				this.diceCButton4.setEnabled(true);

			}

			this.arrow200.startAnimation(diceGlowAnim);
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
				gameResumeManager.setUserTurn(0);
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
			hasPendingInvite[firstPlayer] = true;
			this.bottomLeftDiceImage.startAnimation(alphaTurnAnim);
			this.arrow400.startAnimation(diceGlowAnim);

			// Always enabled for this seat, online or not
			diceBottomLeft.setEnabled(true);
			group4Token1Button.setEnabled(true);
			actionButton.setEnabled(true);
			group4Token3Button.setEnabled(true);
			group4Token4Button.setEnabled(true);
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
			// The roll button is enabled only online; offline the dice view is used.
			if (isOnlineGame) {
				this.rollButton.setEnabled(true);

			}
			if (autoMoveEnabled == false && highlightEnabled == false) {
				bottomLeftProgress.setVisibility(View.VISIBLE);

			}

		} else if (pid == 400) {
			if (!isOnlineGame) {
				gameResumeManager.setUserTurn(1);
			}
			hasPendingInvite[fourthPlayer] = true;

			diceTopLeft.setVisibility(View.VISIBLE);

			this.bottomLeftDiceFrame.startAnimation(alphaTurnAnim);

			arrowDot400.startAnimation(diceGlowAnim);

			if (!adShown && highlightEnabled) {
				if (isAppInForeground()) {
					SoundEffects.playUserTurn();
				}
			}

			if (!isOnlineGame) {
				this.diceAButton1.setEnabled(true);
				this.actionButton2.setEnabled(true);
				this.diceAButton3.setEnabled(true);
				this.diceAButton4.setEnabled(true);
				this.diceTopLeft.setEnabled(true);

			}
			if (autoMoveEnabled == false && highlightEnabled == false) {
				progressA.setVisibility(View.VISIBLE);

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
		// pending activePawnId is used once, then reset to -1; otherwise the timer is started with
		// gameSession.screenHeight. Offline games always use 45.
		if (autoMoveEnabled == false && highlightEnabled == false) {
			Logger.logMessage("RECONNNNECT TIMERRRRRRRRRRRRR ::: "
					+ activePawnId + " " + gameSession.screenHeight + " "
					+ isOnlineGame);
			if (isOnlineGame) {

				if (activePawnId != -1) {
					startCountdown(activePawnId);
					activePawnId = -1;

				} else {

					startCountdown(gameSession.screenHeight);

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
		int[] glowArray = new int[6];

		if (!isOnlineGame) {
			gameResumeManager.setDiceRoll(true, result);

		}
		// The six counter (boardOffsetY) is reset when the seat changes, so a streak never carries
		// over from another player.
		if (lastPlayerId != pid) {
			lastPlayerId = pid;
			boardOffsetY = 0;

		}

		// Count sixes rolled in a row by the same seat
		if (result == 6) {
			boardOffsetY++;
		} else {

			boardOffsetY = 0;

		}
		if ((this.diceArrow.getAnimation() != null)) {
			this.diceArrow.clearAnimation();
		}
		diceArrow.setVisibility(View.INVISIBLE);

		// Determine which dice view to update based on player ID
		if (pid == 300) {
			bannerImage.setBackgroundResource(R.drawable.one_glow);
			activeDice = diceBottomLeft;

			glowArray = glowResIds1;
		}
		else if (pid == 400) {
			// banner
			bannerImage.setBackgroundResource(R.drawable.two_glow);

			activeDice = diceTopLeft;
			glowArray = glowResIds2;
		} else if (pid == 100) {
			// banner
			bannerImage.setBackgroundResource(R.drawable.three_glow);

			activeDice = diceTopRight;
			glowArray = glowResIds3;

		} else if (pid == 200) {
			// banner
			bannerImage.setBackgroundResource(R.drawable.four_glow);

			activeDice = diceBottomRight;
			glowArray = fourDiceFrames;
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

			// glowArray holds the six faces in order, so result - 1 picks the face. A result
			// outside 1..6 matches no case and leaves the previous face in place.
			switch (result) {
			case 1:

				activeDice.setBackgroundResource(glowArray[result - 1]);

				break;
			case 2:

				activeDice.setBackgroundResource(glowArray[result - 1]);

				break;
			case 3:

				activeDice.setBackgroundResource(glowArray[result - 1]);

				break;
			case 4:

				activeDice.setBackgroundResource(glowArray[result - 1]);

				break;
			case 5:

				activeDice.setBackgroundResource(glowArray[result - 1]);

				break;
			case 6:

				activeDice.setBackgroundResource(glowArray[result - 1]);

				break;
			}

		}

		// Third six in a row: the turn is skipped
		if (boardOffsetY == 3) {

			if (isAppInForeground()) {

				if (pid == 300) {
					showSkipText(firstPlayer, R.drawable.img_skip_text);
				} else if (pid == 400) {
					showSkipText(fourthPlayer, R.drawable.img_skip_text);
				} else if (pid == 100) {
					showSkipText(firstTeamIndex, R.drawable.img_skip_text);
				} else if (pid == 200) {
					showSkipText(bluePlayerId, R.drawable.img_skip_text);
				}

			}

			if (!isOnlineGame) {
				// resetTokens() is always called with 100 here, whatever seat rolled.
				resetTokens(100);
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
			setupTokenClickListeners(pid);

		}

	}

}
