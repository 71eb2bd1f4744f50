package com.welritia.ludo;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;
import app.game.BoardCell;
import app.game.GameResumeManager;
import app.game.Table;
import app.game.TokenState;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import utils.AppConfig;
import utils.Logger;
import utils.PreferenceManager;
import utils.ReconnectDialog;

/**
 * Activity for a table. Seats are rotated so that the local user always maps to firstPlayer, and
 * each seat role has its own pawn buttons, board-cell list and group code: firstPlayer 300,
 * bluePlayerId 200, firstTeamIndex 100, fourthPlayer 400.
 */
public class PlayingScreen extends Activity implements View.OnClickListener {

	private ArrayList<BoardCell> firstTeamPieces;
	private TextView magicTextView;
	private ArrayList<BoardCell> blueTokens;
	private ArrayList<BoardCell> fourthTeamPieces;
	private ArrayList<BoardCell> blueHomeNodes;
	private int firstPlayer;
	private int fourthPlayer;
	private int firstTeamIndex;
	private int bluePlayerId;
	private Button diceAButton3;
	private Button diceAButton2;
	private Button diceAButton1;
	private Button diceAButton4;
	private Button diceCButton1;
	private Button diceCButton2;
	private Button diceCButton3;
	private Button diceCButton4;
	private Button group4Token1Button;
	private Button diceBButton1;
	private Button diceBButton2;
	private Button actionButton;
	private Button diceBButton3;
	private Button group4Token3Button;
	private Button diceBButton4;
	private Button group4Token4Button;
	private Button rollButton;
	private boolean isFlipped;
	/**
	 * Fixed home-slot coordinates for each pawn button. A pawn whose server position is -1 is
	 * drawn here instead of on a board cell.
	 */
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
	private final AppConfig raiu;
	private boolean isInProgress;
	private int playerCount;
	private final boolean[] playerActive;
	private boolean isReplay;
	private final boolean[] hasFinished;
	private int activePawnId;
	private final TokenState[] firstTeamMappings;
	private final TokenState[] group2Tokens;
	private final TokenState[] fourthTeamMappings;
	private final TokenState[] bluePaths;
	GameResumeManager board;
	CheckBox ch;
	int screenWidth;
	int screenHeight;
	int tokenWidth;
	int tokenHeight;
	FrameLayout.LayoutParams layoutParams;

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
				if (raiu.storedata.getTable() == null) {
					raiu.isDemo = true;
					raiu.lastResult = object.getInt("errorCode");
					raiu.deviceName = object.getString("msg");
					closeTable();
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
		PreferenceManager.adsRemoved = false;
		try {
			// Kept in its own try so a failure to dismiss the dialog does not stop the table info
			// from being parsed.
			ReconnectDialog.dismiss();
		} catch (final Exception e1) {
			e1.printStackTrace();
		}

		try {
			PreferenceManager.setUserInPlaying(true);
			// Round state is reset before parsing so that pawns from a previous table do not stay
			// stacked on cells.
			resetRoundState(0);
			final List<?> ttt = Arrays.asList(hasFinished, false);

			raiu.isLoggedIn = false;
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
				raiu.storedata.setTable(new Table(object.getJSONObject("data")));
				Logger.logMessage("GetTable Info : "
						+ raiu.storedata.getTable().getPlayerCount());
				final JSONObject rddata = object.getJSONObject("data");
				final JSONArray arr = rddata.getJSONArray("pi");
				isInProgress = rddata.getInt("_ip") == 1;
				if (!isInProgress) {
					isFlipped = true;
					initViews2();
				}
				// "ms" is the table size, 2 to 4. Any other value leaves the seat roles unchanged
				// in the blocks below.
				playerCount = rddata.getInt("ms");

				// Each block below checks whether index N of "pi" is the local user and then
				// rotates the seat roles. hasFinished ends up true for seats in use and false for
				// unused ones. For example, with 4 players and the user at index 1, the roles
				// become firstPlayer=1, fourthPlayer=2, firstTeamIndex=3 and bluePlayerId=0. All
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
								hasFinished[firstPlayer] = true;
								hasFinished[firstTeamIndex] = true;
								fourthPlayer = 2;
								bluePlayerId = 3;
								hasFinished[fourthPlayer] = false;
								hasFinished[bluePlayerId] = false;
							} else if (playerCount == 3) {
								firstPlayer = 0;
								fourthPlayer = 1;
								firstTeamIndex = 2;
								hasFinished[firstPlayer] = true;
								hasFinished[fourthPlayer] = true;
								hasFinished[firstTeamIndex] = true;
								bluePlayerId = 3;
								hasFinished[bluePlayerId] = false;
							} else if (playerCount == 4) {
								firstPlayer = 0;
								fourthPlayer = 1;
								firstTeamIndex = 2;
								bluePlayerId = 3;
								hasFinished[firstPlayer] = true;
								hasFinished[fourthPlayer] = true;
								hasFinished[firstTeamIndex] = true;
								hasFinished[bluePlayerId] = true;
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
								hasFinished[firstPlayer] = true;
								hasFinished[firstTeamIndex] = true;
								fourthPlayer = 2;
								bluePlayerId = 3;
								hasFinished[fourthPlayer] = false;
								hasFinished[bluePlayerId] = false;
							} else if (playerCount == 3) {
								firstPlayer = 1;
								fourthPlayer = 2;
								bluePlayerId = 0;
								hasFinished[firstPlayer] = true;
								hasFinished[fourthPlayer] = true;
								hasFinished[bluePlayerId] = true;
								firstTeamIndex = 3;
								hasFinished[firstTeamIndex] = false;
							} else if (playerCount == 4) {
								firstPlayer = 1;
								fourthPlayer = 2;
								firstTeamIndex = 3;
								bluePlayerId = 0;
								hasFinished[firstPlayer] = true;
								hasFinished[fourthPlayer] = true;
								hasFinished[firstTeamIndex] = true;
								hasFinished[bluePlayerId] = true;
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
								hasFinished[firstPlayer] = true;
								hasFinished[firstTeamIndex] = true;
								fourthPlayer = 2;
								bluePlayerId = 3;
								hasFinished[fourthPlayer] = false;
								hasFinished[bluePlayerId] = false;
							} else if (playerCount == 3) {
								firstPlayer = 2;
								firstTeamIndex = 0;
								bluePlayerId = 1;
								hasFinished[firstPlayer] = true;
								hasFinished[firstTeamIndex] = true;
								hasFinished[bluePlayerId] = true;
								fourthPlayer = 3;
								hasFinished[fourthPlayer] = false;
							} else if (playerCount == 4) {
								firstPlayer = 2;
								fourthPlayer = 3;
								firstTeamIndex = 0;
								bluePlayerId = 1;
								hasFinished[firstPlayer] = true;
								hasFinished[fourthPlayer] = true;
								hasFinished[firstTeamIndex] = true;
								hasFinished[bluePlayerId] = true;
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
								hasFinished[firstPlayer] = true;
								hasFinished[firstTeamIndex] = true;
								fourthPlayer = 2;
								bluePlayerId = 3;
								hasFinished[fourthPlayer] = false;
								hasFinished[bluePlayerId] = false;
							} else if (playerCount == 3) {
								fourthPlayer = 0;
								firstTeamIndex = 1;
								bluePlayerId = 2;
								hasFinished[fourthPlayer] = true;
								hasFinished[firstTeamIndex] = true;
								hasFinished[bluePlayerId] = true;
								firstPlayer = 3;
								hasFinished[firstPlayer] = false;
							} else if (playerCount == 4) {
								firstPlayer = 3;
								fourthPlayer = 0;
								firstTeamIndex = 1;
								bluePlayerId = 2;
								hasFinished[firstPlayer] = true;
								hasFinished[fourthPlayer] = true;
								hasFinished[firstTeamIndex] = true;
								hasFinished[bluePlayerId] = true;
							}
						}
					}
				}

				if (isInProgress) {
					// Invite slots are updated only for a game in progress. For a game not yet
					// started, the flipped layout from initViews2 is used instead.
					updateInviteSlots(hasFinished);
				}
				// Players must be loaded before pawns are placed, because placement relies on the
				// seat roles and views set up here.
				loadPlayers(arr);
				if (raiu.storedata.getTable()
						.getTimestamp().contentEquals("RoundStarted")) {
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
					// fourthTeamPieces holds firstPlayer's pawns, and blueHomeNodes holds
					// fourthPlayer's pawns.
					if (playerActive[firstPlayer]) {
						for (int i2 = 0; i2 < fourthTeamPieces.size(); i2++) {
							if (fourthTeamPieces.get(i2).getPlayers().size() > 0) {
								setMoreKukriAtSamePlace(300, i2, false);
							}
						}
					}
					if (playerActive[bluePlayerId]) {
						for (int i2 = 0; i2 < blueTokens.size(); i2++) {
							if (blueTokens.get(i2).getPlayers().size() > 0) {
								setMoreKukriAtSamePlace(200, i2, false);
							}
						}
					}
					if (playerActive[fourthPlayer]) {
						for (int i2 = 0; i2 < blueHomeNodes.size(); i2++) {
							if (blueHomeNodes.get(i2).getPlayers().size() > 0) {
								setMoreKukriAtSamePlace(400, i2, false);
							}
						}
					}
					if (playerActive[firstTeamIndex]) {
						for (int i2 = 0; i2 < firstTeamPieces.size(); i2++) {
							if (firstTeamPieces.get(i2).getPlayers().size() > 0) {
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
						activePawnId = timer;
						Logger.logMessage("Kukri :: " + activePawnId);
						// If tosSeat matches none of the four roles, no turn is shown.
						if (tosSeat == firstPlayer) {
							showTurn(300, false);
						} else if (tosSeat == firstTeamIndex) {
							showTurn(100, false);
						} else if (tosSeat == bluePlayerId) {
							showTurn(200, false);
						} else if (tosSeat == fourthPlayer) {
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
							// and the pawn taps are re-armed so the move can be made. The roll
							// button is disabled so the user cannot roll a second time.
							if (seatStatus != null
									&& seatStatus.contentEquals("RD")) {
								playerActive[seatNo] = true;
								rollButton.setEnabled(false);
								// Timeout dots are also drawn once more after this if/else chain,
								// for every seat with a status.
								if (seatNo == firstPlayer) {
									final int diceValue = arr.getJSONObject(i2)
											.getInt("dv");

									setDiceNumber(diceValue);

									handleDiceRoll(300, diceValue);

									setupTokenClickListeners(300);

									showTimeoutDots(firstPlayer, tCount);
								} else if (seatNo == bluePlayerId) {
									final int diceValue = arr.getJSONObject(i2)
											.getInt("dv");

									setDiceNumber(diceValue);

									handleDiceRoll(200, diceValue);

									setupTokenClickListeners(200);

									showTimeoutDots(bluePlayerId, tCount);
								} else if (seatNo == firstTeamIndex) {
									final int diceValue = arr.getJSONObject(i2)
											.getInt("dv");

									setDiceNumber(diceValue);

									handleDiceRoll(100, diceValue);

									setupTokenClickListeners(100);

									showTimeoutDots(firstTeamIndex, tCount);

								} else if (seatNo == fourthPlayer) {
									final int diceValue = arr.getJSONObject(i2)
											.getInt("dv");

									setDiceNumber(diceValue);

									handleDiceRoll(400, diceValue);

									setupTokenClickListeners(400);

									showTimeoutDots(fourthPlayer, tCount);
								}

							} else if (seatStatus != null
									&& seatStatus.contentEquals("p")) {
								playerActive[seatNo] = true;
							}

							if (seatNo == firstPlayer) {
								showTimeoutDots(firstPlayer, tCount);
							} else if (seatNo == bluePlayerId) {
								showTimeoutDots(bluePlayerId, tCount);
							} else if (seatNo == firstTeamIndex) {
								showTimeoutDots(firstTeamIndex, tCount);
							} else if (seatNo == fourthPlayer) {
								showTimeoutDots(fourthPlayer, tCount);
							}
						}
					}
				}

				Logger.logMessage("_CHECKING ON REJOIN 1 :: "
						+ isInProgress + " "
						+ isReplay);

				// Runs only when rejoining a game that is in progress. It checks the seats in the
				// order fourthPlayer, firstTeamIndex, bluePlayerId, and shows dice for the first
				// inactive seat only. An empty status string skips this step.
				if (isInProgress && isReplay) {

					Logger.logMessage("_CHECKING ON REJOIN - TABLE STATUS 2 :: "
							+ raiu.storedata.getTable().getTimestamp());

					if (raiu.storedata.getTable().getTimestamp()
							.contentEquals("")) {

					} else {
						Logger.logMessage("_CHECKING ON REJOIN - ACTIVE PLAYER 3 :: "
								+ playerActive[fourthPlayer]
								+ " "
								+ playerActive[firstTeamIndex]
								+ " "
								+ playerActive[bluePlayerId]);
						if (!playerActive[fourthPlayer]) {
							showSeatDice(fourthPlayer, true);
						} else if (!playerActive[firstTeamIndex]) {
							showSeatDice(firstTeamIndex, true);
						} else if (!playerActive[bluePlayerId]) {
							showSeatDice(bluePlayerId, true);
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
					magicTextView.setVisibility(View.VISIBLE);
					magicTextView.setText("Waiting for Players");
				} else
				{
					magicTextView.setVisibility(View.GONE);
				}

				// ACTIVE PLAYERS COUNT END

			} else {
				// For errorCode 1032, no message is stored and demo mode is not set, but the
				// screen still closes.
				raiu.lastResult = object.getInt("errorCode");
				if (raiu.lastResult != 1032) {
					raiu.deviceName = object.getString("msg");
					raiu.isDemo = true;
				}
				closeTable();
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
	 * ids are 9 to 12 for firstPlayer, 5 to 8 for bluePlayerId, 13 to 16 for fourthPlayer and 1 to
	 * 4 for firstTeamIndex. Entries beyond index 3 are ignored.
	 */
	private void placePawnsForSeat(final JSONArray dvpArray, final int seatNo) {
		if (seatNo == firstPlayer) {
			Logger.logMessage("Kukri path of one : "
					+ fourthTeamPieces.toString());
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
							group4Token1Button.setVisibility(View.VISIBLE);
							fourthTeamMappings[0].setPosition(x + 1);
							group4Token1Button
									.setX(gLeftMargin);
							group4Token1Button.setY(gTopMargin);
						} else if (j == 1) {
							actionButton.setVisibility(View.VISIBLE);
							fourthTeamMappings[1].setPosition(x + 1);
							actionButton
									.setX(group4Token2StartX);
							actionButton.setY(group4Token2StartY);
						} else if (j == 2) {
							group4Token3Button.setVisibility(View.VISIBLE);
							fourthTeamMappings[2].setPosition(x + 1);
							group4Token3Button
									.setX(group4Token3StartX);
							group4Token3Button.setY(group4Token3StartY);
						} else if (j == 3) {
							group4Token4Button.setVisibility(View.VISIBLE);
							fourthTeamMappings[3].setPosition(x + 1);
							group4Token4Button
									.setX(group4Token4StartX);
							group4Token4Button.setY(group4Token4StartY);
						}
					} else {
						if (j == 0) {
							group4Token1Button.setVisibility(View.VISIBLE);
							// x+1 must be within the list, or get() throws. That exception is not
							// a JSONException, so it leaves this method.
							fourthTeamPieces.get(x + 1).addPlayer(9);
							fourthTeamMappings[0].setPosition(x + 1);
							group4Token1Button
									.setX(fourthTeamPieces.get(x + 1).getX());
							group4Token1Button
									.setY(fourthTeamPieces.get(x + 1).getY());
						} else if (j == 1) {
							actionButton.setVisibility(View.VISIBLE);
							fourthTeamPieces.get(x + 1).addPlayer(10);
							fourthTeamMappings[1].setPosition(x + 1);
							actionButton.setX(fourthTeamPieces
									.get(x + 1).getX());
							actionButton.setY(fourthTeamPieces
									.get(x + 1).getY());
						} else if (j == 2) {
							group4Token3Button.setVisibility(View.VISIBLE);
							fourthTeamPieces.get(x + 1).addPlayer(11);
							fourthTeamMappings[2].setPosition(x + 1);
							group4Token3Button
									.setX(fourthTeamPieces.get(x + 1).getX());
							group4Token3Button
									.setY(fourthTeamPieces.get(x + 1).getY());
						} else if (j == 3) {
							group4Token4Button.setVisibility(View.VISIBLE);
							fourthTeamPieces.get(x + 1).addPlayer(12);
							fourthTeamMappings[3].setPosition(x + 1);
							group4Token4Button
									.setX(fourthTeamPieces.get(x + 1).getX());
							group4Token4Button
									.setY(fourthTeamPieces.get(x + 1).getY());
						}
						Logger.logMessage("Kukri in Array : "
								+ fourthTeamPieces.toString());
					}
				} catch (final JSONException e) {
					e.printStackTrace();
				}
			}
		} else if (seatNo == bluePlayerId) {
			for (int j = 0; j < dvpArray.length(); j++) {
				try {
					final int x = dvpArray.getInt(j);
					if (x == -1) {
						if (j == 0) {
							bluePaths[0].setPosition(x + 1);
							// For this seat, button j is not drawn in home slot j. Pawn 0 uses
							// diceCButton2 at the c margin, pawn 1 uses diceCButton3 at the d
							// margin, and so on. The pairing of buttons to home slots must be kept
							// when those fields change.
							diceCButton2
									.setX(cLeftMargin);
							diceCButton2.setY(cTopMargin);
							diceCButton2.setVisibility(View.VISIBLE);
						} else if (j == 1) {
							bluePaths[1].setPosition(x + 1);
							diceCButton3
									.setX(dLeftMargin);
							diceCButton3.setY(dTopMargin);
							diceCButton3.setVisibility(View.VISIBLE);
						} else if (j == 2) {
							bluePaths[2].setPosition(x + 1);
							diceCButton4.setX(diceCButton3X);
							diceCButton4.setY(diceCButton3Y);
							diceCButton4.setVisibility(View.VISIBLE);
						} else if (j == 3) {
							bluePaths[3].setPosition(x + 1);
							diceCButton1.setX(diceCButton4X);
							diceCButton1.setY(diceCButton4Y);
							diceCButton1.setVisibility(View.VISIBLE);
						}
					} else {
						if (j == 0) {
							// Pawn ids 5 to 8 go with diceCButton2, diceCButton3, diceCButton4 and
							// diceCButton1, in that order.
							blueTokens.get(x + 1).addPlayer(5);
							bluePaths[0].setPosition(x + 1);
							diceCButton2.setX(blueTokens.get(x + 1).getX());
							diceCButton2.setY(blueTokens.get(x + 1).getY());

							diceCButton2.setVisibility(View.VISIBLE);

						} else if (j == 1) {
							blueTokens.get(x + 1).addPlayer(6);
							bluePaths[1].setPosition(x + 1);
							diceCButton3.setX(blueTokens.get(x + 1).getX());
							diceCButton3.setY(blueTokens.get(x + 1).getY());

							diceCButton3.setVisibility(View.VISIBLE);
						} else if (j == 2) {
							blueTokens.get(x + 1).addPlayer(7);
							bluePaths[2].setPosition(x + 1);
							diceCButton4.setX(blueTokens.get(x + 1).getX());
							diceCButton4.setY(blueTokens.get(x + 1).getY());
							diceCButton4.setVisibility(View.VISIBLE);
						} else if (j == 3) {
							blueTokens.get(x + 1).addPlayer(8);
							bluePaths[3].setPosition(x + 1);
							diceCButton1.setX(blueTokens.get(x + 1).getX());
							diceCButton1.setY(blueTokens.get(x + 1).getY());
							diceCButton1.setVisibility(View.VISIBLE);
						}
					}
				} catch (final JSONException e) {
					e.printStackTrace();
				}
			}
		} else if (seatNo == fourthPlayer) {
			for (int j = 0; j < dvpArray.length(); j++) {
				try {
					final int x = dvpArray.getInt(j);
					if (x == -1) {
						if (j == 0) {
							group2Tokens[0].setPosition(x + 1);
							diceAButton1.setX(diceAButton1X);
							diceAButton1.setY(diceAButton1Y);
							diceAButton1.setVisibility(View.VISIBLE);
						} else if (j == 1) {
							group2Tokens[1].setPosition(x + 1);
							diceAButton2
									.setX(diceAButton2X);
							diceAButton2.setY(diceAButton2Y);
							diceAButton2.setVisibility(View.VISIBLE);
						} else if (j == 2) {
							group2Tokens[2].setPosition(x + 1);
							diceAButton3
									.setX(aLeftMargin);
							diceAButton3.setY(aTopMargin);
							diceAButton3.setVisibility(View.VISIBLE);
						} else if (j == 3) {
							group2Tokens[3].setPosition(x + 1);
							diceAButton4
									.setX(bLeftMargin);
							diceAButton4.setY(bTopMargin);
							diceAButton4.setVisibility(View.VISIBLE);
						}
					} else {
						if (j == 0) {
							blueHomeNodes.get(x + 1).addPlayer(13);
							group2Tokens[0].setPosition(x + 1);
							diceAButton1.setX(blueHomeNodes.get(x + 1)
									.getX());
							diceAButton1.setY(blueHomeNodes.get(x + 1)
									.getY());
							diceAButton1.setVisibility(View.VISIBLE);
						} else if (j == 1) {
							blueHomeNodes.get(x + 1).addPlayer(14);
							group2Tokens[1].setPosition(x + 1);
							diceAButton2
									.setX(blueHomeNodes.get(x + 1).getX());
							diceAButton2
									.setY(blueHomeNodes.get(x + 1).getY());
							diceAButton2.setVisibility(View.VISIBLE);
						} else if (j == 2) {
							blueHomeNodes.get(x + 1).addPlayer(15);
							group2Tokens[2].setPosition(x + 1);
							diceAButton3.setX(blueHomeNodes.get(x + 1)
									.getX());
							diceAButton3.setY(blueHomeNodes.get(x + 1)
									.getY());
							diceAButton3.setVisibility(View.VISIBLE);
						} else if (j == 3) {
							blueHomeNodes.get(x + 1).addPlayer(16);
							group2Tokens[3].setPosition(x + 1);
							diceAButton4.setX(blueHomeNodes.get(x + 1)
									.getX());
							diceAButton4.setY(blueHomeNodes.get(x + 1)
									.getY());
							diceAButton4.setVisibility(View.VISIBLE);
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
							firstTeamMappings[0].setPosition(x + 1);
							diceBButton1
									.setX(diceBButton1X);
							diceBButton1.setY(diceBButton1Y);
							diceBButton1.setVisibility(View.VISIBLE);
						} else if (j == 1) {
							firstTeamMappings[1].setPosition(x + 1);
							diceBButton2
									.setX(diceBButton2X);
							diceBButton2.setY(diceBButton2Y);
							diceBButton2.setVisibility(View.VISIBLE);
						} else if (j == 2) {
							firstTeamMappings[2].setPosition(x + 1);
							diceBButton3
									.setX(diceBButton3X);
							diceBButton3.setY(diceBButton3Y);
							diceBButton3.setVisibility(View.VISIBLE);
						} else if (j == 3) {
							firstTeamMappings[3].setPosition(x + 1);
							diceBButton4
									.setX(diceBButton4X);
							diceBButton4.setY(diceBButton4Y);
							diceBButton4.setVisibility(View.VISIBLE);
						}
					} else {
						if (j == 0) {
							firstTeamPieces.get(x + 1).addPlayer(1);
							firstTeamMappings[0].setPosition(x + 1);
							diceBButton1.setX(firstTeamPieces.get(x + 1)
									.getX());
							diceBButton1.setY(firstTeamPieces.get(x + 1)
									.getY());
							diceBButton1.setVisibility(View.VISIBLE);
						} else if (j == 1) {
							firstTeamPieces.get(x + 1).addPlayer(2);
							firstTeamMappings[1].setPosition(x + 1);
							diceBButton2.setX(firstTeamPieces.get(x + 1)
									.getX());
							diceBButton2.setY(firstTeamPieces.get(x + 1)
									.getY());
							diceBButton2.setVisibility(View.VISIBLE);
						} else if (j == 2) {
							firstTeamPieces.get(x + 1).addPlayer(3);
							firstTeamMappings[2].setPosition(x + 1);
							diceBButton3.setX(firstTeamPieces.get(x + 1)
									.getX());
							diceBButton3.setY(firstTeamPieces.get(x + 1)
									.getY());
							diceBButton3.setVisibility(View.VISIBLE);
						} else if (j == 3) {
							firstTeamPieces.get(x + 1).addPlayer(4);
							firstTeamMappings[3].setPosition(x + 1);
							diceBButton4.setX(firstTeamPieces.get(x + 1)
									.getX());
							diceBButton4.setY(firstTeamPieces.get(x + 1)
									.getY());
							diceBButton4.setVisibility(View.VISIBLE);
						}
					}
				} catch (final JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
