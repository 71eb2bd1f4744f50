package com.welritia.ludo;

import app.game.BoardCell;
import app.game.GameResumeManager;
import app.game.Zone;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;
import utils.Logger;
import utils.SoundEffects;

public class PlayingScreen extends Activity implements View.OnClickListener {
	private FrameLayout boardFrame;

	private int currentTeamCode;
	int turnCount;
	private int animationIndex;
	private GifImageView finishGifView;
	private GifDrawable finishDrawable;
	private Handler delayHandler2;
	int playerIndex;
	int lastPlayerId;
	Button rollButton2;
	int onlineId;
	FrameLayout.LayoutParams boardLayoutParams;
	private ImageView bannerImage;
	private Animation glowAnim;

	GameResumeManager board;
	private ArrayList<BoardCell> firstTeamPieces;
	private ArrayList<BoardCell> fourthTeamPieces;
	private ArrayList<BoardCell> blueHomeNodes;
	private ArrayList<BoardCell> blueTokens;

	private boolean isOnlineGame;
	private boolean adShown;

	private final Button[] tokenButtons;

	/**
	 * Moves a token one cell per call and calls itself from the end listener until animationIndex
	 * reaches finalWidth. path must have at least finalWidth + 1 cells, because each step reads
	 * path[animationWidth + 1] and the last step reads path[finalWidth].
	 */
	private void animateTokenMove(final Button btn, int animationWidth,
			final int finalWidth, final ArrayList<BoardCell> path,
			boolean isFirstAnimation, final float offhorizontal,
			final float offvertical,final int teamCode) {

		// Offline games clear the dice state at every step of the move, so no roll is taken while
		// the token is still moving.
		if (!isOnlineGame) {
			board.setDiceRoll(false, 0);
		}
		animationIndex = animationWidth;
		Logger.logMessage("Animation ;;;;;;;;;;;;;;;;; ::: " + animationWidth
				+ " " + finalWidth);
		// The first step slides the token from where it is to path[1], and then hands control to
		// handlePlayerTurn with index 1. It does not go on to later cells.
		if (isFirstAnimation) {
			AnimatorSet set = new AnimatorSet();
			// The translation is measured from where the token is drawn now. The end value is
			// path[1] minus the animationWidth and finalWidth arguments used as offsets.
			set.playTogether(
					ObjectAnimator.ofFloat(btn, "translationX",
							new float[] { 0,
									path.get(1).getX() - animationWidth }),
					ObjectAnimator.ofFloat(btn, "translationY", new float[] {
							0, path.get(1).getY() - finalWidth }));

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
			boardLayoutParams = (FrameLayout.LayoutParams) bannerImage
					.getLayoutParams();
			boardLayoutParams.leftMargin = (int) path.get(animationWidth)
					.getX() - (int) (bannerImage.getWidth() / 9.5f);
			boardLayoutParams.topMargin = (int) path.get(animationWidth)
					.getY() + (int) (bannerImage.getHeight() / 1.4f);
			bannerImage.setLayoutParams(boardLayoutParams);
			// When both cells share a Y value, only X is animated. When they share an X value,
			// only Y is animated. Otherwise both axes move together, for diagonal steps.
			if ((path.get(animationWidth + 1).getY() - path
					.get(animationWidth).getY()) == 0) {
				set.playTogether(ObjectAnimator.ofFloat(btn, "translationX",
						new float[] {
								path.get(animationWidth).getX() - offhorizontal,
								path.get(animationWidth + 1).getX()
										- offhorizontal }));

			} else if ((path.get(animationWidth + 1).getX() - path
					.get(animationWidth).getX()) == 0) {
				set.playTogether(ObjectAnimator.ofFloat(btn, "translationY",
						new float[] {
								path.get(animationWidth).getY() - offvertical,
								path.get(animationWidth + 1).getY()
										- offvertical }));
			} else {
				set.playTogether(
						ObjectAnimator.ofFloat(btn, "translationY",
								new float[] {
										path.get(animationWidth).getY()
												- offvertical,
										path.get(animationWidth + 1).getY()
												- offvertical }),
						ObjectAnimator.ofFloat(btn, "translationX",
								new float[] {
										path.get(animationWidth).getX()
												- offhorizontal,
										path.get(animationWidth + 1).getX()
												- offhorizontal }));
			}
			set.setDuration(300).start();
			scaleSet.playTogether(scaleX, scaleY);
			scaleSet.start();
			bannerImage.startAnimation(glowAnim);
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
							if (bannerImage.getAnimation() != null) {
								bannerImage.clearAnimation();
							}

							bannerImage.setVisibility(View.INVISIBLE);
							// animationIndex and turnCount go up by one for each cell that is
							// crossed.
							animationIndex++;
							turnCount++;
							if (animationIndex < finalWidth) {
								animateTokenMove(btn, animationIndex,
										finalWidth, path, false, offhorizontal,
										offvertical,teamCode);
							} else {
								// The reach-home sound and finish effect play only when the move
								// ends at index 57, and only while the app is in the foreground
								// with no ad showing.
								if (finalWidth == 57 && isAppInForeground()
										&& !adShown) {

									SoundEffects.playReachHome();
									showFinishEffect(teamCode);

								}
								// The token is snapped onto the final cell before the turn logic
								// reads the board.
								btn.setX(path.get(finalWidth).getX());
								btn.setY(path.get(finalWidth).getY());
								handlePlayerTurn(teamCode, finalWidth);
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
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) PlayingScreen.this.scaleWidth(360), (int) PlayingScreen.this.scaleWidth(360), Gravity.CENTER);
		if (teamCode == 300) {
			params.topMargin = (int) PlayingScreen.this.scaleHeight(50);
			finishGifView.setLayoutParams(params);

			delayHandler2.post(new Runnable() {
				public void run() {
					try {
						finishDrawable = new GifDrawable(getResources(),
								R.drawable.anim_one_token_finish);
					} catch (IOException e) {
						e.printStackTrace();
					}
					finishGifView.setImageDrawable(finishDrawable);
					finishDrawable.start();
				}
			});
		} else if (teamCode == 400) {
			params.rightMargin = (int) PlayingScreen.this.scaleWidth(50);
			finishGifView.setLayoutParams(params);
			delayHandler2.post(new Runnable() {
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
			params.bottomMargin = (int) PlayingScreen.this.scaleWidth(50);
			finishGifView.setLayoutParams(params);
			delayHandler2.post(new Runnable() {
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
			params.leftMargin = (int) PlayingScreen.this.scaleHeight(50);
			finishGifView.setLayoutParams(params);
			delayHandler2.post(new Runnable() {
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
		delayHandler2.postDelayed(new Runnable() {
			public void run() {
				if (finishDrawable != null && finishDrawable.isRunning()) {
					finishDrawable.stop();
				}
				finishGifView.setVisibility(View.GONE);
			}
		}, 3500);

	}
	/**
	 * Resolves the landing of a token of team TeamCode at path position index. A single opposing
	 * token on the cell is killed. Two or more opposing tokens, or an inactive or already stacked
	 * cell, just end the turn.
	 */
	public void handlePlayerTurn(int TeamCode, int index) {
		Logger.logMessage("AAAAA Player Turn => " + TeamCode + " at " + index);
		Logger.logMessage("AAAAA threePath => " + firstTeamPieces.toString());
		Logger.logMessage("AAAAA onePath => "
				+ fourthTeamPieces.toString());
		Logger.logMessage("AAAAA twoPath => " + blueHomeNodes.toString());
		Logger.logMessage("AAAAA fourPath => " + blueTokens.toString());
		boolean isHome;
		// isHome is false only for index 57, and it is passed straight to endTurn.
		if (index != 57)
			isHome = true;
		else
			isHome = false;
		
		boolean isKUKRI;
		int killIndex;
		ArrayList<Integer> zList = new ArrayList<Integer>();

		if (TeamCode == 100) {
			Logger.logMessage("QQQ THREE TEAM ::::::::::::: "
					+ firstTeamPieces.get(index).isActive());
			// The kill check runs only when the cell is active and holds fewer than two players.
			// In every other case the turn ends right away without a kill.
			if (firstTeamPieces.get(index).isActive()
					&& firstTeamPieces.get(index).getPlayers().size() < 2) {
				killIndex = -1;
				// Every player on a matching cell in the other three teams' paths is collected.
				// killIndex keeps the index within whichever list matched last.
				for (int i = 0; i < fourthTeamPieces.size(); i++) {
					if (firstTeamPieces.get(index).equals(
							fourthTeamPieces.get(i))) {
						for (int j = 0; j < fourthTeamPieces.get(i)
								.getPlayers().size(); j++) {
							zList.add(fourthTeamPieces.get(i).getPlayers()
									.get(j));
							killIndex = i;

						}
					}
				}
			 
				for (int i = 0; i < blueHomeNodes.size(); i++) {
					if (firstTeamPieces.get(index).equals(blueHomeNodes.get(i))) {
						for (int j = 0; j < blueHomeNodes.get(i).getPlayers()
								.size(); j++) {
							zList.add(blueHomeNodes.get(i).getPlayers().get(j));
							killIndex = i;

						}
					}
				}
				 
				for (int i = 0; i < blueTokens.size(); i++) {
					if (firstTeamPieces.get(index).equals(blueTokens.get(i))) {
						for (int j = 0; j < blueTokens.get(i).getPlayers()
								.size(); j++) {
							zList.add(blueTokens.get(i).getPlayers().get(j));
							killIndex = i;

						}
					}
				}
				Logger.logMessage("UUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUU KUKRI ARRAY  THREE "
						+ zList.toString());
				// Two or more opposing players on the cell means no kill. Exactly one means a
				// kill, and then endTurn is not called from here.
				if (zList.size() > 1) {
					isKUKRI = false;
					if (isAppInForeground() && !adShown) {
						// No safe-place sound plays at path index 1.
						if (index!=1) {
							SoundEffects.playSafePlace();
						}
						
					}
				} else if (zList.size() == 1)// check kill
				{
					isKUKRI = true;
					isKillPiece(zList.get(0), killIndex);

				} else {
					isKUKRI = false;
				}

			}

			else {
				// When no kill check is done, the stack is updated and the draw order set before
				// the turn ends, and then the method returns early.
				setMoreKukriAtSamePlace(TeamCode, index, false);
				arrangeZOrder(index, TeamCode);

				endTurn(TeamCode,isHome);
				if (!firstTeamPieces.get(index).isActive()
						|| firstTeamPieces.get(index).getPlayers().size() >= 2) {
					if (isAppInForeground() && !adShown) {
						if (index!=1) {
							SoundEffects.playSafePlace();
						}
						
					}
				}
				return;
			}
		} else if (TeamCode == 300) {
			if (fourthTeamPieces.get(index).isActive()
					&& fourthTeamPieces.get(index).getPlayers().size() < 2) {
				killIndex = -1;
				for (int i = 0; i < firstTeamPieces.size(); i++) {
					if (fourthTeamPieces.get(index).equals(
							firstTeamPieces.get(i))) {
						for (int j = 0; j < firstTeamPieces.get(i).getPlayers()
								.size(); j++) {
							zList.add(firstTeamPieces.get(i).getPlayers()
									.get(j));
							killIndex = i;

						}
					}
				}
			 
				for (int i = 0; i < blueHomeNodes.size(); i++) {
					if (fourthTeamPieces.get(index)
							.equals(blueHomeNodes.get(i))) {
						for (int j = 0; j < blueHomeNodes.get(i).getPlayers()
								.size(); j++) {
							zList.add(blueHomeNodes.get(i).getPlayers().get(j));
							killIndex = i;
						}
					}
				}
				for (int i = 0; i < blueTokens.size(); i++) {
					if (fourthTeamPieces.get(index).equals(blueTokens.get(i))) {
						for (int j = 0; j < blueTokens.get(i).getPlayers()
								.size(); j++) {
							zList.add(blueTokens.get(i).getPlayers().get(j));
							killIndex = i;
						}
					}
				}
				Logger.logMessage("UUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUUU KUKRI ARRAY  ONE "
						+ zList.toString());
				if (zList.size() > 1) {
					isKUKRI = false;
					if (isAppInForeground() && !adShown) {
						if (index!=1) {
							SoundEffects.playSafePlace();
						}
					}
				} else if (zList.size() == 1)// check kill
				{

					isKUKRI = true;
					isKillPiece(zList.get(0), killIndex);
				} else {
					isKUKRI = false;
				}

			} else {
				setMoreKukriAtSamePlace(TeamCode, index, false);
				arrangeZOrder(index, TeamCode);
				endTurn(TeamCode, isHome);
				if (!fourthTeamPieces.get(index).isActive()
						|| fourthTeamPieces.get(index).getPlayers().size() >= 2) {
					if (isAppInForeground() && !adShown) {
						if (index!=1) {
							SoundEffects.playSafePlace();
						}
					}
				}
				return;
			}
		} else if (TeamCode == 400) {
			if (blueHomeNodes.get(index).isActive()
					&& blueHomeNodes.get(index).getPlayers().size() < 2) {
				killIndex = -1;
				for (int i = 0; i < firstTeamPieces.size(); i++) {
					if (blueHomeNodes.get(index)
							.equals(firstTeamPieces.get(i))) {
						for (int j = 0; j < firstTeamPieces.get(i).getPlayers()
								.size(); j++) {
							zList.add(firstTeamPieces.get(i).getPlayers()
									.get(j));
							killIndex = i;

						}
					}
				}
			 
				for (int i = 0; i < fourthTeamPieces.size(); i++) {
					if (blueHomeNodes.get(index).equals(
							fourthTeamPieces.get(i))) {
						for (int j = 0; j < fourthTeamPieces.get(i)
								.getPlayers().size(); j++) {
							zList.add(fourthTeamPieces.get(i).getPlayers()
									.get(j));
							killIndex = i;
						}
					}
				}
				for (int i = 0; i < blueTokens.size(); i++) {
					if (blueHomeNodes.get(index).equals(blueTokens.get(i))) {
						for (int j = 0; j < blueTokens.get(i).getPlayers()
								.size(); j++) {
							zList.add(blueTokens.get(i).getPlayers().get(j));
							killIndex = i;
						}
					}
				}
				if (zList.size() > 1) {
					isKUKRI = false;
					if (isAppInForeground() && !adShown) {
						if (index!=1) {
							SoundEffects.playSafePlace();
						}

					}
				} else if (zList.size() == 1)// check kill
				{

					isKUKRI = true;
					isKillPiece(zList.get(0), killIndex);
				} else {
					isKUKRI = false;
				}

			} else {
				setMoreKukriAtSamePlace(TeamCode, index, false);
				arrangeZOrder(index, TeamCode);

				endTurn(TeamCode, isHome);
				if (!blueHomeNodes.get(index).isActive()
						|| blueHomeNodes.get(index).getPlayers().size() >= 2) {
					if (!adShown) {
						if (index!=1) {
							SoundEffects.playSafePlace();
						}

					}
				}
				return;
			}
		} else if (TeamCode == 200) {

			if (blueTokens.get(index).isActive()
					&& blueTokens.get(index).getPlayers().size() < 2) {
				killIndex = -1;
				for (int i = 0; i < firstTeamPieces.size(); i++) {
					if (blueTokens.get(index).equals(firstTeamPieces.get(i))) {
						for (int j = 0; j < firstTeamPieces.get(i).getPlayers()
								.size(); j++) {
							zList.add(firstTeamPieces.get(i).getPlayers()
									.get(j));
							killIndex = i;

						}
					}
				}
			 
				for (int i = 0; i < fourthTeamPieces.size(); i++) {
					if (blueTokens.get(index).equals(fourthTeamPieces.get(i))) {
						for (int j = 0; j < fourthTeamPieces.get(i)
								.getPlayers().size(); j++) {
							zList.add(fourthTeamPieces.get(i).getPlayers()
									.get(j));
							killIndex = i;
						}
					}
				}
			 
				for (int i = 0; i < blueHomeNodes.size(); i++) {
					if (blueTokens.get(index).equals(blueHomeNodes.get(i))) {
						for (int j = 0; j < blueHomeNodes.get(i).getPlayers()
								.size(); j++) {
							zList.add(blueHomeNodes.get(i).getPlayers().get(j));
							killIndex = i;
						}
					}
				}
				if (zList.size() > 1) {
					isKUKRI = false;
					if (isAppInForeground() && !adShown) {
						if (index!=1) {
							SoundEffects.playSafePlace();
						}

					}
				} else if (zList.size() == 1)// check kill
				{

					isKUKRI = true;
					isKillPiece(zList.get(0), killIndex);
				} else {
					isKUKRI = false;
				}

			} else {
				setMoreKukriAtSamePlace(TeamCode, index, false);
				arrangeZOrder(index, TeamCode);

				endTurn(TeamCode, isHome);
				if (!blueTokens.get(index).isActive()
						|| blueTokens.get(index).getPlayers().size() >= 2) {
					if (isAppInForeground() && !adShown) {
						if (index!=1) {
							SoundEffects.playSafePlace();
						}
					}
				}
				return;
			}
		} else {
			isKUKRI = false;
		}

		// When there is no kill, the stack is laid out and the turn ends. After a kill, only the
		// kill sound plays here.
		if (isKUKRI == false)// player turn after animation set
		{
			setMoreKukriAtSamePlace(TeamCode, index, false);
			arrangeZOrder(index, TeamCode);
			endTurn(TeamCode, isHome);
		} else if (isKUKRI == true) {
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
	private void arrangeZOrder(int posX, int code) {
		Logger.logMessage("Z order called ::::: " + posX + " " + code);
		float posX2 = 0;
		if (code == 100) {
			posX2 = firstTeamPieces.get(posX).getY();
		} else if (code == 300) {
			posX2 = fourthTeamPieces.get(posX).getY();
		} else if (code == 200) {
			posX2 = blueTokens.get(posX).getY();
		}else if (code == 400) {
			posX2 = blueHomeNodes.get(posX).getY();
		} 
		ArrayList<Zone> list = new ArrayList<Zone>();
		// One Zone is added per player on a cell, so a cell with three players is raised three
		// times. Each Zone carries the cell's full player list.
		for (int i = 0; i < firstTeamPieces.size(); i++) {
			if (firstTeamPieces.get(i).getY() >= posX2
					&& firstTeamPieces.get(i).getPlayers().size() > 0) {
				for (int j = 0; j < firstTeamPieces.get(i).getPlayers().size(); j++) {
					Zone z = new Zone();
					z.setY(firstTeamPieces.get(i).getY());
					z.setPlayers(firstTeamPieces.get(i).getPlayers());
					list.add(z);
				}
			}
		}

		for (int i = 0; i < fourthTeamPieces.size(); i++) {
			if (fourthTeamPieces.get(i).getY() >= posX2
					&& fourthTeamPieces.get(i).getPlayers().size() > 0) {
				for (int j = 0; j < fourthTeamPieces.get(i).getPlayers().size(); j++) {
					Zone z = new Zone();
					z.setY(fourthTeamPieces.get(i).getY());
					z.setPlayers(fourthTeamPieces.get(i).getPlayers());
					list.add(z);
				}
			}
		}
		for (int i = 0; i < blueHomeNodes.size(); i++) {
			if (blueHomeNodes.get(i).getY() >= posX2
					&& blueHomeNodes.get(i).getPlayers().size() > 0) {
				for (int j = 0; j < blueHomeNodes.get(i).getPlayers().size(); j++) {
					Zone z = new Zone();
					z.setY(blueHomeNodes.get(i).getY());
					z.setPlayers(blueHomeNodes.get(i).getPlayers());
					list.add(z);
				}
			}
		}

		for (int i = 0; i < blueTokens.size(); i++) {
			if (blueTokens.get(i).getY() >= posX2
					&& blueTokens.get(i).getPlayers().size() > 0) {
				for (int j = 0; j < blueTokens.get(i).getPlayers().size(); j++) {
					Zone z = new Zone();
					z.setY(blueTokens.get(i).getY());
					z.setPlayers(blueTokens.get(i).getPlayers());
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
				for (Integer weight : z.getPlayers()) {

					if (tokenButtons[weight].getAnimation() != null) {
						tokenButtons[weight].clearAnimation();
					}
					tokenButtons[weight].bringToFront();
					Logger.logMessage("Z order setted : " + weight);
				}

				boardFrame.invalidate();
			} else {
				// Larger stacks are raised group by group: 9-12, 5-8, 13-16, then 1-4 on top
				for (int i = 0; i < z.getPlayers().size(); i++) {
					int weight = z.getPlayers().get(i);
					if (weight <= 12 && weight >= 9) {
						tokenButtons[weight].bringToFront();
					}
				}
				for (int i = 0; i < z.getPlayers().size(); i++) {
					int weight = z.getPlayers().get(i);
					if (weight <= 8 && weight >= 5) {
						tokenButtons[weight].bringToFront();
					}
				}
				for (int i = 0; i < z.getPlayers().size(); i++) {
					int weight = z.getPlayers().get(i);
					if (weight <= 16 && weight >= 13) {
						tokenButtons[weight].bringToFront();
					}
				}
				for (int i = 0; i < z.getPlayers().size(); i++) {
					int weight = z.getPlayers().get(i);
					if (weight <= 4 && weight >= 1) {
						tokenButtons[weight].bringToFront();
					}
				}

				boardFrame.invalidate();
			}

		}
		Logger.logMessage("_SORTED LIST::::::" + list.toString());
	}

 
}
