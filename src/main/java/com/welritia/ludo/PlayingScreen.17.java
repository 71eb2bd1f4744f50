package com.welritia.ludo;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import app.game.ChatMessage;
import app.game.GameResumeManager;
import java.util.ArrayList;
import java.util.Timer;
import org.json.JSONException;
import org.json.JSONObject;
import utils.AppConfig;
import utils.Logger;
import utils.PreferenceManager;
import utils.ProgressDialog;
import utils.RequestSender;
import utils.SoundEffects;
import utils.WinningSoundPlayer;
import widget.adapter.BaseWheelAdapter;

// Exit and magic counter dialogs, the timeout icon animation, the teardown of timers and handlers,
// and the wheel adapter of the game screen.
// Used here, declared elsewhere in the class:
//   private int scaleWidth(int)
//   private int scaleHeight(int)
//   private void leaveTable()
public class PlayingScreen extends Activity implements View.OnClickListener {
	private final AppConfig gameSession;
	private ProgressDialog activityHelper;
	private boolean isOnlineGame;

	FrameLayout.LayoutParams boardLayoutParams;
	
	private ImageView avatar100, avatar200,avatar0,avatar1;
	private int firstTeamIndex, firstPlayer, fourthPlayer, bluePlayerId;

	public static Handler mainHandler;
	private int tableStatus;
	GameResumeManager board;

	public static Handler offlineHandler;
	private Handler delayHandler, delayHandler2;
	private Dialog exitDialog, dialog;
	private Button dialogButton1, dialogButton2, dialogButton3, dialogButton4, dialogButton5, dialogButton6, dialogButton7;
	private final View.OnClickListener rollClickListener;

	private boolean adShown;

	private ImageView slotImage5;

	private int diceBButton2Y = 72; 

	int diceNumber=0;

	public static ArrayList<ChatMessage> activeGames = new ArrayList<ChatMessage>(); 
	private Timer messageTimer;
	
	int turnCount=0;

	int lastRollValue;
	int selectedPawnIndex;
	int moveStep;

	private Button actionButton2;
	private Timer countdownTimer;
	
	
	public void showExitDialog()
	{
		if(exitDialog == null) {
			exitDialog = new Dialog(PlayingScreen.this,R.style.Theme_Transparent);
            exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            exitDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            exitDialog.setContentView(R.layout.dialog_exit);

            FrameLayout frmTopFrame = (FrameLayout) exitDialog.findViewById(R.id.frmTopFrame);
            frmTopFrame.setPadding(scaleWidth(20), scaleHeight(20), scaleWidth(20), scaleHeight(20));

            final TextView tvTopTitle = (TextView)exitDialog.findViewById(R.id.tvDialogTitle);
            tvTopTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(36));
            tvTopTitle.setTypeface(gameSession.boldFont);
    		final int width = scaleWidth(368);
    		// Height keeps the 368:108 title artwork ratio; for example a 368 px width gives 108
    		// px height and a top margin of -30 px, lifting the title over the frame edge.
    		final int height = (width * 108) /368;
    		final FrameLayout.LayoutParams paramsTitle = (FrameLayout.LayoutParams)tvTopTitle.getLayoutParams();
    		paramsTitle.width = width;
    		paramsTitle.height = height;
    		paramsTitle.topMargin = (height * -30) /108;

    		
    		final View frmMainFrame = exitDialog.findViewById(R.id.frmMainFrame);
    		final int nWidth = scaleWidth(663);
    		// The frame keeps a 663:513 ratio; the button row margin below is 60/513 of that
    		// height, so 513 px height gives 60 px.
    		final int nHieght = (nWidth * 513) /663;
    		final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)frmMainFrame.getLayoutParams();
    		params.width = nWidth;
    		params.height = nHieght;
    		
    		
    		final TextView tvDesc = (TextView)exitDialog.findViewById(R.id.tvDesc);
    		tvDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(36));
    		tvDesc.setTypeface(gameSession.regularFont);
    		
    		final View llButtonContainer = exitDialog.findViewById(R.id.llButtonContainer);
    		final FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams)llButtonContainer.getLayoutParams();
    		params1.bottomMargin = (nHieght * 60) /513;
    		
    		
    		quitButton = (Button)exitDialog.findViewById(R.id.btnYes);
    		quitButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));
    		quitButton.setTypeface(gameSession.regularFont);
    		
    		rollButton2 = (Button)exitDialog.findViewById(R.id.btnNo);
    		rollButton2.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));
    		rollButton2.setTypeface(gameSession.regularFont);


    		final int width1 = scaleWidth(150);
    		// Buttons keep a 150:55 ratio; the second button's left gap is 20/150 of the width, so
    		// 150 px width gives 55 px height and a 20 px gap.
    		final int height1 = (width1 * 55) /150;
    		
    		final LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams)quitButton.getLayoutParams();
    		params2.width = width1;
    		params2.height = height1;
    		
    		final LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams)rollButton2.getLayoutParams();
    		params3.width = width1;
    		params3.height = height1;
    		params3.leftMargin = (width1 * 20) /150;

    		
    		optionCheckBox = (CheckBox)exitDialog.findViewById(R.id.chkMusic);
    		soundCheckBox = (CheckBox)exitDialog.findViewById(R.id.chkSound);

    		final int nCheckBoxWidth = scaleWidth(55);
    		final int nCheckBoxHeight = nCheckBoxWidth;
    		
    		final LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams)optionCheckBox.getLayoutParams();
    		params4.width = nCheckBoxWidth;
    		params4.height = nCheckBoxHeight;
    		// Both checkboxes are square, and each left gap is 20/55 of the side, so a 55 px side
    		// gives a 20 px gap.
    		params4.leftMargin = (nCheckBoxWidth * 20) /55;
    		
    		final LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams)soundCheckBox.getLayoutParams();
    		params5.width = nCheckBoxWidth;
    		params5.height = nCheckBoxHeight;
    		params5.leftMargin = (nCheckBoxWidth * 20) /55;

		}

		// The dialog is built once and reused; a copy already on screen is dismissed so the
		// listeners and checkbox states below are reapplied to a fresh show.
		if(exitDialog != null && exitDialog.isShowing())
			exitDialog.dismiss();

		Logger.logMessage("AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA ::: " + PreferenceManager.isSoundOn()+" "+PreferenceManager.isMusicOn()+" "+SoundEffects.soundEnabled);

		// Checkbox states are set before their listeners are attached, so restoring the saved
		// values never writes back to the preferences.
		soundCheckBox.setChecked(PreferenceManager.isSoundOn());
		optionCheckBox.setChecked(PreferenceManager.isMusicOn());

		optionCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				PreferenceManager.setMusicOn(isChecked);
			}
		});

		soundCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				PreferenceManager.setSoundOn(isChecked);
			}
		});

		quitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					exitDialog.dismiss();
					SoundEffects.playButtonClick();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The refresh flag is raised before leaving; only offline games clear the resume
				// state, because an online table is left through the server instead.
				gameSession.isRefreshing = true;
				if(isOnlineGame == false)
					board.setGameResume(false);

				if(isOnlineGame)
					leaveTable();
				else {
					// Offline exit tears down timers and handlers before finish() so no queued
					// callback runs against a finishing activity.
					releaseResources();
					finish();
					overridePendingTransition(0, android.R.anim.slide_out_right);
				}
			}
		});

		rollButton2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SoundEffects.playButtonClick();
				exitDialog.dismiss();

			}
		});

		// Shown unfocusable first so the dialog takes over the activity's system UI flags.
		if(exitDialog != null && !isFinishing() && !exitDialog.isShowing()){
			exitDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			exitDialog.show();
			exitDialog.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
			exitDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		}

	}
	
	public void showMagicCounterDialog()
	{

		if(dialog == null) 
    	{
			dialog = new Dialog(PlayingScreen.this,R.style.Theme_Transparent);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.setContentView(R.layout.dialog_magic_counter);

            FrameLayout frmTopFrame = (FrameLayout) dialog.findViewById(R.id.frmTopFrame);
            frmTopFrame.setPadding(scaleWidth(20), scaleHeight(20), scaleWidth(20), scaleHeight(20));

            final TextView tvTopTitle = (TextView)dialog.findViewById(R.id.tvDialogTitle);
            tvTopTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(36));
            tvTopTitle.setTypeface(gameSession.boldFont);
    		final int width = scaleWidth(368);
    		final int height = (width * 108) /368;
    		final FrameLayout.LayoutParams paramsTitle = (FrameLayout.LayoutParams)tvTopTitle.getLayoutParams();
    		paramsTitle.width = width;
    		paramsTitle.height = height;
    		paramsTitle.topMargin = (height * -30) /108;

    		
    		final View frmMainFrame = dialog.findViewById(R.id.frmMainFrame);
    		final int nWidth = scaleWidth(663);
    		final int nHieght = (nWidth * 513) /663;
    		final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)frmMainFrame.getLayoutParams();
    		params.width = nWidth;
    		params.height = nHieght;
    		
    		
    		final TextView tvDesc = (TextView)dialog.findViewById(R.id.tvDesc);
    		tvDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(36));
    		tvDesc.setTypeface(gameSession.regularFont);
    		
    		
    		final View llRowOne = dialog.findViewById(R.id.llRowOne);
    		final LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams)llRowOne.getLayoutParams();
    		params1.topMargin = (nHieght * 40) /513;
    		
    		final View llRowTwo = dialog.findViewById(R.id.llRowTwo);
    		final LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams)llRowTwo.getLayoutParams();
    		params4.topMargin = (nHieght * 40) /513;
    		
    		
    		dialogButton1 = (Button)dialog.findViewById(R.id.btnDiceNo1);
    		dialogButton2 = (Button)dialog.findViewById(R.id.btnDiceNo2);
    		dialogButton3 = (Button)dialog.findViewById(R.id.btnDiceNo3);
    		dialogButton4 = (Button)dialog.findViewById(R.id.btnDiceNo4);
    		dialogButton5 = (Button)dialog.findViewById(R.id.btnDiceNo5);
    		dialogButton6 = (Button)dialog.findViewById(R.id.btnDiceNo6);
    		
    		final int nBtnWidth = scaleWidth(80);
    		final int nBtnHieght = nBtnWidth;
    		
    		final LinearLayout.LayoutParams paramsBtn1 = (LinearLayout.LayoutParams)dialogButton1.getLayoutParams();
    		paramsBtn1.height = nBtnHieght;
    		paramsBtn1.width = nBtnWidth;
    		
    		final LinearLayout.LayoutParams paramsBtn2 = (LinearLayout.LayoutParams)dialogButton2.getLayoutParams();
    		paramsBtn2.height = nBtnHieght;
    		paramsBtn2.width = nBtnWidth;
    		// Buttons in a row are square; every button after the first in a row gets a gap of
    		// 60/80 of its side, so an 80 px button gets 60 px.
    		paramsBtn2.leftMargin = (nBtnWidth * 60) /80;
    		
    		final LinearLayout.LayoutParams paramsBtn3 = (LinearLayout.LayoutParams)dialogButton3.getLayoutParams();
    		paramsBtn3.height = nBtnHieght;
    		paramsBtn3.width = nBtnWidth;
    		paramsBtn3.leftMargin = (nBtnWidth * 60) /80;
    		
    		final LinearLayout.LayoutParams paramsBtn4 = (LinearLayout.LayoutParams)dialogButton4.getLayoutParams();
    		paramsBtn4.height = nBtnHieght;
    		paramsBtn4.width = nBtnWidth;
    		
    		final LinearLayout.LayoutParams paramsBtn5 = (LinearLayout.LayoutParams)dialogButton5.getLayoutParams();
    		paramsBtn5.height = nBtnHieght;
    		paramsBtn5.width = nBtnWidth;
    		paramsBtn5.leftMargin = (nBtnWidth * 60) /80;
    		
    		final LinearLayout.LayoutParams paramsBtn6 = (LinearLayout.LayoutParams)dialogButton6.getLayoutParams();
    		paramsBtn6.height = nBtnHieght;
    		paramsBtn6.width = nBtnWidth;
    		paramsBtn6.leftMargin = (nBtnWidth * 60) /80;
    		
    		
    		dialogButton7 = (Button)dialog.findViewById(R.id.btnClose);
    		
    		final int nCloseBtnWidth = scaleWidth(70);
    		final int nCloseBtnHieght = nCloseBtnWidth;
    		
    		final FrameLayout.LayoutParams paramsBtn7 = (FrameLayout.LayoutParams)dialogButton7.getLayoutParams();
    		paramsBtn7.height = nCloseBtnHieght;
    		paramsBtn7.width = nCloseBtnWidth;
    		
		}

		// As with the exit dialog, the single instance is dismissed first so it is shown again
		// with listeners rebound.
		if(dialog != null && dialog.isShowing())
			dialog.dismiss();


		// Each face button shares one roll listener; the tag carries the chosen dice value 1 to 6,
		// so tag and button must stay paired.
		dialogButton1.setOnClickListener(rollClickListener);
		dialogButton1.setTag(1);
		
		dialogButton2.setOnClickListener(rollClickListener);
		dialogButton2.setTag(2);
		
		dialogButton3.setOnClickListener(rollClickListener);
		dialogButton3.setTag(3);
		
		dialogButton4.setOnClickListener(rollClickListener);
		dialogButton4.setTag(4);
		
		dialogButton5.setOnClickListener(rollClickListener);
		dialogButton5.setTag(5);
		
		dialogButton6.setOnClickListener(rollClickListener);
		dialogButton6.setTag(6);
		
		dialogButton7.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SoundEffects.playButtonClick();

				if(dialog != null && dialog.isShowing()){
					dialog.dismiss();
				}
			}
		});

		if(dialog != null && !isFinishing() && !dialog.isShowing()){
			dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			dialog.show();
			dialog.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
			dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		}
	}

	Button quitButton;
	Button rollButton2;
	CheckBox soundCheckBox, optionCheckBox; 

	private void invitePlayer(int id) {
		try {
			if(isOnlineGame){
				SoundEffects.playButtonClick();
				// An empty seat on a table that allows invites sends a friend invite request; any
				// other seat is treated as occupied and its player's "_id" is read from the seat
				// JSON, which throws if that entry is missing and is caught below.
				if(gameSession.dataStore.getTableInfo().isSeatEmpty(id) && gameSession.dataStore.getTableInfo().canInviteFriends()){
					Logger.logMessage("Invite friends for play in table");
					JSONObject object = new JSONObject();
					RequestSender.sendRequest(object,"GFIT");
				} else {

					String opponentUid = gameSession.dataStore.getTableInfo().getSeats().getJSONObject(id).getJSONObject("ui").getString("_id");
					JSONObject object = new JSONObject();
					try {
						object.put("uid", opponentUid);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// The loader is shown before the request so the user waits until the reply
					// hides it.
					showLoader(getResources().getString(R.string.please_wait));
					RequestSender.sendRequest(object,"MP");
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showTimeoutIcon(int id, int iconId) {
		Logger.logMessage("TIMEEEEEEEEEE OUTTTTTTTTTTT  3 "+id);

		// Size follows the icon: timeout artwork keeps 595:193, skip artwork keeps 294:163. Any
		// other icon keeps the previous size.
		if(iconId == R.drawable.timeout_tag){
			int nTimeouticonWidth = scaleWidth(595);
			int nTimeouticonHeight = (nTimeouticonWidth *193) / 595;
			
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)slotImage5.getLayoutParams();
			params.width = nTimeouticonWidth;
			params.height = nTimeouticonHeight;
			
		} else if(iconId == R.drawable.img_skip_text){
			int nTimeouticonWidth = scaleWidth(294);
			int nTimeouticonHeight = (nTimeouticonWidth *163) / 294;
			
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)slotImage5.getLayoutParams();
			params.width = nTimeouticonWidth;
			params.height = nTimeouticonHeight;
		}

		int[] location = new int[2];
		// An id matching none of the four players leaves the location at 0,0, so the icon starts
		// at the top-left corner.
		if (id == firstPlayer) {
			avatar0.getLocationOnScreen(location);
		} else if (id == bluePlayerId) {
			avatar200.getLocationOnScreen(location);
		} else if (id == firstTeamIndex) {
			avatar100.getLocationOnScreen(location);
		} else if (id == fourthPlayer) {
			avatar1.getLocationOnScreen(location);
		}

		slotImage5.setBackgroundResource(iconId);
		slotImage5.bringToFront();
		slotImage5.setVisibility(View.VISIBLE);

		int toX = location[0];
		int toY = location[1];

		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)findViewById(R.id.ivTimeout).getLayoutParams();	
		if(iconId == R.drawable.timeout_tag){
			// The icon is centred on the avatar for the timeout artwork and offset by a third of
			// its width for the skip artwork; getWidth() is the last laid-out width, so it is 0
			// before the first layout.
			params.leftMargin = (int)(toX -(slotImage5.getWidth()/2.0));
		} else if(iconId == R.drawable.img_skip_text){
			params.leftMargin = (int)(toX -(slotImage5.getWidth()/3.0));
		}
		params.topMargin = toY;  
		slotImage5.setLayoutParams(params);

		// The animation ends at half of these two session values, used as the target point;
		// translation is relative to the icon's start position, hence the subtraction of toX and
		// toY.
		int fromX = gameSession.retryCount /2;
		int fromY = gameSession.maxRetries /2;


		AnimationSet animSet = new AnimationSet(true);

		ScaleAnimation scaleAnimation = new ScaleAnimation(0.2f,1.0f,0.2f,1.0f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(1000);
		scaleAnimation.setFillAfter(false);

		TranslateAnimation translateAnimation = new TranslateAnimation(0, fromX - toX,
				0, fromY - toY);  
		translateAnimation.setDuration(1000);  
		translateAnimation.setFillAfter(false);  

		animSet.addAnimation(scaleAnimation);
		animSet.addAnimation(translateAnimation);

		slotImage5.startAnimation(animSet);


		((Animation) animSet.getAnimations().get(1)).setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {

				Handler handler = new Handler();
				// Hiding is posted rather than done in the end callback so the animation is
				// cleared outside the animation pass.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if(slotImage5.getAnimation() != null)
							slotImage5.clearAnimation();
						slotImage5.setVisibility(View.INVISIBLE);


					}
				}, 0);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	
	/**
	 * Each release step is wrapped separately so one failure does not stop the remaining timers,
	 * handlers and dialogs from being released. Setting adShown to true is done first, alongside
	 * the game flags.
	 */
	private void releaseResources(){
		PreferenceManager.gameRunning = false;
		PreferenceManager.tableJoined = false;
		adShown = true;
		
		try {
			if(countdownTimer != null) {
				countdownTimer.cancel();
				countdownTimer = null;
			}
			
			WinningSoundPlayer.pause();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if(messageTimer != null)
				messageTimer.cancel();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The main handler is only cleared for online games; the offline handler is always
		// cleared.
		if(isOnlineGame) {
			if(mainHandler != null) {
				mainHandler.removeCallbacksAndMessages(null);
				mainHandler = null;
			}
		} 

		if(offlineHandler != null) {
			offlineHandler.removeCallbacksAndMessages(null);
			offlineHandler = null;
		}
		
		// activeGames is static, so setting it to null here affects every later reader until it is
		// reassigned.
		activeGames = null;
		
		try {
			if(activityHelper != null) {
				activityHelper.release();
				activityHelper = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if(exitDialog != null){
				exitDialog.dismiss();
				exitDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		
		try {
			if(delayHandler != null) {
				delayHandler.removeCallbacksAndMessages(null);
				delayHandler = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			if(delayHandler2 != null) {
				delayHandler2.removeCallbacksAndMessages(null);
				delayHandler2 = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}
	

	Handler handler;

	public void hideLoader(int time) {
		try {
			// Any failure, including a released or missing loader, is only logged.
			activityHelper.hide(time);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}		


	private void showLoader(final String text) {
		try {
			// Posted to the UI thread so the loader can be shown from network callbacks.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Logger.logMessage("<<<<<<<< LOADER SHOW IN LOGIN SCREEN: "+ text);
					activityHelper.show(""+text);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// Position (0-3) of a pawn within its player's group of four.
	private int pawnIndex(int index)
	{
		if (index >= 1 && index <= 4) {
			if (index == 1) {
				return 0;
			} else if (index == 2) {
				return 1;
			} else if (index == 3) {
				return 2;
			} else if (index == 4) {
				return 3;
			}

		} else if (index >= 5 && index <= 8) {
			if (index == 5) {
				return 0;
			} else if (index == 6) {
				return 1;
			} else if (index == 7) {
				return 2;
			} else if (index == 8) {
				return 3;
			}

		} else if (index >= 9 && index <= 12) {
			if (index == 9) {
				return 0;
			} else if (index == 10) {
				return 1;
			} else if (index == 11) {
				return 2;
			} else if (index == 12) {
				return 3;
			}

		} else if (index >= 13 && index <= 16) {
			if (index == 13) {
				return 0;
			} else if (index == 14) {
				return 1;
			} else if (index == 15) {
				return 2;
			} else if (index == 16) {
				return 3;
			}
		}

		return 0;
	}

	public class WheelAdapter extends BaseWheelAdapter {

		public WheelAdapter(Activity context) {
		}

		public class ViewHolder {

			ImageView imageView;
		}

		/**
		 * Six search images, one per wheel position; getCount() follows this array, so positions
		 * stay in range.
		 */
		final int[] wheelImages = new int[] { R.drawable.search_1, R.drawable.search_2, R.drawable.search_3,
				R.drawable.search_4, R.drawable.search_5, R.drawable.search_6 };

		@Override
		public int getCount() {
			return wheelImages.length;
		}

		LinearLayout.LayoutParams params;
		int itemWidth;
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			View view = convertView;
			// Sizing is applied only when a row is first inflated; recycled views keep the 150:183
			// size already set, so a 150 px width gives 183 px height.
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.wheel_item, parent,
						false);
				holder = new ViewHolder();

				holder.imageView = (ImageView) view.findViewById(R.id.ivImage);
				//image width
				
				itemWidth = scaleWidth(150);
				params = (LinearLayout.LayoutParams) holder.imageView.getLayoutParams();
				params.width = itemWidth;
				params.height = (itemWidth * 183) /150;

				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			holder.imageView.setBackgroundResource(wheelImages[position]);

			return view;
		}


	}
}
