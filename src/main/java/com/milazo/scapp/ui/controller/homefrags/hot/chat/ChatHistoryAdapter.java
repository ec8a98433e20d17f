/*
 * Binds a list of chat history messages into ListView rows, choosing one of two row layouts by
 * each message's source type: 1 for the send layout and 0 for the receive-comments layout. getView
 * inflates a row once, caches its child views in a holder stored as the view tag, and rebinds that
 * holder each time the row is reused. Each row gets an avatar loaded through the shared
 * ImageLoader, a display name with a fallback string, a time label decided by bindTime from the
 * current and previous message, and either text or a like image. Avatar taps pass the message's
 * user id to the listener given by setClickListener.
 */
package com.milazo.scapp.ui.controller.homefrags.hot.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.milazo.scapp.R;
import com.milazo.scapp.model.APIV2.ChatHisMsg;
import com.milazo.scapp.model.SCUserInfo;
import com.milazo.scapp.model.SCUserManager;
import com.milazo.scapp.ui.SCApplication;
import com.milazo.scapp.ui.controller.homefrags.hot.MessageView;
import com.milazo.scapp.ui.time.ContentFormatter;
import com.milazo.scapp.ui.view.CircleImageView;
import com.milazo.scapp.util.AppUtils;

import java.util.List;

public class ChatHistoryAdapter extends BaseAdapter {

	/**
	 * Built once in the constructor and shared by every avatar load, caching bitmaps both in
	 * memory and on disk.
	 */
	private DisplayImageOptions imageOptions;
	/**
	 * Read once at construction; send rows compare each message's user id with its guid to choose
	 * the local portrait and nickname.
	 */
	SCUserInfo currentUser;
	private Context context;
	private MessageView clickListener;

	/**
	 * Read by position in every adapter method; only getCount tolerates a null list.
	 */
	private List<ChatHisMsg> messages;

	public ChatHistoryAdapter(Context context, List<ChatHisMsg> messages) {
		this.context = context;
		this.messages = messages;
		imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).displayer(new SimpleBitmapDisplayer())
				.build();
		currentUser = SCUserManager.getInstance().getUserInfo();
	}
	
	/**
	 * Decides a row's time label from its own creation date and the date of the row above it. Row
	 * 0 always shows its time because it has no predecessor. For row 3, messages 2 and 3 go to
	 * ContentFormatter.isWithinFiveMinutes: true shows message 3's time, false hides the label
	 * with GONE so it takes no space.
	 */
	private void bindTime(TextView timeView, int index) {
        ChatHisMsg currentMessage= messages.get(index);
        if (index == 0) {
            setTimeText(timeView, currentMessage.getCreationdate());
            return;
        }

        ChatHisMsg previousMessage = messages.get(index - 1);
        if (ContentFormatter.isWithinFiveMinutes(previousMessage.getCreationdate(), currentMessage.getCreationdate())) {
            setTimeText(timeView, currentMessage.getCreationdate());
        } else {
            timeView.setVisibility(View.GONE);
        }
	}
	
	 /**
	  * Makes the label visible again before setting the text, because a recycled row may have been
	  * hidden by an earlier bind.
	  */
	 private void setTimeText(TextView timeView, String sendTime) {
		 timeView.setVisibility(View.VISIBLE);
		 timeView.setText(AppUtils.formatMonthDayTime(sendTime));
	 }

	public List<ChatHisMsg> getMessages() {
		return messages;
	}
	
	public void setClickListener(MessageView clickListener) {
		this.clickListener = clickListener;
	}

	/**
	 * Keeps the caller's list reference rather than copying it, then asks the attached list to
	 * redraw every row.
	 */
	public void setMessages(List<ChatHisMsg> messages) {
		this.messages = messages;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return messages == null ? 0 : messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Seven types are declared, so getItemViewType must return 0 through 6 for the recycler to
	 * keep a separate pool for each type.
	 */
	@Override
	public int getViewTypeCount() {
		return 7;
	}

	/**
	 * Using the source type as the view type means the list only hands back a row of the same
	 * layout, which lets getView cast the tag to the matching holder.
	 */
	@Override
	public int getItemViewType(int position) {
		ChatHisMsg message = messages.get(position);
		return message.getSourceType();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Declared final so the avatar click listener created below can capture it.
		final ChatHisMsg msg = messages.get(position);
		View view = null;
		int type = msg.getSourceType();
		SendHolder sendHolder = null;
		ReceiveHolder receHolder = null ;
		switch (type) {
		case 1:
			view = convertView;
			if (view == null) {
				// Inflated against parent but not attached, so the row gets the list's layout
				// params while the list still adds it itself.
				view = LayoutInflater.from(context).inflate(R.layout.item_chat_send, parent, false);
				sendHolder = new SendHolder();
				sendHolder.itemLayout = (RelativeLayout) view.findViewById(R.id.rl_item);
				// Set only when the row is created, because every send row uses the same
				// background.
				sendHolder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.color_F3F3F3));
				sendHolder.timeView = (TextView) view.findViewById(R.id.tv_time_send);
				sendHolder.avatarView = (CircleImageView) view.findViewById(R.id.img_user_icon_send);
				sendHolder.nameView = (TextView) view.findViewById(R.id.tv_user_name_send);
				sendHolder.contentView = (TextView) view.findViewById(R.id.tv_chat_content_send);
				sendHolder.zanView = (ImageView) view.findViewById(R.id.img_chat_zan);
				sendHolder.bottomView = view.findViewById(R.id.v_bottom);
				view.setTag(sendHolder);
			} else {
				sendHolder = (SendHolder) view.getTag();
			}
			// Only the last row shows the bottom spacer; with 5 messages, position 4 shows it and
			// positions 0 to 3 hide it.
			sendHolder.bottomView.setVisibility(position == getCount() -1 ? View.VISIBLE : View.GONE);
			// Clears the image left by a previous bind so an old avatar does not stay visible
			// while the new one loads.
			sendHolder.avatarView.setImageDrawable(null);
			if (!TextUtils.isEmpty(msg.getUserId())) {
				// When the sender is the signed-in user, the portrait and nickname come from the
				// local profile rather than from the message.
				String portrait = msg.getUserId().equals(currentUser.getGuid()) ? currentUser
						.getHeadPortrait() : msg.getUserface();
				ImageLoader.getInstance()
						.displayImage(portrait, sendHolder.avatarView,
								imageOptions);
				String nick = msg.getUserId().equals(currentUser.getGuid()) ? currentUser
						.getNickname() : msg.getNickName();
				sendHolder.nameView
						.setText(TextUtils.isEmpty(nick) ? SCApplication
								.getSharedApp().getString(
										R.string.new_user_nickname) : nick);
			}
			bindTime(sendHolder.timeView, position);
			if (msg.getContent() != null) {
				// Content that exactly equals the zan_chat string is drawn as the like image with
				// the text hidden; any other content is shown as text.
				if (context.getResources().getString(R.string.zan_chat).equals(msg.getContent())) {
					sendHolder.contentView.setVisibility(View.GONE);
					sendHolder.zanView.setVisibility(View.VISIBLE);
				} else {
					sendHolder.contentView.setVisibility(View.VISIBLE);
					sendHolder.zanView.setVisibility(View.GONE);
					sendHolder.contentView.setText(msg.getContent());
				}
			}
			if (!TextUtils.isEmpty(msg.getUserId())) {
				// A new listener is set on each bind so a tap reports this row's user id, not one
				// from an earlier bind of the recycled view; clickListener must be set before
				// then.
				sendHolder.avatarView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clickListener.onAvatarClick(msg.getUserId());
					}
				});
			}
			break;
		case 0:
			view = convertView;
			if (view == null) {
				view = LayoutInflater.from(context).inflate(R.layout.item_chat_receive_comments, parent, false);
				receHolder = new ReceiveHolder();
				receHolder.timeView = (TextView) view.findViewById(R.id.tv_time_receive);
				receHolder.avatarView = (CircleImageView) view.findViewById(R.id.img_user_icon);
				receHolder.nameView = (TextView) view.findViewById(R.id.tv_user_name);
				receHolder.contentView = (TextView) view.findViewById(R.id.tv_chat_content);
				receHolder.zanView = (ImageView) view.findViewById(R.id.img_chat_zan);
				receHolder.bottomView = view.findViewById(R.id.v_bottom);
				view.setTag(receHolder);
			} else {
				receHolder = (ReceiveHolder) view.getTag();
			}
			receHolder.bottomView.setVisibility(position == getCount() -1 ? View.VISIBLE : View.GONE);
			receHolder.avatarView.setImageDrawable(null);
			// Unlike send rows, the portrait and name always come from the message, and the image
			// load is skipped when the URL is empty.
			if (!TextUtils.isEmpty(msg.getUserface())) {
				ImageLoader.getInstance().displayImage(
						msg.getUserface(), receHolder.avatarView, imageOptions);
			}
			receHolder.nameView
					.setText(TextUtils.isEmpty(msg.getNickName()) ? SCApplication
							.getSharedApp().getString(
									R.string.new_user_nickname) : msg
							.getNickName());

			// 时间
			bindTime(receHolder.timeView, position);
			if (msg.getContent() != null) {
				if (context.getResources().getString(R.string.zan_chat).equals(msg.getContent())) {
					receHolder.contentView.setVisibility(View.GONE);
					receHolder.zanView.setVisibility(View.VISIBLE);
				} else {
					receHolder.contentView.setVisibility(View.VISIBLE);
					receHolder.zanView.setVisibility(View.GONE);
					receHolder.contentView.setText(msg.getContent());
				}
			}
			// 点击事件
			if (!TextUtils.isEmpty(msg.getUserId())) {
				receHolder.avatarView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						clickListener.onAvatarClick(msg.getUserId());
					}
				});
			}
			break;
		default:
			// Any other source type returns the recycled view as it is, without binding.
			view = convertView;
			break;
		}
		return view;
	}

	/**
	 * Child views of a send row, found once at inflation and reused through the view tag;
	 * itemLayout is only used to set the background.
	 */
	private static class SendHolder {
		RelativeLayout itemLayout;
		TextView timeView;
		CircleImageView avatarView;
		TextView nameView;
		TextView contentView;
		ImageView zanView;
		View bottomView;
	}

	/**
	 * Holds the same child views as a send row except the outer layout, which receive rows leave
	 * as inflated.
	 */
	private static class ReceiveHolder {
		TextView timeView;
		CircleImageView avatarView;
		TextView nameView;
		TextView contentView;
		ImageView zanView;
		View bottomView;
	}

}
