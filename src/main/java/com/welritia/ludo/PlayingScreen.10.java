package com.welritia.ludo;

import app.game.ChatMessage;
import app.game.GameResumeManager;
import app.game.TokenState;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.a.a.b.c_2;
import com.a.a.b.d_2;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.AppConfig;
import utils.CircularProgress;
import utils.PreferenceManager;
import utils.Logger;
import utils.MusicPlayer;
import utils.MusicPlayer2;
import utils.SoundEffects;

import widget.WheelView;

public class PlayingScreen extends Activity implements View.OnClickListener {

	public static Handler mainHandler;

	private Button diceAButton3, diceAButton4, chatButton, diceCButton2, diceCButton3, diceCButton4,
			group4Token1Button, actionButton, group4Token3Button, group4Token4Button;

	private ArrayList<ChatMessage> chatMessages;

	private int selectedIndex;

	GameResumeManager board;

	private ImageView firstPlayerAvatar, offlineRotatingTimeoutWheel, timeoutPattern2, otureTimeoutWheel0;

	private Button rotatingTimeoutWheel;

	private ImageView winMoneyImage;

	private ImageView fourthPlayerTimeoutDot, oppMaleDLG, oppFemaleDLG, timeoutPattern3, otureTimeoutWheel1,
			otureTimeoutWheel2, firstPlayerTimeoutDot1, firstPlayerTimeoutDot2;

	private CircularProgress bottomRightProgress, bottomLeftProgress, everyonesTurnProgress, topMarjeethProgress;

	private TextView oFimTopImg, whosTurn, topMarjeethYou, everyonesTimeoutWhell;

	private FrameLayout diceBg1, diceBg3, diceBg2, diceBg4;

	private ImageView offlineDice4, offlineDice2, offlineDice3;

	private WheelView wheel;

	private ImageView bimOppFrame2;

	private TextView waitingNameText;

	private LinearLayout bluePlayerTimeoutLayout, otherBottomLeftLayout, firstTeamTimeoutLayout,
			otherBottomRightLayout;

	private ImageView timeoutPattern0, topMarjeethOpp, bluePlayerTimeoutDot2, bluePlayerTimeoutDot3;

	private FrameLayout bimmFrame2, bimoFrame1, uBottomLeftLayout, uBottomRightLayout, exitDlgFrame;

	private TextView bottomLeftprogressBar;

	private ImageView offlineDice, dice2, dice4, dice, dice3;

	private ProgressBar pbOppPlayer4, pbOppPlayer1, pbOppPlayer3, pbOppPlayer2;

	private Timer countdownTimer;

	int lastRollValue, turnCount, pixel;

	CheckBox soundCheckBox;

	private Button diceBButton1, diceBButton2, diceBButton3, diceBButton4, diceAButton1, actionButton2;

	private final TokenState[] firstTeamMappings, group2Tokens, fourthTeamMappings, bluePaths;

	private final AppConfig gameSession;

	private boolean isOnlineGame;

	private final boolean[] playerActive;

	private int firstPlayer, bluePlayerId, firstTeamIndex, fourthPlayer;

	private final c_2 displayOptionsA, displayOptionsB;

	private boolean adShown, isInProgress, isReplay;

	private int countdownSeconds, countdownTicks;
	private float countdownFraction, countdownStep;

	final boolean[] hasPendingInvite;

	int seatCount, moveCount;

	/**
	 * Shows the invite frame for each seat whose flag is set and labels it "Invite"; the flags are
	 * read by seat index, so bmA must be long enough to hold all four seat indices.
	 */
	private void updateInviteSlots(boolean[] bmA) {

		if (bmA[firstPlayer]) {
			uBottomLeftLayout.setVisibility(View.VISIBLE);
			topMarjeethYou.setText("Invite");
		} else {
			uBottomLeftLayout.setVisibility(View.INVISIBLE);
		}

		if (bmA[bluePlayerId]) {
			uBottomRightLayout.setVisibility(View.VISIBLE);
			everyonesTimeoutWhell.setText("Invite");
		} else {
			uBottomRightLayout.setVisibility(View.INVISIBLE);
		}

		if (bmA[fourthPlayer]) {
			bimmFrame2.setVisibility(View.VISIBLE);
			oFimTopImg.setText("Invite");
		} else {
			bimmFrame2.setVisibility(View.INVISIBLE);
		}

		if (bmA[firstTeamIndex]) {
			bimoFrame1.setVisibility(View.VISIBLE);
			whosTurn.setText("Invite");
		} else {
			bimoFrame1.setVisibility(View.INVISIBLE);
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
						profileUrl = gameSession.userAgent + profileUrl;

					Logger.logMessage("PROFILE PICTUREE GTI :: " + profileUrl);

					String fullname = jsonobject.getJSONObject("ui").getString("un");
					int active = jsonobject.getJSONObject("ui").getInt("TCount");
					String name = gameSession.getFirstToken(fullname);
					showTimeoutDots(slotIndex, active);

					// The order matters inside each branch: playerActive is set before
					// setUpPlayers, which does nothing for a seat whose flag is still false.
					if (slotIndex == firstPlayer) {
						playerActive[firstPlayer] = true;
						setUpPlayers(300);
						int winMoney = jsonobject.getInt("mw");
						// A prize of zero or less hides the money text, image and wheel.
						if (winMoney <= 0) {
							bottomLeftprogressBar.setVisibility(View.INVISIBLE);
							winMoneyImage.setVisibility(View.INVISIBLE);
							rotatingTimeoutWheel.setVisibility(View.INVISIBLE);
						} else {
							bottomLeftprogressBar.setVisibility(View.VISIBLE);
							bottomLeftprogressBar.setText("" + winMoney);
							rotatingTimeoutWheel.setVisibility(View.VISIBLE);
						}
						topMarjeethYou.setText(name);
						d_2.a().a(profileUrl, firstPlayerAvatar, displayOptionsA, new com.a.a.b.f.a_2() {

							@Override
							public void a(String arg0, View arg1) {
								pbOppPlayer1.setVisibility(View.VISIBLE);
							}

							@Override
							public void a(String arg0, View arg1, com.a.a.b.a.b_2 arg2) {
								pbOppPlayer1.setVisibility(View.GONE);
							}

							@Override
							public void a(String arg0, View arg1, Bitmap arg2) {
								pbOppPlayer1.setVisibility(View.GONE);
							}

							@Override
							public void b(String arg0, View arg1) {
								pbOppPlayer1.setVisibility(View.GONE);
							}
						});

						d_2.a().a(profileUrl, bimOppFrame2, displayOptionsB,
								new com.a.a.b.f.a_2() {

									@Override
									public void a(String arg0, View arg1) {
									}

									@Override
									public void a(String arg0, View arg1, Bitmap arg2) {
									}

									@Override
									public void a(String arg0, View arg1, com.a.a.b.a.b_2 arg2) {
									}

									@Override
									public void b(String arg0, View arg1) {
									}
								});
						waitingNameText.setText(name);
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
								MusicPlayer2.play(getApplicationContext());
							}
						}
					}

					else if (slotIndex == firstTeamIndex) {
						playerActive[firstTeamIndex] = true;
						setUpPlayers(100);
						whosTurn.setText(name);

						d_2.a().a(profileUrl, otureTimeoutWheel0, displayOptionsA,
								new com.a.a.b.f.a_2() {

									@Override
									public void a(String arg0, View arg1) {
										pbOppPlayer3.setVisibility(View.VISIBLE);

									}

									@Override
									public void a(String arg0, View arg1, com.a.a.b.a.b_2 arg2) {
										pbOppPlayer3.setVisibility(View.GONE);
									}

									@Override
									public void a(String arg0, View arg1, Bitmap arg2) {
										pbOppPlayer3.setVisibility(View.GONE);
									}

									@Override
									public void b(String arg0, View arg1) {
										pbOppPlayer3.setVisibility(View.GONE);
									}
								});
						// When this seat joins, the waiting wheel and its music stop and the game
						// music starts if sound is on.
						wheel.stop();
						MusicPlayer2.pause();
						if (PreferenceManager.isSoundEnabled()) {
							MusicPlayer.play(getApplicationContext());
						}
						// The exit dialog closes one second later through mainHandler, or at once
						// when there is no handler.
						if (mainHandler != null) {
							mainHandler.postDelayed(new Runnable() {

								@Override
								public void run() {
									exitDlgFrame.setVisibility(View.GONE);
									overridePendingTransition(0, android.R.anim.slide_out_right);
								}
							}, 1000L);
						} else {
							exitDlgFrame.setVisibility(View.GONE);
							overridePendingTransition(0, android.R.anim.slide_out_right);
						}
					} else if (slotIndex == fourthPlayer) {
						playerActive[fourthPlayer] = true;
						setUpPlayers(400);
						oFimTopImg.setText(name);
						d_2.a().a(profileUrl, timeoutPattern2, displayOptionsA,
								new com.a.a.b.f.a_2() {

									@Override
									public void a(String arg0, View arg1) {
										pbOppPlayer2.setVisibility(View.VISIBLE);

									}

									@Override
									public void a(String arg0, View arg1, com.a.a.b.a.b_2 arg2) {
										pbOppPlayer2.setVisibility(View.GONE);
									}

									@Override
									public void a(String arg0, View arg1, Bitmap arg2) {
										pbOppPlayer2.setVisibility(View.GONE);
									}

									@Override
									public void b(String arg0, View arg1) {
										pbOppPlayer2.setVisibility(View.GONE);
									}
								});
						overridePendingTransition(0, android.R.anim.slide_out_right);
					} else if (slotIndex == bluePlayerId) {
						playerActive[bluePlayerId] = true;
						setUpPlayers(200);
						everyonesTimeoutWhell.setText(name);
						d_2.a().a(profileUrl, offlineRotatingTimeoutWheel, displayOptionsA,
								new com.a.a.b.f.a_2() {

									@Override
									public void a(String arg0, View arg1) {
										pbOppPlayer4.setVisibility(View.VISIBLE);

									}

									@Override
									public void a(String arg0, View arg1, com.a.a.b.a.b_2 arg2) {
										pbOppPlayer4.setVisibility(View.GONE);
									}

									@Override
									public void a(String arg0, View arg1, Bitmap arg2) {
										pbOppPlayer4.setVisibility(View.GONE);
									}

									@Override
									public void b(String arg0, View arg1) {
										pbOppPlayer4.setVisibility(View.GONE);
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
		// Back does nothing while the exit dialog is showing.
		if (exitDlgFrame.getVisibility() != View.VISIBLE)
			goBack();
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
		topMarjeethProgress.setForegroundColor(Color.parseColor("#9000FF00"));
		everyonesTurnProgress.setForegroundColor(Color.parseColor("#9000FF00"));

		countdownStep = 0.00222222230F;
		this.countdownSeconds = seconds;
		countdownTicks = 0;
		countdownFraction = 1f;
		// Unless seconds equals gameSession.screenHeight, the ring starts part-full: with a step
		// of about 1/450 per tick, the start is seconds * 10 / 450, so 30 seconds gives about 0.67
		// and 45 seconds a full ring.
		if (countdownSeconds != gameSession.screenHeight)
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

						// Two seconds before the end, a pending invite in the first player's slot
						// resets that seat's tokens through resetTokens(300) on the UI thread.
						if (countdownSeconds == 2 && hasPendingInvite[firstPlayer]) {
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
								topMarjeethProgress.setForegroundColor(Color.parseColor("#80FF0000"));
								everyonesTurnProgress.setForegroundColor(Color.parseColor("#80FF0000"));
							}
						});
					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								bottomLeftProgress.setForegroundColor(Color.parseColor("#9000FF00"));
								bottomRightProgress.setForegroundColor(Color.parseColor("#9000FF00"));
								topMarjeethProgress.setForegroundColor(Color.parseColor("#9000FF00"));
								everyonesTurnProgress.setForegroundColor(Color.parseColor("#9000FF00"));
							}
						});
					}
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						bottomLeftProgress.setValue(countdownFraction);
						bottomRightProgress.setValue(countdownFraction);
						topMarjeethProgress.setValue(countdownFraction);
						everyonesTurnProgress.setValue(countdownFraction);
					}
				});
			}
		}, 0L, 100L);
	}

	/**
	 * Shows one seat's dice and token buttons and resets its four TokenState entries; the codes
	 * are 300 for firstPlayer, 400 for fourthPlayer, 100 for firstTeamIndex and 200 for
	 * bluePlayerId. Nothing happens unless playerActive is already true for that seat, so callers
	 * set the flag first, and any other code is ignored.
	 */
	public void setUpPlayers(int playerId) {

		Logger.logMessage("OFFLINE setUpPlayers called for player ::: " + playerId + " ");
		if (playerId == 300 && playerActive[firstPlayer]) {
			// Offline games mark the board seats 0 to 3 as playing; online games skip this step.
			if (!isOnlineGame)
				board.setPlaying(0, true);
			group4Token1Button.setVisibility(View.VISIBLE);
			actionButton.setVisibility(View.VISIBLE);
			group4Token3Button.setVisibility(View.VISIBLE);
			group4Token4Button.setVisibility(View.VISIBLE);
			diceBg2.setVisibility(View.VISIBLE);
			offlineDice.setVisibility(View.INVISIBLE);
			dice2.setVisibility(View.INVISIBLE);
			uBottomLeftLayout.setVisibility(View.VISIBLE);
			if (isOnlineGame) {
				otherBottomLeftLayout.setVisibility(View.VISIBLE);
				firstPlayerTimeoutDot1.setBackgroundResource(R.drawable.timeout_green_dot);
				firstPlayerTimeoutDot2.setBackgroundResource(R.drawable.timeout_green_dot);
				timeoutPattern0.setBackgroundResource(R.drawable.timeout_green_dot);
			}

			// The four tokens of this seat are numbered 9 to 12 and their steps are set to the
			// seat code 300; the other seats use 13 to 16, 1 to 4 and 5 to 8, so every token
			// number from 1 to 16 is used once across the four seats.
			fourthTeamMappings[0] = new TokenState();
			fourthTeamMappings[0].setLastRoll(9);
			fourthTeamMappings[0].setSteps(300);

			fourthTeamMappings[1] = new TokenState();
			fourthTeamMappings[1].setLastRoll(10);
			fourthTeamMappings[1].setSteps(300);

			fourthTeamMappings[2] = new TokenState();
			fourthTeamMappings[2].setLastRoll(11);
			fourthTeamMappings[2].setSteps(300);

			fourthTeamMappings[3] = new TokenState();
			fourthTeamMappings[3].setLastRoll(12);
			fourthTeamMappings[3].setSteps(300);

			offlineDice.setEnabled(false);
		} else if (playerId == 400 && playerActive[fourthPlayer]) {
			if (!isOnlineGame)
				board.setPlaying(1, true);

			diceAButton1.setVisibility(View.VISIBLE);
			actionButton2.setVisibility(View.VISIBLE);
			diceAButton3.setVisibility(View.VISIBLE);
			diceAButton4.setVisibility(View.VISIBLE);
			diceBg1.setVisibility(View.VISIBLE);
			offlineDice2.setVisibility(View.INVISIBLE);
			dice.setVisibility(View.INVISIBLE);
			bimmFrame2.setVisibility(View.VISIBLE);
			if (isOnlineGame) {
				otherBottomRightLayout.setVisibility(View.VISIBLE);
				fourthPlayerTimeoutDot.setBackgroundResource(R.drawable.timeout_green_dot);
				oppMaleDLG.setBackgroundResource(R.drawable.timeout_green_dot);
				oppFemaleDLG.setBackgroundResource(R.drawable.timeout_green_dot);
			}
			group2Tokens[0] = new TokenState();
			group2Tokens[0].setLastRoll(13);
			group2Tokens[0].setSteps(400);

			group2Tokens[1] = new TokenState();
			group2Tokens[1].setLastRoll(14);
			group2Tokens[1].setSteps(400);

			group2Tokens[2] = new TokenState();
			group2Tokens[2].setLastRoll(15);
			group2Tokens[2].setSteps(400);

			group2Tokens[3] = new TokenState();
			group2Tokens[3].setLastRoll(16);
			group2Tokens[3].setSteps(400);
			offlineDice2.setEnabled(false);
		} else if (playerId == 100 && playerActive[firstTeamIndex]) {
			if (!isOnlineGame)
				board.setPlaying(2, true);
			diceBButton1.setVisibility(View.VISIBLE);
			diceBButton2.setVisibility(View.VISIBLE);
			diceBButton3.setVisibility(View.VISIBLE);
			diceBButton4.setVisibility(View.VISIBLE);
			diceBg3.setVisibility(View.VISIBLE);
			offlineDice3.setVisibility(View.INVISIBLE);
			dice3.setVisibility(View.INVISIBLE);
			bimoFrame1.setVisibility(View.VISIBLE);
			if (isOnlineGame) {
				firstTeamTimeoutLayout.setVisibility(View.VISIBLE);
				timeoutPattern3.setBackgroundResource(R.drawable.timeout_green_dot);
				otureTimeoutWheel1.setBackgroundResource(R.drawable.timeout_green_dot);
				otureTimeoutWheel2.setBackgroundResource(R.drawable.timeout_green_dot);
			}
			firstTeamMappings[0] = new TokenState();
			firstTeamMappings[0].setLastRoll(1);
			firstTeamMappings[0].setSteps(100);

			firstTeamMappings[1] = new TokenState();
			firstTeamMappings[1].setLastRoll(2);
			firstTeamMappings[1].setSteps(100);

			firstTeamMappings[2] = new TokenState();
			firstTeamMappings[2].setLastRoll(3);
			firstTeamMappings[2].setSteps(100);

			firstTeamMappings[3] = new TokenState();
			firstTeamMappings[3].setLastRoll(4);
			firstTeamMappings[3].setSteps(100);
			offlineDice3.setEnabled(false);
		} else if (playerId == 200 && playerActive[bluePlayerId]) {
			if (!isOnlineGame)
				board.setPlaying(3, true);
			chatButton.setVisibility(View.VISIBLE);
			diceCButton2.setVisibility(View.VISIBLE);
			diceCButton3.setVisibility(View.VISIBLE);
			diceCButton4.setVisibility(View.VISIBLE);
			diceBg4.setVisibility(View.VISIBLE);
			offlineDice4.setVisibility(View.INVISIBLE);
			dice4.setVisibility(View.INVISIBLE);
			uBottomRightLayout.setVisibility(View.VISIBLE);
			if (isOnlineGame) {
				bluePlayerTimeoutLayout.setVisibility(View.VISIBLE);
				topMarjeethOpp.setBackgroundResource(R.drawable.timeout_green_dot);
				bluePlayerTimeoutDot2.setBackgroundResource(R.drawable.timeout_green_dot);
				bluePlayerTimeoutDot3.setBackgroundResource(R.drawable.timeout_green_dot);
			}
			bluePaths[0] = new TokenState();
			bluePaths[0].setLastRoll(5);
			bluePaths[0].setSteps(200);

			bluePaths[1] = new TokenState();
			bluePaths[1].setLastRoll(6);
			bluePaths[1].setSteps(200);

			bluePaths[2] = new TokenState();
			bluePaths[2].setLastRoll(7);
			bluePaths[2].setSteps(200);

			bluePaths[3] = new TokenState();
			bluePaths[3].setLastRoll(8);
			bluePaths[3].setSteps(200);
			offlineDice4.setEnabled(false);
		}
	}

}
