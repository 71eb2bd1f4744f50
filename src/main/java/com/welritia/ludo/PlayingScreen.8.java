package com.welritia.ludo;

import app.game.BoardCell;
import app.game.GameResumeManager;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.w;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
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
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONException;
import org.json.JSONObject;

import utils.AppConfig;
import utils.CircularProgress;
import utils.Logger;
import utils.MusicPlayer;
import utils.MusicPlayer2;
import utils.PreferenceManager;
import utils.RequestSender;

import widget.WheelView;

public class PlayingScreen extends Activity implements View.OnClickListener {

	private TextView scoreText;
	public static Handler mainHandler;

	private ImageView centerBoardImage;
	private ImageView avatar1;
	private ImageView avatar200;

	private ImageView avatar0;
	private ImageView avatar100;
	private ImageView arrowImage2;
	private TextView userNameBottomLeft;
	private TextView userNameBottomRight;

	private TextView userNameTopLeft;
	private TextView userNameTopRight;
	private WheelView turnWheel ;



	private FrameLayout diceBackgroundTopLeft;
	private FrameLayout diceBackgroundTopRight;
	private FrameLayout diceBackgroundBottomRight;

	private CircularProgress progressA;
	private CircularProgress progressB;
	private CircularProgress bottomRightProgress;

	private ImageView diceTopLeft;
	private ImageView diceTopRight;
	private ImageView diceBottomRight;

	private Button   diceBButton1;
	private Button   diceBButton2;
	private Button   diceBButton3;
	private Button   diceBButton4;

	private Button   diceCButton2;
	private Button   diceCButton3;
	private Button   diceCButton4;
	private Button   actionButton2;

	private Button   diceAButton1;
	private Button   actionButton;

	private Button   diceAButton3;
	private Button   diceAButton4;

	private Button   rollButton;
	private Button   secondaryButton;

	private ImageView badgeIcon300;

	private TextView badgeCount300;
	private TextView magicTextView;
	private float[][] boardPositionsA;
	private float[][] boardPositionsB;
	private float[][] blueTrackPoints;
	
	int boardOffsetX;
	int lastRollValue;
	int currentIndex;
	FrameLayout.LayoutParams layoutParams;

	private final boolean[] playerActive;
	private int diceBButton2X=498,diceBButton2Y=72,diceBButton3X=576,diceBButton3Y=72,diceBButton1X=498,diceBButton1Y=148,diceBButton4X=576,diceBButton4Y=148;
	private int dLeftMargin = 498, dTopMargin = 470,diceCButton3X=576,diceCButton3Y=470,cLeftMargin = 498, cTopMargin = 546,diceCButton4X=576,diceCButton4Y=546;
	private int diceAButton2X=104,diceAButton2Y=72,aLeftMargin = 180, aTopMargin = 72,diceAButton1X=104,diceAButton1Y=150, bLeftMargin = 180, bTopMargin = 150;


	private int firstPlayer, bluePlayerId , firstTeamIndex ,fourthPlayer;
	private final AppConfig gameSession ;

	private LinearLayout bottomPanel0, bottomPanel2,bottomPanel3;
	private ImageView arrowA, arrowB, arrowC, arrowD;
	private final c_2 displayOptionsA;
	private final c_2 displayOptionsB;

	private ArrayList<BoardCell> firstTeamPieces;
	private ArrayList<BoardCell> blueTokens;

	private ArrayList<BoardCell> blueHomeNodes;
	GameResumeManager board;

	private ProgressBar bottomRightProgressBar;
	private ProgressBar bottomLeftProgressBar;
	private ProgressBar bottomRightProgressBar2;
	private ProgressBar bottomLeftProgressBar2;


	private FrameLayout overlayFrame;



	private Timer messageTimer;

	CheckBox soundCheckBox,optionCheckBox;
	
	private int playerCount;


	private int counter;
	
	int turnCount;



    /**
     * Resets one seat to its empty state: the seat's dice background and progress ring are hidden,
     * its four dice buttons are sized and placed but left invisible, and its board cells are
     * rebuilt. Only the fourthPlayer, firstTeamIndex and bluePlayerId seats are handled, so any
     * other seatId changes nothing.
     */
    private void showSeatDice(int seatId, boolean hasPlayer) {
        if (seatId == fourthPlayer) {
            setUpPlayers(400);
            progressA.setVisibility(View.INVISIBLE);
            diceBackgroundTopLeft.setVisibility(View.INVISIBLE);

            diceTopLeft.setBackgroundResource(R.drawable.two_dice_6);
            // Buttons keep a 40:70 width-to-height ratio. For example, with retryCount 1080,
            // scaleWidth(40) gives 60 and the height is 70 * 60 / 40 = 105.
            int buttonWidth = scaleWidth(40);
            int buttonHeight = (70 * buttonWidth) / 40;

            FrameLayout.LayoutParams aDice01P = (FrameLayout.LayoutParams) diceAButton1.getLayoutParams();
            aDice01P.width = buttonWidth;
            aDice01P.height = buttonHeight;
            diceAButton1.setX(diceAButton1X);
            diceAButton1.setY(diceAButton1Y);

            FrameLayout.LayoutParams aDice02P = (FrameLayout.LayoutParams) actionButton2.getLayoutParams();
            aDice02P.width = buttonWidth;
            aDice02P.height = buttonHeight;
            actionButton2.setX(diceAButton2X);
            actionButton2.setY(diceAButton2Y);

            FrameLayout.LayoutParams aDice3P = (FrameLayout.LayoutParams) diceAButton3.getLayoutParams();
            aDice3P.width = buttonWidth;
            aDice3P.height = buttonHeight;
            diceAButton3.setX(aLeftMargin);
            diceAButton3.setY(aTopMargin);

            FrameLayout.LayoutParams aDice4P = (FrameLayout.LayoutParams) diceAButton4.getLayoutParams();
            aDice4P.width = buttonWidth;
            aDice4P.height = buttonHeight;
            diceAButton4.setX(bLeftMargin);
            diceAButton4.setY(bTopMargin);

            diceAButton1.setVisibility(View.INVISIBLE);
            actionButton2.setVisibility(View.INVISIBLE);
            diceAButton3.setVisibility(View.INVISIBLE);
            diceAButton4.setVisibility(View.INVISIBLE);
            bottomPanel3.setVisibility(View.INVISIBLE);


            d_2.a().a("",avatar1, displayOptionsA);
            diceTopLeft.setBackgroundResource(R.drawable.two_dice_6);
            blueHomeNodes = new ArrayList<BoardCell>();

            // Each cell's X goes through scaleWidthFloat, and its Y is multiplied by the same
            // factor (targetW / original x), so the board keeps its aspect ratio. For example, the
            // point (100, 200) at width 1080 becomes (150, 300).
            for (int i = 0; i < blueTrackPoints.length; i++) {
                BoardCell b = new BoardCell();
                float targetW = scaleWidthFloat(blueTrackPoints[i][0]);
                float targetH = blueTrackPoints[i][1] * targetW / blueTrackPoints[i][0];
                b.setX(targetW);
                b.setY(targetH);
                blueHomeNodes.add(b);
            }


            // These fixed indices are switched off after the list is built, so blueTrackPoints
            // must have at least 49 entries or get() throws.
            blueHomeNodes.get(1).setActive(false);
            blueHomeNodes.get(9).setActive(false);
            blueHomeNodes.get(14).setActive(false);
            blueHomeNodes.get(22).setActive(false);
            blueHomeNodes.get(27).setActive(false);
            blueHomeNodes.get(35).setActive(false);
            blueHomeNodes.get(40).setActive(false);
            blueHomeNodes.get(48).setActive(false);
            // hasPlayer marks a player who left; that seat shows "Left" and its avatar is not
            // clickable. Otherwise the seat is open, all four arrows are hidden, and the avatar
            // becomes clickable so a player can be invited.
            if (hasPlayer) {
                arrowA.setVisibility(View.VISIBLE);
                avatar1.setClickable(false);
                userNameBottomRight.setText("Left");
            } else {
                arrowC.setVisibility(View.INVISIBLE);
                arrowA.setVisibility(View.INVISIBLE);
                arrowB.setVisibility(View.INVISIBLE);
                arrowD.setVisibility(View.INVISIBLE);
                userNameBottomRight.setText("Invite");
                avatar1.setClickable(true);
            }
        } else if (seatId == firstTeamIndex) {
            setUpPlayers(100);
            progressB.setVisibility(View.INVISIBLE);
            diceBackgroundTopRight.setVisibility(View.INVISIBLE);
            diceTopRight.setBackgroundResource(R.drawable.three_dice_6);
            // This works out to scaleWidth(40), the same width as the other seats.
            int buttonWidth = 40 * scaleWidth(40) / 40;
            int buttonHeight = (70 * buttonWidth) / 40;


            FrameLayout.LayoutParams cDice01P = (FrameLayout.LayoutParams) diceBButton1.getLayoutParams();
            cDice01P.width = buttonWidth;
            cDice01P.height = buttonHeight;
            diceBButton1.setX(diceBButton1X);
            diceBButton1.setY(diceBButton1Y);
            FrameLayout.LayoutParams cDice02P = (FrameLayout.LayoutParams) diceBButton2.getLayoutParams();
            cDice02P.width = buttonWidth;
            cDice02P.height = buttonHeight;
            diceBButton2.setX(diceBButton2X);
            diceBButton2.setY(diceBButton2Y);
            FrameLayout.LayoutParams cDice03P = (FrameLayout.LayoutParams) diceBButton3.getLayoutParams();
            cDice03P.width = buttonWidth;
            cDice03P.height = buttonHeight;
            diceBButton3.setX(diceBButton3X);
            diceBButton3.setY(diceBButton3Y);
            FrameLayout.LayoutParams cDice04P = (FrameLayout.LayoutParams) diceBButton4.getLayoutParams();
            cDice04P.width = buttonWidth;
            cDice04P.height = buttonHeight;
            diceBButton4.setX(diceBButton4X);
            diceBButton4.setY(diceBButton4Y);


            diceBButton1.setVisibility(View.INVISIBLE);
            diceBButton2.setVisibility(View.INVISIBLE);
            diceBButton3.setVisibility(View.INVISIBLE);
            diceBButton4.setVisibility(View.INVISIBLE);
            bottomPanel2.setVisibility(View.INVISIBLE);

            diceTopRight.setBackgroundResource(R.drawable.three_dice_6);
            d_2.a().a("",avatar100, displayOptionsA);
            firstTeamPieces = new ArrayList<BoardCell>();

            for (int i = 0; i < boardPositionsA.length; i++) {
                BoardCell b = new BoardCell();
                float targetW = scaleWidthFloat(boardPositionsA[i][0]);
                float targetH = boardPositionsA[i][1] * targetW / boardPositionsA[i][0];
                b.setX(targetW);
                b.setY(targetH);
                firstTeamPieces.add(b);
            }


            // Same disabled indices as the other seats, so boardPositionsA also needs at least 49
            // entries.
            firstTeamPieces.get(1).setActive(false);
            firstTeamPieces.get(9).setActive(false);
            firstTeamPieces.get(14).setActive(false);
            firstTeamPieces.get(22).setActive(false);
            firstTeamPieces.get(27).setActive(false);
            firstTeamPieces.get(35).setActive(false);
            firstTeamPieces.get(40).setActive(false);
            firstTeamPieces.get(48).setActive(false);

            if (hasPlayer) {
                arrowB.setVisibility(View.VISIBLE);
                avatar100.setClickable(false);
                userNameTopRight.setText("Left");
            } else {
                arrowC.setVisibility(View.INVISIBLE);
                arrowA.setVisibility(View.INVISIBLE);
                arrowB.setVisibility(View.INVISIBLE);
                arrowD.setVisibility(View.INVISIBLE);
                userNameTopRight.setText("Invite");
                avatar100.setClickable(true);
            }
        } else if (seatId == bluePlayerId) {
            setUpPlayers(200);
            bottomRightProgress.setVisibility(View.INVISIBLE);
            diceBackgroundBottomRight.setVisibility(View.INVISIBLE);
            diceBottomRight.setBackgroundResource(R.drawable.four_dice_6);


            int buttonWidth = scaleWidth(40);
            int buttonHeight = (70 * buttonWidth) / 40;

            FrameLayout.LayoutParams bDice02P = (FrameLayout.LayoutParams) diceCButton2.getLayoutParams();
            bDice02P.width = buttonWidth;
            bDice02P.height = buttonHeight;
            diceCButton2.setX(cLeftMargin);
            diceCButton2.setY(cTopMargin);
            FrameLayout.LayoutParams bDice03P = (FrameLayout.LayoutParams) diceCButton3.getLayoutParams();
            bDice03P.width = buttonWidth;
            bDice03P.height = buttonHeight;
            diceCButton3.setX(dLeftMargin);
            diceCButton3.setY(dTopMargin);
            FrameLayout.LayoutParams bDice04P = (FrameLayout.LayoutParams) diceCButton4.getLayoutParams();
            bDice04P.width = buttonWidth;
            bDice04P.height = buttonHeight;
            diceCButton4.setX(diceCButton3X);
            diceCButton4.setY(diceCButton3Y);
            FrameLayout.LayoutParams bDice01P = (FrameLayout.LayoutParams) actionButton.getLayoutParams();
            bDice01P.width = buttonWidth;
            bDice01P.height = buttonHeight;
            actionButton.setX(diceCButton4X);
            actionButton.setY(diceCButton4Y);

            diceCButton2.setVisibility(View.INVISIBLE);
            diceCButton3.setVisibility(View.INVISIBLE);
            diceCButton4.setVisibility(View.INVISIBLE);
            actionButton.setVisibility(View.INVISIBLE);
            bottomPanel0.setVisibility(View.INVISIBLE);

            diceBottomRight.setBackgroundResource(R.drawable.four_dice_6);
            d_2.a().a("",avatar200, displayOptionsA);
            blueTokens = new ArrayList<BoardCell>();

            for (int i = 0; i < boardPositionsB.length; i++) {
                BoardCell b = new BoardCell();
                float targetW = scaleWidthFloat(boardPositionsB[i][0]);
                float targetH = boardPositionsB[i][1] * targetW / boardPositionsB[i][0];
                b.setX(targetW);
                b.setY(targetH);
                blueTokens.add(b);
            }

            // Same disabled indices again, so boardPositionsB must have at least 49 entries.
            blueTokens.get(1).setActive(false);
            blueTokens.get(9).setActive(false);
            blueTokens.get(14).setActive(false);
            blueTokens.get(22).setActive(false);
            blueTokens.get(27).setActive(false);
            blueTokens.get(35).setActive(false);
            blueTokens.get(40).setActive(false);
            blueTokens.get(48).setActive(false);
            if (hasPlayer) {
                arrowC.setVisibility(View.VISIBLE);
                avatar200.setClickable(false);
                userNameBottomLeft.setText("Left");
            } else {
                arrowC.setVisibility(View.INVISIBLE);
                arrowA.setVisibility(View.INVISIBLE);
                arrowB.setVisibility(View.INVISIBLE);
                arrowD.setVisibility(View.INVISIBLE);
                userNameBottomLeft.setText("Invite");
                avatar200.setClickable(true);
            }
        }
    }



	/**
	 * With no table info, nothing is sent and the screen closes at once. Otherwise the "LT"
	 * request is sent and a wait message is shown; the screen is not closed here.
	 */
	private void leaveTable(){
		Logger.logMessage("Leave Table Called ===== ");
		JSONObject sendMessage = new JSONObject();
		try {
			if (gameSession.dataStore.getTableInfo() != null) {
				// OnSeat is sent as 1 or 0, and "si" is added only for a seated user.
				sendMessage.put("OnSeat", gameSession.dataStore.getTableInfo().isSeated() ? 1 : 0);
				if (gameSession.dataStore.getTableInfo().isSeated()) {
					sendMessage.put("si", gameSession.dataStore.getTableInfo().getSeatIndex(PreferenceManager.getUid()));
				}
				showWaitMessage(getResources().getString(R.string.please_wait));
				RequestSender.sendRequest(sendMessage, "LT");
				} else {
					resetLocalState();
					finish();
				}


		}catch(JSONException e){
			e.printStackTrace();
			resetLocalState();
			finish();
		} catch (Exception e){
			e.printStackTrace();
		}

	}



	/**
	 * Scales a 720-wide reference length to retryCount. For example, 360 at 1080 becomes 540.
	 */
	private float scaleWidthFloat(float width) {
		return width*gameSession.retryCount / 720;
	}


	/**
	 * Same scaling for height, against a 1280-high reference. For example, 640 with maxRetries
	 * 1920 becomes 960.
	 */
	private int scaleHeight(int height) {
		return gameSession.maxRetries * height / 1280;
	}

	/**
	 * Scale width in px in user device's resolution,
	 * scaled in reference to a 720 px wide layout.
	 */
	private int scaleWidth(int width) { 
		// Integer arithmetic: the multiply happens before the divide, so precision is kept until
		// the final truncation.
		return gameSession.retryCount * width / 720;
	}

	
	/**
	 * Checks only the first running task. An empty list or any other exception is caught and
	 * reported as not in the foreground.
	 */
	private boolean isAppInForeground() {
		try
		{
			ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

			if (activityManager != null)
			{
				List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);

				if (tasks.get(0).topActivity.getPackageName().equalsIgnoreCase(getPackageName()))
				{
					return true;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	/* Shows a system-tray notification with the given text. */
	private void showNotification(String titl) {
		// When notifications are turned off in preferences, nothing is built or shown.
		if (!PreferenceManager.isNotificationEnabled())
			return;
		// The id is fixed, so each new notification replaces the previous one instead of stacking.
		int notificationId = 0;
		String NOTIFICATION_CHANNEL_ID = getResources().getString(R.string.default_notification_channel_id);
		CharSequence name = getResources().getString(R.string.default_notification_channel_name);
		Intent intent = new Intent(this, PlayingScreen.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
		Notification noti = buildNotification(this, titl, pendingIntent, NOTIFICATION_CHANNEL_ID);
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Android O and later require a channel before notify. Creating a channel that already
		// exists with the same id is allowed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			int importance = NotificationManager.IMPORTANCE_HIGH;
			NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, importance);

			if(notificationManager!=null)
			notificationManager.createNotificationChannel(notificationChannel);
		}

		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Sound and vibration are added only when the ringer is in normal mode. Silent, vibrate,
		// or no AudioManager leave the defaults untouched.
		if (!(am == null || am.getRingerMode() == AudioManager.RINGER_MODE_SILENT || am
				.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE)) {
			noti.defaults |= Notification.DEFAULT_VIBRATE;
			noti.defaults |= Notification.DEFAULT_SOUND;
		}
		if(notificationManager!=null)
		notificationManager.notify(notificationId, noti);
	}

	/**
	 * Builds the notification with the support builder on Lollipop and later, and with the
	 * platform builder before that. Every branch taps through to the given intent.
	 */
	private Notification buildNotification(
			Context context, String text, PendingIntent intent, String NOTIFICATION_CHANNEL_ID) {
		Bitmap notificationLargeIconBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
		Notification notification;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			w.c notificationBuilder = new w.c(context, NOTIFICATION_CHANNEL_ID);

			notificationBuilder .a(R.drawable.silhoutte_icn).a((CharSequence) "Ludo").b(text).a(notificationLargeIconBitmap)
					.b(0).a(intent)
					.a(System.currentTimeMillis()).a(true);
			notification = notificationBuilder.a();
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {

			w.c notificationBuilder = new w.c(context,NOTIFICATION_CHANNEL_ID);
			notificationBuilder.a(R.drawable.silhoutte_icn)
					.a(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher))
					.a((CharSequence) "Ludo")
					.b(text)
					.a(System.currentTimeMillis())
					.a(true).a(intent);

			notification = notificationBuilder.a();

		} else {

			Notification.Builder  notificationBuilder = new Notification.Builder(context);
			notificationBuilder
					.setSmallIcon(R.drawable.ic_launcher)
					.setContentTitle("Ludo")
					.setContentText(text)
					.setWhen(System.currentTimeMillis())
					.setAutoCancel(true).setContentIntent(intent);

			notification = notificationBuilder.build();

		}





		// Auto-cancel is set here once more so every branch dismisses the notification on tap.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		return notification;
	}
	/**
	 * A value of zero or less shows nothing and starts no timer.
	 */
	private void showMessage(int mSeconds){
		Logger.logMessage("MSG Show Message Timer "+mSeconds);
		if(mSeconds>0){
			magicTextView.setVisibility(View.VISIBLE);
			startMessageCountdown(mSeconds,-1);
		}
	}

	/* Countdown timer that updates the 'magic' status text on screen. */
	private void startMessageCountdown(final int messageStartValue, final int mode){
		lastRollValue=messageStartValue;
		boardOffsetX=lastRollValue*1000;
		Logger.logMessage("MSG Show Message Timer => 2 "+lastRollValue);
		// Only one countdown runs at a time; starting a new one cancels the old timer.
		if(messageTimer!=null){
			messageTimer.cancel();
		}
		messageTimer = new Timer();
		messageTimer.scheduleAtFixedRate(new TimerTask() {
			public void run() {
				// The timer runs on a background thread, so view changes are posted to the UI
				// thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {

						if(mode==-1&&lastRollValue>0){
							magicTextView.setText(
									"New Game begins in " + lastRollValue + " seconds");
						}else{
							Logger.logMessage("MSG Hide Message Timer");
							magicTextView.setVisibility(View.GONE);
							magicTextView.setText("");
							if(messageTimer!=null){
								messageTimer.cancel();
							}
							hideMessageAnimated();
						}
					}
				});
				// The counter is updated on the timer thread after posting, so the posted text may
				// show the value as changed by later ticks.
				boardOffsetX=boardOffsetX-100;
				if(boardOffsetX%1000==0){
					lastRollValue--;
				}

			}
		},0, 100);
	}
	
	/**
	 * Scales the center image from 10% to full size over 500 ms, starting from its middle.
	 */
	private void hideMessageAnimated(){
		ScaleAnimation anim = new ScaleAnimation(0.1f, 1f, 0.1f,
				1f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(500);
		anim.setFillAfter(false);
		anim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation arg0) {
			}
			@Override
			public void onAnimationRepeat(Animation arg0) {
				if (centerBoardImage.getAnimation() != null)
					centerBoardImage.clearAnimation();
				centerBoardImage.setVisibility(View.INVISIBLE);
			}
			@Override
			public void onAnimationEnd(Animation arg0) {
			}
		});
		centerBoardImage.startAnimation(anim);
	}

	/**
	 * Ignored unless "flag" is true. The seat record is stored under the seat index with the join
	 * time, an empty "s" and the raw user data, and is then shown. Any parse failure is only
	 * logged.
	 */
	private void storeSeatPlayerData(String responseMessage) {
		try {
			JSONObject jSonObject = new JSONObject(responseMessage);
			if (!jSonObject.getBoolean("flag"))
				return;

			int si = jSonObject.getJSONObject("data").getInt("si");
			JSONObject plData = new JSONObject();
			JSONObject data = jSonObject.getJSONObject("data");
			plData.put("si", si);
			plData.put("jt", gameSession.formatIsoDate(System.currentTimeMillis()));
			plData.put("s", "");
			plData.put("ui", data);
			gameSession.dataStore.getTableInfo().getSeatPlayers().put(si, plData);
			applySeatInfo(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills the seat that matches "si": its name, its avatar and a spinner shown while the avatar
	 * loads. It also marks the seat active. A missing key throws JSONException, which is logged,
	 * so the later seats and the count check are skipped.
	 */
	private void applySeatInfo(JSONObject data) {
		if (data == null)
			return;
		try {
			int si = data.getInt("si");
			String pp = data.getString("pp");
			String un = data.getString("un");
			String name = gameSession.getFirstToken(un);
			// A picture name without "http" is treated as a file name and prefixed with the avatar
			// path. Full URLs are used as they are.
			if (pp != null && !pp.contains("http"))
				pp = gameSession.USER_AVATAR_PATH + pp;
			if (si == firstPlayer) {
				playerActive[firstPlayer] = true;
				setUpPlayers(300);
				int mw = data.getInt("mw");
				// A count of zero or less hides the badge and the roll button. A positive count
				// shows the number, but the badge icon's visibility is not changed here.
				if (mw <= 0) {
					badgeCount300.setVisibility(View.INVISIBLE);
					badgeIcon300.setVisibility(View.INVISIBLE);
					rollButton.setVisibility(View.INVISIBLE);
				} else {
					badgeCount300.setVisibility(View.VISIBLE);
					badgeCount300.setText(""+mw);
					rollButton.setVisibility(View.VISIBLE);
				}
				userNameTopLeft.setText(name);
				d_2.a().a(pp, avatar0, displayOptionsA, new com.a.a.b.f.a_2() {
					@Override
					public void a(String imageUri, View view) {
						bottomLeftProgressBar.setVisibility(View.VISIBLE); }

					@Override
					public void a(String imageUri, View view, com.a.a.b.a.b_2 failReason) {
						bottomLeftProgressBar.setVisibility(View.GONE);
					}

					@Override
					public void a(String imageUri, View view, Bitmap loadedImage) {
						bottomLeftProgressBar.setVisibility(View.GONE);
					}

					@Override
					public void b(String imageUri, View view) {
						bottomLeftProgressBar.setVisibility(View.GONE);

					}

				});
			} else if (si == firstTeamIndex) {
				playerActive[firstTeamIndex] = true;
				setUpPlayers(100);
				userNameTopRight.setText(name);
					d_2.a().a(pp, avatar100, displayOptionsA, new com.a.a.b.f.a_2() {

					@Override
					public void a(String imageUri, View view) {
						bottomRightProgressBar2.setVisibility(View.VISIBLE);
					}

					@Override
					public void a(String imageUri, View view, com.a.a.b.a.b_2 failReason) {
						bottomRightProgressBar2.setVisibility(View.GONE);
					}

					@Override
					public void a(String imageUri, View view, Bitmap loadedImage) {
						bottomRightProgressBar2.setVisibility(View.GONE);
					}

					@Override
					public void b(String imageUri, View view) {
						bottomRightProgressBar2.setVisibility(View.GONE);
					}
				});
					d_2.a().a(pp, arrowImage2, displayOptionsB, new com.a.a.b.f.a_2() {

					@Override
					public void a(String imageUri, View view) {

					}

					@Override
					public void a(String imageUri, View view, com.a.a.b.a.b_2 failReason) {

					}

					@Override
					public void a(String imageUri, View view, Bitmap loadedImage) {


					}

					@Override
					public void b(String imageUri, View view) {

					}
				});



				scoreText.setText(name);
				turnWheel.stopSpinning();
				turnWheel.setVisibility(View.GONE);

				MusicPlayer2.pause();
				if(PreferenceManager.isMusicEnabled()){
					MusicPlayer.play(getApplicationContext());				
				}
				// With a handler, the overlay is closed after one second; without one, it closes
				// immediately.
				if(mainHandler!=null){
					mainHandler.postDelayed(new Runnable() {
						@Override
						public void run()
						{ 
								overlayFrame.setVisibility(View.GONE);
								overridePendingTransition(0,android.R.anim.slide_out_right);
						}
					}, 1000);
				}else{
					overlayFrame.setVisibility(View.GONE);
					overridePendingTransition(0,android.R.anim.slide_out_right);
				}
			} else if (si == bluePlayerId) {
				playerActive[bluePlayerId] = true;
				setUpPlayers(200);
				userNameBottomLeft.setText(name);
				d_2.a().a(pp, avatar200, displayOptionsA, new com.a.a.b.f.a_2() {

					@Override
					public void a(String imageUri, View view) {
						bottomRightProgressBar.setVisibility(View.VISIBLE);
					}

					@Override
					public void a(String imageUri, View view, com.a.a.b.a.b_2 failReason) {
						bottomRightProgressBar.setVisibility(View.GONE);
					}

					@Override
					public void a(String imageUri, View view, Bitmap loadedImage) {
						bottomRightProgressBar.setVisibility(View.GONE);
					}

					@Override
					public void b(String imageUri, View view) {
						bottomRightProgressBar.setVisibility(View.GONE);
					}
				});
			} else if (si == fourthPlayer) {
				playerActive[fourthPlayer] = true;
				setUpPlayers(400);
				userNameBottomRight.setText(name);
				d_2.a().a(pp, avatar1, displayOptionsA, new com.a.a.b.f.a_2() {
					@Override
					public void a(String imageUri, View view) {
						bottomLeftProgressBar2.setVisibility(View.VISIBLE);
					}

					@Override
					public void a(String imageUri, View view, com.a.a.b.a.b_2 failReason) {
						bottomLeftProgressBar2.setVisibility(View.GONE);
					}

					@Override
					public void a(String imageUri, View view, Bitmap loadedImage) {
						bottomLeftProgressBar2.setVisibility(View.GONE);
					}

					@Override
					public void b(String imageUri, View view) {
						bottomLeftProgressBar2.setVisibility(View.GONE);
					}
				});
			}

			// The waiting message is hidden only when the number of active seats exactly equals
			// playerCount.
			int activePlayers = 0;
			for (boolean anActive : playerActive) {
				if (anActive)
					activePlayers++;
			}
			if(activePlayers==playerCount)
				magicTextView.setVisibility(View.GONE);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
