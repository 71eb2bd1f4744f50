package com.welritia.ludo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import app.game.BoardCell;
import app.game.GameResumeManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Timer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import utils.AppConfig;
import utils.Logger;
import utils.MusicPlayer;
import utils.MusicPlayer2;
import utils.PreferenceManager;
import utils.RequestSender;
import utils.SoundEffects;
import widget.WheelView;

/**
 * Game table screen; server messages arrive on mainHandler keyed by message.what and update the
 * four seats, which are told apart by comparing the seat index "si" with firstPlayer,
 * bluePlayerId, fourthPlayer and firstTeamIndex.
 */
public class PlayingScreen extends Activity implements View.OnClickListener 
{
	private final AppConfig gameSession;
	
	final boolean[] hasPendingInvite;
	
	private final boolean[] pawnFinished;
	
	private final boolean[] playerActive;
	
	int lastRollValue, board_x, board_y, lastPlayerId;
	
	private int firstPlayer;
	private int counter;
	public static Handler mainHandler;
	private WheelView turnWheel;
	
	private ArrayList<BoardCell> boardCells;
	
	private ImageView avatar200,badgeIcon300,bottomLeftDot1, bottomLeftDot2, avatar1, avatarFrame1, avatar100;
	private ImageView avatarFrame3;
	private ImageView avatarFrame2;
	private ImageView avatarFrame0;
	private TextView magicTextView;
	private TextView badgeCount300;
	private ImageView dot100C;
	private ImageView dot100B;
	private ImageView dot100A;
	private ImageView dot400C;
	private ImageView dot400B;
	private ImageView dot400A;
	
	private ImageView arrowC;
	
	private ImageView arrowB;
	
	private ImageView arrowA;
	
	private TextView userNameTopLeft;
	
	private TextView userNameTopRight;
	
	private TextView userNameBottomRight;
	
	private ImageView diceTopRight;
	
	private ImageView diceTopLeft;
	
	private ImageView diceBottomRight;
	
	private ImageView diceBottomLeft;
	
	private Animation diceAnimation;
	
	AnimationDrawable diceAnimation3;
	
	private TextView maintenanceText;
	
	private FrameLayout overlayFrame;
	
	private Timer countdownTimer;
	
	private int bluePlayerId;
	
	private int firstTeamIndex;
	
	private int fourthPlayer;
	
	private Handler delayHandler;
	
	private boolean adShown;
	
	int boardOffsetX;
	
	int boardOffsetY;
	
	private boolean isOnlineGame;
	
	GameResumeManager board;
	
	CheckBox optionCheckBox;
	
	private Button rollButton;
	
	private Button actionButton2;
	
	

	
	public void setupMessageHandler() {

		mainHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message message) {
				if (message.what == 70) 
				{
					try 
					{
						if(!gameSession.isLoggedIn)
						{
							final JSONObject resp = new JSONObject(message.obj.toString());
							final String response = resp.getString("message");
							showPopupMessage(response);
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				} 
				else if (message.what == 71) 
				{
					closePopups(0);
				} 
				else if (message.what == 1006) 
				{
					handleTableData(message.obj.toString());
				} 
				else if (message.what == 1007) 
				{
					handleSeatData(message.obj.toString());
				}
				else if (message.what == 1013) 
				{
					try 
					{
						magicTextView.setVisibility(View.GONE);
						if (PreferenceManager.isMusicEnabled()) 
						{
							MusicPlayer.play(getApplicationContext());
						}
						MusicPlayer2.pause();
						turnWheel.reset();
						if (mainHandler != null) {
							// The overlay is hidden after a one-second delay when the handler
							// exists, and right away otherwise; both paths do the same check.
							mainHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									if (overlayFrame.getVisibility() == View.VISIBLE) 
									{
										overlayFrame.setVisibility(View.GONE);
										overridePendingTransition(0, android.R.anim.slide_out_right);
									}
								}
							}, 1000);
						}
						else
						{
							if (overlayFrame.getVisibility() == View.VISIBLE) 
							{
								overlayFrame.setVisibility(View.GONE);
								overridePendingTransition(0, android.R.anim.slide_out_right);
							}
						}
						// Parsing "data" only after the overlay is scheduled to hide means a
						// malformed message still leaves the UI in its new-round state, since the
						// outer catch swallows the error.
						JSONObject respJson = new JSONObject(message.obj.toString()).getJSONObject("data");
						try 
						{
							JSONArray wwm = respJson.getJSONArray("wwm");
							for (int i = 0; i < wwm.length(); i++) {
								// Only the entry for the local seat updates the magic-wand badge;
								// a count of 0 hides the badge, its icon and rollButton together.
								if (wwm.getJSONObject(i).getInt("si") == firstPlayer) 
								{
									int count = wwm.getJSONObject(i).getInt("mw");
									
									if (count == 0) {
										badgeCount300.setVisibility(View.INVISIBLE);
										badgeIcon300.setVisibility(View.INVISIBLE);
										rollButton.setVisibility(View.INVISIBLE);
										
									} else {
										badgeCount300.setVisibility(View.VISIBLE);
										badgeCount300.setText(count + "");
										rollButton.setVisibility(View.VISIBLE);
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// A new board is set up only when the data has no "pi" key.
						if(!respJson.has("pi"))
						{
							setupRound(gameSession.screenWidth);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Runs even when parsing above failed, so the notice is still shown whenever
					// the screen is not active.
					if (!isScreenActive()) 
					{
						showNotification("New round started..");
					} 
				} 
				else if (message.what == 1012) 
				{
					closePopups(0);
					// A result message clears the ads-removed flag before the result is shown.
					PreferenceManager.adsRemoved = false;
					showResult(message.obj.toString());
				} 
				else if (message.what == 5023) 
				{
					try 
					{
						int screenID = new JSONObject(message.obj.toString()).getJSONObject("data").getInt("si");
						if (isScreenActive() && !adShown) 
						{
							SoundEffects.playRollDice();
						}
						
						// Each seat has its own dice view and drawable; the shared diceAnimation3
						// keeps only the most recent one, so a stop later only reaches the last
						// seat that rolled.
						if (screenID == bluePlayerId) 
						{
							diceTopRight.setBackgroundResource(R.drawable.roll_three_dice);
							diceAnimation3 = (AnimationDrawable) diceTopRight.getBackground();
							diceAnimation3.start();
							diceTopRight.startAnimation(diceAnimation);
						} else if (screenID == firstPlayer) {
							diceBottomLeft.setBackgroundResource(R.drawable.roll_one_dice);
							diceAnimation3 = (AnimationDrawable) diceBottomLeft.getBackground();
							diceAnimation3.start();
							diceBottomLeft.startAnimation(diceAnimation);
						} else if (screenID == fourthPlayer) {
							diceTopLeft.setBackgroundResource(R.drawable.roll_two_dice);
							diceAnimation3 = (AnimationDrawable) diceTopLeft.getBackground();
							diceAnimation3.start();
							diceTopLeft.startAnimation(diceAnimation);
						} else if (screenID == firstTeamIndex) {
							diceBottomRight.setBackgroundResource(R.drawable.roll_four_dice);
							diceAnimation3 = (AnimationDrawable) diceBottomRight.getBackground();
							diceAnimation3.start();
							diceBottomRight.startAnimation(diceAnimation);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} 
				else if (message.what == 5022) 
				{
					try {
						// Indexes hasPendingInvite with all four seat ids, so each must already be
						// a valid index into that array or this throws before the message is
						// parsed.
						Logger.logMessage("&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&& RollDiceIntResp:::::::::::::::: "
								+ hasPendingInvite[firstPlayer] + " "+hasPendingInvite[fourthPlayer]
								       +" "+hasPendingInvite[bluePlayerId]+" "+hasPendingInvite[firstTeamIndex]);
						
						JSONObject response = new JSONObject(message.obj.toString());
						int player_id = response.getJSONObject("data").getInt("si");
						int diceValue = response.getJSONObject("data").getInt("dv");
						
						// The server's "dv" is one lower than the face shown, so every display
						// call adds 1; a "dv" of 5 shows a six.
						setDiceValue(diceValue+1);
						if (diceAnimation3 != null) 
						{
							if(diceAnimation3.isRunning())
							{
								diceAnimation3.stop();
							}
							
						}
						if (badgeIcon300.getAnimation() != null) 
						{
							badgeIcon300.clearAnimation();
						}
						badgeIcon300.setVisibility(View.INVISIBLE);

						// Only the local seat (firstPlayer) gets turn handling; other seats only
						// show the rolled face.
						if (player_id == firstPlayer) {
							showDiceFace(300, diceValue+1);
							// When "IsTtsix" is true the local turn ends at once instead of
							// letting a pawn be picked; a missing flag counts as false.
							if (response.getJSONObject("data").has("IsTtsix")) {
								if (response.getJSONObject("data").getBoolean("IsTtsix")) 
								{
									endTurn(300);
								} else {
									highlightPawns(300);
								}
							} else {
								highlightPawns(300);
							}

						} else if (player_id == bluePlayerId) {
							showDiceFace(100, diceValue+1);

						} else if (player_id == firstTeamIndex) {
							showDiceFace(200, diceValue+1);

						} else if (player_id == fourthPlayer) {
							showDiceFace(400, diceValue+1);
						}

					} catch (JSONException e) {

						e.printStackTrace();
					}
				} 
				else if (message.what == 5024) {
					onGameStart(message.obj.toString());
				} 
				else if (message.what == 1004) 
				{
					closePopups(0);
					Intent intent = new Intent(PlayingScreen.this, Activity_Profile.class);
					intent.putExtra("data", message.obj.toString());
					intent.putExtra("isFromTable", true);
					startActivity(intent);
					overridePendingTransition(android.R.anim.slide_in_left, 0);
				}
				else if (message.what == 1020) 
				{
					// The countdown is cancelled and dropped first so it cannot fire after the
					// game has ended.
					if (countdownTimer != null) 
					{
						countdownTimer.cancel();
						countdownTimer = null;
					}
					
					// Seats are reset two seconds after the winner screen is opened, so the table
					// under it is cleared while that screen shows.
					if (mainHandler != null) 
					{
						mainHandler.postDelayed(new Runnable() {
							@Override
							public void run() 
							{
								resetInviteSlots();
								resetGame();
							}
						}, 2000);
					}
					Intent intent = new Intent(PlayingScreen.this, Activity_Winner.class);
					intent.putExtra("data", message.obj.toString());
					intent.putExtra("isOnline", isOnlineGame);
					startActivity(intent);
					overridePendingTransition(android.R.anim.slide_in_left, 0);
				}
				else if (message.what == 1009) 
				{
					onJoinTable(message.obj.toString());
					
				} 
				else if (message.what == 1051) 
				{
					Intent intent = new Intent(PlayingScreen.this, Activity_Playing_Invite.class);
					intent.putExtra("data", message.obj.toString());
					startActivity(intent);
					overridePendingTransition(android.R.anim.slide_in_left, 0);
					
				}
				else if (message.what == 1048) 
				{
					onPlayerJoined(message.obj.toString());
				} 
				else if (message.what == 1057) 
				{
					forwardMessage(message.obj.toString());
				} 
				else if (message.what == 1053) 
				{
					onTableMessage(message.obj.toString());
				} 
				else if (message.what == 10930) 
				{
					try 
					{
						if (new JSONObject(message.obj.toString()).getBoolean("flag")) 
						{
							useMagicWand();
						} 
						else 
						{
							Toast.makeText(PlayingScreen.this, "You can't use more magic", Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) 
					{
						e.printStackTrace();
					}
				}
				else if (message.what == 1014) 
				{
					try 
					{
						JSONObject response = new JSONObject(message.obj.toString());
						int si = response.getJSONObject("data").getInt("si");
						int tCount = response.getJSONObject("data").getInt("TCount");
						updateTimeoutDots(si, tCount);
						if (isScreenActive()) 
						{
							showPlayerTag(si, R.drawable.timeout_tag);
						}
						if (diceAnimation3 != null) 
						{
							if(diceAnimation3.isRunning())
							{
								diceAnimation3.stop();
							}
							
						} 
						// A timeout on the local seat ends its turn and puts back the idle dice
						// face.
						if (si == firstPlayer) {
							endTurn(300);
							diceBottomLeft.setBackgroundResource(R.drawable.one_dice_4);
							
						} 
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} 
				else if (message.what == 1082) 
				{

					Logger.logMessage("&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&& RollDiceIntResp:::::::::::::::: "
							+ hasPendingInvite[firstPlayer] + " "+hasPendingInvite[fourthPlayer]
							       +" "+hasPendingInvite[bluePlayerId]+" "+hasPendingInvite[firstTeamIndex]);
					try 
					{
						JSONArray allPlayers;
						JSONObject response = new JSONObject(message.obj.toString());
						int si = response.getJSONObject("data").getInt("si");
						
						if(si == firstPlayer)
						{
							// For the local seat, boardOffsetY is set back to 0 and the badge
							// follows the same 0-hides rule as the new-round message.
							boardOffsetY = 0;
							int wwmCount = response.getJSONObject("data").getInt("mw");
							
							if (wwmCount == 0) {
								badgeCount300.setVisibility(View.INVISIBLE);
								badgeIcon300.setVisibility(View.INVISIBLE);
								rollButton.setVisibility(View.INVISIBLE);
								
							} else {
								badgeCount300.setVisibility(View.VISIBLE);

								
								badgeCount300.setText(String.format(Locale.getDefault(),"%d",response.getJSONObject("data").getInt("mw")));
								

								rollButton.setVisibility(View.VISIBLE);

							}
						}
						else
						{
							// Other seats are named by using "si" as an index into the stored
							// players array, so that array must be ordered by seat.
							allPlayers = gameSession.dataStore.getInstance().getPlayers();
							String name = allPlayers.getJSONObject(si).getJSONObject("ui").getString("un");
							
							magicTextView.setVisibility(View.VISIBLE);
							magicTextView.setText(String.format("%s Used Magic Wand", name));
							// The "used magic wand" text is hidden again after two seconds only
							// when delayHandler exists; otherwise it stays until the next new
							// round hides it.
							if(delayHandler != null)
							{
								delayHandler.postDelayed(new Runnable()
								{

									@Override
									public void run() 
									{
										magicTextView.setVisibility(View.GONE);
									}
								}, 2000);
							}	
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

						
				}
				else if (message.what == 147852) 
				{
					Logger.logMessage("PLAY FINISHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHH");
					PreferenceManager.gameRated = false;
					closePopups(0);

						// CLEAR_TOP returns to an existing Dashboard instead of stacking a new
						// one; resources are released before this screen finishes.
						Intent intent = new Intent(PlayingScreen.this, Dashboard.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						releaseResources();
						finish();
						overridePendingTransition(0, android.R.anim.slide_out_right);
					
				} else if (message.what == 1071) {

					maintenanceText.setVisibility(View.VISIBLE);
					maintenanceText.setText(String.format("Maintenance will be starting in %s",gameSession.network.formatTime((int) gameSession.network.maintenanceTime)));
				}
				// Always returns false, so the Handler also passes every message to its own
				// handleMessage.
				return false;
			}
		});

	}
	
	
	/**
	 * Clears every pawnFinished flag, and sets each of the three other seats that is not active
	 * back to an open "Invite" slot with a clickable avatar and no arrow. The local seat is never
	 * reset here.
	 */
	private void resetInviteSlots()
	{
		Arrays.fill(pawnFinished, Boolean.FALSE);
		if(!playerActive[firstTeamIndex])
		{
			if (arrowC.getVisibility() == View.VISIBLE) 
			{
				arrowC.setVisibility(View.GONE);
			}
			
			userNameBottomRight.setText("Invite");
			avatar200.setClickable(true);
		}
		if(!playerActive[fourthPlayer])
		{
			if (arrowA.getVisibility() == View.VISIBLE) 
			{
				arrowA.setVisibility(View.GONE);
			}
			userNameTopLeft.setText("Invite");
			avatar1.setClickable(true);
		}
		if(!playerActive[bluePlayerId])
		{
			if (arrowB.getVisibility() == View.VISIBLE) 
			{
				arrowB.setVisibility(View.GONE);
			}
			userNameTopRight.setText("Invite");
			avatar100.setClickable(true);
		}
		
	}
	
	
	/**
	 * Marks one red dot per timeout up to three; a count of 2 colours the first two dots. Dots are
	 * only ever set, never cleared, and a count of 0 or less changes nothing.
	 */
	private void updateTimeoutDots(int pId, int duration)
	{
		if(pId == firstPlayer)
		{
			// The local seat's third dot is avatarFrame0, and firstTeamIndex uses avatarFrame1-3
			// as its dots.
			if (duration > 0) {
				bottomLeftDot1.setBackgroundResource(R.drawable.timeout_red_dot);
			}
			if (duration > 1) {
				bottomLeftDot2.setBackgroundResource(R.drawable.timeout_red_dot);
			}
			if (duration > 2) {
				avatarFrame0.setBackgroundResource(R.drawable.timeout_red_dot);
			}
		}
		else if(pId == fourthPlayer)
		{

			if (duration > 0) {
				dot400A.setBackgroundResource(R.drawable.timeout_red_dot);
			}
			if (duration > 1) {
				dot400B.setBackgroundResource(R.drawable.timeout_red_dot);
			}
			if (duration > 2) {
				dot400C.setBackgroundResource(R.drawable.timeout_red_dot);
			}
			
		}
		else if(pId == bluePlayerId)
		{

			if (duration > 0) {
				dot100A.setBackgroundResource(R.drawable.timeout_red_dot);
			}
			if (duration > 1) {
				dot100B.setBackgroundResource(R.drawable.timeout_red_dot);
			}
			if (duration > 2) {
				dot100C.setBackgroundResource(R.drawable.timeout_red_dot);
			}
						
		}
		else if(pId == firstTeamIndex)
		{
			if (duration > 0) {
				avatarFrame1.setBackgroundResource(R.drawable.timeout_red_dot);
			}
			if (duration > 1) {
				avatarFrame2.setBackgroundResource(R.drawable.timeout_red_dot);
			}
			if (duration > 2) {
				avatarFrame3.setBackgroundResource(R.drawable.timeout_red_dot);
			}
		}
	}
	
	
	// Sends the "msg" text of the given JSON as a COT request.
	private void forwardMessage(final String message)
	{
		try 
		{
			JSONObject response = new JSONObject(message);
			JSONObject request = new JSONObject();
			// The incoming key "msg" is sent on as "text"; a missing "msg" throws, is logged, and
			// nothing is sent.
			request.put("text", response.getString("msg"));
			RequestSender.sendRequest(request, "COT");
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
		
	}
	
}
