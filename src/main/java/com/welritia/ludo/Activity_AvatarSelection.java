/*
 * Shows a four-column grid of avatars parsed from the "data" intent extra and marks the one
 * matching config.avatarPath with a ring. Each item loads its image through the image loader, with
 * a rounded displayer and a spinner. Tapping an avatar stores it in config.avatarPath, sends it
 * with request type "UA", notifies Activity_Profile's handler and finishes. While resumed, the
 * activity registers itself with config.network and its handler with ConnectionManager; that
 * handler shows or hides the loader or forwards messages to PlayingScreen. Sizes are scaled from a
 * 720-wide design, and one shared click time limits taps to one per second.
 */
package com.welritia.ludo;

import app.game.NamedEntry;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.AppConfig;
import utils.ConnectionManager;
import utils.Logger;
import utils.ProgressDialog;
import utils.RequestSender;
import utils.SoundEffects;

public class Activity_AvatarSelection extends Activity implements
		View.OnClickListener {
	/**
	 * Set only in hideSystemUi, which onCreate runs first, and read again in onWindowFocusChanged.
	 */
	private int sdkVersion;
	private AppConfig config = AppConfig.getInstance();
	private Handler handler;

	private RecyclerView recyclerView;
	/**
	 * The adapter copies this list, so entries added after loadAvatars builds it do not reach the
	 * grid.
	 */
	ArrayList<NamedEntry> avatars = new ArrayList<NamedEntry>();

	private AvatarAdapter adapter;

	private ProgressDialog loader;

	Button btnClose;
	/**
	 * Shows photo_profile while loading and on failure, caches in memory, and draws through
	 * RoundedBitmapDisplayer with 1000 as its argument.
	 */
	private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
			.displayer((new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(1000)))
			.showImageOnLoading(R.drawable.photo_profile)
			.showImageOnFail(R.drawable.photo_profile).cacheInMemory(true)
			.build();
	/**
	 * Shared by avatar taps and the close button, so a tap on either blocks both for 1000 ms.
	 */
	private long lastClickTime = 0;

	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.activity_avatarselection);
		loader = new ProgressDialog(this);

		hideSystemUi();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// initViews must run before setupLayout, which reads btnClose's layout params, and before
		// loadAvatars, which needs recyclerView.
		initViews();
		setupHandler();
		setupLayout();
		// The extra must be JSON holding a "data" array; a parse error is printed and leaves the
		// grid without an adapter.
		loadAvatars(getIntent().getStringExtra("data"));
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Failures while releasing are caught so they do not propagate out of onDestroy.
		try {
			if (loader != null) {
				loader.release();
				loader = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void hideLoader(int waitTime) {
		try {
			loader.hide(waitTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void showLoader(final String message) {
		try {
		// Posting through runOnUiThread lets any thread request the loader; the try covers only
		// the posting, not the show.
		runOnUiThread(new Runnable() {
			@Override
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
	private void initViews() {
		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		((TextView) findViewById(R.id.tvTitleInvite))
				.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(48));
		((TextView) findViewById(R.id.tvTitleInvite))
				.setTypeface(config.boldFont);
		btnClose = (Button) findViewById(R.id.btnClose);
		btnClose.setOnClickListener(this);
	}

	private void setupLayout() {
		int designWidth = 720;
		int designHeight = 93;
		int width = scaleWidth(designWidth);
		// Height keeps the 720:93 design ratio; with displayWidth 1080 the width is 1080 and the
		// height is 1080*93/720 = 139, with the fraction dropped.
		int height = width * designHeight / designWidth;
		LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) findViewById(R.id.tvTitleInvite)
				.getLayoutParams();
		layout.width = width;
		layout.height = height;

		FrameLayout.LayoutParams layoutClose = (FrameLayout.LayoutParams) btnClose
				.getLayoutParams();
		// A square of 70 design pixels with margins of 10; at displayWidth 1080 that is 105 and
		// 15.
		layoutClose.width = layoutClose.height = scaleWidth(70);
		layoutClose.rightMargin = layoutClose.topMargin = scaleWidth(10);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Repeated on every resume so network callbacks and messages reach this screen while it is
		// in front.
		config.network.activity = this;
		config.network.context = this;
		ConnectionManager.setMessageHandler(handler);
	}

	private void setupHandler() {
		handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				// Message 70 carries JSON with a "message" text shown in the loader; 71 hides it;
				// every other message is copied and passed on to PlayingScreen.mainHandler, or
				// dropped when that is null.
				if (msg.what == 70) {
					String message;
					try {
						message = new JSONObject(msg.obj.toString())
								.getString("message");
						showLoader(message);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else if (msg.what == 71) {
					hideLoader(0);
				} else {
					if (PlayingScreen.mainHandler != null) {
						// The original Message is recycled after dispatch, so a copy is sent
						// instead of re-sending it.
						Message copy = new Message();
						copy.copyFrom(msg);
						PlayingScreen.mainHandler.sendMessage(copy);
					}
				}
				// Returning false lets the Handler's own handleMessage run after this callback.
				return false;
			}
		});

	}

	private void loadAvatars(String data) {
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(data);
			JSONArray array = jsonObj.getJSONArray("data");
			// Each element needs "_id", stored as the alias, and "AvatarImage", stored as the
			// title. A missing key jumps to the catch with the adapter still unset.
			for (int i = 0; i < array.length(); i++) {
				NamedEntry avatar = new NamedEntry();
				avatar.setAlias(array.getJSONObject(i).getString("_id"));
				avatar.setTitle(array.getJSONObject(i)
						.getString("AvatarImage"));
				avatars.add(avatar);
			}

			adapter = new AvatarAdapter(avatars);
			// Four columns per row.
			GridLayoutManager manager = new GridLayoutManager(this, 4);
			recyclerView.setLayoutManager(manager);
			recyclerView.setItemAnimator(new DefaultItemAnimator());
			recyclerView.setAdapter(adapter);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	private void hideSystemUi() {
		sdkVersion = Build.VERSION.SDK_INT;
		// Only on API 19 and above; the listener re-applies the same flags whenever
		// SYSTEM_UI_FLAG_FULLSCREEN is cleared.
		if (sdkVersion >= 19) {
			getWindow().getDecorView().setSystemUiVisibility(
							5894);

			final View decorView = getWindow().getDecorView();
			decorView
					.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
						@Override
						public void onSystemUiVisibilityChange(int visibility) {
							if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
								decorView
										.setSystemUiVisibility(5894);
							}
						}
					});
		}
	}
	@SuppressLint("NewApi")
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Re-applies the flags each time the window gains focus, again only on API 19 and above.
		if (sdkVersion >= 19 && hasFocus) {
			getWindow().getDecorView().setSystemUiVisibility(5894);
		}
	}
	private int scaleHeight(int newHeightPixel) {
		// Scales from a 1280-high layout by config.displayHeight; integer division rounds down.
		return (config.displayHeight * newHeightPixel) / 1280;
	}

	private int scaleWidth(int newWidthPixel) {
		// Scales a length from a 720-wide layout by config.displayWidth; with displayWidth 1080, 100
		// becomes 150.
		return (config.displayWidth * newWidthPixel) / 720;
	}

	public class AvatarAdapter extends
			RecyclerView.Adapter<AvatarAdapter.AvatarViewHolder> {
		/**
		 * The adapter's own copy, filled once by the constructor.
		 */
		private ArrayList<NamedEntry> avatars = new ArrayList<NamedEntry>();

		public AvatarAdapter(ArrayList<NamedEntry> avatars) {
			this.avatars.addAll(avatars);

		}

		public class AvatarViewHolder extends RecyclerView.ViewHolder {

			public Button selectButton;
			public ImageView avatarImage;
			public ProgressBar progressBar;
			public FrameLayout imageContainer;
			public FrameLayout topFrame;

			public AvatarViewHolder(View view) {
				super(view);
				selectButton = (Button) view.findViewById(R.id.btnSelectAvatar);
				selectButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						scaleWidth(24));
				selectButton.setTypeface(config.regularFont);
				avatarImage = (ImageView) view.findViewById(R.id.ivAvatar);
				progressBar = (ProgressBar) view.findViewById(R.id.prgAvatar);
				imageContainer = (FrameLayout) view.findViewById(R.id.frmImageContainer);
				topFrame = (FrameLayout) view.findViewById(R.id.frmTopFrame);
				// Padding is 20 design pixels across (width-scaled) and 10 down (height-scaled);
				// at 1080x1920 that is 30 and 15.
				topFrame.setPadding(scaleWidth(20), scaleHeight(10), scaleWidth(20), scaleHeight(10));
				layoutItem(view);
			}
		}

		@Override
		public int getItemCount() {
			return avatars.size();
		}

		@Override
		public void onBindViewHolder(AvatarViewHolder viewHolder, int index) {
			bindAvatar(viewHolder, index);
		}

		@Override
		public AvatarViewHolder onCreateViewHolder(ViewGroup viewGroup, int vType) {
			return createItemView(viewGroup, vType);
		}

		public AvatarViewHolder createItemView(ViewGroup viewGroup, int vType) {
			View itemView = LayoutInflater.from(viewGroup.getContext())
					.inflate(R.layout.avatar_item, viewGroup, false);
			return new AvatarViewHolder(itemView);
		}

		public void bindAvatar(final AvatarViewHolder viewHolder,
				int listPosition) {
			final NamedEntry avatar = avatars.get(listPosition);

			String imagePath = avatar.getTitle();
			if (imagePath != null) {
				// Titles without "http" are treated as relative and get config.imageBaseUrl as
				// prefix; a null title is passed on unchanged.
				if (!imagePath.contains("http")) {
					imagePath = config.imageBaseUrl + imagePath;
				}
			}
			// Compares the raw title, not the prefixed imagePath, because that is the value the
			// click handler stores in config.avatarPath.
			if (config.avatarPath != null) {
				if (avatar.getTitle().contentEquals(config.avatarPath)) {
					viewHolder.imageContainer
							.setBackgroundResource(R.drawable.img_green_ring);
				} else {
					viewHolder.imageContainer
							.setBackgroundResource(R.drawable.user_background);
				}
			} else {
				viewHolder.imageContainer
						.setBackgroundResource(R.drawable.user_background);
			}
			// The listener shows progressBar when loading starts and hides it on failure,
			// completion or cancellation.
			ImageLoader.getInstance().displayImage(imagePath, viewHolder.avatarImage,
					imageOptions, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String arg0, View view) {
							viewHolder.progressBar.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String arg0, View view,
								com.nostra13.universalimageloader.core.assist.FailReason arg2) {
							viewHolder.progressBar.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String arg0, View view,
								Bitmap arg2) {
							viewHolder.progressBar.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingCancelled(String arg0, View view) {
							viewHolder.progressBar.setVisibility(View.GONE);
						}
					});

			viewHolder.imageContainer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Taps within 1000 ms of the last avatar or close-button tap are ignored.
					if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
						return;
					}
					lastClickTime = SystemClock.elapsedRealtime();
					SoundEffects.playButtonClick();
					JSONObject object = new JSONObject();
					try {
						// A failed put is swallowed, and the request is sent with whatever the
						// object holds.
						object.put("AvatarImage", avatar.getTitle());
					} catch (Exception e) {
					}
					// Stores the raw title, the same form bindAvatar compares against to draw the
					// ring.
					config.avatarPath = avatar.getTitle();
					RequestSender.sendRequest(object, "UA");
					if (Activity_Profile.messageHandler != null) {
						Message msg = new Message();
						// The message carries no data and is sent only if Activity_Profile's
						// handler exists.
						msg.what = 10590;
						Activity_Profile.messageHandler.sendMessage(msg);
					}
					Activity_AvatarSelection.this.finish();
				}
			});
		}

		private void layoutItem(View view) {
			FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) view.findViewById(R.id.ivAvatar)
					.getLayoutParams();
			// At displayWidth 1080 the image is 150, the container is 109*1080/720 = 163 with the
			// fraction dropped, and the spinner is 120.
			layout.width = layout.height = scaleWidth(100);

			layout = (FrameLayout.LayoutParams) view.findViewById(R.id.frmImageContainer)
					.getLayoutParams();
			layout.width = layout.height = scaleWidth(109);

			layout = (FrameLayout.LayoutParams) view.findViewById(R.id.prgAvatar)
					.getLayoutParams();
			layout.width = layout.height = scaleWidth(80);

			int btnWidth = scaleWidth(120);
			layout = (FrameLayout.LayoutParams) view.findViewById(R.id.btnSelectAvatar)
					.getLayoutParams();
			layout.width = btnWidth;
			// The button keeps a 120:40 shape, and its top margin is 90/120 of its width; at
			// btnWidth 180 that gives a height of 60 and a margin of 135.
			layout.height = btnWidth * 40 / 120;
			layout.topMargin = btnWidth * 90 / 120;
		}

	}

	@Override
	public void onClick(View v) {
		if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
			return;
		}
		// The click time is updated before the view check, so any view using this listener
		// restarts the one-second wait.
		lastClickTime = SystemClock.elapsedRealtime();
		if (v == btnClose) {
			SoundEffects.playButtonClick();
			finish();
			// After finish, no enter animation plays and this screen slides out to the right.
			overridePendingTransition(0, android.R.anim.slide_out_right);
		}
	}
}
