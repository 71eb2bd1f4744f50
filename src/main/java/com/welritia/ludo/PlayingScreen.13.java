package com.welritia.ludo;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;
import app.game.BoardCell;
import app.game.GameResumeManager;
import app.game.TokenState;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;
import utils.Logger;
import utils.RequestSender;

/**
 * Activity that drives the board: four teams of four token buttons, each team walking its own list
 * of cells. Only the team whose code is passed to enableTokenMoves gets click handlers.
 */
public class PlayingScreen extends Activity implements View.OnClickListener {

	/**
	 * Static, so it can be null. Every use below checks for null and falls back to passing the
	 * turn at once instead of after the delay.
	 */
	public static Handler offlineHandler;

	/**
	 * Team codes and token ids as used below: 100 owns ids 1-4, 200 owns 5-8, 300 owns 9-12 and
	 * 400 owns 13-16. Button N of a team holds the team's Nth id.
	 */
	private Button firstTeamButton1, firstTeamButton2, firstTeamButton3, firstTeamButton4;
	private Button secondTeamButton1, secondTeamButton2, secondTeamButton3, secondTeamButton4;
	private Button thirdTeamButton1, thirdTeamButton2, thirdTeamButton3, thirdTeamButton4;
	private Button fourthTeamButton1, fourthTeamButton2, fourthTeamButton3, fourthTeamButton4;
	/**
	 * diceButton is declared here but not used by enableTokenMoves.
	 */
	Button diceButton;

	/**
	 * Each move handler writes tokenWidth and tokenHeight back onto the token button before
	 * animating, so these must be set before any move.
	 */
	private int tokenWidth, tokenHeight;

	private AnimationDrawable selectionAnimation;

	private boolean isOnlineGame;
	/**
	 * The robot path that picks a button by itself exists only in the 100 branch. The other teams
	 * always use the list-and-highlight path.
	 */
	private boolean autoMoveEnabled;

	// time of the last accepted token click, used to ignore double taps
	private long lastClickTime;

	// Home positions of the first team's tokens.
	private int firstTeamHome2X = 498;
	private int firstTeamHome2Y = 72;
	private int firstTeamHome3X = 576;
	private int firstTeamHome3Y = 72;
	private int firstTeamHome1X = 498;
	private int firstTeamHome1Y = 148;
	private int firstTeamHome4X = 576;
	private int firstTeamHome4Y = 148;

	// Home positions of the third team's tokens.
	private int thirdTeamHome2X = 498;
	private int thirdTeamHome2Y = 470;
	private int thirdTeamHome3X = 576;
	private int thirdTeamHome3Y = 470;
	private int thirdTeamHome1X = 498;
	private int thirdTeamHome1Y = 546;
	private int thirdTeamHome4X = 576;
	private int thirdTeamHome4Y = 546;

	// Home positions of the fourth team's tokens.
	private int fourthTeamHome2X = 104;
	private int fourthTeamHome2Y = 470;
	private int fourthTeamHome3X = 180;
	private int fourthTeamHome3Y = 470;
	private int fourthTeamHome1X = 104;
	private int fourthTeamHome1Y = 546;
	private int fourthTeamHome4X = 180;
	private int fourthTeamHome4Y = 546;

	// Home positions of the second team's tokens.
	private int secondTeamHome2X = 104;
	private int secondTeamHome2Y = 72;
	private int secondTeamHome3X = 180;
	private int secondTeamHome3Y = 72;
	private int secondTeamHome1X = 104;
	private int secondTeamHome1Y = 150;
	private int secondTeamHome4X = 180;
	private int secondTeamHome4Y = 150;

	/**
	 * Index 1 of each path is the entry cell a token takes on a 6. A move is accepted only while
	 * the target index stays below size().
	 */
	private ArrayList<BoardCell> firstTeamPath;
	private ArrayList<BoardCell> thirdTeamPath;
	private ArrayList<BoardCell> secondTeamPath;
	private ArrayList<BoardCell> fourthTeamPath;

	/**
	 * Slot i of each array belongs to button i+1. The four arrays are final, but their contents
	 * change as tokens move.
	 */
	private final TokenState[] firstTeamTokens;
	private final TokenState[] secondTeamTokens;
	private final TokenState[] fourthTeamTokens;
	private final TokenState[] thirdTeamTokens;

	private boolean highlightEnabled;
	/**
	 * Passed unchanged to showTurn when a roll gives no move.
	 */
	private int currentTurn;
	/**
	 * Updated only in offline games. Online moves are reported through RequestSender instead.
	 */
	GameResumeManager board;

	int lastRollValue;
	int boardOffsetX;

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
				Button isRobotMoves = pickRobotButton();
				
				Logger.logMessage("AAA MOVA KUKRI   :::::::::::::::::::::: "+(isRobotMoves != null)+" "+getDiceNumber());
				
				if(isRobotMoves != null){
					// Goes through the same listener as a real tap, so the 1000 ms guard can
					// swallow it.
					isRobotMoves.performClick();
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
				ArrayList<TokenState> tokensWithPawns = new ArrayList<TokenState>();
				if(firstTeamTokens[0].canMove(getDiceNumber())){
					tokensWithPawns.add(firstTeamTokens[0]);
					if(highlightEnabled){
						firstTeamButton1.setBackgroundResource(R.drawable.three_selected_anim);
						selectionAnimation = (AnimationDrawable)firstTeamButton1.getBackground();
						selectionAnimation.start();
					}
				}
				if(firstTeamTokens[1].canMove(getDiceNumber())){
					tokensWithPawns.add(firstTeamTokens[1]);
					if(highlightEnabled){
						firstTeamButton2.setBackgroundResource(R.drawable.three_selected_anim);
						selectionAnimation = (AnimationDrawable)firstTeamButton2.getBackground();
						selectionAnimation.start();
					}
				}
				if(firstTeamTokens[2].canMove(getDiceNumber())){
					tokensWithPawns.add(firstTeamTokens[2]);
					if(highlightEnabled){
						firstTeamButton3.setBackgroundResource(R.drawable.three_selected_anim);
						selectionAnimation = (AnimationDrawable)firstTeamButton3.getBackground();
						selectionAnimation.start();
					}
				}
				if(firstTeamTokens[3].canMove(getDiceNumber())){
					tokensWithPawns.add(firstTeamTokens[3]);
					if(highlightEnabled){
						firstTeamButton4.setBackgroundResource(R.drawable.three_selected_anim);
						selectionAnimation = (AnimationDrawable)firstTeamButton4.getBackground();
						selectionAnimation.start();
					}
				}
				
				Logger.logMessage("AAA MOVABLE KUKRI => "+tokensWithPawns.toString());
				
				// With exactly one movable token, the move is made without waiting for a tap. Ids
				// 1-4 map to buttons 1-4.
				if(tokensWithPawns.size() == 1){
					if(tokensWithPawns.get(0).getTokenId() == 1)
						firstTeamButton1.performClick();
					else if(tokensWithPawns.get(0).getTokenId() == 2)
						firstTeamButton2.performClick();
					else if(tokensWithPawns.get(0).getTokenId() == 3)
						firstTeamButton3.performClick();
					else if(tokensWithPawns.get(0).getTokenId() == 4)
						firstTeamButton4.performClick();
				}else if(tokensWithPawns.size() > 1 && highlightEnabled){				
					// all movable tokens stacked on one cell: moving any of them is the same move
					int position = tokensWithPawns.get(0).getPosition();
					// Counts the leading movable tokens that share the first one's cell, stopping
					// at the first different cell. Tokens at position 0 are never counted. Worked
					// example: positions [12,12,12] give 3, equal to the size, so the first one is
					// clicked. [12,12,30] gives 2, so the player must choose. [0,0] gives 0, so no
					// auto-click.
					int samePlaced = 0;
					for(int i = 0 ; i < tokensWithPawns.size() ; i++){
						if(tokensWithPawns.get(i).getPosition() == position){
							if(tokensWithPawns.get(i).getPosition() != 0)
							samePlaced += 1;
						}
						else 
							break;
					}
					
					if(tokensWithPawns.size() == samePlaced){
						if(tokensWithPawns.get(0).getTokenId() == 1)
							firstTeamButton1.performClick();
						else if(tokensWithPawns.get(0).getTokenId() == 2)
							firstTeamButton2.performClick();
						else if(tokensWithPawns.get(0).getTokenId() == 3)
							firstTeamButton3.performClick();
						else if(tokensWithPawns.get(0).getTokenId() == 4)
							firstTeamButton4.performClick();
					}
				}
				// Nothing can move. Offline, the turn passes after 1000 ms. In the no-handler or
				// online case it passes at once. showTurn runs only offline here, unlike the robot
				// branch above.
				if(tokensWithPawns.size() == 0 ){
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
			ArrayList<TokenState> tokensWithPawns = new ArrayList<TokenState>();
			try{
				if(fourthTeamTokens[0].canMove(getDiceNumber())){
					tokensWithPawns.add(fourthTeamTokens[0]);
					fourthTeamButton1.setBackgroundResource(R.drawable.one_seletced_anim);
					selectionAnimation = (AnimationDrawable)fourthTeamButton1.getBackground();
					selectionAnimation.start();
				}
			}catch(Exception e){e.printStackTrace();}
			try{
				if(fourthTeamTokens[1].canMove(getDiceNumber())){
					tokensWithPawns.add(fourthTeamTokens[1]);
					fourthTeamButton2.setBackgroundResource(R.drawable.one_seletced_anim);
					selectionAnimation = (AnimationDrawable)fourthTeamButton2.getBackground();
					selectionAnimation.start();
				}
			}catch(Exception e){e.printStackTrace();}
			try{
				if(fourthTeamTokens[2].canMove(getDiceNumber())){
					tokensWithPawns.add(fourthTeamTokens[2]);
					fourthTeamButton3.setBackgroundResource(R.drawable.one_seletced_anim);
					selectionAnimation = (AnimationDrawable)fourthTeamButton3.getBackground();
					selectionAnimation.start();
				}
			}catch(Exception e){e.printStackTrace();}
			try{
				if(fourthTeamTokens[3].canMove(getDiceNumber())){
					tokensWithPawns.add(fourthTeamTokens[3]);
					fourthTeamButton4.setBackgroundResource(R.drawable.one_seletced_anim);
					selectionAnimation = (AnimationDrawable)fourthTeamButton4.getBackground();
					selectionAnimation.start();
				}
			}catch(Exception e){e.printStackTrace();}
			Logger.logMessage("AAA MOVABLE KUKRI ONE => "+tokensWithPawns.toString());
			
			// Single movable token: ids 9-12 map to buttons 1-4.
			if(tokensWithPawns.size() == 1){
				if(tokensWithPawns.get(0).getTokenId() == 9)
					fourthTeamButton1.performClick();
				else if(tokensWithPawns.get(0).getTokenId() == 10)
					fourthTeamButton2.performClick();
				else if(tokensWithPawns.get(0).getTokenId() == 11)
					fourthTeamButton3.performClick();
				else if(tokensWithPawns.get(0).getTokenId() == 12)
					fourthTeamButton4.performClick();
			}else if(tokensWithPawns.size() > 1){				
				int position = tokensWithPawns.get(0).getPosition();
				int samePlaced = 0;
				for(int i = 0 ; i < tokensWithPawns.size() ; i++){
					if(tokensWithPawns.get(i).getPosition() == position){
						if(tokensWithPawns.get(i).getPosition() != 0)
						samePlaced += 1;
					}
					else 
						break;
				}
				
				if(tokensWithPawns.size() == samePlaced){
					if(tokensWithPawns.get(0).getTokenId() == 9)
						fourthTeamButton1.performClick();
					else if(tokensWithPawns.get(0).getTokenId() == 10)
						fourthTeamButton2.performClick();
					else if(tokensWithPawns.get(0).getTokenId() == 11)
						fourthTeamButton3.performClick();
					else if(tokensWithPawns.get(0).getTokenId() == 12)
						fourthTeamButton4.performClick();
				}
			}
			
			// Same pass-turn rule as team 100: a 6 becomes 1, then showTurn runs offline only.
			if(tokensWithPawns.size() == 0 ){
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
			ArrayList<TokenState> tokensWithPawns = new ArrayList<TokenState>();
			if(secondTeamTokens[0].canMove(getDiceNumber())){
				tokensWithPawns.add(secondTeamTokens[0]);
				if(highlightEnabled){
					secondTeamButton1.setBackgroundResource(R.drawable.two_selected_anim);
					selectionAnimation = (AnimationDrawable)secondTeamButton1.getBackground();
					selectionAnimation.start();
				}
			}
			if(secondTeamTokens[1].canMove(getDiceNumber())){
				tokensWithPawns.add(secondTeamTokens[1]);
				if(highlightEnabled){
					secondTeamButton2.setBackgroundResource(R.drawable.two_selected_anim);
					selectionAnimation = (AnimationDrawable)secondTeamButton2.getBackground();
					selectionAnimation.start();
				}
			}
			if(secondTeamTokens[2].canMove(getDiceNumber())){
				tokensWithPawns.add(secondTeamTokens[2]);
				if(highlightEnabled){
					secondTeamButton3.setBackgroundResource(R.drawable.two_selected_anim);
					selectionAnimation = (AnimationDrawable)secondTeamButton3.getBackground();
					selectionAnimation.start();
				}
			}
			if(secondTeamTokens[3].canMove(getDiceNumber())){
				tokensWithPawns.add(secondTeamTokens[3]);
				if(highlightEnabled){
					secondTeamButton4.setBackgroundResource(R.drawable.two_selected_anim);
					selectionAnimation = (AnimationDrawable)secondTeamButton4.getBackground();
					selectionAnimation.start();
				}
			}
			
			Logger.logMessage("AAA MOVABLE KUKRI ONE => "+tokensWithPawns.toString());
			
			// Ids 13-16 map to buttons 1-4.
			if(tokensWithPawns.size() == 1){
				if(tokensWithPawns.get(0).getTokenId() == 13)
					secondTeamButton1.performClick();
				else if(tokensWithPawns.get(0).getTokenId() == 14)
					secondTeamButton2.performClick();
				else if(tokensWithPawns.get(0).getTokenId() == 15)
					secondTeamButton3.performClick();
				else if(tokensWithPawns.get(0).getTokenId() == 16)
					secondTeamButton4.performClick();
			}else if(tokensWithPawns.size() > 1 && highlightEnabled){				
				int position = tokensWithPawns.get(0).getPosition();
				int samePlaced = 0;
				for(int i = 0 ; i < tokensWithPawns.size() ; i++){
					if(tokensWithPawns.get(i).getPosition() == position){
						if(tokensWithPawns.get(i).getPosition() != 0)
						samePlaced += 1;
					}
					else 
						break;
				}
				
				if(tokensWithPawns.size() == samePlaced){
					if(tokensWithPawns.get(0).getTokenId() == 13)
						secondTeamButton1.performClick();
					else if(tokensWithPawns.get(0).getTokenId() == 14)
						secondTeamButton2.performClick();
					else if(tokensWithPawns.get(0).getTokenId() == 15)
						secondTeamButton3.performClick();
					else if(tokensWithPawns.get(0).getTokenId() == 16)
						secondTeamButton4.performClick();
				}
			}
			
			// With no movable token, the delayed path rewrites 6 to 1 always. The immediate path
			// does so only when highlightEnabled is true.
			if(tokensWithPawns.size() == 0 ){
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
			ArrayList<TokenState> tokensWithPawns = new ArrayList<TokenState>();
			if(thirdTeamTokens[0].canMove(getDiceNumber())){
				tokensWithPawns.add(thirdTeamTokens[0]);
				if(highlightEnabled){
					thirdTeamButton1.setBackgroundResource(R.drawable.four_selected_anim);
					selectionAnimation = (AnimationDrawable)thirdTeamButton1.getBackground();
					selectionAnimation.start();
				}
			}
			if(thirdTeamTokens[1].canMove(getDiceNumber())){
				tokensWithPawns.add(thirdTeamTokens[1]);
				if(highlightEnabled){
					thirdTeamButton2.setBackgroundResource(R.drawable.four_selected_anim);
					selectionAnimation = (AnimationDrawable)thirdTeamButton2.getBackground();
					selectionAnimation.start();
				}
			}
			if(thirdTeamTokens[2].canMove(getDiceNumber())){
				tokensWithPawns.add(thirdTeamTokens[2]);
				if(highlightEnabled){
					thirdTeamButton3.setBackgroundResource(R.drawable.four_selected_anim);
					selectionAnimation = (AnimationDrawable)thirdTeamButton3.getBackground();
					selectionAnimation.start();
				}
			}
			if(thirdTeamTokens[3].canMove(getDiceNumber())){
				tokensWithPawns.add(thirdTeamTokens[3]);
				if(highlightEnabled){
					thirdTeamButton4.setBackgroundResource(R.drawable.four_selected_anim);
					selectionAnimation = (AnimationDrawable)thirdTeamButton4.getBackground();
					selectionAnimation.start();
				}
			}
			
			Logger.logMessage("AAA MOVABLE KUKRI ONE => "+tokensWithPawns.toString());
			
			// Ids 5-8 map to buttons 1-4.
			if(tokensWithPawns.size() == 1){
				if(tokensWithPawns.get(0).getTokenId() == 5)
					thirdTeamButton1.performClick();
				else if(tokensWithPawns.get(0).getTokenId() == 6)
					thirdTeamButton2.performClick();
				else if(tokensWithPawns.get(0).getTokenId() == 7)
					thirdTeamButton3.performClick();
				else if(tokensWithPawns.get(0).getTokenId() == 8)
					thirdTeamButton4.performClick();
			}else if(tokensWithPawns.size() > 1 && highlightEnabled){				
				// Auto-clicks only when every movable token shares one cell other than position 0.
				// See the worked example in the team 100 branch.
				int position = tokensWithPawns.get(0).getPosition();
				int samePlaced = 0;
				for(int i = 0 ; i < tokensWithPawns.size() ; i++){
					if(tokensWithPawns.get(i).getPosition() == position){
						if(tokensWithPawns.get(i).getPosition() != 0)
						samePlaced += 1;
					}
					else 
						break;
				}
				
				if(tokensWithPawns.size() == samePlaced){
					if(tokensWithPawns.get(0).getTokenId() == 5)
						thirdTeamButton1.performClick();
					else if(tokensWithPawns.get(0).getTokenId() == 6)
						thirdTeamButton2.performClick();
					else if(tokensWithPawns.get(0).getTokenId() == 7)
						thirdTeamButton3.performClick();
					else if(tokensWithPawns.get(0).getTokenId() == 8)
						thirdTeamButton4.performClick();
				}
			}			
			
			// As for team 400, the immediate path rewrites 6 to 1 only with highlightEnabled. The
			// delayed path always does.
			if(tokensWithPawns.size() == 0 ){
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

}
