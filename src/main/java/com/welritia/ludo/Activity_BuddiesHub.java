/*
 * Shows the player's buddies list and blocked-users list in one RecyclerView, switching between
 * them with a radio group that sends a request and waits for the server's reply. Replies arrive
 * through messageHandler, which ConnectionManager receives in onResume. Each reply code toggles
 * the loader, rebuilds a list through populateBuddies or populateBlocked, or opens the chat
 * screen, the profile screen or a join dialog. Each list load builds a new adapter and swaps the
 * single search watcher, so typed text filters whichever list is shown. Every size is scaled from
 * a 720 by 1280 design through scaleWidth and scaleHeight.
 */
package com.welritia.ludo;

import app.game.UserInfo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.AppConfig;
import utils.ConnectionManager;
import utils.DividerItemDecoration;
import utils.Logger;
import utils.PreferenceManager;
import utils.ProgressDialog;
import utils.RequestSender;
import utils.SoundEffects;

/**
 * The activity is its own click listener only for closeButton. Row buttons and dialog buttons get
 * their own anonymous listeners.
 */
public class Activity_BuddiesHub extends Activity implements View.OnClickListener{
	/**
	 * A single view holds both lists. populateBuddies sets its layout manager and divider, and
	 * populateBlocked only swaps the adapter.
	 */
	private RecyclerView recyclerView;
	private BuddiesAdapter buddiesAdapter;
	private BlockedUsersAdapter blockedAdapter;
	/**
	 * buddiesAdapter keeps this same list as its items, so populateBuddies clearing it and
	 * removeOrClear deleting from it both change what the adapter sees.
	 */
	ArrayList<UserInfo> buddies=new ArrayList<UserInfo>();
	/**
	 * Built once in onCreate on the main thread. onResume hands it to ConnectionManager, so server
	 * replies reach this screen whenever it is in front.
	 */
	private Handler messageHandler;
	/**
	 * Shown by showLoader and hidden by hideLoader, which the reply cases call. onDestroy releases
	 * it and sets the field to null.
	 */
	private ProgressDialog loader;
	/**
	 * These views belong to the two dialogs. They are looked up once, when each dialog is first
	 * built, and reused on every later call.
	 */
	private TextView joinTitleView, joinDescView, noDataView, actionTitleView, actionDescView;
	private Button joinCancelButton, okButton, closeButton, yesButton, noButton, cancelButton;
	private Dialog joinDialog, actionDialog;
	private EditText searchField;
	// The one search watcher of the list shown; a list load replaces it.
	private TextWatcher searchWatcher;
	private RadioGroup filterGroup;
	/**
	 * Set in setupImmersiveMode and read by onWindowFocusChanged, so setupImmersiveMode must run
	 * before focus changes, as it does in onCreate.
	 */
	private int sdkVersion;
	/**
	 * Supplies display size for scaling, fonts, the image base URL and the network holder updated
	 * in onResume.
	 */
	private AppConfig config = AppConfig.getInstance();
	/**
	 * Posts hideUiRunnable 500 ms after the keyboard listener in initViews sees the keyboard
	 * close.
	 */
	private Handler hideHandler = new Handler();
	// Restores the immersive full screen mode once the soft keyboard has been closed.
	private Runnable hideUiRunnable = new Runnable() {
		@Override
		public void run() {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
					| View.SYSTEM_UI_FLAG_FULLSCREEN);
		}
	};
	/**
	 * blockedAdapter keeps this same list, in the same way that buddies backs buddiesAdapter.
	 */
	ArrayList<UserInfo> blockedUsers=new ArrayList<UserInfo>();
	/**
	 * Shared by both adapters. The profile placeholder shows while an avatar loads and when it
	 * fails, finished images fade in over 1000 ms, and images are cached in memory.
	 */
	private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
	.displayer(new FadeInBitmapDisplayer(1000))
	.showImageOnLoading(R.drawable.photo_profile)
	.showImageOnFail(R.drawable.photo_profile)
	.cacheInMemory(true)
	.build();
	/**
	 * Shared by the close button and every row button. A tap within 1000 ms of the last accepted
	 * tap on any of them is ignored, not just a tap on the same button.
	 */
	private long lastClickTime=0;
	/**
	 * Filled when a buddy's message button is tapped and read when reply 1090 arrives. A second
	 * message tap before that reply replaces them.
	 */
	String userId, userName, userPic;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: the loader exists before anything can show it, and initViews finds
		// searchField, recyclerView and closeButton before scaleLayouts resizes them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buddieshub);
		loader = new ProgressDialog(this);
		setupImmersiveMode();
		// Keeps the soft keyboard closed when the screen opens, even though searchField can take
		// focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		initViews();
		initMessageHandler();
		scaleLayouts();
		// The intent's "data" extra has the same JSON shape as a 1094 reply, so the first list is
		// the buddies list.
		populateBuddies(getIntent().getStringExtra("data"));
	}
	@Override
	protected void onResume() {
		// Runs again after returning from chat or profile, which points config.network and the
		// connection's handler back at this screen.
		super.onResume();
		config.network.activity= this;
		config.network.context= this;
		ConnectionManager.setMessageHandler(messageHandler);
	}
	private void initMessageHandler(){
		// Returning false also lets the Handler's own handleMessage run, and a plain Handler's
		// version does nothing.
		messageHandler= new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				// For code 70, msg.obj is JSON whose "message" string is shown in the loader. Code
				// 71 hides the loader again.
				if(msg.what== 70){
					try {
						JSONObject jobj= new JSONObject(msg.obj.toString());
						String message = jobj.getString("message");
						showLoader(message);
					} catch (JSONException e) {e.printStackTrace();
					}
				}else if(msg.what== 71){
					hideLoader(0);
				}
				else if(msg.what== 1094){
					hideLoader(0);
					populateBuddies(msg.obj.toString());
				}
				else if(msg.what== 1592){
					hideLoader(0);
					populateBlocked(msg.obj.toString());
				}
				else if(msg.what== 1090){
					try {
						JSONObject jobj= new JSONObject(msg.obj.toString());
						JSONArray data = jobj.getJSONArray("data");
						Intent chatIntent= new Intent(Activity_BuddiesHub.this, Activity_Chat.class);
						chatIntent.putExtra("isFromTable", false);
						chatIntent.putExtra("un", userName);
						chatIntent.putExtra("pp", userPic);
						chatIntent.putExtra("data", data.toString());
						chatIntent.putExtra("uid", userId);
						startActivity(chatIntent);
					} catch (JSONException e) {e.printStackTrace();
					}
				}
				else if(msg.what== 1073){
					try {
						JSONObject obj = new JSONObject(msg.obj.toString());
						if(obj.getBoolean("flag")){
							showJoinDialog("Table Info", msg.obj.toString());
						}
					} catch (JSONException e) {e.printStackTrace();}
				}
				else if(msg.what== 1004){
					hideLoader(0);
					Intent intent= new Intent(Activity_BuddiesHub.this, Activity_Profile.class);
					intent.putExtra("data", msg.obj.toString());
					startActivity(intent);
					overridePendingTransition(android.R.anim.slide_in_left, 0);
				}
				return false;
			}
		});
	}
	/**
	 * The dialog and its views are built and sized once, then texts and button states are refilled
	 * on every call. Listeners are rebound each time so they capture this call's joinData. Sizing
	 * example on a 1080-wide display: the title width is scaleWidth(368) = 552, its height is
	 * 552*108/368 = 162, and its top margin is 162*-30/108 = -45, so the title overlaps the frame
	 * above.
	 */
	public void showJoinDialog(String title, String json){
		if(joinDialog==null){
			joinDialog= new Dialog(this, R.style.Theme_Transparent);
			joinDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			joinDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
			joinDialog.setContentView(R.layout.dialog_message1);
			FrameLayout frmTop = (FrameLayout) joinDialog.findViewById(R.id.frmTopFrame);
			frmTop.setPadding(scaleWidth(20), scaleHeight(20), scaleWidth(20), scaleHeight(20));
			joinTitleView = (TextView) joinDialog.findViewById(R.id.tvDialogTitle);
			joinTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(36));
			joinTitleView.setTypeface(config.boldFont);
			int width = scaleWidth(368);
			// Each height is derived from its width, so every box keeps its design aspect ratio
			// whatever the screen's.
			int height = width * 108 / 368;
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) joinTitleView.getLayoutParams();
			params.width = width;
			params.height = height;
			params.topMargin= height*-30/108;
			width= scaleWidth(663);
			height= width * 513/ 663;
			params = (FrameLayout.LayoutParams) joinDialog.findViewById(R.id.frmMainFrame).getLayoutParams();
			params.width= width;
			params.height= height;
			joinDescView = (TextView) joinDialog.findViewById(R.id.tvDesc);
			joinDescView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(36));
			joinDescView.setTypeface(config.regularFont);
			params = (FrameLayout.LayoutParams) joinDialog.findViewById(R.id.llButtonContainer).getLayoutParams();
			params.bottomMargin= height * 60/513;
			okButton = (Button) joinDialog.findViewById(R.id.btnOk);
			okButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));
			okButton.setTypeface(config.regularFont);
			joinCancelButton = (Button) joinDialog.findViewById(R.id.btnCancel);
			joinCancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));
			joinCancelButton.setTypeface(config.regularFont);
			// The cancel button starts hidden and is made visible only in the _ip==1 branch. The
			// other branch changes only its text, so once shown it stays visible on later calls.
			joinCancelButton.setVisibility(View.GONE);
			width= scaleWidth(150);
			height= width*55/150;
			LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) okButton.getLayoutParams();
			params2.width= width;
			params2.height= height;
			params2 = (LinearLayout.LayoutParams) joinCancelButton.getLayoutParams();
			params2.width= width;
			params2.height= height;
			params2.leftMargin= width*20/150;
		}
		// Dismissing first lets the show block below run again, so a second reply redraws the
		// dialog with new content.
		if(joinDialog!=null && joinDialog.isShowing())joinDialog.dismiss();
		joinTitleView.setText(title);
		JSONObject jobj= null;
		try {
			jobj = new JSONObject(json);
			// Expects {"data":{"_ip":..,"_id":..}}. If parsing fails, the texts from the previous
			// call stay, and jobj may be null or lack "data".
			JSONObject table= jobj.getJSONObject("data");
			int _ip= table.getInt("_ip");
			// With _ip equal to 1 only the single Ok button is shown, and it just closes the
			// dialog. Otherwise the join button is shown again.
			if(_ip==1){
				joinDescView.setText("This player is playing in Private table you can't join him");
				okButton.setVisibility(View.GONE);
				joinCancelButton.setText("Ok");
				joinCancelButton.setVisibility(View.VISIBLE);
			}else{
				joinDescView.setText("Join him Now");
				okButton.setVisibility(View.VISIBLE);
				joinCancelButton.setText("Cancel");
			}
		} catch (JSONException e) {e.printStackTrace();
		}
		// A final copy so the anonymous listener can read it. It may be null after a parse
		// failure.
		final JSONObject joinData= jobj;
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds the join request from this player's stored name and id plus the table's
				// "_id", with _fj set to 1. The request goes to PlayingScreen with event name GTI,
				// and this screen then finishes.
				joinDialog.dismiss();
				SoundEffects.playButtonClick();
				JSONObject jobj= new JSONObject();
				try {
					jobj.put("un", PreferenceManager.getUserName());
					jobj.put("uid", PreferenceManager.getUid());
					String tbid= null;
					// With joinData null, tbid stays null, and the intent is still started.
					if(joinData!=null) {
						JSONObject dataObj= joinData.getJSONObject("data");
						tbid= dataObj.getString("_id");
					}
					jobj.put("tbid", tbid);
					jobj.put("_fj", 1);
					Intent intent = new Intent(Activity_BuddiesHub.this, PlayingScreen.class);
					intent.putExtra("data", jobj.toString());
					intent.putExtra("en", "GTI");
					intent.putExtra("isOnline", true);
					startActivity(intent);
					finish();
					overridePendingTransition(android.R.anim.slide_in_left, 0);
				} catch (JSONException e) {e.printStackTrace();}
			}
		});
		joinCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundEffects.playButtonClick();
				joinDialog.dismiss();
			}
		});
		// The dialog is shown while not focusable, so opening it does not take focus from the
		// immersive window. The activity's system UI flags are then copied onto the dialog's decor
		// view, and clearing the flag afterwards lets the dialog take touch input and focus.
		if(joinDialog!=null  && !isFinishing() && !joinDialog.isShowing()){
			joinDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			joinDialog.show();
			joinDialog.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
			joinDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		}
	}
	private void scaleLayouts(){
		// Every size is in 720-wide design pixels. On a 1080-wide display the title bar becomes
		// 1080 by 1080*93/720 = 139.
		int width= scaleWidth(720);
		int height= width*93/720;
		LinearLayout.LayoutParams params= (LinearLayout.LayoutParams) findViewById(R.id.tvTitleInvite).getLayoutParams();
		params.width= width;
		params.height= height;
		params = (LinearLayout.LayoutParams) findViewById(R.id.llViewContainer).getLayoutParams();
		params.topMargin= scaleHeight(30);
		width= scaleWidth(420);
		height= width*50/420;
		// The search box is 420 by 50 in design pixels, which is 630 by 75 on a 1080-wide display.
		params = (LinearLayout.LayoutParams) searchField.getLayoutParams();
		params.width= width;
		params.height= height;
		params = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
		params.topMargin= scaleHeight(30);
		FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) closeButton.getLayoutParams();
		// The close button is square, and both sides use the width scale so it stays square on any
		// aspect ratio.
		params2.width= params2.height= scaleWidth(70);
		params2.leftMargin= scaleWidth(10);
		params2.topMargin= scaleHeight(10);
		width= scaleWidth(200);
		height= width*50/200;
		RadioGroup.LayoutParams params3 = (RadioGroup.LayoutParams) findViewById(R.id.radioBuddies).getLayoutParams();
		params3.width= width;
		params3.height= height;
		params3 = (RadioGroup.LayoutParams) findViewById(R.id.radioBlock).getLayoutParams();
		params3.width= width;
		params3.height= height;
		// Only the second radio gets a left margin, a gap of one tenth of its width between the
		// two tabs.
		params3.leftMargin= width * 20/200;
	}
	private void setupImmersiveMode(){
		// Stored for onWindowFocusChanged. The immersive flags below need API 19, so nothing is
		// set on older versions.
		sdkVersion= Build.VERSION.SDK_INT;
		if( sdkVersion >= 19){
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
					| View.SYSTEM_UI_FLAG_FULLSCREEN);
			final View decorView = getWindow().getDecorView();
			// Whenever the system reports a state without SYSTEM_UI_FLAG_FULLSCREEN, such as after
			// a swipe reveals the bars, the full flag set is applied again. A state that still has
			// the bit is left alone.
			decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
				@Override
				public void onSystemUiVisibilityChange(int arg0) {
					if ((arg0 & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0 ){
						decorView.setSystemUiVisibility(
								View.SYSTEM_UI_FLAG_LAYOUT_STABLE
								| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
								| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
								| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
								| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
								| View.SYSTEM_UI_FLAG_FULLSCREEN);
					}
				}});
		}
	}
	/**
	 * The NewApi lint is silenced because the flags are applied only when sdkVersion is 19 or
	 * higher.
	 */
	@SuppressLint("NewApi") 
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Regaining focus, for example after a dialog closes or on return from another screen,
		// puts the window back in immersive mode. Losing focus does nothing.
		if(sdkVersion >= 19 && hasFocus){
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
					| View.SYSTEM_UI_FLAG_FULLSCREEN);
		}
	}
	@Override
	protected void onDestroy() {
		// super.onDestroy runs first, then the loader is released. Any exception is printed, so
		// destruction always finishes.
		super.onDestroy();
		try{
			if(loader!=null){
				loader.release();
				loader= null;
			}
		}catch(Exception e){e.printStackTrace();}
	}
	/**
	 * Every caller here passes 0 as waitTime. Exceptions, such as a null loader after onDestroy,
	 * are printed and not thrown.
	 */
	public void hideLoader(int waitTime){
		try{
			loader.hide(waitTime);
		}catch(Exception e){e.printStackTrace();}
	}
	/**
	 * Posts to the UI thread, so callers on any thread can use it. The try covers only posting,
	 * not the show inside the runnable.
	 */
	private void showLoader(final String text){
		try{
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Logger.logMessage("<<<<<<<< LOADER SHOW IN LOGIN SCREEN: "+ text);
					// Concatenating with an empty string turns a null text into the string "null"
					// and not a null argument.
					loader.show(""+text);
				}
			});
		}catch(Exception e){e.printStackTrace();}
	}
	/**
	 * Finds the views that the scaling and list code need later. It also sets their fonts and text
	 * sizes, and installs the tab and keyboard listeners.
	 */
	private void initViews(){
		closeButton = (Button) findViewById(R.id.btnClose);
		closeButton.setOnClickListener(this);
		TextView screenTitleView = (TextView) findViewById(R.id.tvTitleInvite);
		screenTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(48));
		screenTitleView.setTypeface(config.boldFont);
		noDataView = (TextView) findViewById(R.id.tvNoData);
		noDataView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));
		noDataView.setTypeface(config.boldFont);
		searchField = (EditText) findViewById(R.id.etSearch);
		searchField.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));
		searchField.setTypeface(config.regularFont);
		// The left padding of 60 design pixels leaves room inside the box before the text starts.
		searchField.setPadding(scaleWidth(60), 0, 0, 0);
		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		final RadioButton buddiesRadio = (RadioButton) findViewById(R.id.radioBuddies);
		buddiesRadio.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(24));
		buddiesRadio.setTypeface(config.boldFont);
		final RadioButton blockRadio = (RadioButton) findViewById(R.id.radioBlock);
		blockRadio.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(24));
		blockRadio.setTypeface(config.boldFont);
		filterGroup = (RadioGroup) findViewById(R.id.radioGroup);
		// Each tab change clears the search, shows the loader and sends BUL for the blocked tab or
		// RF for the buddies tab. The list is replaced only when reply 1592 or 1094 arrives.
		filterGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Clearing the text fires the current watcher with an empty string, so the old
				// adapter refills its full list before the new reply replaces it.
				searchField.setText("");
				showLoader(getResources().getString(R.string.please_wait));
				if(checkedId== R.id.radioBlock){
					// The chosen tab's text turns dark yellow and the other tab's turns white.
					buddiesRadio.setTextColor(getResources().getColor(R.color.white));
					blockRadio.setTextColor(getResources().getColor(R.color.dark_yellow));
					JSONObject obj= new JSONObject();
					RequestSender.sendRequest(obj, "BUL");
				}
				else if(checkedId == R.id.radioBuddies){
					buddiesRadio.setTextColor(getResources().getColor(R.color.dark_yellow));
					blockRadio.setTextColor(getResources().getColor(R.color.white));
					JSONObject obj= new JSONObject();
					RequestSender.sendRequest(obj, "RF");
				}
			}
		});
		// The first child of android.R.id.content is the root of the layout set in onCreate. It is
		// observed to detect the soft keyboard.
		final View contentView= ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
		contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
			private final Rect visibleRect = new Rect();
			private final int baseOffset = 100;
			// The threshold is in dp: 100, or 148 on API 21 and up. Example at density 3: 148 dp
			// is 444 px. A root height of 1920 with a visible frame of 1000 gives a difference of
			// 920, which is at least 444, so the keyboard counts as shown.
			private final int keyboardThreshold = baseOffset + (Build.VERSION.SDK_INT >= 21 ? 48 : 0);
			private boolean keyboardVisible = false;
			@Override
			public void onGlobalLayout() {
				// The keyboard counts as shown when the visible frame is smaller than the root view by at least the threshold.
				int thresholdPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, keyboardThreshold, contentView.getResources().getDisplayMetrics());
				contentView.getWindowVisibleDisplayFrame(visibleRect);
				boolean newVisibilityState = (contentView.getRootView().getHeight() - (visibleRect.bottom - visibleRect.top)) >= thresholdPx;
				// Global layouts fire often. Only a change between shown and hidden goes further,
				// and a repeated state is logged and ignored.
				if(newVisibilityState == keyboardVisible){
					Logger.log("Keyboard state", "Ignoring global layout change...");
					return;
				}
				keyboardVisible = newVisibilityState;
				// Only the change to hidden schedules anything. The 500 ms delay lets the keyboard
				// finish closing before hideUiRunnable resets the system UI. Opening the keyboard
				// schedules nothing.
				if (!keyboardVisible){
					hideHandler.postDelayed(hideUiRunnable, 500);
				}
			}
		});
	}
	/**
	 * Multiplying before dividing keeps integer precision. On a 1920-high display, scaleHeight(30)
	 * = 1920*30/1280 = 45.
	 */
	private int scaleHeight(int paramInt){
		return config.displayHeight * paramInt / 1280;
	}
	/**
	 * Width counterpart of scaleHeight, with a 720 design width. On a 1080-wide display,
	 * scaleWidth(48) = 1080*48/720 = 72.
	 */
	private int scaleWidth(int paramInt){
		return config.displayWidth * paramInt / 720;
	} 
	/**
	 * Expects {"data":{"ff":[{"_id","un","tbid","pp","flags":{"_io"}}]}}. A missing outer key
	 * throws before buddies is cleared, so the old list stays. A bad row leaves buddies holding
	 * only the rows read so far, and the adapter and watcher are not replaced.
	 */
	private void populateBuddies(String obj){
		try {
			JSONObject jobj= new JSONObject(obj);
			JSONObject data = jobj.getJSONObject("data");
			JSONArray array = data.getJSONArray("ff");
			buddies.clear();
			for(int i=0; i<array.length(); i++){
				UserInfo user= new UserInfo();
				user.setUserId(array.getJSONObject(i).getString("_id"));
				user.setUserName(array.getJSONObject(i).getString("un"));
				user.setTableId(array.getJSONObject(i).getString("tbid"));
				user.setAvatar(array.getJSONObject(i).getString("pp"));
				JSONObject flags = array.getJSONObject(i).getJSONObject("flags");
				int _io = flags.getInt("_io");
				// Only _io equal to 1 marks a buddy active, which gives the online dot. Any other
				// value shows the offline dot.
				user.setActive(_io==1? true: false);
				buddies.add(user);
			}
			// A new adapter is made on every load. Its constructor copies buddies into
			// filteredItems, so the full list shows until text is typed.
			buddiesAdapter= new BuddiesAdapter(buddies);
			LinearLayoutManager layoutManager= new LinearLayoutManager(getApplicationContext());
			recyclerView.setLayoutManager(layoutManager);
			recyclerView.setItemAnimator(new DefaultItemAnimator());
			// populateBuddies can run many times, from onCreate and each 1094 reply, so the
			// divider is added only when none exists yet.
			if(recyclerView.getItemDecorationCount()==0)
				recyclerView.addItemDecoration(new DividerItemDecoration(this));
			recyclerView.setAdapter(buddiesAdapter);
			// The empty-list text is shown only when no buddy was read.
			if(buddies.size()>0) noDataView.setVisibility(View.GONE);
			else {
				noDataView.setText("You have no Buddy..");
				noDataView.setVisibility(View.VISIBLE);
			}
			// Removing the previous watcher, which may belong to the blocked list, keeps exactly
			// one adapter receiving typed text.
			searchField.removeTextChangedListener(searchWatcher);
			searchField.addTextChangedListener(searchWatcher= new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Runs on every edit, and each edit starts a separate filter thread in the
					// adapter.
					buddiesAdapter.filterUsers(s.toString());
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}
				@Override
				public void afterTextChanged(Editable s) {    
				}
			});
		} catch (JSONException e) {e.printStackTrace();}
	}
	/**
	 * Expects {"data":[{"_id","un","pp"}]} with no table id or online flag. It keeps the layout
	 * manager, item animator and divider that populateBuddies set on the same RecyclerView.
	 */
	private void populateBlocked(String json){
		try {
			JSONObject jobj= new JSONObject(json);
			JSONArray array = jobj.getJSONArray("data");
			blockedUsers.clear();
			for(int i=0; i<array.length(); i++){
				UserInfo user= new UserInfo();
				user.setUserId(array.getJSONObject(i).getString("_id"));
				user.setUserName(array.getJSONObject(i).getString("un"));
				user.setAvatar(array.getJSONObject(i).getString("pp"));
				blockedUsers.add(user);
			}
			// Same pattern as the buddies load: a new adapter starts with every blocked user
			// shown.
			blockedAdapter= new BlockedUsersAdapter(blockedUsers);
			recyclerView.setAdapter(blockedAdapter);
			if(blockedUsers.size()>0) noDataView.setVisibility(View.GONE);
			else {
				noDataView.setText("You haven't Blocked any player..");
				noDataView.setVisibility(View.VISIBLE);
			}
			// Moves search input from whatever list was shown before to the new blocked adapter.
			searchField.removeTextChangedListener(searchWatcher);
			searchField.addTextChangedListener(searchWatcher= new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					blockedAdapter.filterUsers(s.toString());
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}
				@Override
				public void afterTextChanged(Editable s) {    
				}
			});
		} catch (JSONException e) {e.printStackTrace();}
	}
	@Override
	public void onClick(View v) {
		// The same 1000 ms debounce as the row buttons, read from and written to the shared
		// lastClickTime.
		if (SystemClock.elapsedRealtime() - lastClickTime < 1000) 	return;
		lastClickTime = SystemClock.elapsedRealtime();
		if(v== closeButton){
			SoundEffects.playButtonClick();
			// Closing plays the click sound first, then finishes with a slide-out to the right and
			// no enter animation.
			finish();
			overridePendingTransition(0, android.R.anim.slide_out_right);
		}
	}
	/**
	 * action 1 asks to block and action 2 asks to remove. position is the row's index in the
	 * buddies adapter's filtered list, taken when the button was tapped. The dialog is built once,
	 * and the texts and listeners are reset on each call.
	 */
	public void showBuddyActionDialog(final UserInfo user, final int action, final int position){
		if(actionDialog==null){
			actionDialog= new Dialog(this, R.style.Theme_Transparent);
			actionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			actionDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
			actionDialog.setContentView(R.layout.dialog_message);
			FrameLayout frmTop = (FrameLayout) actionDialog.findViewById(R.id.frmTopFrame);
			frmTop.setPadding(scaleWidth(20), scaleHeight(20), scaleWidth(20), scaleHeight(20));
			int width= scaleWidth(663);
			// The main frame is 663 by 380 design pixels. On a 1080-wide display that is 994 by
			// 994*380/663 = 569.
			int height= width * 380/ 663;
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) actionDialog.findViewById(R.id.frmMainFrame).getLayoutParams();
			params.width= width;
			params.height= height;
			params= (FrameLayout.LayoutParams) actionDialog.findViewById(R.id.llTitleMessageHolder).getLayoutParams();
			params.topMargin= height*36/380;
			actionTitleView = (TextView) actionDialog.findViewById(R.id.tvTitle);
			actionTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(36));
			actionTitleView.setTypeface(config.boldFont);
			width= scaleWidth(400);
			height= width * 4/ 400;
			LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) actionDialog.findViewById(R.id.ivSeperator).getLayoutParams();
			params2.width= width;
			params2.height= height;
			// The separator margin is five times its height. On a 1080-wide display the separator
			// is 600 by 6, so it gets 30 above and 30 below.
			int margin= height*20/4;
			params2.topMargin= margin; params2.bottomMargin= margin;
			actionDescView = (TextView) actionDialog.findViewById(R.id.tvDesc);
			actionDescView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(36));
			actionDescView.setTypeface(config.regularFont);
			yesButton = (Button) actionDialog.findViewById(R.id.btnOk);
			yesButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(32));
			yesButton.setTypeface(config.boldFont);
			noButton = (Button) actionDialog.findViewById(R.id.btnNo);
			noButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(32));
			noButton.setTypeface(config.boldFont);
			noButton.setVisibility(View.VISIBLE);
			cancelButton = (Button) actionDialog.findViewById(R.id.btnCancel);
			cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(32));
			cancelButton.setTypeface(config.boldFont);
			cancelButton.setVisibility(View.GONE);
			width= scaleWidth(160);
			height= width * 70/ 160;
			params2 = (LinearLayout.LayoutParams) yesButton.getLayoutParams();
			params2.width= width;
			params2.height= height;
			params2.bottomMargin= height*-10/70;
			width= scaleWidth(160);
			height= width * 70/ 160;
			params2 = (LinearLayout.LayoutParams) noButton.getLayoutParams();
			params2.width= width;
			params2.height= height;
			params2.bottomMargin= height*-10/70;
			params2.leftMargin= width*20/160;
			width= scaleWidth(70);
			FrameLayout.LayoutParams params3 = (FrameLayout.LayoutParams) cancelButton.getLayoutParams();
			params3.width= width;
			// height still holds the Yes/No button height computed above, so the hidden cancel
			// button gets that height with a scaled width of 70.
			params3.height= height;
		}
		if(actionDialog!=null && actionDialog.isShowing()) actionDialog.dismiss();
		noButton.setText("No");
		yesButton.setText("Yes");
		cancelButton.setText("No");
		// Only actions 1 and 2 set the texts. Any other value keeps the previous call's title and
		// description.
		if(action==1){
			actionDescView.setText("Are you sure, want to block \n"+user.getUserName()+"?");
			actionTitleView.setText("Block user");
		}
		else if(action==2){
			actionDescView.setText("Are you sure, want to remove\nthis buddy from your list?");
			actionTitleView.setText("Remove Buddy");
		}
		// Yes sends BU for block or RB for remove, with the buddy's id as BuId. The row is removed
		// from the buddies list at once, without waiting for a reply.
		yesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SoundEffects.playButtonClick();
				actionDialog.dismiss();
				if(action==1){
					JSONObject obj= new JSONObject();
					try {
						obj.put("BuId", user.getUserId());
					} catch (JSONException e) {e.printStackTrace();}
					RequestSender.sendRequest(obj, "BU");
					buddiesAdapter.removeOrClear(position, false);
				}
				else if(action==2){
					JSONObject obj= new JSONObject();
					try {
						obj.put("BuId", user.getUserId());
					} catch (JSONException e) {e.printStackTrace();}
					RequestSender.sendRequest(obj, "RB");
					buddiesAdapter.removeOrClear(position, false);
				}
			}
		});
		// No only closes the dialog, and the list stays unchanged.
		noButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SoundEffects.playButtonClick();
				actionDialog.dismiss();
			}
		});
		// This is the same show sequence as the join dialog, which keeps the full-screen state
		// while the dialog opens.
		if(actionDialog!=null  && !isFinishing() && !actionDialog.isShowing()){
			actionDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			actionDialog.show();
			actionDialog.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
			actionDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		}
	}
	/**
	 * items is the list passed in, shared with the activity's buddies, and filteredItems is the
	 * adapter's own list of rows shown now. Every position handled here indexes filteredItems.
	 */
	public class BuddiesAdapter extends RecyclerView.Adapter<BuddiesAdapter.BuddyViewHolder> {
		private ArrayList<UserInfo> items;
		private ArrayList<UserInfo> filteredItems = new ArrayList<UserInfo>();
		public class BuddyViewHolder extends RecyclerView.ViewHolder {
			public TextView nameView;
			public Button deleteButton, blockButton, playButton, messageButton;
			public ImageView avatarView, onlineView;
			public ProgressBar progressView;
			public RelativeLayout parentLayout;
			public BuddyViewHolder(View view) {
				super(view);
				nameView = (TextView) view.findViewById(R.id.tvUserName);
				nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(24));
				nameView.setTypeface(config.regularFont);
				deleteButton = (Button) view.findViewById(R.id.btnDelete);
				messageButton = (Button) view.findViewById(R.id.btnMessage);
				playButton = (Button) view.findViewById(R.id.btnPlay);
				blockButton = (Button) view.findViewById(R.id.btnBlock);
				avatarView = (ImageView) view.findViewById(R.id.ivUserProfile);
				onlineView = (ImageView) view.findViewById(R.id.ivOnline);
				progressView = (ProgressBar) view.findViewById(R.id.prgImageProgress);
				parentLayout = (RelativeLayout) view.findViewById(R.id.parentLayout);
				parentLayout.setPadding(scaleWidth(40), scaleHeight(16), scaleWidth(40), scaleHeight(16));
				layoutBuddyItem(view);
			}
		}
		public BuddiesAdapter(ArrayList<UserInfo> users) {
			this.items = users;
			// Starts with every user shown, and later changes only through filterUsers and
			// removeOrClear.
			filteredItems.addAll(users);
		}
		@Override
		public BuddyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.buddeis_item, parent, false);
			return new BuddyViewHolder(v);
		}
		@Override
		public void onBindViewHolder(final BuddyViewHolder buddiesHolder,final int position) {
			// The bound row is looked up in the filtered list, so indexes are positions on screen,
			// not positions in items.
			final UserInfo user= filteredItems.get(position);
			buddiesHolder.nameView.setText(user.getUserName());
			if(user.isActive()) buddiesHolder.onlineView.setBackgroundResource(R.drawable.dot_online);
			else buddiesHolder.onlineView.setBackgroundResource(R.drawable.dot_offline);
			String imageUrl= user.getAvatar();
			// A relative avatar path gets config.imageBaseUrl in front. A value holding "http"
			// is used as it is.
			if(imageUrl!=null && !imageUrl.contains("http")) imageUrl= config.imageBaseUrl + imageUrl;
			// The row's spinner shows while the avatar loads and hides when loading completes,
			// fails or is cancelled.
			ImageLoader.getInstance().displayImage(imageUrl, buddiesHolder.avatarView, imageOptions, new ImageLoadingListener() {
				@Override
				public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
					buddiesHolder.progressView.setVisibility(View.GONE);
				}
				@Override
				public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
					buddiesHolder.progressView.setVisibility(View.GONE);
				}
				@Override
				public void onLoadingStarted(String arg0, View arg1) {
					buddiesHolder.progressView.setVisibility(View.VISIBLE);
				} 
				@Override
				public void onLoadingCancelled(String arg0, View arg1) {
					buddiesHolder.progressView.setVisibility(View.GONE);
				}
			});
			// A tap on an avatar shows the loader and sends MP with the user's id. Reply 1004 then
			// opens the profile. This tap has no debounce.
			buddiesHolder.avatarView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					JSONObject obj = new JSONObject();
					try {
						obj.put("uid", user.getUserId());
					} catch (JSONException e) {e.printStackTrace();}
					showLoader(getResources().getString(R.string.please_wait));
					RequestSender.sendRequest(obj, "MP");
				}
			});
			// A non-empty table id means the buddy is at a table. The play button is then enabled
			// and sends GTP; otherwise it shows disabled.
			if(user.getTableId().length()>0){
				buddiesHolder.playButton.setVisibility(View.VISIBLE);
				buddiesHolder.playButton.setBackgroundResource(R.drawable.buddies_play);
				buddiesHolder.playButton.setEnabled(true);
				buddiesHolder.playButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (SystemClock.elapsedRealtime() - lastClickTime < 1000) 	return;
						lastClickTime = SystemClock.elapsedRealtime();
						SoundEffects.playButtonClick();
						JSONObject obj= new JSONObject();
						try {
							obj.put("uid", user.getUserId());
							RequestSender.sendRequest(obj, "GTP");
						} catch (JSONException e) {e.printStackTrace();}
					}
				});
			}else{
				// The button stays visible with a disabled image. setEnabled(false) stops clicks,
				// including those for a listener left from an earlier binding of this recycled
				// row.
				buddiesHolder.playButton.setVisibility(View.VISIBLE);
				buddiesHolder.playButton.setBackgroundResource(R.drawable.buddeis_play_desabled);
				buddiesHolder.playButton.setEnabled(false);
			}
			buddiesHolder.blockButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (SystemClock.elapsedRealtime() - lastClickTime < 1000) 	return;
					lastClickTime = SystemClock.elapsedRealtime();
					SoundEffects.playButtonClick();
					// getAdapterPosition is read at click time instead of the bound position,
					// because removals shift later rows without rebinding their listeners.
					showBuddyActionDialog(user, 1, buddiesHolder.getAdapterPosition());
				}
			});
			buddiesHolder.messageButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (SystemClock.elapsedRealtime() - lastClickTime < 1000) 	return;
					lastClickTime = SystemClock.elapsedRealtime();
					SoundEffects.playButtonClick();
					JSONObject obj= new JSONObject();
					try {
						obj.put("fu", user.getUserId());
					} catch (JSONException e) {e.printStackTrace();}
					// Saves the buddy's fields before sending GCTH, because reply 1090 needs them
					// to open the chat screen.
					userId= user.getUserId();
					userName= user.getUserName();
					userPic = user.getAvatar();
					RequestSender.sendRequest(obj, "GCTH");
				}
			});
			buddiesHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (SystemClock.elapsedRealtime() - lastClickTime < 1000) 	return;
					lastClickTime = SystemClock.elapsedRealtime();
					SoundEffects.playButtonClick();
					showBuddyActionDialog(user, 2, buddiesHolder.getAdapterPosition());
				}
			});
		}
		@Override
		public int getItemCount() {
			return filteredItems.size();
		}
		/**
		 * Sizes one row's parts in design pixels. Action buttons are 50 wide and 45 tall with a
		 * gap of 10, which on a 1080-wide display is 75 by 67 with a gap of 15.
		 */
		private void layoutBuddyItem(View viewItem){
			RelativeLayout.LayoutParams params;
			params = (RelativeLayout.LayoutParams) viewItem.findViewById(R.id.ivOnline).getLayoutParams();
			params.width= params.height= scaleWidth(16);
			params = (RelativeLayout.LayoutParams) viewItem.findViewById(R.id.frmUserImageContainer).getLayoutParams();
			params.leftMargin= scaleWidth(10);
			FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) viewItem.findViewById(R.id.ivUserProfile).getLayoutParams();
			params2.width= params2.height= scaleWidth(70);
			params2 = (FrameLayout.LayoutParams) viewItem.findViewById(R.id.prgImageProgress).getLayoutParams();
			params2.width= params2.height= scaleWidth(20);
			params = (RelativeLayout.LayoutParams) viewItem.findViewById(R.id.tvUserName).getLayoutParams();
			params.leftMargin= scaleWidth(20);
			int width= scaleWidth(50);
			params = (RelativeLayout.LayoutParams) viewItem.findViewById(R.id.btnDelete).getLayoutParams();
			params.width= width;
			int height= width*45/50;
			params.height= height;
			params = (RelativeLayout.LayoutParams) viewItem.findViewById(R.id.btnPlay).getLayoutParams();
			params.width= width;
			params.height= height;
			int margin= width*10/50;	
			params.rightMargin= margin;
			params = (RelativeLayout.LayoutParams) viewItem.findViewById(R.id.btnMessage).getLayoutParams();
			params.width= width;
			params.height= height;	
			params.rightMargin= margin;
			params = (RelativeLayout.LayoutParams) viewItem.findViewById(R.id.btnBlock).getLayoutParams();
			params.width= width;
			params.height= height;	
			params.rightMargin= margin;
		}
		/**
		 * With removeAll false, the user at position is taken from items and then from
		 * filteredItems. The rows after it are told to rebind with their new positions; for
		 * example, removing index 2 of 5 calls notifyItemRangeChanged(2, 4). With removeAll true,
		 * only the users shown now leave items, so users hidden by the filter stay. In both cases
		 * the empty-list text is updated.
		 */
		public void removeOrClear(int position, boolean removeAll){
			if(!removeAll){
				items.remove(filteredItems.get(position));
				filteredItems.remove(position);
				notifyItemRemoved(position);
				notifyItemRangeChanged(position, filteredItems.size());
			}else{
				int size = filteredItems.size();
				Logger.logMessage("invitableFirendslist :::::::::::::"+" "+filteredItems.size()+" "+filteredItems.toString());
				for(int i=0; i<filteredItems.size(); i++){
					items.remove(filteredItems.get(i));
				}
				filteredItems.clear();
				notifyItemRangeRemoved(0, size);
			}
			if(filteredItems.size()>0) noDataView.setVisibility(View.GONE);
			else {
				noDataView.setText("You have no Buddy..");
				noDataView.setVisibility(View.VISIBLE);
			}
		}
		/**
		 * Copies items on the calling thread, then matches names on a new thread without regard to
		 * case. An empty filter matches everyone; for example, "an" matches "Dan" and "ANNA".
		 */
		public void filterUsers(final String filterString){
			final ArrayList<UserInfo> all= new ArrayList<UserInfo>(items), matches= new ArrayList<UserInfo>();
			Thread filterThread= new Thread(new Runnable() {
				@Override
				public void run() {
					if (TextUtils.isEmpty(filterString)) {
						matches.addAll(all);
					} else {
						for (UserInfo user : all) {
							if (user.getUserName().toLowerCase().contains(filterString.toLowerCase())) {
								matches.add(user);
							}}}
					// The matches are made from a copy on the background thread; the shown list is
					// replaced and the view told on the UI thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							filteredItems.clear();
							filteredItems.addAll(matches);
							notifyDataSetChanged();								
						}
					});
				}
			});
			filterThread.start();
		}
	}
	/**
	 * Mirrors BuddiesAdapter for blocked users, with items shared with blockedUsers. Each row has
	 * only an unblock button.
	 */
	public class BlockedUsersAdapter extends RecyclerView.Adapter<BlockedUsersAdapter.BlockedUserViewHolder> {
		private ArrayList<UserInfo> items;
		private ArrayList<UserInfo> filteredItems = new ArrayList<UserInfo>();
		public class BlockedUserViewHolder extends RecyclerView.ViewHolder {
			public TextView nameView;
			public Button unblockButton;
			public ImageView avatarView, onlineView;
			public ProgressBar progressView;
			public RelativeLayout parentLayout;
			public BlockedUserViewHolder(View view) {
				super(view);
				nameView = (TextView) view.findViewById(R.id.tvUserName);
				nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(24));
				nameView.setTypeface(config.regularFont);
				unblockButton = (Button) view.findViewById(R.id.btnUnblock);
				unblockButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(24));
				unblockButton.setTypeface(config.regularFont);
				avatarView = (ImageView) view.findViewById(R.id.ivUserProfile);
				onlineView = (ImageView) view.findViewById(R.id.ivOnline);
				progressView = (ProgressBar) view.findViewById(R.id.prgImageProgress);
				parentLayout = (RelativeLayout) view.findViewById(R.id.parentLayout);
				parentLayout.setPadding(scaleWidth(40), scaleHeight(16), scaleWidth(40), scaleHeight(16));
				layoutBlockedItem(view);
			}
		}
		/**
		 * Starts with every blocked user shown, in the same way as the buddies adapter.
		 */
		public BlockedUsersAdapter(ArrayList<UserInfo> users) {
			this.items = users;
			filteredItems.addAll(users);
		}
		@Override
		public BlockedUserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.block_user_item, parent, false);
			return new BlockedUserViewHolder(v);
		}
		@Override
		public void onBindViewHolder(final BlockedUserViewHolder blockedHolder,final int position) {
			final UserInfo user= filteredItems.get(position);
			blockedHolder.nameView.setText(user.getUserName());
			// Blocked rows never show an online state. INVISIBLE keeps the dot's space, so the row
			// layout matches the buddy rows.
			blockedHolder.onlineView.setVisibility(View.INVISIBLE);
			String imageUrl= user.getAvatar();
			// Applies the same URL rule as buddy rows: any avatar value without "http" gets
			// config.imageBaseUrl in front.
			if(imageUrl!=null && !imageUrl.contains("http")) imageUrl= config.imageBaseUrl + imageUrl;
			ImageLoader.getInstance().displayImage(imageUrl, blockedHolder.avatarView, imageOptions, new ImageLoadingListener() {
				@Override
				public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
					blockedHolder.progressView.setVisibility(View.GONE);
				}
				@Override
				public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
					blockedHolder.progressView.setVisibility(View.GONE);
				}
				@Override
				public void onLoadingStarted(String arg0, View arg1) {
					blockedHolder.progressView.setVisibility(View.VISIBLE);
				} 
				@Override
				public void onLoadingCancelled(String arg0, View arg1) {
					blockedHolder.progressView.setVisibility(View.GONE);
				}
			});
			// Unblock sends UBU with the user's id and removes the row at once. The row's position
			// is read when the button is tapped.
			blockedHolder.unblockButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (SystemClock.elapsedRealtime() - lastClickTime < 1000) 	return;
					lastClickTime = SystemClock.elapsedRealtime();
					SoundEffects.playButtonClick();
					JSONObject obj= new JSONObject();
					try {
						obj.put("BuId", user.getUserId());
					} catch (JSONException e) {e.printStackTrace();}
					RequestSender.sendRequest(obj, "UBU");
					removeOrClear(blockedHolder.getAdapterPosition(), false);
				}
			});
		}
		@Override
		public int getItemCount() {
			return filteredItems.size();
		}
		/**
		 * Same sizing as buddy rows, except the single unblock button is 150 by 50 in design
		 * pixels, which is 225 by 75 on a 1080-wide display.
		 */
		private void layoutBlockedItem(View viewItem){
			RelativeLayout.LayoutParams params;
			params = (RelativeLayout.LayoutParams) viewItem.findViewById(R.id.ivOnline).getLayoutParams();
			params.width= params.height= scaleWidth(16);
			params = (RelativeLayout.LayoutParams) viewItem.findViewById(R.id.frmUserImageContainer).getLayoutParams();
			params.leftMargin= scaleWidth(10);
			FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) viewItem.findViewById(R.id.ivUserProfile).getLayoutParams();
			params2.width= params2.height= scaleWidth(70);
			params2 = (FrameLayout.LayoutParams) viewItem.findViewById(R.id.prgImageProgress).getLayoutParams();
			params2.width= params2.height= scaleWidth(20);
			params = (RelativeLayout.LayoutParams) viewItem.findViewById(R.id.tvUserName).getLayoutParams();
			params.leftMargin= scaleWidth(20);
			int width= scaleWidth(150);
			params = (RelativeLayout.LayoutParams) viewItem.findViewById(R.id.btnUnblock).getLayoutParams();
			params.width= width;
			int height= width*50/150;
			params.height= height;
		}
		/**
		 * Same removal rules as BuddiesAdapter.removeOrClear, except that an empty list shows the
		 * blocked-list message.
		 */
		public void removeOrClear(int position, boolean removeAll){
			if(!removeAll){
				items.remove(filteredItems.get(position));
				filteredItems.remove(position);
				notifyItemRemoved(position);
				notifyItemRangeChanged(position, filteredItems.size());
			}else{
				int size = filteredItems.size();
				Logger.logMessage("invitableFirendslist :::::::::::::"+" "+filteredItems.size()+" "+filteredItems.toString());
				for(int i=0; i<filteredItems.size(); i++){
					items.remove(filteredItems.get(i));
				}
				filteredItems.clear();
				notifyItemRangeRemoved(0, size);
			}
			if(filteredItems.size()>0) noDataView.setVisibility(View.GONE);
			else {
				noDataView.setText("You haven't Blocked any player..");
				noDataView.setVisibility(View.VISIBLE);
			}
		}
		/**
		 * Same background filtering as BuddiesAdapter.filterUsers, applied to blocked users'
		 * names.
		 */
		public void filterUsers(final String filterString){
			final ArrayList<UserInfo> all= new ArrayList<UserInfo>(items), matches= new ArrayList<UserInfo>();
			Thread filterThread= new Thread(new Runnable() {
				@Override
				public void run() {
					if (TextUtils.isEmpty(filterString)) {
						matches.addAll(all);
					} else {
						for (UserInfo user : all) {
							if (user.getUserName().toLowerCase().contains(filterString.toLowerCase())) {
								matches.add(user);
							}}}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							filteredItems.clear();
							filteredItems.addAll(matches);
							notifyDataSetChanged();
						}
					});
				}
			});
			filterThread.start();
		}
	}
}
