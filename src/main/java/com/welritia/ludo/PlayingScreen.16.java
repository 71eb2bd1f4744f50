package com.welritia.ludo;

import app.game.BoardCell;
import app.game.ChatMessage;
import app.game.GameResumeManager;
import app.game.TokenState;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Arrays;
import org.json.JSONObject;

import utils.AppConfig;
import utils.CircularProgress;
import utils.Logger;
import utils.PreferenceManager;
import utils.RequestSender;
import utils.SoundEffects;

public class PlayingScreen extends Activity implements View.OnClickListener {

	public static ArrayList<ChatMessage> activeGames = new ArrayList<ChatMessage>();

	GameResumeManager board;

	private Button group4Token1Button;
	private Button actionButton;
	private Button group4Token3Button;
	private Button group4Token4Button;

	private Button chatButton;
	private Button diceCButton2;
	private Button diceCButton3;
	private Button diceCButton4;

	private Button diceAButton1;
	private Button actionButton2;
	private Button diceAButton3;
	private Button diceAButton4;

	private Button diceBButton1;
	private Button diceBButton2;
	private Button diceBButton3;
	private Button diceBButton4;

	private Button chatButton2;

	private final boolean[] isActive;

	private Button exitButton;

	private ImageView diceBottomRight;
	private ImageView diceBottomLeft;
	private ImageView diceTopLeft;
	private ImageView diceTopRight;
	private ImageView diceArrow;
	private ImageView avatar0;
	private ImageView avatar200;
	private ImageView avatar1;
	private ImageView avatar100;
	private Button rollButton;

	private CircularProgress bottomLeftProgress;
	private CircularProgress progressA;
	private CircularProgress progressB;
	private CircularProgress bottomRightProgress;

	private boolean isOnlineGame;
	private boolean isNetworkGame;

	int boardOffsetX, lastRollValue, boardOffsetY;

	private final AppConfig gameSession;

	private int firstTeamIndex;
	private int firstPlayer;
	private int bluePlayerId;
	private int fourthPlayer;


/**
 * colorId picks the token: 1-4 belong to team 100 (board row 2), 5-8 to team 200 (row 3), 9-12 to
 * team 300 (row 0), and 13-16 to team 400 (row 1). Other ids change nothing but the log.
 */
private void removePlayer(Integer colorId, int deckIndex) {

	Logger.logMessage("AAAAAAA remove player => " + colorId + " on position => "
			+ deckIndex);

	if (colorId == 1) {

		firstTeamPieces.get(deckIndex).removeToken(colorId);
		// The animation has to read the old position before setPosition(0) below resets it.
		moveTokenBack(diceBButton1, firstTeamPieces,
				firstTeamMappings[0].getPosition(), false, diceBButton1X,
				diceBButton1Y, 100);

		firstTeamMappings[0].setPosition(0);

		// The board copy is written only offline; online, state is not written to board here.
		if (isOnlineGame == false)
			board.setPlayerPosition(2, 0, 0);

	} else if (colorId == 2) {

		firstTeamPieces.get(deckIndex).removeToken(colorId);
		moveTokenBack(diceBButton2, firstTeamPieces,
				firstTeamMappings[1].getPosition(), false, diceBButton2X,
				diceBButton2Y, 100);

		firstTeamMappings[1].setPosition(0);

		if (isOnlineGame == false)
			board.setPlayerPosition(2, 1, 0);

	} else if (colorId == 3) {

		firstTeamPieces.get(deckIndex).removeToken(colorId);
		moveTokenBack(diceBButton3, firstTeamPieces,
				firstTeamMappings[2].getPosition(), false, diceBButton3X,
				diceBButton3Y, 100);

		firstTeamMappings[2].setPosition(0);

		if (isOnlineGame == false)
			board.setPlayerPosition(2, 2, 0);

	} else if (colorId == 4) {

		firstTeamPieces.get(deckIndex).removeToken(colorId);
		moveTokenBack(diceBButton4, firstTeamPieces,
				firstTeamMappings[3].getPosition(), false, diceBButton4X,
				diceBButton4Y, 100);

		firstTeamMappings[3].setPosition(0);

		if (isOnlineGame == false)
			board.setPlayerPosition(2, 3, 0);

	} else if (colorId == 13) {

		blueHomeNodes.get(deckIndex).removeToken(colorId);
		moveTokenBack(diceAButton1, blueHomeNodes,
				group2Tokens[0].getPosition(), false, diceAButton1X, diceAButton1Y, 400);

		group2Tokens[0].setPosition(0);

		if (isOnlineGame == false)
			board.setPlayerPosition(1, 0, 0);

	} else if (colorId == 14) {

		blueHomeNodes.get(deckIndex).removeToken(colorId);
		moveTokenBack(actionButton2, blueHomeNodes,
				group2Tokens[1].getPosition(), false, diceAButton2X, diceAButton2Y, 400);
		group2Tokens[1].setPosition(0);

		if (isOnlineGame == false)
			board.setPlayerPosition(1, 1, 0);

	} else if (colorId == 15) {

		blueHomeNodes.get(deckIndex).removeToken(colorId);
		moveTokenBack(diceAButton3, blueHomeNodes,
				group2Tokens[2].getPosition(), false, aLeftMargin, aTopMargin, 400);
		group2Tokens[2].setPosition(0);

		if (isOnlineGame == false)
			board.setPlayerPosition(1, 2, 0);

	} else if (colorId == 16) {

		blueHomeNodes.get(deckIndex).removeToken(colorId);
		moveTokenBack(diceAButton4, blueHomeNodes,
				group2Tokens[3].getPosition(), false, bLeftMargin, bTopMargin, 400);

		group2Tokens[3].setPosition(0);

		if (isOnlineGame == false)
			board.setPlayerPosition(1, 3, 0);

	} else if (colorId == 5) {

		blueTokens.get(deckIndex).removeToken(colorId);
		moveTokenBack(chatButton, blueTokens,
				bluePaths[0].getPosition(), false, cLeftMargin, cTopMargin, 200);

		bluePaths[0].setPosition(0);

		if (isOnlineGame == false)
			board.setPlayerPosition(3, 0, 0);

	} else if (colorId == 6) {

		blueTokens.get(deckIndex).removeToken(colorId);
		moveTokenBack(diceCButton2, blueTokens,
				bluePaths[1].getPosition(), false, dLeftMargin, dTopMargin, 200);

		bluePaths[1].setPosition(0);

		if (isOnlineGame == false)
			board.setPlayerPosition(3, 1, 0);

	} else if (colorId == 7) {

		blueTokens.get(deckIndex).removeToken(colorId);
		moveTokenBack(diceCButton3, blueTokens,
				bluePaths[2].getPosition(), false, diceCButton3X, diceCButton3Y, 200);

		bluePaths[2].setPosition(0);

		if (isOnlineGame == false)
			board.setPlayerPosition(3, 2, 0);

	} else if (colorId == 8) {

		blueTokens.get(deckIndex).removeToken(colorId);
		moveTokenBack(diceCButton4, blueTokens,
				bluePaths[3].getPosition(), false, diceCButton4X, diceCButton4Y, 200);

		bluePaths[3].setPosition(0);

		if (isOnlineGame == false)
			board.setPlayerPosition(3, 3, 0);

	} else if (colorId == 9) {

		fourthTeamPieces.get(deckIndex).removeToken(colorId);
		moveTokenBack(group4Token1Button, fourthTeamPieces,
				fourthTeamMappings[0].getPosition(), false, gLeftMargin, gTopMargin, 300);

		fourthTeamMappings[0].setPosition(0);

		if (isOnlineGame == false)
			board.setPlayerPosition(0, 0, 0);

	} else if (colorId == 10) {

		fourthTeamPieces.get(deckIndex).removeToken(colorId);
		moveTokenBack(actionButton, fourthTeamPieces,
				fourthTeamMappings[1].getPosition(), false, group4Token2StartX, group4Token2StartY,
				300);

		fourthTeamMappings[1].setPosition(0);

		if (isOnlineGame == false)
			board.setPlayerPosition(0, 1, 0);

	} else if (colorId == 11) {

		fourthTeamPieces.get(deckIndex).removeToken(colorId);
		moveTokenBack(group4Token3Button, fourthTeamPieces,
				fourthTeamMappings[2].getPosition(), false, group4Token3StartX, group4Token3StartY,
				300);

		fourthTeamMappings[2].setPosition(0);

		if (isOnlineGame == false)
			board.setPlayerPosition(0, 2, 0);

	} else if (colorId == 12) {

		fourthTeamPieces.get(deckIndex).removeToken(colorId);
		moveTokenBack(group4Token4Button, fourthTeamPieces,
				fourthTeamMappings[3].getPosition(), false, group4Token4StartX, group4Token4StartY,
				300);

		fourthTeamMappings[3].setPosition(0);

		if (isOnlineGame == false)
			board.setPlayerPosition(0, 3, 0);

	}

	Logger.logMessage("&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&& ::::::::::::::::  "
					+ hasPendingInvite[firstPlayer]
					+ " "
					+ hasPendingInvite[fourthPlayer]
					+ " "
					+ hasPendingInvite[firstTeamIndex]
					+ " "
					+ hasPendingInvite[bluePlayerId]);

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
							path.get(previous).getY() - homeY, 0.0F));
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
					refreshBoard(0, -1);
					if (isOnlineGame == false)
						passTurn(selectedTeam, false);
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
			refreshBoard(0, -1);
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
		refreshBoard(0, -1);
	}
}

/**
 * team is one of 100, 200, 300 or 400. Only a complete set of four finished tokens counts as a
 * win.
 */
public boolean checkWinner(int team) {

	if (team == 100) {

		if (firstTeamMappings[0].isFinished() && firstTeamMappings[1].isFinished()
				&& firstTeamMappings[2].isFinished() && firstTeamMappings[3].isFinished()) {

			Logger.logMessage("AAA THREE WON GAME");
			// In a network game only team 300's win raises winStreak and is reported as a win. A
			// team 100 win resets the streak and is reported as a loss. Wins by 200 or 400 reset
			// the streak and send no report.
			if (isNetworkGame) {
				gameSession.winStreak = 0;
				reportResult(false);
			}
			return true;
		}

	} else if (team == 300) {

		if (fourthTeamMappings[0].isFinished() && fourthTeamMappings[1].isFinished()
				&& fourthTeamMappings[2].isFinished() && fourthTeamMappings[3].isFinished()) {

			Logger.logMessage("AAA ONE WON GAME");
			if (isNetworkGame) {
				gameSession.winStreak++;
				reportResult(true);
			}
			return true;
		}

	} else if (team == 400) {

		if (group2Tokens[0].isFinished() && group2Tokens[1].isFinished()
				&& group2Tokens[2].isFinished() && group2Tokens[3].isFinished()) {

			Logger.logMessage("AAA TWO WON GAME");
			if (isNetworkGame) {
				gameSession.winStreak = 0;
			}
			return true;
		}

	} else if (team == 200 && bluePaths[0].isFinished() && bluePaths[1].isFinished()
			&& bluePaths[2].isFinished() && bluePaths[3].isFinished()) {

		Logger.logMessage("AAA FOUR WON GAME");
		if (isNetworkGame) {
			gameSession.winStreak = 0;
		}
		return true;
	}

	return false;
}


/**
 * Home-slot pixel coordinates for each token. moveTokenBack computes its translations as offsets
 * from these values.
 */
private int diceBButton2X = 498, diceBButton2Y = 72, diceBButton3X = 576, diceBButton3Y = 72,
		diceBButton1X = 498, diceBButton1Y = 148, diceBButton4X = 576,
		diceBButton4Y = 148;

private int dLeftMargin = 498, dTopMargin = 470;

private int diceCButton3X = 576, diceCButton3Y = 470, cLeftMargin = 498, cTopMargin = 546,
		diceCButton4X = 576, diceCButton4Y = 546;

private int group4Token2StartX = 104, group4Token2StartY = 470, group4Token3StartX = 180, group4Token3StartY = 470, gLeftMargin = 104, gTopMargin = 546,
		group4Token4StartX = 180, group4Token4StartY = 546;

private int diceAButton2X = 104, diceAButton2Y = 72,
		aLeftMargin = 180, aTopMargin = 72,
		diceAButton1X = 104, diceAButton1Y = 150,
		bLeftMargin = 180, bTopMargin = 150;


int moveInProgressCount;
private int animationIndex;
final boolean[] hasPendingInvite;

private Dialog dialog;

Button rollButton2;
CheckBox soundCheckBox;

private TextView chatTopRight;
private TextView bottomRightDotTimer;
private TextView chatTopLeft;
private TextView chatBottomRight;
private AnimationDrawable diceAnimation2;


	private final TokenState[] group2Tokens;

	private final TokenState[] bluePaths;

	private final TokenState[] firstTeamMappings;

	private final TokenState[] fourthTeamMappings;

	private ArrayList<BoardCell> blueTokens;
	private ArrayList<BoardCell> firstTeamPieces;
	private ArrayList<BoardCell> fourthTeamPieces;
	private ArrayList<BoardCell> blueHomeNodes;

long lastClickTime;
private int selectedTeam;

/**
 * value selects the team to lock: 100, 200 and 300 each have a branch, and any other value,
 * including 400, falls to the last branch. Its tokens are disabled, lose their click listeners and
 * animations, and get their plain drawable back.
 */
public void resetTokens(int value) {

		progressA.setVisibility(View.INVISIBLE);
		bottomLeftProgress.setVisibility(View.INVISIBLE);
		progressB.setVisibility(View.INVISIBLE);
		bottomRightProgress.setVisibility(View.INVISIBLE);

		// Pending-invite flags are cleared only in offline play.
		if(isOnlineGame==false)
			Arrays.fill(hasPendingInvite, Boolean.FALSE);

		if (diceAnimation2 != null) {
			if (diceAnimation2.isRunning())
				diceAnimation2.stop();
		}

		if (value == 100) {

			diceBButton1.setEnabled(false);
			diceBButton2.setEnabled(false);
			diceBButton3.setEnabled(false);
			diceBButton4.setEnabled(false);

			diceBButton1.setOnClickListener(null);
			diceBButton2.setOnClickListener(null);
			diceBButton3.setOnClickListener(null);
			diceBButton4.setOnClickListener(null);

			diceBButton1.setText("");
			diceBButton2.setText("");
			diceBButton3.setText("");
			diceBButton4.setText("");

			if (diceBButton1.getAnimation() != null) {

				diceBButton1.clearAnimation();
			}

			if (diceBButton2.getAnimation() != null) {

				diceBButton2.clearAnimation();
			}

			if (diceBButton3.getAnimation() != null) {

				diceBButton3.clearAnimation();
			}

			if (diceBButton4.getAnimation() != null) {

				diceBButton4.clearAnimation();
			}

			diceBButton1.setBackgroundResource(R.drawable.three_token);
			diceBButton2.setBackgroundResource(R.drawable.three_token);
			diceBButton3.setBackgroundResource(R.drawable.three_token);
			diceBButton4.setBackgroundResource(R.drawable.three_token);

			diceTopRight.setEnabled(false);

		} else if (value == 200) {

			chatButton.setEnabled(false);
			diceCButton2.setEnabled(false);
			diceCButton3.setEnabled(false);
			diceCButton4.setEnabled(false);

			chatButton.setText("");
			diceCButton2.setText("");
			diceCButton3.setText("");
			diceCButton4.setText("");

			chatButton.setOnClickListener(null);
			diceCButton2.setOnClickListener(null);
			diceCButton3.setOnClickListener(null);
			diceCButton4.setOnClickListener(null);

			if (chatButton.getAnimation() != null) {

				chatButton.clearAnimation();
			}

			if (diceCButton2.getAnimation() != null) {

				diceCButton2.clearAnimation();
			}

			if (diceCButton3.getAnimation() != null) {

				diceCButton3.clearAnimation();
			}

			if (diceCButton4.getAnimation() != null) {

				diceCButton4.clearAnimation();
			}

			chatButton.setBackgroundResource(R.drawable.four_token);
			diceCButton2.setBackgroundResource(R.drawable.four_token);
			diceCButton3.setBackgroundResource(R.drawable.four_token);
			diceCButton4.setBackgroundResource(R.drawable.four_token);

			diceBottomRight.setEnabled(false);

		} else if (value == 300) {

			Logger.logMessage("DISABLE ALL BUTTONS");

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

			if (diceArrow.getAnimation() != null) {

				diceArrow.clearAnimation();
			}

			diceArrow.setVisibility(View.INVISIBLE);

			group4Token1Button.setEnabled(false);
			actionButton.setEnabled(false);
			group4Token3Button.setEnabled(false);
			group4Token4Button.setEnabled(false);

			group4Token1Button.setText("");
			actionButton.setText("");
			group4Token3Button.setText("");
			group4Token4Button.setText("");

			group4Token1Button.setOnClickListener(null);
			actionButton.setOnClickListener(null);
			group4Token3Button.setOnClickListener(null);
			group4Token4Button.setOnClickListener(null);

			group4Token1Button.setBackgroundResource(R.drawable.one_token);
			actionButton.setBackgroundResource(R.drawable.one_token);
			group4Token3Button.setBackgroundResource(R.drawable.one_token);
			group4Token4Button.setBackgroundResource(R.drawable.one_token);

			// Only the team 300 branch closes the dialog, hides the arrow, and disables
			// rollButton.
			if (dialog != null) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}

			rollButton.setEnabled(false);
			diceBottomLeft.setEnabled(false);

		} else {

			diceAButton1.setEnabled(false);
			actionButton2.setEnabled(false);
			diceAButton3.setEnabled(false);
			diceAButton4.setEnabled(false);

			diceAButton1.setText("");
			actionButton2.setText("");
			diceAButton3.setText("");
			diceAButton4.setText("");

			diceAButton1.setOnClickListener(null);
			actionButton2.setOnClickListener(null);
			diceAButton3.setOnClickListener(null);
			diceAButton4.setOnClickListener(null);

			if (diceAButton1.getAnimation() != null) {

				diceAButton1.clearAnimation();
			}

			if (actionButton2.getAnimation() != null) {

				actionButton2.clearAnimation();
			}

			if (diceAButton3.getAnimation() != null) {

				diceAButton3.clearAnimation();
			}

			if (diceAButton4.getAnimation() != null) {

				diceAButton4.clearAnimation();
			}

			diceAButton1.setBackgroundResource(R.drawable.two_token);
			actionButton2.setBackgroundResource(R.drawable.two_token);
			diceAButton3.setBackgroundResource(R.drawable.two_token);
			diceAButton4.setBackgroundResource(R.drawable.two_token);

			diceTopLeft.setEnabled(false);

		}
	}


	/**
	 * Teams rotate 100 -> 200 -> 300 -> 400 -> 100, skipping players whose isActive slot is false.
	 */
	private int pickNextTurn(final int team) {

Logger.logMessage("XXXOffline : " + team + " " + Arrays.toString(isActive) + " " + getDiceNumber());

// A six keeps the turn with the same team
if (getDiceNumber() == 6 && boardOffsetY < 3)
return team;

// Online, selectedTeam is returned unchanged, so the turn order is not computed here. Offline, if
// no other player is active, selectedTeam keeps its last value.
if (isOnlineGame == false)
{
    if (team == 100)
    {
        if (isActive[bluePlayerId])
            selectedTeam = 200;
        else if (isActive[firstPlayer])
        	selectedTeam = 300;
        else if (isActive[fourthPlayer])
        	selectedTeam = 400;

    }
    else if (team == 200)
    {
        if (isActive[firstPlayer])
        	selectedTeam = 300;
        else if (isActive[fourthPlayer])
			selectedTeam = 400;
        else if (isActive[firstTeamIndex])
        	selectedTeam = 100;

    }
    else if (team == 300)
    {
        if (isActive[fourthPlayer])
        	selectedTeam = 400;
        else if (isActive[firstTeamIndex])
        	selectedTeam = 100;
        else if (isActive[bluePlayerId])
        	selectedTeam = 200;

    }
    else
    {
        if (isActive[firstTeamIndex])
        	selectedTeam = 100;
        else if (isActive[bluePlayerId])
        	selectedTeam = 200;
        else if (isActive[firstPlayer])
        	selectedTeam = 300;

    }
}
	return selectedTeam;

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
	if (SystemClock.elapsedRealtime() - lastClickTime < SELECTION_DELAY) {
        return;
    }
    lastClickTime = SystemClock.elapsedRealtime();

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
	exitGame();

}  else if (v == avatar0) {

	// Avatar clicks pass a seat index, not a team code like 100-400.
	onPawnClicked(firstPlayer);
} else if (v == avatar200) {

	onPawnClicked(bluePlayerId);
} else if (v == avatar1) {

	onPawnClicked(fourthPlayer);
} else if (v == avatar100) {

	onPawnClicked(firstTeamIndex);
} else if (v == chatButton2) {

	Intent intent = new Intent(PlayingScreen.this,
			Activity_Chat.class);
	intent.putExtra("isFromTable", true);
	startActivity(intent);
	overridePendingTransition(android.R.anim.slide_in_left, 0);
}else if(v== rollButton)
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
		// Other messages also raise a notification when isOtherAppRunningInForeground returns
		// false.
		if(mObject.getJSONObject("data").has("ts"))
		{
			ChatMessage msg = new ChatMessage();
			msg.setSenderName(chatMessage);
			msg.setTimestamp(uName);
			activeGames.add(msg);
			if (mSeatNo == gameSession.dataStore.getTable()
					.getSeatIndex(PreferenceManager.getUid()))
				showBubble(mSeatNo, chatMessage);
		}
		else{
			ChatMessage msg = new ChatMessage();
			msg.setSenderName(chatMessage);
			msg.setTimestamp(uName);
			msg.setSenderId(uid);
			msg.setAvatarUrl(uPic);

			activeGames.add(msg);
			if (!isOtherAppRunningInForeground())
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
		if(activeGames==null)
			activeGames = new ArrayList<ChatMessage>();
		try {
			if (position == firstPlayer) {
				bottomRightDotTimer.setVisibility(View.VISIBLE);
				bottomRightDotTimer.setText(str + "");
			} else if (position == fourthPlayer) {
				chatTopLeft.setVisibility(View.VISIBLE);
				chatTopLeft.setText(str + "");
			} else if (position == firstTeamIndex) {
				chatBottomRight.setVisibility(View.VISIBLE);
				chatBottomRight.setText(str + "");
			} else if (position == bluePlayerId) {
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
						bottomRightDotTimer.setVisibility(View.GONE);
					} else if (position == fourthPlayer) {
						chatTopLeft.setVisibility(View.GONE);
					} else if (position == firstTeamIndex) {
						chatBottomRight.setVisibility(View.GONE);
					} else if (position == bluePlayerId) {
						chatTopRight.setVisibility(View.GONE);
					}

				}
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
