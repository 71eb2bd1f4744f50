package com.welritia.ludo;

import app.game.BoardCell;
import app.game.GameResumeManager;
import app.game.Table;
import app.game.TokenState;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import org.json.JSONException;
import org.json.JSONObject;

import utils.AppConfig;
import utils.CircularProgress;
import utils.Logger;
import utils.MusicPlayer;
import utils.MusicPlayer2;
import utils.PreferenceManager;

import widget.WheelView;

/**
 * Screen that renders the live Ludo board with its dice and tokens, and
 * applies the game updates it receives as JSON.
 */
public class PlayingScreen extends Activity implements View.OnClickListener {

	public static Handler mainHandler;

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

	private ArrayList<BoardCell> blueHomeNodes;
	private ArrayList<BoardCell> blueTokenSteps;
	private ArrayList<BoardCell> fourthTeamPieces;
	private ArrayList<BoardCell> firstTeamPieces;

	GameResumeManager gameResumeManager;

	private TextView magicTextView;
	private Button rollButton;

	private ImageView bottomLeftDiceImage;
	private ImageView player1slctd;
	private ImageView diceImage2;
	private ImageView bottomRightDiceImage;

	private CircularProgress bottomRightProgress;
	private CircularProgress bottomLeftProgress;
	private CircularProgress progressB;
	private CircularProgress progressA;

	private ImageView diceBottomRight;
	private ImageView diceTopLeft;
	private ImageView diceTopRight;
	private WheelView wheelView;
	private ImageView diceArrow;

	private FrameLayout overlayFrame;
	private AnimationDrawable diceRollAnim;

	private ImageView diceBottomLeft;
	private ImageView player2slctd;
	private ImageView player3slctd;
	private ImageView player4slctd;
	private ImageView turnHighlight;

	private Timer mTimer;

	int boardOffsetX;
	int boardOffsetY;
	AnimationDrawable fourthTeamDiceAnim;
	FrameLayout.LayoutParams boardLayoutParams;
	Button actionButton3;
	CheckBox optionCheckBox;

	private Button diceBButton1;
	private Button diceBButton2;
	private Button diceBButton3;
	private Button diceBButton4;
	private Button diceAButton1;
	private Button actionButton2;

	// home positions of the tokens on the board
	private int diceBButton2X = 498;
	private int diceBButton2Y = 72;
	private int diceBButton3X = 576;
	private int diceBButton3Y = 72;
	private int diceBButton1X = 498;
	private int diceBButton1Y = 148;
	private int diceBButton4X = 576;
	private int diceBButton4Y = 148;
	private int dLeftMargin = 498;
	private int dTopMargin = 470;
	private int diceCButton3X = 576;
	private int diceCButton3Y = 470;
	private int cLeftMargin = 498;
	private int cTopMargin = 546;
	private int diceCButton4X = 576;
	private int diceCButton4Y = 546;
	private int group4Token2StartX = 104;
	private int group4Token2StartY = 470;
	private int group4Token3StartX = 180;
	private int group4Token3StartY = 470;
	private int gLeftMargin = 104;
	private int gTopMargin = 546;
	private int group4Token4StartX = 180;
	private int group4Token4StartY = 546;
	private int diceAButton2X = 104;
	private int diceAButton2Y = 72;
	private int aLeftMargin = 180;
	private int aTopMargin = 72;
	private int diceAButton1X = 104;
	private int diceAButton1Y = 150;
	private int bLeftMargin = 180;
	private int bTopMargin = 150;

	private final TokenState[] bluePaths;
	private final TokenState[] group2Tokens;
	private final TokenState[] fourthTeamMappings;
	private final TokenState[] firstTeamMappings;

	private final AppConfig gameSession;
	private int tokenWidth;
	private int tokenHeight;
	private final boolean[] playerActive;
	private int firstPlayer;
	private int bluePlayerId;
	private int firstTeamIndex;
	private int fourthPlayer;
	private int nextTurnPlayer;
	final boolean[] hasPendingInvite;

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
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}

		if (player1slctd.getAnimation() != null) {
			player1slctd.clearAnimation();
		}

		if (diceRollAnim != null && diceRollAnim.isRunning()) {
			diceRollAnim.stop();
		}

		if (diceArrow.getAnimation() != null) {
			diceArrow.clearAnimation();
		}

		diceArrow.setVisibility(View.INVISIBLE);
		player1slctd.setVisibility(View.INVISIBLE);

		if (diceImage2.getAnimation() != null) {
			diceImage2.clearAnimation();
		}

		diceImage2.setVisibility(View.INVISIBLE);

		if (bottomRightDiceImage.getAnimation() != null) {
			bottomRightDiceImage.clearAnimation();
		}

		bottomRightDiceImage.setVisibility(View.INVISIBLE);

		if (bottomLeftDiceImage.getAnimation() != null) {
			bottomLeftDiceImage.clearAnimation();
		}

		bottomLeftDiceImage.setVisibility(View.INVISIBLE);

		rollButton.setEnabled(false);

		if (group4Token1Button.getAnimation() != null) {
			group4Token1Button.clearAnimation();
		}

		if (actionButton.getAnimation() != null) {
			actionButton.clearAnimation();
		}

		if (group4Token3Button.getAnimation() != null) {
			group4Token3Button.clearAnimation();
		}

		if (group4Token4Button.getAnimation() != null) {
			group4Token4Button.clearAnimation();
		}

		// Every seat loses its pending flag. handlePlayerLeft reads this array to decide whether
		// to cancel the timer.
		Arrays.fill(hasPendingInvite, Boolean.FALSE.booleanValue());

		if (fourthTeamDiceAnim != null && fourthTeamDiceAnim.isRunning()) {
			fourthTeamDiceAnim.stop();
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

		if (player3slctd.getAnimation() != null) {
			player3slctd.clearAnimation();
		}

		player3slctd.setVisibility(View.INVISIBLE);

		if (player2slctd.getAnimation() != null) {
			player2slctd.clearAnimation();
		}

		player2slctd.setVisibility(View.INVISIBLE);

		if (player4slctd.getAnimation() != null) {
			player4slctd.clearAnimation();
		}

		player4slctd.setVisibility(View.INVISIBLE);

		if (turnHighlight.getAnimation() != null) {
			turnHighlight.clearAnimation();
		}

		turnHighlight.setVisibility(View.INVISIBLE);

		bottomRightProgress.setVisibility(View.INVISIBLE);
		bottomLeftProgress.setVisibility(View.INVISIBLE);
		progressB.setVisibility(View.INVISIBLE);
		progressA.setVisibility(View.INVISIBLE);
		group4Token1Button
				.setBackgroundResource(com.welritia.ludo.R.drawable.one_token);
		actionButton.setBackgroundResource(com.welritia.ludo.R.drawable.one_token);
		group4Token3Button
				.setBackgroundResource(com.welritia.ludo.R.drawable.one_token);
		group4Token4Button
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
		int aBut = buttonWidth * 70 / 40;
		FrameLayout.LayoutParams params4 = (FrameLayout.LayoutParams) diceBButton1.getLayoutParams();
		params4.width = buttonWidth;
		params4.height = aBut;
		// X and Y are applied as view translation values from the fixed home-position fields,
		// while width and height come from layout params.
		diceBButton1.setX(this.diceBButton1X);
		diceBButton1.setY(this.diceBButton1Y);
		diceBButton1.setLayoutParams(params4);
		FrameLayout.LayoutParams params5 = (FrameLayout.LayoutParams) diceBButton2.getLayoutParams();
		params5.width = buttonWidth;
		params5.height = aBut;
		diceBButton2.setX(this.diceBButton2X);
		diceBButton2.setY(this.diceBButton2Y);
		diceBButton2.setLayoutParams(params5);
		FrameLayout.LayoutParams params6 = (FrameLayout.LayoutParams) diceBButton3.getLayoutParams();
		params6.width = buttonWidth;
		params6.height = aBut;
		diceBButton3.setX(this.diceBButton3X);
		diceBButton3.setY(this.diceBButton3Y);
		diceBButton3.setLayoutParams(params6);
		FrameLayout.LayoutParams params7 = (FrameLayout.LayoutParams) diceBButton4.getLayoutParams();
		params7.width = buttonWidth;
		params7.height = aBut;
		diceBButton4.setX(this.diceBButton4X);
		diceBButton4.setY(this.diceBButton4Y);
		diceBButton4.setLayoutParams(params7);
		FrameLayout.LayoutParams params8 = (FrameLayout.LayoutParams) group4Token1Button.getLayoutParams();
		params8.width = buttonWidth;
		params8.height = aBut;
		group4Token1Button.setX(this.gLeftMargin);
		group4Token1Button.setY(this.gTopMargin);
		group4Token1Button.setLayoutParams(params8);
		FrameLayout.LayoutParams params9 = (FrameLayout.LayoutParams) actionButton.getLayoutParams();
		params9.width = buttonWidth;
		params9.height = aBut;
		actionButton.setX(this.group4Token2StartX);
		actionButton.setY(this.group4Token2StartY);
		actionButton.setLayoutParams(params9);
		FrameLayout.LayoutParams params10 = (FrameLayout.LayoutParams) group4Token3Button
				.getLayoutParams();
		params10.width = buttonWidth;
		params10.height = aBut;
		group4Token3Button.setX(this.group4Token3StartX);
		group4Token3Button.setY(this.group4Token3StartY);
		group4Token3Button.setLayoutParams(params10);
		FrameLayout.LayoutParams params11 = (FrameLayout.LayoutParams) group4Token4Button
				.getLayoutParams();
		params11.width = buttonWidth;
		params11.height = aBut;
		group4Token4Button.setX(this.group4Token4StartX);
		group4Token4Button.setY(this.group4Token4StartY);
		group4Token4Button.setLayoutParams(params11);
		FrameLayout.LayoutParams params12 = (FrameLayout.LayoutParams) chatButton.getLayoutParams();
		params12.width = buttonWidth;
		params12.height = aBut;
		chatButton.setX(this.cLeftMargin);
		chatButton.setY(this.cTopMargin);
		chatButton.setLayoutParams(params12);
		FrameLayout.LayoutParams params13 = (FrameLayout.LayoutParams) diceCButton2.getLayoutParams();
		params13.width = buttonWidth;
		params13.height = aBut;
		diceCButton2.setX(this.dLeftMargin);
		diceCButton2.setY(this.dTopMargin);
		diceCButton2.setLayoutParams(params13);
		FrameLayout.LayoutParams params14 = (FrameLayout.LayoutParams) diceCButton3.getLayoutParams();
		params14.width = buttonWidth;
		params14.height = aBut;
		diceCButton3.setX(this.diceCButton3X);
		diceCButton3.setY(this.diceCButton3Y);
		diceCButton3.setLayoutParams(params14);
		FrameLayout.LayoutParams params15 = (FrameLayout.LayoutParams) diceCButton4.getLayoutParams();
		params15.width = buttonWidth;
		params15.height = aBut;
		diceCButton4.setX(this.diceCButton4X);
		diceCButton4.setY(this.diceCButton4Y);
		diceCButton4.setLayoutParams(params15);
		FrameLayout.LayoutParams params16 = (FrameLayout.LayoutParams) diceAButton1.getLayoutParams();
		params16.width = buttonWidth;
		params16.height = aBut;
		diceAButton1.setX(this.diceAButton1X);
		diceAButton1.setY(this.diceAButton1Y);
		diceAButton1.setLayoutParams(params16);
		FrameLayout.LayoutParams params17 = (FrameLayout.LayoutParams) actionButton2.getLayoutParams();
		params17.width = buttonWidth;
		params17.height = aBut;
		actionButton2.setX(this.diceAButton2X);
		actionButton2.setY(this.diceAButton2Y);
		actionButton2.setLayoutParams(params17);
		FrameLayout.LayoutParams params18 = (FrameLayout.LayoutParams) diceAButton3.getLayoutParams();
		params18.width = buttonWidth;
		params18.height = aBut;
		diceAButton3.setX(this.aLeftMargin);
		diceAButton3.setY(this.aTopMargin);
		diceAButton3.setLayoutParams(params18);
		FrameLayout.LayoutParams params19 = (FrameLayout.LayoutParams) diceAButton4.getLayoutParams();
		params19.width = buttonWidth;
		params19.height = aBut;
		diceAButton4.setX(this.bLeftMargin);
		diceAButton4.setY(this.bTopMargin);
		diceAButton4.setLayoutParams(params19);
	}

/**
 * Moves the token of an opponent according to the game update.
 */
	private void moveOpponentToken(String response) {
		Logger.logMessage(
				"&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&& moveUserKukri:::::::::::::::: "
						+ this.hasPendingInvite[this.firstPlayer] + " "
						+ this.hasPendingInvite[this.fourthPlayer] + " "
						+ this.hasPendingInvite[this.firstTeamIndex] + " "
						+ this.hasPendingInvite[this.bluePlayerId]);

		// Parse and apply the update.
		try {
			JSONObject jsonObject = new JSONObject(response);
			int serverSeat = jsonObject.getJSONObject("data").getInt("si");
			// Updates for this device's own seat are ignored; only other seats are animated here.
			if (serverSeat == this.firstPlayer)
				return;
			// The dice value is stored with 1 added. With "dv" 0 the arrow degree becomes 1 and a
			// moved token advances one cell, so "dv" is taken as zero-based.
			setArrowDegree(jsonObject.getJSONObject("data").getInt("dv") + 1);
			int selectedKukri = jsonObject.getJSONObject("data").getInt("kukari");
			// This placeholder of four nulls is used only when the seat matches no player. In that
			// case tokenButton is null too, and the null check below ends the method before the
			// array is read.
			TokenState[] packet = new TokenState[4];
			ArrayList<BoardCell> path;
			int tokenStartX;
			int tokenStartY;
			Button tokenButton;
			int delay;
			int tokenId;

			// Work out which piece moved for this seat.

			if (serverSeat == this.firstPlayer) {
				packet = fourthTeamMappings;
				path = firstTeamPieces;
				if (selectedKukri == 0) {
					tokenStartX = this.gLeftMargin;
					tokenStartY = this.gTopMargin;
					tokenButton = this.group4Token1Button;
					delay = 300;
					tokenId = 9;
				} else if (selectedKukri == 1) {
					tokenStartX = this.group4Token2StartX;
					tokenStartY = this.group4Token2StartY;
					tokenButton = this.actionButton;
					delay = 300;
					tokenId = 10;
				} else if (selectedKukri == 2) {
					tokenStartX = this.group4Token3StartX;
					tokenStartY = this.group4Token3StartY;
					tokenButton = this.group4Token3Button;
					delay = 300;
					tokenId = 11;
				} else if (selectedKukri == 3) {
					tokenStartX = this.group4Token4StartX;
					tokenStartY = this.group4Token4StartY;
					tokenButton = this.group4Token4Button;
					delay = 300;
					tokenId = 12;
				} else {
					tokenButton = null;
					tokenStartX = 0;
					tokenStartY = 0;
					delay = 300;
					tokenId = 0;
				}

			} else if (serverSeat == this.firstTeamIndex) {
				packet = bluePaths;
				path = blueHomeNodes;
				if (selectedKukri == 0) {
					tokenStartX = this.diceBButton1X;
					tokenStartY = this.diceBButton1Y;
					tokenButton = this.diceBButton1;
					delay = 100;
					tokenId = 1;
				} else if (selectedKukri == 1) {
					tokenStartX = this.diceBButton2X;
					tokenStartY = this.diceBButton2Y;
					tokenButton = this.diceBButton2;
					delay = 100;
					tokenId = 2;
				} else if (selectedKukri == 2) {
					tokenStartX = this.diceBButton3X;
					tokenStartY = this.diceBButton3Y;
					tokenButton = this.diceBButton3;
					delay = 100;
					tokenId = 3;
				} else if (selectedKukri == 3) {
					tokenStartX = this.diceBButton4X;
					tokenStartY = this.diceBButton4Y;
					tokenButton = this.diceBButton4;
					delay = 100;
					tokenId = 4;
				} else {
					tokenButton = null;
					tokenStartX = 0;
					tokenStartY = 0;
					delay = 100;
					tokenId = 0;
				}

			} else if (serverSeat == this.bluePlayerId) {
				packet = firstTeamMappings;
				path = blueTokenSteps;
				if (selectedKukri == 0) {
					tokenStartX = this.cLeftMargin;
					tokenStartY = this.cTopMargin;
					tokenButton = this.chatButton;
					delay = 200;
					tokenId = 5;
				} else if (selectedKukri == 1) {
					tokenStartX = this.dLeftMargin;
					tokenStartY = this.dTopMargin;
					tokenButton = this.diceCButton2;
					delay = 200;
					tokenId = 6;
				} else if (selectedKukri == 2) {
					tokenStartX = this.diceCButton3X;
					tokenStartY = this.diceCButton3Y;
					tokenButton = this.diceCButton3;
					delay = 200;
					tokenId = 7;
				} else if (selectedKukri == 3) {
					tokenStartX = this.diceCButton4X;
					tokenStartY = this.diceCButton4Y;
					tokenButton = this.diceCButton4;
					delay = 200;
					tokenId = 8;
				} else {
					tokenButton = null;
					tokenStartX = 0;
					tokenStartY = 0;
					delay = 200;
					tokenId = 0;
				}

			} else if (serverSeat == this.fourthPlayer) {
				packet = group2Tokens;
				path = fourthTeamPieces;
				if (selectedKukri == 0) {
					tokenStartX = this.diceAButton1X;
					tokenStartY = this.diceAButton1Y;
					tokenButton = this.diceAButton1;
					delay = 400;
					tokenId = 13;
				} else if (selectedKukri == 1) {
					tokenStartX = this.diceAButton2X;
					tokenStartY = this.diceAButton2Y;
					tokenButton = this.actionButton2;
					delay = 400;
					tokenId = 14;
				} else if (selectedKukri == 2) {
					tokenStartX = this.aLeftMargin;
					tokenStartY = this.aTopMargin;
					tokenButton = this.diceAButton3;
					delay = 400;
					tokenId = 15;
				} else if (selectedKukri == 3) {
					tokenStartX = this.bLeftMargin;
					tokenStartY = this.bTopMargin;
					tokenButton = this.diceAButton4;
					delay = 400;
					tokenId = 16;
				} else {
					tokenButton = null;
					tokenStartX = 0;
					tokenStartY = 0;
					delay = 400;
					tokenId = 0;
				}
			} else {
				tokenButton = null;
				path = null;
				tokenStartX = 0;
				tokenStartY = 0;
				delay = 0;
				tokenId = 0;
			}

			Logger.logMessage("DDDDDDDD Move Kukri of player 2 ::: "
					+ tokenId + " " + tokenStartX + " " + tokenStartY
					+ " ");
			// Stops here when the seat matched no known player or no state exists for that token
			// index. An out-of-range "kukari" value leaves tokenButton null, so this check runs
			// before packet is indexed and ends the method quietly. An index of 4 or more would
			// throw ArrayIndexOutOfBoundsException, which the JSONException handler does not
			// catch.
			if (tokenButton == null || packet[selectedKukri] == null)
				return;
			if (tokenButton.getAnimation() != null) {
				tokenButton.clearAnimation();
			}

			// A token that has not moved yet always goes to index 1 of its path, whatever the dice
			// value. Any other token advances by getArrowDegree() from the position it has stored.
			if (!packet[selectedKukri].hasMoved()) {
				// token leaves home onto the first cell of its path
				animateTokenMove(tokenButton, tokenStartX, tokenStartY, path,
						true, tokenStartX, tokenStartY, delay);
				// The position is set and the token registered on cell 1 right after the animation
				// starts, so board state is updated before the animation finishes.
				packet[selectedKukri].setPosition(1);
				path.get(1).addPlayer(Integer.valueOf(tokenId));
			} else {
				int oldP = packet[selectedKukri].getPosition();
				// With oldP 5 and an arrow degree of 4, newP is 9. This relies on setArrowDegree
				// having run earlier in this method with the dice value from this update.
				int newP = oldP + getArrowDegree();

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
					packet[selectedKukri].setPosition(newP);
					setMoreKukriAtSamePlace(delay, oldP, true);

					animateTokenMove(tokenButton, oldP, newP, path, false,
							tokenStartX, tokenStartY, delay);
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
			this.magicTextView.setVisibility(View.GONE);
			// Stays -1 when the update has no "pt" field, and then no seat's tokens are reset.
			int tI = -1;
			// A visible overlay means the wheel is still spinning. It is stopped, and its music is
			// swapped back to the background track, only when music is enabled in preferences.
			if (this.overlayFrame.getVisibility() == View.VISIBLE) {
				this.wheelView.stopSpinning();

				MusicPlayer2.pause();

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
			int temparature = jObj.getJSONObject("data").getInt("nt");
			// The next-turn seat is stored before any UI changes, so later handlers see the new
			// turn even if the "pt" lookup fails.
			this.nextTurnPlayer = temparature;
			// The previous player's tokens are reset before the next turn is shown, so the
			// highlight does not stay on two seats at once.
			if (jObj.getJSONObject("data").has("pt")) {
				tI = jObj.getJSONObject("data").getInt("pt");
				if (tI == this.firstPlayer) {
					this.resetTokens(300);
				} else if (tI == this.firstTeamIndex) {
					this.resetTokens(100);
				} else if (tI == this.bluePlayerId) {
					this.resetTokens(200);
				} else if (tI == this.fourthPlayer) {
					this.resetTokens(400);
				}
			}

			// A seat index that matches no known player leaves the turn display unchanged.
			if (temparature == this.firstPlayer) {
				this.showTurn(300, false);
			} else if (temparature == this.firstTeamIndex) {
				this.showTurn(100, false);
			} else if (temparature == this.bluePlayerId) {
				this.showTurn(200, false);
			} else if (temparature == this.fourthPlayer) {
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
			this.gameSession.dataStore.getTable()
					.setPlayerCount(this.gameSession.dataStore.getTable().getPlayerCount() - 1);
			JSONObject payload = new JSONObject(response).getJSONObject("data");
			// The leaving user is compared with the locally stored uid to tell "this device left"
			// apart from "an opponent left".
			if (payload.has("uid")
					&& payload.getString("uid").equals(
							PreferenceManager.getUid())) {
				setPlayingState(0);
				PreferenceManager.setUserInPlaying(false);
				// An "auto" value of 1 marks a leave forced by the system, and it is recorded on
				// the session before the screen closes.
				if (payload.has("auto") && payload.getInt("auto") == 1) {
					this.gameSession.isTest = true;
				}

				if (this.mTimer != null) {
					this.mTimer.cancel();
					this.mTimer = null;
				}

				// The table and the shared handler are cleared before the activity starts
				// Dashboard, so late messages for this table have no handler to reach this screen.
				if (this.gameSession.dataStore.getTable() != null) {
					this.gameSession.dataStore.setTable((Table) null);
				}

				if (mainHandler != null) {
					mainHandler.removeCallbacksAndMessages((Object) null);
					mainHandler = null;
				}

				this.gameSession.isRefreshing = true;
				Intent intent = new Intent(this, Dashboard.class);
				// 67108864 is Intent.FLAG_ACTIVITY_CLEAR_TOP, which drops activities above an
				// existing Dashboard instead of stacking a new one on top.
				intent.setFlags(67108864);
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
					// The countdown timer is cancelled only when the leaving seat had a pending
					// flag, so another seat's timer keeps running.
					if (this.hasPendingInvite[si2] && this.mTimer != null) {
						this.mTimer.cancel();
						this.mTimer = null;
					}

					this.hasPendingInvite[si2] = Boolean.FALSE.booleanValue();
					this.playerActive[si2] = Boolean.FALSE.booleanValue();
					// The seat is blanked only when it is non-empty and still holds the user named
					// in the message. A seat already refilled by someone else stays as it is.
					if (this.gameSession.dataStore.getTable().getSeats()
							.getJSONObject(si2).length() > 0
							&& this.gameSession.dataStore.getTable().getSeats()
									.getJSONObject(si2).getJSONObject("ui")
									.getString("_id")
									.equals(payload.getString("uid"))) {
						this.gameSession.dataStore.getTable().getSeats()
								.put(si2, emptySeat);
					}

					boolean[] nuberaPlayers = this.playerActive;
					int seatCount = nuberaPlayers.length;
					int activeCount = 0;

					// Counts the seats still active after this one was cleared. One or none left
					// shows the waiting text instead of continuing play.
					for (int index = 0; index < seatCount; ++index) {
						boolean player = nuberaPlayers[index];
						isLeft = player;
						if (isLeft) {
							++activeCount;
						}
					}

					if (activeCount <= 1) {
						this.magicTextView.setVisibility(View.VISIBLE);
						this.magicTextView.setText("Waiting for Players");
					} else {
						this.magicTextView.setVisibility(View.GONE);
					}
					// "isLeft" defaults to false when the field is absent.
					isLeft = false;
					if (payload.has("isLeft")) {
						isLeft = payload.getBoolean("isLeft");
					}

					this.showSeatDice(si2, isLeft);
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}

	}
}
