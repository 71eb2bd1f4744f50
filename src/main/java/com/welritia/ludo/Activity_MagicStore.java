/*
 * Shows a store screen listing item packs parsed from the intent's "data" JSON and runs their
 * in-app purchases through BillingHelper. onCreate sets up full screen, binds views, builds the
 * message handler, starts billing setup and fills the list, in that order. Once billing setup
 * succeeds, the inventory is queried and an owned listed item is consumed. Tapping a row's buy
 * button launches the purchase flow; a successful purchase is reported to the server with
 * RequestSender and then consumed. The shared items array links the list rows to the purchase and
 * inventory listeners, and onResume hands the handler to ConnectionManager so loader messages
 * reach this screen.
 */
package com.welritia.ludo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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
import android.view.View.OnClickListener;
import android.view.View.OnSystemUiVisibilityChangeListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.inapp.util.BillingHelper;
import com.inapp.util.BillingResult;
import com.inapp.util.Inventory;
import com.inapp.util.Purchase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.AppConfig;
import utils.ConnectionManager;
import utils.Logger;
import utils.ProgressDialog;
import utils.RequestSender;
import utils.SoundEffects;

/**
 * Also acts as the click listener for the close button. Clicks that come less than a second after
 * the last accepted click are ignored.
 */
public class Activity_MagicStore extends Activity implements OnClickListener {

	private AppConfig config = AppConfig.getInstance();
	private Button closeButton;
	private BillingHelper billingHelper;
	private RecyclerView recyclerView;
	private MagicStoreAdapter adapter;
	/**
	 * Set by setupRecycler from the "data" array of the intent JSON. It is the same array the
	 * adapter holds, and the purchase and inventory listeners search it by "InAppId". It stays
	 * null if parsing fails.
	 */
	JSONArray items;
	/**
	 * Built once on the first showMessageDialog call and reused after that. titleText, descText,
	 * okButton and cancelButton point into this dialog.
	 */
	private Dialog dialog;
	private Button okButton, cancelButton;
	private TextView titleText, descText;
	/**
	 * Built by createHandler, given to ConnectionManager in onResume, and cleared in onDestroy.
	 */
	public Handler handler;
	/**
	 * Set in setupFullScreen, which onCreate calls before the window can gain focus, so
	 * onWindowFocusChanged always reads a value that has been set.
	 */
	private int sdkVersion;
	/**
	 * elapsedRealtime of the last click that onClick accepted. It starts at 0, so the first click
	 * passes once the clock is past one second.
	 */
	private long lastClickTime = 0;

	private ProgressDialog loader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_magicstore);
		loader = new ProgressDialog(this);

		// Runs first because it also records sdkVersion.
		setupFullScreen();

		// A JSON string whose "data" key holds the item array. Each item is read by the keys
		// InAppId, _id, Coins and Price.
		String itemData = getIntent().getStringExtra("data");
		// Must run before setupRecycler, which uses recyclerView.
		bindViews();
		createHandler();
		setupBilling();
		setupRecycler(itemData);
	}

	/**
	 * The billing helper is disposed, a message dialog still showing is dismissed and the
	 * handler's pending messages are cleared so that no billing or network callback reaches this
	 * activity after it is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (billingHelper != null)
			try {
				billingHelper.dispose();
			} catch (java.lang.IllegalArgumentException e) {
				e.printStackTrace();
			}
		billingHelper = null;
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();

		try {
			if (loader != null) {
				loader.release();
				loader = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}

	private void setupBilling() {
		String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
		billingHelper = new BillingHelper(this, base64EncodedPublicKey);
		billingHelper.enableDebugLogging(true);
		billingHelper.startSetup(new BillingHelper.OnSetupFinishedListener() {
			@Override
			public void onSetupFinished(BillingResult result) {
				// On a failed setup only the error dialog is shown. On success the inventory query
				// lets inventoryListener consume any owned item.
				if (!result.isSuccess()) {
					showMessageDialog("Error", "Problem setting up in-app billing: " + result);
					return;
				}

				try {
					billingHelper.queryInventory(inventoryListener);
				} catch (Exception e) {
					showMessageDialog("Error", "Problem setting up In-App Billing");
				}
			}
		});
	}

	BillingHelper.OnPurchaseFinishedListener purchaseListener = new BillingHelper.OnPurchaseFinishedListener() {

		@Override
		public void onPurchaseFinished(BillingResult result, Purchase purchase) {

			if (result.isFailure()) {
				showMessageDialog("Alert", "Your transaction is cancelled!");
				return;
			}

			// Each listed item whose InAppId equals the purchased SKU, ignoring case, is reported
			// and consumed. For example, SKU "Pack_1" matches an item with InAppId "pack_1".
			for (int i = 0; i < items.length(); i++) {
				try {
					String plan = items.getJSONObject(i).getString("InAppId");
					if (purchase.getSku().equalsIgnoreCase(plan)) {
						// Fall back to the purchase token when no order id is available
						if (purchase.getOrderId().equals("")) {
							reportPurchase(purchase.getPurchaseToken(), items.getJSONObject(i).getString("_id"), purchase);
						} else {
							reportPurchase(purchase.getOrderId(), items.getJSONObject(i).getString("_id"), purchase);
						}
						// Consumed after the report is sent. consumeListener reacts only to
						// failure, by showing an error dialog.
						billingHelper.consume(purchase, consumeListener);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
	};

	BillingHelper.QueryInventoryFinishedListener inventoryListener = new BillingHelper.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
			if (result.isFailure()) {
				showMessageDialog("Alert", "Your transaction is cancelled!");
				return;
			}

			// The null check covers a failed parse of the intent data. At most one purchase is
			// consumed per query: the first listed item found in the inventory, after which the
			// loop breaks. This path consumes without calling reportPurchase.
			if (items != null) {
				for (int i = 0; i < items.length(); i++) {
					try {
						String plan = items.getJSONObject(i).getString("InAppId");
						if (inventory != null && inventory.getPurchase(plan) != null)
							if (inventory.hasPurchase(plan)) {
								billingHelper.consume(inventory.getPurchase(plan), consumeListener);
								break;
							}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};

	BillingHelper.OnConsumeFinishedListener consumeListener = new BillingHelper.OnConsumeFinishedListener() {
		@Override
		public void onConsumeFinished(Purchase purchase, BillingResult result) {
			if (!result.isSuccess()) {
				showMessageDialog("Error", "Error while consuming: " + result);
			}
		}
	};

	/**
	 * Builds the report from orderId, the item's "_id" as PlanId, the fixed StoreType
	 * "coin_store", and the purchase's original JSON and signature. It then hands the report to
	 * RequestSender under the key "HP".
	 */
	public void reportPurchase(String orderId, String planId, Purchase purchase) {

		JSONObject json = new JSONObject();
		try {
			json.put("OrderId", orderId);
			json.put("PlanId", planId);
			json.put("StoreType", "coin_store");
			json.put("PurData", purchase.getOriginalJson());
			json.put("Signature", purchase.getSignature());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestSender.sendRequest(json, "HP");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The billing helper gets the first chance at every activity result. Only results it does
		// not handle go to the default handling.
		if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * On the first call the dialog is inflated and each view is sized with scaleWidth and
	 * scaleHeight. Later calls only swap the title, the message and the OK listener. The cancel
	 * button is hidden, so the dialog always shows a single OK button.
	 */
	public void showMessageDialog(String title, String message) {
		if (dialog == null) {
			dialog = new Dialog(this, R.style.Theme_Transparent);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
			dialog.setContentView(R.layout.dialog_message);

			FrameLayout frmTopFrame = (FrameLayout) dialog.findViewById(R.id.frmTopFrame);
			frmTopFrame.setPadding(scaleWidth(20), scaleHeight(20), scaleWidth(20), scaleHeight(20));
			int width = scaleWidth(663);
			// Keeps the frame at 663:380. With displayWidth 1080, width is 1080 * 663 / 720 = 994,
			// and height is 994 * 380 / 663 = 569.
			int height = width * 380 / 663;
			View frmMainFrame = dialog.findViewById(R.id.frmMainFrame);
			FrameLayout.LayoutParams frmMainFrameParams = (FrameLayout.LayoutParams) frmMainFrame.getLayoutParams();
			frmMainFrameParams.width = width;
			frmMainFrameParams.height = height;
			View llTitleMsgHolder = dialog.findViewById(R.id.llTitleMessageHolder);
			FrameLayout.LayoutParams llTitleMsgHolderParams = (FrameLayout.LayoutParams) llTitleMsgHolder.getLayoutParams();
			// Top margin is 36/380 of the frame height, so it keeps its place as the frame scales.
			llTitleMsgHolderParams.topMargin = 36 * height / 380;
			titleText = (TextView) dialog.findViewById(R.id.tvTitle);
			titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(36));
			titleText.setTypeface(config.boldFont);

			width = scaleWidth(400);
			// The separator keeps 400:4. With displayWidth 1080, width is 600 and height is 6. Its
			// top and bottom margins are then 6 * 20 / 4 = 30 each.
			height = width * 4 / 400;
			View ivSeperator = dialog.findViewById(R.id.ivSeperator); // 400x4
			LinearLayout.LayoutParams ivSeperatorParams = (LinearLayout.LayoutParams) ivSeperator.getLayoutParams();
			ivSeperatorParams.width = width;
			ivSeperatorParams.height = height;
			ivSeperatorParams.topMargin = height * 20 / 4;
			ivSeperatorParams.bottomMargin = height * 20 / 4;

			descText = (TextView) dialog.findViewById(R.id.tvDesc);
			descText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(36));
			descText.setTypeface(config.regularFont);

			okButton = (Button) dialog.findViewById(R.id.btnOk);
			okButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(32));
			okButton.setTypeface(config.boldFont);

			cancelButton = (Button) dialog.findViewById(R.id.btnCancel);
			cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(32));
			cancelButton.setTypeface(config.boldFont);
			cancelButton.setVisibility(View.GONE);

			width = scaleWidth(160);
			height = width * 70 / 160;
			LinearLayout.LayoutParams okButtonParams = (LinearLayout.LayoutParams) okButton
					.getLayoutParams();
			okButtonParams.width = width;
			okButtonParams.height = height;
			// A negative bottom margin of 10/70 of the button height pulls the OK button down past
			// its container edge.
			okButtonParams.bottomMargin = -10 * height / 70;

			width = scaleWidth(70);
			FrameLayout.LayoutParams cancelButtonParams = (FrameLayout.LayoutParams) cancelButton
					.getLayoutParams();
			cancelButtonParams.width = width;
			// Reuses the OK button height from the 160:70 calculation above, so both buttons share
			// a height.
			cancelButtonParams.height = height;
		}
		// A dialog that is already showing is closed, so the show below runs again with the new
		// texts.
		if (dialog != null && dialog.isShowing()) dialog.dismiss();

		titleText.setText(title);
		descText.setText(message);
		// Replaced on every call. It only plays the click sound and closes the dialog.
		okButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SoundEffects.playButtonClick();
				dialog.dismiss();
			}
		});

		// The isFinishing check keeps the dialog from being shown for an activity that is going
		// away. Billing callbacks can arrive at that point, and showing a dialog then can fail.
		if (dialog != null && !isFinishing() && !dialog.isShowing()) {
			// Keep the dialog unfocusable while showing so the immersive system UI state is preserved
			dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			dialog.show();
			dialog.getWindow().getDecorView()
					.setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
			// Focus is allowed again only after show and the copied system UI flags are in place,
			// so the OK button can take touches.
			dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		}
	}

	private void setupRecycler(String itemData) {
		try {
			// On a JSONException nothing is set. The list stays empty, no adapter is attached, and
			// items stays null.
			JSONObject obj = new JSONObject(itemData);
			items = obj.getJSONArray("data");
			adapter = new MagicStoreAdapter(items);
			RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
			recyclerView.setLayoutManager(mLayoutManager);
			recyclerView.setItemAnimator(new DefaultItemAnimator());
			recyclerView.setAdapter(adapter);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Passes value on to the loader unchanged; handler message 71 calls it with 0. Exceptions are
	 * only printed, including the case where onDestroy has already set loader to null.
	 */
	public void hideLoader(final int value) {
		try {
			loader.hide(value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showLoaderMessage(final String msg) {
		try {
			// runOnUiThread runs the block directly when called on the UI thread and posts it
			// otherwise, so the loader is always touched on the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Logger.logMessage("<<<<<<<< LOADER SHOW IN LOGIN SCREEN: " + msg);
					loader.show("" + msg);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void bindViews() {

		TextView titleTxt = (TextView) findViewById(R.id.title_text);
		titleTxt.setTypeface(config.boldFont);

		closeButton = (Button) findViewById(R.id.btnClose);
		closeButton.setOnClickListener(this);

		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

	}

	/**
	 * Scales a value laid out for a 1280 high reference by config.displayHeight. For example, if
	 * displayHeight is 1920, scaleHeight(20) is 1920 * 20 / 1280 = 30. The multiply comes before the
	 * integer divide to keep precision.
	 */
	private int scaleHeight(int value) {
		return config.displayHeight * value / 1280;
	}

	/**
	 * Scales a value laid out for a 720 wide reference by config.displayWidth. For example, if
	 * displayWidth is 1080, scaleWidth(36) is 54.
	 */
	private int scaleWidth(int value) {
		return config.displayWidth * value / 720;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// While this screen is in front, the shared network config points at it and
		// ConnectionManager messages go to this activity's handler.
		config.network.activity = this;
		config.network.context = this;
		ConnectionManager.setMessageHandler(handler);
	}

	private void createHandler() {
		handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				// Message 70 carries JSON with a "message" to show on the loader, and 71 hides the
				// loader. Any other message is copied and forwarded to PlayingScreen.mainHandler
				// when that handler exists, and is dropped otherwise. A copy is needed because the
				// original is recycled after it is handled here.
				if (msg.what == 70) {
					try {
						JSONObject obj = new JSONObject(msg.obj.toString());
						String msgToUser = obj.getString("message");
						showLoaderMessage(msgToUser);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else if (msg.what == 71) {
					hideLoader(0);
				} else {
					if (PlayingScreen.mainHandler != null) {
						Message sendMessage = new Message();
						sendMessage.copyFrom(msg);
						PlayingScreen.mainHandler.sendMessage(sendMessage);

					}
				}
				// Returning false also lets the Handler's own handleMessage run after this
				// callback.
				return false;
			}
		});
	}

	@Override
	@SuppressLint("NewApi")
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Immersive flags are applied again each time the window regains focus, since the system
		// can clear them while focus is elsewhere. The check for API 19 matches the level where
		// SYSTEM_UI_FLAG_IMMERSIVE_STICKY was added.
		if (sdkVersion >= 19 && hasFocus) {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
		}
	}

	@SuppressLint("NewApi")
	private void setupFullScreen() {
		sdkVersion = Build.VERSION.SDK_INT;
		if (sdkVersion >= 19) {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);

			final View decorView = getWindow().getDecorView();
			decorView.setOnSystemUiVisibilityChangeListener(new OnSystemUiVisibilityChangeListener() {
				@Override
				public void onSystemUiVisibilityChange(int visibility) {
					// A cleared FULLSCREEN bit means the system bars came back, so the full set of
					// immersive flags is applied again at once.
					if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
						decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
								| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
								| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
								| View.SYSTEM_UI_FLAG_FULLSCREEN);
					}
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		// Debounce: with an accepted click at 5000 ms, a click at 5600 ms is ignored and one at
		// 6100 ms passes. Ignored clicks do not move lastClickTime.
		if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return;
		lastClickTime = SystemClock.elapsedRealtime();
		if (v == closeButton) {
			SoundEffects.playButtonClick();
			finish();
			// No enter animation; the closing screen slides out to the right.
			overridePendingTransition(0, android.R.anim.slide_out_right);
		}
	}

	/**
	 * Shows one row per element of storeItems, which is the same array as the activity's items
	 * field.
	 */
	public class MagicStoreAdapter extends RecyclerView.Adapter<MagicStoreAdapter.MagicStoreViewHolder> {

		private JSONArray storeItems = new JSONArray();

		public class MagicStoreViewHolder extends RecyclerView.ViewHolder {
			public FrameLayout parentLayout;
			public TextView magicsText, discountText, priceText;
			public Button buyButton;

			/**
			 * Text sizes, fonts and layout are set once when a holder is created. Binding only
			 * changes the texts and the buy listener.
			 */
			public MagicStoreViewHolder(View v) {
				super(v);
				parentLayout = (FrameLayout) v.findViewById(R.id.parentLayout);
				parentLayout.setPadding(0, scaleHeight(10), 0, 0);

				magicsText = (TextView) v.findViewById(R.id.tvMagics);
				magicsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(24));
				magicsText.setTypeface(config.regularFont);

				discountText = (TextView) v.findViewById(R.id.tvDicount);
				discountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(24));
				discountText.setTypeface(config.regularFont);

				priceText = (TextView) v.findViewById(R.id.tvPrice);
				priceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(24));
				priceText.setTypeface(config.regularFont);

				buyButton = (Button) v.findViewById(R.id.btnBuy);
				buyButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(24));
				buyButton.setTypeface(config.regularFont);
				layoutItem(v);

			}
		}

		public MagicStoreAdapter(JSONArray items) {
			super();
			this.storeItems = items;
		}

		@Override
		public MagicStoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_magic_store, parent, false);
			return new MagicStoreViewHolder(v);
		}

		@Override
		public void onBindViewHolder(MagicStoreViewHolder vh, int position) {

			try {
				final JSONObject item = storeItems.getJSONObject(position);

				// The row shows "<Coins> MAGICS" and "<Price>$". discountText is sized but never
				// given text here.
				vh.magicsText.setText(item.getString("Coins") + " MAGICS");
				vh.priceText.setText(item.getString("Price") + "$");
				// A new listener is set on each bind and captures that row's item. The purchase
				// flow starts only when billingHelper still exists and the item's InAppId is not
				// empty. Its result goes to purchaseListener.
				vh.buyButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						SoundEffects.playButtonClick();
						if (billingHelper != null) {
							try {
								if (item.getString("InAppId").length() > 0) {
									try {
										billingHelper.launchPurchaseFlow(Activity_MagicStore.this, item.getString("InAppId"),
												10001, purchaseListener);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		/**
		 * Sizes each row element from a reference width and keeps its aspect ratio. With
		 * displayWidth 720 the values are unscaled: the pack icon is 50x46 with a left margin of
		 * 25.
		 */
		private void layoutItem(View view) {

			View llContainer = view.findViewById(R.id.llContainer);
			FrameLayout.LayoutParams llContainerParam = (FrameLayout.LayoutParams) llContainer.getLayoutParams();
			// Row height scales with the display height. For example, a height of 1920 gives 120.
			llContainerParam.height = scaleHeight(80);

			View ivMagicPackView = view.findViewById(R.id.ivMagicIcon);
			int width = scaleWidth(50);
			int height = width * 46 / 50;
			LinearLayout.LayoutParams ivMagicPackViewParam = (LinearLayout.LayoutParams) ivMagicPackView
					.getLayoutParams();
			ivMagicPackViewParam.width = width;
			ivMagicPackViewParam.height = height;
			ivMagicPackViewParam.leftMargin = 25 * width / 50;

			View ivMagicWindIcon = view.findViewById(R.id.ivMagicWindIcon);
			width = scaleWidth(28);
			height = width * 38 / 28;
			LinearLayout.LayoutParams ivMagicWindIconParam = (LinearLayout.LayoutParams) ivMagicWindIcon
					.getLayoutParams();
			ivMagicWindIconParam.width = width;
			ivMagicWindIconParam.height = height;
			ivMagicWindIconParam.leftMargin = 20 * width / 28;

			View tvMagicsView = view.findViewById(R.id.tvMagics);
			width = scaleWidth(170);
			LinearLayout.LayoutParams tvMagicsViewParams = (LinearLayout.LayoutParams) tvMagicsView.getLayoutParams();
			tvMagicsViewParams.width = width;
			tvMagicsViewParams.leftMargin = 10 * width / 180;

			View discountText = view.findViewById(R.id.tvDicount);
			width = scaleWidth(62);
			height = width * 52 / 62;
			LinearLayout.LayoutParams discountTextParams = (LinearLayout.LayoutParams) discountText.getLayoutParams();
			discountTextParams.width = width;
			discountTextParams.height = height;
			// A negative left margin pulls the discount badge over the text before it. With
			// displayWidth 1080, width is 93, height is 93 * 52 / 62 = 77, and the margin is -8 *
			// 93 / 62 = -12.
			discountTextParams.leftMargin = -8 * width / 62;

			View priceText = view.findViewById(R.id.tvPrice);
			width = scaleWidth(80);
			LinearLayout.LayoutParams priceTextParams = (LinearLayout.LayoutParams) priceText.getLayoutParams();
			priceTextParams.width = width;
			priceTextParams.leftMargin = 50 * width / 80;

			View buyButton = view.findViewById(R.id.btnBuy);
			width = scaleWidth(100);
			height = width * 42 / 100;
			LinearLayout.LayoutParams buyButtonParams = (LinearLayout.LayoutParams) buyButton.getLayoutParams();
			buyButtonParams.width = width;
			buyButtonParams.height = height;

		}

		@Override
		public int getItemCount() {
			// Reads the live length of the shared array. A change to items shows up only after the
			// adapter is notified.
			return storeItems.length();
		}
	}
}
