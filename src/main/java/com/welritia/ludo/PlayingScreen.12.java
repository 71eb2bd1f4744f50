package com.welritia.ludo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import app.game.GameResumeManager;
import app.game.TokenState;
import java.util.Arrays;
import java.util.Random;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import utils.AppConfig;
import utils.Logger;
import utils.PreferenceManager;
import utils.RequestSender;
import utils.SoundEffects;

public class PlayingScreen extends Activity implements View.OnClickListener {

    private final AppConfig gameSession;

    Handler handler;

    private String playerName1;
    private String playerName2;
    private String fourthPlayerName;
    private String firstPlayerName;

    private Button rollButton;

    private boolean adShown;

    // Whether each seat has already made its first roll
    private final boolean[] pawnFinished;

    private final TokenState[] firstTeamMappings;
    private final TokenState[] fourthTeamMappings;

    int diceNumber;
    private ImageView diceTopLeft;
    private ImageView diceTopRight;
    private ImageView diceBottomLeft;
    private ImageView diceBottomRight;
    private ImageView diceArrow;
    private Animation diceAnimation;
    GameResumeManager board;
    private int currentTurn;
    private int stuckRollCount;
    int lastRollValue;

    CheckBox soundCheckBox;
    private boolean highlightEnabled;
    private boolean autoMoveEnabled;

    private final int[] avatarResIds;

    private boolean isOnlineGame;
    int turnCount;

    AnimationDrawable diceAnimation3;

    Button rollButton2;
    int boardOffsetX;
    CheckBox optionCheckBox;

    /**
     * Offline only; online games return at once. On a win, this opens Activity_Winner. Otherwise
     * it shows the turn for currentTurn, which must already point at the next seat.
     */
    private void endTurn(final int teamId, boolean secondRound) {

        if (isOnlineGame) {
            return;
        }

        if (checkGameWon(teamId)) {
            int playerPosition = -1;
            String topPlayer = null;

            board.setGameResume(false);

            // Each seat maps to its own name field and avatarResIds slot: 100 to slot 0, 400 to
            // slot 1, 300 to slot 2, 200 to slot 3. Any other teamId leaves the name null and the
            // avatar at -1.
            if (teamId == 100) {
                topPlayer = playerName2;
                playerPosition = avatarResIds[0];
            } else if (teamId == 300) {
                topPlayer = firstPlayerName;
                playerPosition = avatarResIds[2];
            } else if (teamId == 400) {
                topPlayer = playerName1;
                playerPosition = avatarResIds[1];
            } else if (teamId == 200) {
                topPlayer = fourthPlayerName;
                playerPosition = avatarResIds[3];
            }
            // The game is reset before the winner screen is built. Only local values are used from
            // here on.
            resetGame();
            String winnerID = "";
            JSONObject ui = new JSONObject();
            try {
                ui.put("un", topPlayer);
                // Only seat 300 carries the stored user id. Every other winner is sent as "Other".
                if (teamId == 300) {
                    winnerID = PreferenceManager.getUserId();
                    ui.put("_id", winnerID);
                } else {
                    winnerID = "Other";
                    ui.put("_id", winnerID);
                }
                ui.put("pp", playerPosition);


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
                showTurn(currentTurn, secondRound);
            }
        }

    }

    /**
     * Sends nothing unless the network socket is connected. Exactly one of "wr" and "wu" is 1:
     * "wu" for a win, "wr" otherwise.
     */
    private void reportResult(boolean isWin) {
        if (gameSession.network != null && gameSession.network.isSocketConnected()) {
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

        //This is diceFlag for Single Player
        if (!isOnlineGame) {
            Random random = new Random();

            Logger.logMessage("ARRRAYYYYYYYYYYYYYYYYYYYYYYYYYYYYY ::: " + Arrays.toString(pawnFinished) + " " + teamId);
            int diceFlag;
            if (teamId == 100) {
                if (pawnFinished[2]) {
                    if (firstTeamMappings[0].hasMoved() || firstTeamMappings[1].hasMoved() ||
                            firstTeamMappings[2].hasMoved() || firstTeamMappings[3].hasMoved()) {
                        diceFlag = random.nextInt(6) + 1;
                    } else {
                        // Seat 100 has no moved token yet. If any token of fourthTeamMappings is
                        // past position 14, this roll is forced to 6. Otherwise it is a plain
                        // 1..6.
                        if (fourthTeamMappings[0].getPosition() <= 14 && fourthTeamMappings[1].getPosition() <= 14
                                && fourthTeamMappings[2].getPosition() <= 14 && fourthTeamMappings[3].getPosition() <= 14) {
                            diceFlag = random.nextInt(6) + 1;
                        } else {
                            diceFlag = 6;
                        }
                    }

                } else {
                    // Seat 100 uses slot 2 of pawnFinished. Like every seat's first roll, this one
                    // is drawn from 1..5 and so can never be a 6.
                    pawnFinished[2] = true;
                    diceFlag = random.nextInt(5) + 1;
                }
            } else if (teamId == 300) {
                if (pawnFinished[0]) {
                    // Slot 0 belongs to seat 300. With autoMoveEnabled and no fourthTeamMappings
                    // token moved, the roll is 4..6 (nextInt(3) + 4). It is forced to 6 once any
                    // firstTeamMappings token is past 14.
                    if (autoMoveEnabled && !fourthTeamMappings[0].hasMoved() && !fourthTeamMappings[1].hasMoved() &&
                            !fourthTeamMappings[2].hasMoved() && !fourthTeamMappings[3].hasMoved()) {
                        if (firstTeamMappings[0].getPosition() <= 14 && firstTeamMappings[1].getPosition() <= 14
                                && firstTeamMappings[2].getPosition() <= 14 && firstTeamMappings[3].getPosition() <= 14) {
                            diceFlag = random.nextInt(3) + 4;
                        } else {
                            diceFlag = 6;
                        }
                    } else if (autoMoveEnabled && (PreferenceManager.getPlayedGameCount() <= 5 && !fourthTeamMappings[0].canMove(1) &&
                            !fourthTeamMappings[1].canMove(1) && !fourthTeamMappings[2].canMove(1) &&
                            !fourthTeamMappings[3].canMove(1))) {
                        diceFlag = random.nextInt(3) + 4;
                    } else {
                        diceFlag = random.nextInt(6) + 1;
                    }

                    Logger.logMessage("ARRRAYYYYYYYYYYYYYYYYYYYYYYYYYYYYY 1 ::: " + Arrays.toString(pawnFinished) + " " + teamId + " " + diceFlag);
                } else {
                    pawnFinished[0] = true;
                    diceFlag = random.nextInt(5) + 1;
                    Logger.logMessage("ARRRAYYYYYYYYYYYYYYYYYYYYYYYYYYYYY 2 ::: " + Arrays.toString(pawnFinished) + " " + teamId + " " + diceFlag);
                }

                if (autoMoveEnabled) {
                    //AUTO MOVE HELP
                    if (PreferenceManager.getPlayedGameCount() <= 2) {
                        if (random.nextInt(3) == 0) {
                            diceFlag = random.nextInt(5) + 1;
                        } else {
                            diceFlag = random.nextInt(4) + 3;
                        }
                    }

                    // Counts finished tokens in fourthTeamMappings. Exactly three finished means a
                    // single token is left.
                    int halfWinCount = 0;
                    for (TokenState anArrayOfMappings : fourthTeamMappings) {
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
                            if (fourthTeamMappings[0].remainingSquares() > 0 && fourthTeamMappings[0].remainingSquares() < 6) {
                                diceFlag = fourthTeamMappings[0].remainingSquares();
                            } else if (fourthTeamMappings[1].remainingSquares() > 0 && fourthTeamMappings[1].remainingSquares() < 6) {
                                diceFlag = fourthTeamMappings[1].remainingSquares();
                            } else if (fourthTeamMappings[2].remainingSquares() > 0 && fourthTeamMappings[2].remainingSquares() < 6) {
                                diceFlag = fourthTeamMappings[2].remainingSquares();
                            } else if (fourthTeamMappings[3].remainingSquares() > 0 && fourthTeamMappings[3].remainingSquares() < 6) {
                                diceFlag = fourthTeamMappings[3].remainingSquares();
                            }
                        }
                    } else {
                        stuckRollCount = 0;
                    }
                }

            } else {
                // Seats 200 and 400 roll a plain 1..6, except for their first roll. Slot 1 belongs
                // to 400 and slot 3 to 200.
                diceFlag = random.nextInt(6) + 1;
                if (teamId == 400 && !pawnFinished[1]) {
                    pawnFinished[1] = true;
                    diceFlag = random.nextInt(5) + 1;
                }
                if (teamId == 200 && !pawnFinished[3]) {
                    pawnFinished[3] = true;
                    diceFlag = random.nextInt(5) + 1;
                }
            }

            setDiceNumber(diceFlag);
        }
        // Offline, every seat animates for 400 ms before the stored value is applied. Online, seat
        // 300 also disables rollButton and sends "RC" instead of scheduling handleDiceRoll.
        if (teamId == 300) {
            diceBottomLeft.setEnabled(false);
            if (isOnlineGame) {
                rollButton.setEnabled(false);
            }
            diceBottomLeft.setBackgroundResource(com.welritia.ludo.R.drawable.roll_one_dice);
            // The frame animation comes from the background just set. The Runnable reads
            // diceAnimation3 when it runs, not when it is posted.
            diceAnimation3 = (AnimationDrawable) diceBottomLeft.getBackground();
            diceAnimation3.start();
            diceBottomLeft.startAnimation(diceAnimation);
            if (!isOnlineGame) {
                handler.postDelayed(new Runnable() {
                    public void run() {
                        if (diceAnimation3.isRunning()) {
                            diceAnimation3.stop();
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
            diceAnimation3 = (AnimationDrawable) diceTopRight.getBackground();
            diceAnimation3.start();
            diceTopRight.startAnimation(diceAnimation);
            handler.postDelayed(new Runnable() {
                public void run() {
                    if (diceAnimation3.isRunning()) {
                        diceAnimation3.stop();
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
            diceAnimation3 = (AnimationDrawable) diceBottomRight.getBackground();
            diceAnimation3.start();
            diceBottomRight.startAnimation(diceAnimation);
            handler.postDelayed(new Runnable() {
                public void run() {
                    if (diceAnimation3.isRunning()) {
                        diceAnimation3.stop();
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
            diceAnimation3 = (AnimationDrawable) diceTopLeft.getBackground();
            diceAnimation3.start();
            diceTopLeft.startAnimation(diceAnimation);
            handler.postDelayed(new Runnable() {
                public void run() {
                    if (diceAnimation3.isRunning()) {
                        diceAnimation3.stop();
                    }
                    if (diceTopLeft.getAnimation() != null) {
                        diceTopLeft.clearAnimation();
                    }
                    handleDiceRoll(teamId, getDiceNumber());
                }
            }, 400);
        }
    }

}
