/*
 * Shows the caller's list of ChatMessage in a RecyclerView, picking one of two row layouts per
 * position from the sender id and loading each sender's avatar through ImageLoader. Every size is
 * scaled from a 720-wide design by AppConfig.displayWidth, so that must be set before rows are
 * built. The adapter keeps the caller's list itself, so additions should go through addMessage,
 * which appends and reports the one inserted row.
 */
package com.welritia.ludo;

import app.game.ChatMessage;

import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

import utils.AppConfig;
import utils.PreferenceManager;

/**
 * The chat list of Activity_Chat: own messages on the right, the others' on the left, each with
 * the sender's avatar.
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ChatHolder> {

	private static final int OWN = 0, OTHER = 1;
	private AppConfig config = AppConfig.getInstance();
	private ArrayList<ChatMessage> messages;
	private boolean fromTable;
	/**
	 * Avatars load with rounded corners and fall back to the photo_profile drawable while loading,
	 * for a null or empty URL and on failure; bitmaps stay cached in memory.
	 */
	private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
			.displayer(new RoundedBitmapDisplayer(1000))
			.showImageOnLoading(R.drawable.photo_profile)
			.showImageForEmptyUri(R.drawable.photo_profile)
			.showImageOnFail(R.drawable.photo_profile)
			.cacheInMemory(true).build();

	public ChatAdapter(ArrayList<ChatMessage> messages, boolean fromTable) {
		this.messages = messages;
		this.fromTable = fromTable;
	}

	public class ChatHolder extends RecyclerView.ViewHolder {
		public TextView text;
		public ImageView avatar;

		public ChatHolder(View itemView) {
			super(itemView);
			text = (TextView) itemView.findViewById(R.id.tvMessage);
			text.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleWidth(28));
			text.setTypeface(config.regularFont);
			text.setPadding(scaleWidth(16), scaleWidth(10), scaleWidth(16), scaleWidth(10));
			// The table list is 450 wide against 720 for the private one.
			text.setMaxWidth(scaleWidth(fromTable ? 300 : 520));
			avatar = (ImageView) itemView.findViewById(R.id.ivAvatar);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) avatar.getLayoutParams();
			params.width = params.height = scaleWidth(60);
			params.leftMargin = params.rightMargin = scaleWidth(10);
			itemView.setPadding(0, scaleWidth(8), 0, scaleWidth(8));
		}
	}

	@Override
	public int getItemViewType(int position) {
		// Own messages carry this user's uid, or no uid at all (the table's own echoes).
		String senderId = messages.get(position).getSenderId();
		return senderId == null || senderId.equals(PreferenceManager.getUid()) ? OWN : OTHER;
	}

	@Override
	public ChatHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext()).inflate(
				viewType == OWN ? R.layout.item_chat_own : R.layout.item_chat_other, parent, false);
		return new ChatHolder(itemView);
	}

	@Override
	public void onBindViewHolder(ChatHolder holder, int position) {
		ChatMessage message = messages.get(position);
		holder.text.setText(message.getMessage());
		String url = message.getAvatarUrl();
		// Any URL containing "http" is used as it is, otherwise imageBaseUrl is prefixed; a null
		// URL is passed through and shows the placeholder.
		if (url != null && !url.contains("http"))
			url = config.imageBaseUrl + url;
		ImageLoader.getInstance().displayImage(url, holder.avatar, imageOptions);
	}

	@Override
	public int getItemCount() {
		return messages.size();
	}

	public void addMessage(ChatMessage message) {
		messages.add(message);
		// The new item is always last, at index size - 1; notifying only that position lets
		// RecyclerView add one row instead of rebinding all of them.
		notifyItemInserted(messages.size() - 1);
	}

	private int scaleWidth(int dimen) {
		// Multiplies before dividing in int arithmetic: with a width of 1080, 28 gives 30240 / 720
		// = 42, whereas 28 / 720 first would give 0.
		return config.displayWidth * dimen / 720;
	}
}
