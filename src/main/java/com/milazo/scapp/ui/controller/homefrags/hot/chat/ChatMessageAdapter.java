/*
 * Renders chat messages as ListView rows with two layouts chosen by source type: 1 inflates the
 * send layout and 0 the receive layout. A row is built once, its children are cached in a holder
 * on the view tag, and each getView call then rebinds the avatar, name, time label and content.
 * bindTime sets the time label by comparing a message's creation date with the one before it, and
 * avatar taps go to the listener set through setClickListener. The message list is protected and
 * can be replaced through setMessages, which redraws the list.
 */
package com.milazo.scapp.ui.controller.homefrags.hot.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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

public class ChatMessageAdapter extends BaseAdapter {

	/**
	 * One set of options shared by all avatar loads, with both memory and disk caching enabled.
	 */
	private DisplayImageOptions imageOptions;
	/**
	 * Captured in the constructor, so a later profile change is not seen until a new adapter is
	 * built.
	 */
	SCUserInfo currentUser;
	private Context context;
	private MessageView clickListener;

	/**
	 * Indexed directly by getItem, getItemViewType, getView and bindTime, so those need a non-null
	 * list; getCount alone returns 0 for null.
	 */
	protected List<ChatHisMsg> messages;

	public ChatMessageAdapter(Context context, List<ChatHisMsg> messages) {
		this.context = context;
		this.messages = messages;
		imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).displayer(new SimpleBitmapDisplayer())
				.build();
		currentUser = SCUserManager.getInstance().getUserInfo();
	}
	
	/**
	 * Row 0 always gets a visible time label. For a later row n, the creation dates of rows n-1
	 * and n go to ContentFormatter.isWithinFiveMinutes; the label shows row n's date only when
	 * that returns true and is GONE otherwise.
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
	  * Resets visibility before writing the text, so a reused label that was GONE appears again.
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
	 * Swaps in the new list by reference and calls notifyDataSetChanged so the rows are rebuilt
	 * from it.
	 */
	public void setMessages(List<ChatHisMsg> messages) {
		this.messages = messages;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Returns 0 when no list is set, so the list asks for no rows.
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
	 * Source types must stay between 0 and 6, because a value outside that range breaks the list's
	 * view recycling.
	 */
	@Override
	public int getViewTypeCount() {
		return 7;
	}

	/**
	 * Returning the source type ensures a recycled view always comes from the same layout, so the
	 * tag cast in getView matches.
	 */
	@Override
	public int getItemViewType(int position) {
		ChatHisMsg message = messages.get(position);
		return message.getSourceType();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Final because the avatar click listeners created below capture it.
		final ChatHisMsg msg = this.messages.get(position);
		View view = null;
		int type = msg.getSourceType();
		SendHolder sendHolder = null;
		ReceiveHolder receiveHolder = null;
		switch (type) {
		case 1:
			view = convertView;
			if (view == null) {
				// Attaching is left to the list; passing parent only gives the row its layout
				// params.
				view = LayoutInflater.from(context).inflate(
						R.layout.item_chat_send, parent, false);
				sendHolder = new SendHolder();
				sendHolder.timeView = (TextView) view
						.findViewById(R.id.tv_time_send);
				sendHolder.avatarView = (CircleImageView) view
						.findViewById(R.id.img_user_icon_send);
				sendHolder.nameView = (TextView) view
						.findViewById(R.id.tv_user_name_send);
				sendHolder.contentView = (TextView) view
						.findViewById(R.id.tv_chat_content_send);
				sendHolder.zanView = (ImageView) view
						.findViewById(R.id.img_chat_zan);
				sendHolder.bottomView = view
						.findViewById(R.id.v_bottom);
				view.setTag(sendHolder);
			} else {
				sendHolder = (SendHolder) view.getTag();
			}
			// Shows the bottom spacer only under the final row, at position getCount() - 1.
			sendHolder.bottomView.setVisibility(position == getCount() -1 ? View.VISIBLE : View.GONE);
			// Blanks the recycled avatar before the asynchronous load so the previous user's image
			// is not shown in the meantime.
			sendHolder.avatarView.setImageDrawable(null);
			if (!TextUtils.isEmpty(msg.getUserId())) {
				// Messages from the signed-in user take the portrait and nickname stored in the
				// local profile; others use the values carried on the message.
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
				// When the content equals the zan_chat string, the like image replaces the text;
				// otherwise the text is shown and the image hidden.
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
				// Rebound on every call so a reused avatar reports the current message's user id
				// to clickListener, which must already be set.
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
				// Receive rows here use item_chat_receive, which differs from the layout
				// ChatHistoryAdapter inflates for the same type.
				view = LayoutInflater.from(context).inflate(
						R.layout.item_chat_receive, parent, false);
				receiveHolder = new ReceiveHolder();
				receiveHolder.timeView = (TextView) view
						.findViewById(R.id.tv_time_receive);
				receiveHolder.avatarView = (CircleImageView) view
						.findViewById(R.id.img_user_icon);
				receiveHolder.nameView = (TextView) view
						.findViewById(R.id.tv_user_name);
				receiveHolder.contentView = (TextView) view
						.findViewById(R.id.tv_chat_content);
				receiveHolder.zanView = (ImageView) view
						.findViewById(R.id.img_chat_zan);
				receiveHolder.bottomView = view
						.findViewById(R.id.v_bottom);
				view.setTag(receiveHolder);
			} else {
				receiveHolder = (ReceiveHolder) view.getTag();
			}
			receiveHolder.bottomView.setVisibility(position == getCount() -1 ? View.VISIBLE : View.GONE);
			receiveHolder.avatarView.setImageDrawable(null);
			// Avatar loading is skipped for an empty URL, and the image stays blank after the
			// clear above.
			if (!TextUtils.isEmpty(msg.getUserface())) {
				ImageLoader.getInstance().displayImage(
						msg.getUserface(), receiveHolder.avatarView, imageOptions);
			}
			// An empty nickname falls back to the new_user_nickname string from the application.
			receiveHolder.nameView
					.setText(TextUtils.isEmpty(msg.getNickName()) ? SCApplication
							.getSharedApp().getString(
									R.string.new_user_nickname) : msg
							.getNickName());

			// 时间
			bindTime(receiveHolder.timeView, position);
			if (msg.getContent() != null) {
				if (context.getResources().getString(R.string.zan_chat).equals(msg.getContent())) {
					receiveHolder.contentView.setVisibility(View.GONE);
					receiveHolder.zanView.setVisibility(View.VISIBLE);
				} else {
					receiveHolder.contentView.setVisibility(View.VISIBLE);
					receiveHolder.zanView.setVisibility(View.GONE);
					receiveHolder.contentView.setText(msg.getContent());
				}
			}
			// 点击事件
			if (!TextUtils.isEmpty(msg.getUserId())) {
				receiveHolder.avatarView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						clickListener.onAvatarClick(msg.getUserId());
					}
				});
			}
			break;
		default:
			// Any source type other than 0 or 1 gets the recycled view back unbound.
			view = convertView;
			break;
		}
		return view;
	}

	/**
	 * Child views of a send row, cached on the view tag so findViewById runs only once per
	 * inflated row.
	 */
	private static class SendHolder {
		TextView timeView;
		CircleImageView avatarView;
		TextView nameView;
		TextView contentView;
		ImageView zanView;
		View bottomView;
	}

	/**
	 * Cached child views of a receive row; the fields match SendHolder but point into the receive
	 * layout.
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
