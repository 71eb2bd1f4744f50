package com.welritia.ludo;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import app.game.BoardCell;
import app.game.GameResumeManager;
import app.game.TokenState;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import utils.AppConfig;
import utils.ConnectionManager;
import utils.PreferenceManager;
import utils.Logger;

import widget.WheelView;

/**
 * Seat indices are fixed in startOfflineGame2: seat 0 is the first entry of the player data, and
 * seats 1, 2 and 3 follow. The avatar and setUpPlayers codes are chosen per seat, not per entry.
 */
public class PlayingScreen extends Activity implements View.OnClickListener {

	private final int[] avatarResIds;

	private  final boolean[] playerActive;
	private int firstPlayer, bluePlayerId, firstTeamIndex, fourthPlayer;

	private final TokenState[] firstTeamMappings;

    public static Handler offlineHandler;
    public static Handler mainHandler;

	Button controlButton;
	private Button diceBButton1;
	private Button diceBButton2;
	private Button diceBButton3;
	private Button diceBButton4;

	private ImageView avatar0;
	private ImageView avatar1;
	private ImageView avatar100;
	private ImageView avatar200;

	private TextView userNameTopLeft;
	private TextView userNameTopRight;
	private TextView userNameBottomRight;
	private TextView userNameBottomLeft;

	private ImageView indicatorThree;
	private ImageView indicatorFour;

    private ImageView bottomLeftRing;
    private ImageView bottomRightRing;


    private int startSquare;

	private ArrayList<BoardCell> firstTeamPieces;
	private ArrayList<BoardCell> fourthTeamPieces;
	private JSONArray playersData;
	private String firstPlayerName;
	private String fourthPlayerName;
	private String playerName1;
	private String playerName2;

	GameResumeManager board;
    private final AppConfig gameSession;
    int lastPlayerId;
    int boardOffsetX, boardOffsetY;

    private boolean isOnlineGame;

	private void startOfflineGame2() {
        Logger.logMessage("OFFLINE Start Offline game called");
        indicatorFour.setVisibility(View.INVISIBLE);
        indicatorThree.setVisibility(View.INVISIBLE);
        bottomRightRing.setVisibility(View.INVISIBLE);
        bottomLeftRing.setVisibility(View.INVISIBLE);
		Arrays.fill(playerActive, false);
		firstPlayer = 0;
		bluePlayerId = 3;
		firstTeamIndex = 2;
		fourthPlayer = 1;
		try {
			playersData = new JSONArray(getIntent().getStringExtra("data"));
			if (playersData.length() > 0) {
				playerActive[firstPlayer] = true;
				firstPlayerName = playersData.getJSONObject(0).getString("un");
				userNameBottomLeft.setText(firstPlayerName);
				if (!isOnlineGame)
					board.setUsername(0, firstPlayerName);
				avatar0.setImageResource(avatarResIds[2]);
				setUpPlayers(300);
			}
			// With exactly two players, the second entry takes seat 2 rather than seat 1, so the
			// two players sit opposite each other. Three or four entries fill seats 1, 2 and 3 in
			// order.
			if (playersData.length() == 2) {
				playerActive[firstTeamIndex] = true;
				playerName2 = playersData.getJSONObject(1).getString("un");
				userNameTopRight.setText(playerName2);
				if (!isOnlineGame)
					board.setUsername(2, playerName2);
				avatar100.setImageResource(avatarResIds[0]);
				setUpPlayers(100);
			} else {
				if (playersData.length() > 1) {
					playerActive[fourthPlayer] = true;
					playerName1 = playersData.getJSONObject(1).getString("un");
					userNameTopLeft.setText(playerName1);
					avatar1.setImageResource(avatarResIds[1]);
					if (!isOnlineGame)
						board.setUsername(1, playerName1);
					setUpPlayers(400);
				}

				if (playersData.length() > 2) {
					playerActive[firstTeamIndex] = true;
					playerName2 = playersData.getJSONObject(2).getString("un");
					userNameTopRight.setText(playerName2);
					avatar100.setBackgroundResource(avatarResIds[0]);
					if (!isOnlineGame)
						board.setUsername(2, playerName2);
					setUpPlayers(100);
				}
				if (playersData.length() > 3) {
					playerActive[bluePlayerId] = true;
					fourthPlayerName = playersData.getJSONObject(3).getString("un");
					userNameBottomRight.setText(fourthPlayerName);
					avatar200.setBackgroundResource(avatarResIds[3]);
					if (!isOnlineGame)
						board.setUsername(3, fourthPlayerName);
					setUpPlayers(200);
				}
			}
            Logger.logMessage("AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA : " + playersData.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The starting square goes by seat priority 2, 0, 1, 3, not by the order of the entries.
		// If no seat is active, startSquare keeps its previous value.
		if (playerActive[firstTeamIndex])
			startSquare = 100;
		else if (playerActive[firstPlayer])
			startSquare = 300;
		else if (playerActive[fourthPlayer])
			startSquare = 400;
		else if (playerActive[bluePlayerId])
			startSquare = 200;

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
        PreferenceManager.gameRated = true;
        gameSession.network.activity = this;
        gameSession.network.context = this;
        ConnectionManager.setMessageHandler(mainHandler);

    }

	// Chooses the token to move for the computer player: a kill first, then escaping danger,
	// then a free cell, and otherwise the furthest token that stays safe after the move.
	private Button pickRobotButton() {
		Logger.logMessage("_ROBOT LOGIC : diceNumber ::: " + getDiceNumber());
		if (firstTeamPieces == null) {
			return null;
		}
		Logger.logMessage("_ROBOT LOGIC : CHECK canKillOther ::: ");
		if (canKillOther(firstTeamMappings[0], getDiceNumber())) {
			return diceBButton1;
		} else if (canKillOther(firstTeamMappings[1], getDiceNumber())) {
			return diceBButton2;
		} else if (canKillOther(firstTeamMappings[2], getDiceNumber())) {
			return diceBButton3;
		} else if (canKillOther(firstTeamMappings[3], getDiceNumber())) {
			return diceBButton4;
		}

		Logger.logMessage("_ROBOT LOGIC : CHECK isInDangerZone ::: ");
		if (isInDangerZone(firstTeamMappings[0])) {
			return diceBButton1;
		} else if (isInDangerZone(firstTeamMappings[1])) {
			return diceBButton2;
		} else if (isInDangerZone(firstTeamMappings[2])) {
			return diceBButton3;
		} else if (isInDangerZone(firstTeamMappings[3])) {
			return diceBButton4;
		}

		Logger.logMessage("_ROBOT LOGIC : CHECK canGoToSafePosition ::: ");
		if (canMoveToFreeCell(firstTeamMappings[0], getDiceNumber())) {
			return diceBButton1;
		} else if (canMoveToFreeCell(firstTeamMappings[1], getDiceNumber())) {
			return diceBButton2;
		} else if (canMoveToFreeCell(firstTeamMappings[2], getDiceNumber())) {
			return diceBButton3;
		} else if (canMoveToFreeCell(firstTeamMappings[3], getDiceNumber())) {
			return diceBButton4;
		}

		Logger.logMessage("_ROBOT LOGIC : CHECK isInDangerZoneWithForwardPosition ::: ");
		// Because of the else-if chain, this list holds at most one token: the first whose landing
		// cell is threatened.
		ArrayList<TokenState> kukriComeInDanger = new ArrayList<TokenState>();
		if (isInDangerZoneWithForward(firstTeamMappings[0])) {
			kukriComeInDanger.add(firstTeamMappings[0]);
		} else if (isInDangerZoneWithForward(firstTeamMappings[1])) {
			kukriComeInDanger.add(firstTeamMappings[1]);
		} else if (isInDangerZoneWithForward(firstTeamMappings[2])) {
			kukriComeInDanger.add(firstTeamMappings[2]);
		} else if (isInDangerZoneWithForward(firstTeamMappings[3])) {
			kukriComeInDanger.add(firstTeamMappings[3]);
		}

		ArrayList<TokenState> movableKukri = new ArrayList<TokenState>();
		{
			if (firstTeamMappings[0].canMove(getDiceNumber())) {
				movableKukri.add(firstTeamMappings[0]);
			}
			if (firstTeamMappings[1].canMove(getDiceNumber())) {
				movableKukri.add(firstTeamMappings[1]);
			}
			if (firstTeamMappings[2].canMove(getDiceNumber())) {
				movableKukri.add(firstTeamMappings[2]);
			}
			if (firstTeamMappings[3].canMove(getDiceNumber())) {
				movableKukri.add(firstTeamMappings[3]);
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

		// The token's getLastRoll value, 1 to 4, selects which of the four buttons to press.
		if (entryKukri != null) {
			if (entryKukri.getLastRoll() == 1) {
				return diceBButton1;
			} else if (entryKukri.getLastRoll() == 2) {
				return diceBButton2;
			} else if (entryKukri.getLastRoll() == 3) {
				return diceBButton3;
			} else if (entryKukri.getLastRoll() == 4) {
				return diceBButton4;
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
				BoardCell currenntPieces = firstTeamPieces.get(nextPosition);
				if (!currenntPieces.isActive())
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
			BoardCell currenntPieces = firstTeamPieces.get(position);;
			if (currenntPieces.isActive()) {
				for (int kukriIndex = position; kukriIndex >= position - 6;
						kukriIndex--) {
					if (kukriIndex >= 0) {
						currenntPieces = firstTeamPieces.get(kukriIndex);
						// A cell counts only if it also appears in the other side's list with at
						// least one player on it.
						int indexNumber = fourthTeamPieces.indexOf(currenntPieces);;

						if (indexNumber != -1) {
							BoardCell kukri1 = fourthTeamPieces.get(indexNumber);
							if (kukri1.getPlayers().size() > 0) {
								return true;
							}
						}
					} else {
						// wrap around the 52-cell outer track
						currenntPieces = firstTeamPieces.get(kukriIndex + 52);
						int indexNumber = fourthTeamPieces.indexOf(currenntPieces);
						Logger.logMessage("_ROBOT LOGIC :::::: kukriPosition " + indexNumber + " at " + ( kukriIndex + 52) +" pos of three" );
						if (indexNumber != -1) {
							BoardCell kukri1 = fourthTeamPieces.get(indexNumber);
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
			BoardCell currenntPieces = firstTeamPieces.get(position);;
			Logger.logMessage("_ROBOT LOGIC :::::: " + position + " " + currenntPieces.isActive());
			if (currenntPieces.isActive()) {
				for (int kukriIndex = position; kukriIndex >= position - 6;
						kukriIndex--) {
					if (kukriIndex >= 0) {
						currenntPieces = firstTeamPieces.get(kukriIndex);
						int indexNumber = fourthTeamPieces.indexOf(currenntPieces);

						Logger.logMessage("_ROBOT LOGIC :::::: 1 kukriPosition " + indexNumber + " at " + ( kukriIndex + 52) +" pos of three" );
						if (indexNumber != -1) {
							BoardCell kukri1 = fourthTeamPieces.get(indexNumber);
							if (kukri1.getPlayers().size() > 0) {
								return true;
							}
						}
					} else {
						currenntPieces = firstTeamPieces.get(kukriIndex + 52);
						int indexNumber = fourthTeamPieces.indexOf(currenntPieces);
						Logger.logMessage("_ROBOT LOGIC :::::: 2 kukriPosition " + indexNumber + " at " + (kukriIndex + 52) +" pos of three" );
						if (indexNumber != -1) {
							BoardCell kukri1 = fourthTeamPieces.get(indexNumber);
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
					BoardCell currenntPieces = firstTeamPieces.get(nextPosition);
					int indexNumber = fourthTeamPieces.indexOf(currenntPieces);
					if (indexNumber != -1) {
						BoardCell kukri1 = fourthTeamPieces.get(indexNumber);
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

}
