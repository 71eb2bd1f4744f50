/*
 * Shows a chat screen in one of two modes, picked by the "isFromTable" intent extra. In table mode
 * it lists PlayingScreen.tableChat with a column of tappable templates, and any text sent is
 * handed to PlayingScreen.mainHandler before the screen closes. In private mode it loads one
 * friend's history from the intent as JSON, adds typed messages to the list at once and sends them
 * through RequestSender. Connection messages reach the Handler from initHandler once onResume
 * registers it with ConnectionManager; it drives the loader, appends the friend's incoming
 * messages and passes every other code on to the game screen. Sizes are scaled from a 720x1280
 * design to the config display size, and immersive mode is reapplied after focus changes, system
 * bar changes and keyboard closes.
 */
package com.welritia.ludo;

import app.game.ChatMessage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.AppConfig;
import utils.ConnectionManager;
import utils.Logger;
import utils.PreferenceManager;
import utils.ProgressDialog;
import utils.RequestSender;
import utils.SoundEffects;

/**
 * Handles clicks for both the close and send buttons; onClick tells them apart by comparing the
 * view reference.
 */
public class Activity_Chat extends Activity implements View.OnClickListener {
	TextView userNameView;
	Button closeButton;
	private ImageView profilePic;
	private RecyclerView chatList;
	private EditText messageInput;
	private Button sendButton;

	private ChatAdapter chatAdapter;
	private TemplateAdapter templateAdapter;
	/**
	 * Read once in onCreate before applyLayoutSizes runs. It decides which panels show, how wide
	 * the chat list is, and whether sent text goes to the game screen or to the server.
	 */
	private boolean fromTable = false;
	private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
			.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(1000))
			.showImageOnLoading(R.drawable.photo_profile)
			.showImageOnFail(R.drawable.photo_profile)
			.cacheInMemory(true).build();
	/**
	 * Passed to ChatAdapter in both modes. In table mode it is filled from
	 * PlayingScreen.tableChat; in private mode loadMessages clears and refills it.
	 */
	private ArrayList<ChatMessage> messages = new ArrayList<ChatMessage>();
	private String profilePicUrl;
	private String friendUid;
	private String friendName;
	private RecyclerView templateList;
	private RelativeLayout profileContainer;
	private TextView inviteTitle;
	/**
	 * Used only to delay hideSystemUi after the keyboard closes.
	 */
	private Handler uiHandler = new Handler();
	/**
	 * Built by initHandler in onCreate and registered with ConnectionManager on every onResume, so
	 * it receives connection messages while this screen is in front.
	 */
	private Handler handler;
	private Runnable hideSystemUi = new Runnable() {
		@Override
		public void run() {
			getWindow().getDecorView().setSystemUiVisibility(5894);
		}
	};
	private ProgressDialog loader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If inflating the layout throws, the screen closes; the return stops bindViews from
		// looking up views that were never created.
		try {
			setContentView(R.layout.activity_chat);
		} catch (Exception e) {
			e.printStackTrace();
			finish();
			return;
		}
		// Must be read before applyLayoutSizes, which sizes the chat list by this flag.
		fromTable = getIntent().getBooleanExtra("isFromTable", false);
		enableImmersiveMode();
		loader = new ProgressDialog(this);
		// bindViews fills the view fields that applyLayoutSizes and the mode setup below read, so
		// it has to come first.
		bindViews();
		initHandler();
		applyLayoutSizes();

		if (fromTable) {
			templateList.setVisibility(View.VISIBLE);
			profileContainer.setVisibility(View.GONE);
			inviteTitle.setVisibility(View.VISIBLE);

			// addAll copies into messages the entries tableChat holds at this moment.
			messages.addAll(PlayingScreen.tableChat);
			chatAdapter = new ChatAdapter(messages, true);

			LinearLayoutManager chatLayoutManager = new LinearLayoutManager(
					getApplicationContext());
			// stackFromEnd lays out rows from the bottom, so the last messages are in view when
			// the list opens.
			chatLayoutManager.setStackFromEnd(true);
			chatList.setLayoutManager(chatLayoutManager);
			chatList.setItemAnimator(new DefaultItemAnimator());
			chatList.setAdapter(chatAdapter);

			// The quick-reply templates are the strings in config.chatTemplates. A null array gives
			// an empty list (see getItemCount).
			templateAdapter = new TemplateAdapter(config.chatTemplates);

			LinearLayoutManager templateLayoutManager = new LinearLayoutManager(
					getApplicationContext());
			templateList.setLayoutManager(templateLayoutManager);
			templateList.setItemAnimator(new DefaultItemAnimator());
			templateList.setAdapter(templateAdapter);

		} else {
			templateList.setVisibility(View.GONE);
			profileContainer.setVisibility(View.VISIBLE);
			inviteTitle.setVisibility(View.GONE);

			// The data extra holds the history as a JSON array string; uid, un and pp carry the
			// friend's id, name and picture.
			String s = getIntent().getStringExtra("data");
			friendUid = getIntent().getStringExtra("uid");
			friendName = getIntent().getStringExtra("un");
			userNameView.setText(friendName);
			profilePicUrl = getIntent().getStringExtra("pp");
			// A picture value without "http" is treated as a path under config.imageBaseUrl, so
			// "a.png" becomes imageBaseUrl + "a.png".
			if (profilePicUrl != null && !profilePicUrl.contains("http"))
				profilePicUrl = config.imageBaseUrl + profilePicUrl;
			ImageLoader.getInstance().displayImage(profilePicUrl, profilePic, imageOptions);

			try {

				// Without history data the screen closes.
				if (s != null)
					loadMessages(new JSONArray(s));
				else
					finish();

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Points the shared network object's activity and context at this screen each time it
		// comes back to the front.
		config.network.activity = this;
		config.network.context = this;
		ConnectionManager.setMessageHandler(handler);
	}

	private void initHandler() {
		handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {

				Logger.logMessage("Chat SCreen :::::::::::::::::::: " + msg.what);
				// The payload is a JSON string; its message field becomes the loader text.
				if (msg.what == 70) {
					try {
						String message = new JSONObject(msg.obj.toString())
								.getString("message");
						showLoader(message);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (msg.what == 71) {
					hideLoader(0);

				} else if (msg.what == 1072) {
					try {

						// The payload carries no time, so arrival is stamped locally in GMT with
						// milliseconds and a literal Z suffix.
						SimpleDateFormat formatter = new SimpleDateFormat(
								"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
						formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
						Calendar c = Calendar.getInstance();
						String date = formatter.format(c.getTime());

						JSONObject obj = new JSONObject(msg.obj.toString());
						// Only messages whose fuid equals the friend who opened this screen are
						// shown; others are dropped. In table mode friendUid is null, so this call
						// throws and the catch ends the handling.
						if (obj.getJSONObject("data").getString("fuid")
								.contentEquals(friendUid)) {
							ChatMessage message = new ChatMessage();
							message.setSenderId(obj.getJSONObject("data")
									.getString("fuid"));
							message.setSender(obj.getJSONObject("data")
									.getString("fun"));
							message.setMessage(obj.getJSONObject("data")
									.getString("m"));
							message.setTime(date);
							message.setAvatarUrl(obj.getJSONObject("data")
									.getString("pp"));
							chatAdapter.addMessage(message);

							// Posting waits until the list has taken in the new row before
							// scrolling.
							chatList.post(new Runnable() {
								@Override
								public void run() {
									chatList.smoothScrollToPosition(chatAdapter.getItemCount());
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					// Every other code is copied into a fresh Message and sent on to the game
					// screen, because a Message that is being handled cannot be sent again. If
					// that handler is null, the message is dropped.
					if (PlayingScreen.mainHandler != null) {
						Message copy = new Message();
						copy.copyFrom(msg);
						PlayingScreen.mainHandler.sendMessage(copy);
					}
				}
				// Returning false lets Handler also call its own handleMessage, which does nothing
				// for a plain Handler.
				return false;
			}
		});
	}

	private void loadMessages(JSONArray message) {
		messages.clear();
		// Walks the array from last to first, so the order is reversed: an array that lists newest
		// first ends up oldest first.
		for (int i = message.length() - 1; i >= 0; i--) {
			ChatMessage chat = new ChatMessage();
			// An entry missing any of fu, fun, m, cd or pp throws before the add, so that entry is
			// skipped and the rest still load.
			try {
				chat.setSenderId(message.getJSONObject(i).getString("fu"));
				chat.setSender(message.getJSONObject(i).getString("fun"));
				chat.setMessage(message.getJSONObject(i).getString("m"));
				chat.setTime(message.getJSONObject(i).getString("cd"));
				chat.setAvatarUrl(message.getJSONObject(i).getString("pp"));
				messages.add(chat);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		chatAdapter = new ChatAdapter(messages, false);
		LinearLayoutManager chatLayoutManager = new LinearLayoutManager(getApplicationContext());
		chatLayoutManager.setStackFromEnd(true);
		chatList.setLayoutManager(chatLayoutManager);
		chatList.setItemAnimator(new DefaultItemAnimator());
		chatList.setAdapter(chatAdapter);
	}

	private void applyLayoutSizes() {
		FrameLayout.LayoutParams params;
		LinearLayout.LayoutParams linearParams;

		// Widths scale from the 720-wide design, and heights keep the design's aspect ratio. For
		// example, on a 1080-wide display the width is 1080 and the title height is 1080*93/720 =
		// 139.
		int templateContainerWidth = scaleWidth(720);
		int templateContainerHeight = templateContainerWidth * 93 / 720;

		params = (FrameLayout.LayoutParams) inviteTitle.getLayoutParams();
		params.width = templateContainerWidth;
		params.height = templateContainerHeight;

		int profileContainerWidth = scaleWidth(720);
		int profileContainerHeight = profileContainerWidth * 149 / 720;

		params = (FrameLayout.LayoutParams) findViewById(
				R.id.relProfileContainerPrivate).getLayoutParams();
		params.width = profileContainerWidth;
		params.height = profileContainerHeight;

		RelativeLayout.LayoutParams relativeParams;
		relativeParams = (RelativeLayout.LayoutParams) findViewById(
				R.id.frmProfileContainer).getLayoutParams();
		// The margins are 6/149 of the container height and 6/720 of its width, so they grow with
		// the container.
		relativeParams.topMargin = (profileContainerHeight * 6) / 149;
		relativeParams.leftMargin = (profileContainerWidth * 6) / 720;

		int imageProfileContainerDimen = scaleWidth(118);
		params = (FrameLayout.LayoutParams) findViewById(R.id.frmImageBack)
				.getLayoutParams();
		params.width = params.height = imageProfileContainerDimen;

		int userImageDimen = scaleWidth(114);
		params = (FrameLayout.LayoutParams) findViewById(R.id.ivUserProfilePic)
				.getLayoutParams();
		params.height = userImageDimen;
		params.width = userImageDimen;

		relativeParams = (RelativeLayout.LayoutParams) findViewById(
				R.id.lluserNameContainer).getLayoutParams();
		relativeParams.leftMargin = scaleWidth(30);
		relativeParams.topMargin = scaleHeight(24);

		linearParams = (LinearLayout.LayoutParams) findViewById(
				R.id.ivCountrySymbol).getLayoutParams();
		linearParams.width = scaleWidth(40);
		linearParams.height = scaleWidth(40);
		linearParams = (LinearLayout.LayoutParams) userNameView.getLayoutParams();
		linearParams.leftMargin = scaleWidth(10);

		// In table mode the chat list is 450 design units wide, which with the 270-unit template
		// list adds up to the 720 design width. Its height is twice its width, and the top margin
		// is 160/900 of the height; on a 720 display that is 450x900 with a 160 margin.
		if (fromTable) {
			int recyclerContainerWidth = scaleWidth(450);
			int recyclerContainerHeight = recyclerContainerWidth * 900 / 450;

			linearParams = (LinearLayout.LayoutParams) chatList.getLayoutParams();
			linearParams.width = recyclerContainerWidth;
			linearParams.height = recyclerContainerHeight;
			linearParams.topMargin = (recyclerContainerHeight * 160 / 900);
		} else {
			// In private mode the list spans the full width and is 1.25 times as tall as it is
			// wide.
			int recyclerContainerWidth = scaleWidth(720);
			int recyclerContainerHeight = recyclerContainerWidth * 900 / 720;

			linearParams = (LinearLayout.LayoutParams) chatList.getLayoutParams();
			linearParams.width = recyclerContainerWidth;
			linearParams.height = recyclerContainerHeight;
			linearParams.topMargin = (recyclerContainerHeight * 160 / 900);
		}

		// The template list is sized in both modes, even when it is hidden.
		int template_recyclerContainerWidth = scaleWidth(270);
		int template_recyclerContainerHeight = template_recyclerContainerWidth
				* 900 / 270;

		linearParams = (LinearLayout.LayoutParams) templateList.getLayoutParams();
		linearParams.width = template_recyclerContainerWidth;
		linearParams.height = template_recyclerContainerHeight;
		linearParams.topMargin = (template_recyclerContainerHeight * 160 / 900);

		int buttonWidthHeight = scaleWidth(70);
		params = (FrameLayout.LayoutParams) closeButton.getLayoutParams();
		params.height = buttonWidthHeight;
		params.width = buttonWidthHeight;
		// The top and right margins are 10/70 of the button side, one seventh.
		params.topMargin = params.rightMargin = (buttonWidthHeight * 10) / 70;

		int chatContainerWidth = scaleWidth(671);
		int chatContainerHeight = chatContainerWidth * 76 / 671;

		params = (FrameLayout.LayoutParams) findViewById(
				R.id.frmEditTextContainer).getLayoutParams();
		params.width = chatContainerWidth;
		params.height = chatContainerHeight;
		linearParams = (LinearLayout.LayoutParams) findViewById(R.id.scrScroll)
				.getLayoutParams();
		linearParams.width = chatContainerWidth;
		linearParams.height = chatContainerHeight;
		// The margins above and below are 10/76 and 20/76 of the input bar height.
		linearParams.topMargin = ((10 * chatContainerHeight) / 76);
		linearParams.bottomMargin = ((20 * chatContainerHeight) / 76);

		int sendBtnWidth = scaleWidth(159);
		int sendBtnHeight = sendBtnWidth * 70 / 159;

		params = (FrameLayout.LayoutParams) sendButton.getLayoutParams();
		params.width = sendBtnWidth;
		params.height = sendBtnHeight;

		int chatInputWidth = scaleWidth(500);
		int chatInputHeight = chatInputWidth * 76 / 500;

		params = (FrameLayout.LayoutParams) messageInput.getLayoutParams();
		params.width = chatInputWidth;
		params.height = chatInputHeight;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			if (loader != null) {
				loader.release();
				loader = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Any exception is logged and ignored, including the one from a null loader after onDestroy.
	 */
	public void hideLoader(int status) {
		try {
			loader.hide(status);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Can be called from the connection handler; the loader is always shown on the UI thread.
	 */
	private void showLoader(final String message) {
		try {
			this.runOnUiThread(new Runnable() {
				public void run() {
					Logger.logMessage("<<<<<<<< LOADER SHOW IN LOGIN SCREEN: "
							+ message);
					loader.show("" + message);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Set by enableImmersiveMode during onCreate. Before that it is 0, which makes
	 * onWindowFocusChanged skip the reapply.
	 */
	private int sdkVersion;

	private void enableImmersiveMode() {
		sdkVersion = android.os.Build.VERSION.SDK_INT;
		if (sdkVersion >= android.os.Build.VERSION_CODES.KITKAT) {
			getWindow().getDecorView().setSystemUiVisibility(5894);
			final View decorView = getWindow().getDecorView();
			decorView
					.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
						@Override
						public void onSystemUiVisibilityChange(int visibility) {
							// The system bars have come back when the fullscreen bit is cleared,
							// so the flags are set again.
							if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0)
								decorView.setSystemUiVisibility(5894);
						}
					});
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Regaining focus, for example after a dialog closes, reapplies the same flags as
		// enableImmersiveMode.
		if ((sdkVersion >= android.os.Build.VERSION_CODES.KITKAT) && hasFocus)
			getWindow().getDecorView().setSystemUiVisibility(5894);
	}

	/**
	 * Field initialisers run before onCreate, so config is ready for bindViews and the scale
	 * helpers.
	 */
	private AppConfig config = AppConfig.getInstance();

	private void bindViews() {
		profilePic = (ImageView) findViewById(R.id.ivUserProfilePic);
		userNameView = (TextView) findViewById(R.id.tvUserName);
		// Text sizes are given in pixels from scaleWidth, so they follow the screen width rather
		// than the display density.
		userNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));
		userNameView.setTypeface(config.regularFont);

		closeButton = (Button) findViewById(R.id.btnClose);
		closeButton.setOnClickListener(this);

		chatList = (RecyclerView) findViewById(R.id.recycler_view);
		templateList = (RecyclerView) findViewById(R.id.recycler_view_template);
		inviteTitle = (TextView) findViewById(R.id.tvTitleInvite);
		inviteTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(48));
		inviteTitle.setTypeface(config.boldFont);

		profileContainer = (RelativeLayout) findViewById(R.id.relProfileContainerPrivate);

		messageInput = (EditText) findViewById(R.id.etChatMessage);
		messageInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(36));
		messageInput.setPadding(scaleWidth(10), scaleHeight(
				10), scaleWidth(10), scaleHeight(10));
		messageInput.setTypeface(config.regularFont);

		sendButton = (Button) findViewById(R.id.btnSend);
		sendButton.setOnClickListener(this);
		sendButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(36));
		sendButton.setTypeface(config.boldFont);

		// The first child of the content root is the inflated activity_chat layout; its height
		// changes when the keyboard resizes the window.
		final View contentView = ((ViewGroup) findViewById(android.R.id.content))
				.getChildAt(0);

		// Watches for the soft keyboard closing to restore immersive mode
		contentView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					private boolean keyboardOpen;
					private final int baseThreshold = 100;
					// A gap of at least 100 dp, or 148 dp from API 21, between the root height and
					// the visible frame counts as an open keyboard. At density 2 on API 21 or
					// later the gap must reach 296 px.
					private final int threshold = baseThreshold
							+ (Build.VERSION.SDK_INT >= 21 ? (48) : 0);
					private final Rect visibleFrame = new Rect();

					@Override
					public void onGlobalLayout() {
						boolean shouldOpen = (int) TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, threshold,
								contentView.getResources().getDisplayMetrics()) <= contentView
								.getRootView().getHeight()
								- getVisibleFrameHeight();
						// Only a change of state acts. A close schedules hideSystemUi after 500
						// ms; an open only records the state.
						if (shouldOpen == keyboardOpen)
							Logger.log("Keyboard state",
									"Ignoring global layout change...");
						else {
							keyboardOpen = shouldOpen;
							if (!shouldOpen)
								uiHandler.postDelayed(hideSystemUi, 500);
						}
					}

					private int getVisibleFrameHeight() {
						contentView.getWindowVisibleDisplayFrame(visibleFrame);
						return visibleFrame.bottom - visibleFrame.top;
					}
				});
	}

	private int scaleHeight(int dimen) {
		// Multiplying before dividing keeps precision; integer division then truncates. For
		// example, 1920*24/1280 = 36.
		return config.displayHeight * dimen / 1280;
	}

	private int scaleWidth(int dimen) {
		return config.displayWidth * dimen / 720;
	}

	private long lastClickTime = 0;

	@Override
	public void onClick(View v) {

		// mis-clicking prevention, using threshold of 1000 ms
		if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
			return;
		}
		// The time is taken after the check passes, so clicks that were ignored do not extend the
		// window.
		lastClickTime = SystemClock.elapsedRealtime();

		// Closing uses a slide-out-right exit with no enter animation.
		if (v == closeButton) {
			SoundEffects.playButtonClick();
			finish();
			overridePendingTransition(0, android.R.anim.slide_out_right);
		} else if (v == sendButton) {
			String message = messageInput.getText().toString().trim();
			if (message.length() > 0) {
				// Table mode sends {"msg": text} with code 1057 to the game screen and closes; the
				// text is not added to this list.
				if (fromTable) {
					JSONObject obj = new JSONObject();
					Message msg = new Message();
					msg.what = 1057;
					try {
						obj.put("msg", message);
						msg.obj = obj.toString();
						if (PlayingScreen.mainHandler != null) {
							PlayingScreen.mainHandler.sendMessage(msg);
						}
						finish();
						overridePendingTransition(0,
								android.R.anim.slide_out_right);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// Private mode adds the message to the list at once, with this user's name, id
					// and avatar and a GMT timestamp. It then sends {"tu": friendUid, "m": text}
					// as request "PC". The message stays in the list even if building the request
					// throws.
					SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
					formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
					Calendar c = Calendar.getInstance();
					String date = formatter.format(c.getTime());
					ChatMessage chatMessage = new ChatMessage();
					chatMessage.setTime(date);
					chatMessage.setSender(PreferenceManager.getUserName());
					chatMessage.setMessage(message);
					chatMessage.setAvatarUrl(config.avatarPath);
					chatMessage.setSenderId(PreferenceManager.getUid());
					chatAdapter.addMessage(chatMessage);
					messageInput.setText("");

					try {
						JSONObject sendobj = new JSONObject();
						sendobj.put("tu", friendUid);
						sendobj.put("m", message);

						RequestSender.sendRequest(sendobj, "PC");
					} catch (JSONException e) {
						e.printStackTrace();
					}

					chatList.post(new Runnable() {
						@Override
						public void run() {
							chatList.smoothScrollToPosition(chatAdapter.getItemCount());
						}
					});
				}
			}
		}
	}

	/**
	 * Lists config.chatTemplates as tappable rows. A tap sends that template the same way a typed
	 * table message is sent, then closes the screen.
	 */
	public class TemplateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		private String[] items;

		/**
		 * These use the same formulas as the outer scale helpers and read the same config.
		 */
		private int scaleHeight(int dimen) {
			return config.displayHeight * dimen / 1280;
		}

		private int scaleWidth(int dimen) {
			return config.displayWidth * dimen / 720;
		}

		public TemplateAdapter(String[] chatTemplates) {
			this.items = chatTemplates;
		}

		public class TemplateHolder extends RecyclerView.ViewHolder {
			public TextView text;

			public TemplateHolder(View itemView) {
				super(itemView);

				text = (TextView) itemView.findViewById(R.id.tvTemplate);
				text.setPadding(scaleWidth(8), scaleHeight(8),
						scaleWidth(8), scaleHeight(8));
				text.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));
				text.setTypeface(config.regularFont);

				// Each new row is sized once, here in the holder, rather than on every bind.
				applyTemplateSize(itemView);
			}
		}

		@Override
		public TemplateHolder onCreateViewHolder(ViewGroup parent,
				int viewType) {
			return createTemplateHolder(parent, viewType);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindTemplate((TemplateHolder) holder, position);
		}

		public TemplateHolder createTemplateHolder(ViewGroup parent,
				int viewType) {
			View itemView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_chat_template, parent, false);

			return new TemplateHolder(itemView);
		}

		public void bindTemplate(final TemplateHolder holder, int position) {
			holder.text.setText(items[position]);

			holder.text.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					JSONObject obj = new JSONObject();
					Message msg = new Message();
					msg.what = 1057;
					try {
						// The position is read when the row is tapped, not when it was bound, so
						// the text matches the row even after the list has changed.
						obj.put("msg", items[holder.getAdapterPosition()]);
						msg.obj = obj.toString();
						if (PlayingScreen.mainHandler != null) {
							PlayingScreen.mainHandler.sendMessage(msg);
						}
						finish();
						overridePendingTransition(0,
								android.R.anim.slide_out_right);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

		}

		private void applyTemplateSize(View itemView) {
			LinearLayout.LayoutParams linearParams;
			int w = scaleWidth(248);
			// The margin is 6/240 of the row width; on a 720 display w is 248, so the margin is
			// 248*6/240 = 6.
			int margin = (w * 6) / 240;

			linearParams = (LinearLayout.LayoutParams) itemView.findViewById(
					R.id.tvTemplate).getLayoutParams();
			linearParams.width = w;
			linearParams.topMargin = margin;
			linearParams.bottomMargin = margin;
		}

		@Override
		public int getItemCount() {
			// A null template array shows as an empty list instead of throwing.
			if (items == null)
				return 0;
			else
				return items.length;
		}
	}

}
