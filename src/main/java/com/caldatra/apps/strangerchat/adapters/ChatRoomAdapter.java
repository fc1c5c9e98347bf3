/*
 * Renders a chat conversation in a RecyclerView from a list of Message objects and one Bot.
 * getItemViewType picks a bubble layout for each message, onCreateViewHolder inflates it, and
 * onBindViewHolder fills the message view with either plain text or a picture loaded through
 * Glide, then writes a sender and time line under it. Times come from the static getTimeStamp,
 * which reads the static today field that the constructor sets, so an adapter must be constructed
 * before getTimeStamp is called.
 */
package com.caldatra.apps.strangerchat.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.caldatra.apps.strangerchat.R;
import com.caldatra.apps.strangerchat.activity.ChatRoomActivity;
import com.caldatra.apps.strangerchat.model.Bot;
import com.caldatra.apps.strangerchat.model.Message;
import com.caldatra.apps.strangerchat.utility.GlideApp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ChatRoomAdapter extends RecyclerView.Adapter<ChatRoomAdapter.ChatRoomViewHolder> {
	
	/**
	 * Day of month taken when the adapter is built, unpadded (for example "7"); getTimeStamp pads
	 * it in place to "07" so it can be compared with the two-digit "dd" output of a message date.
	 */
	private static String                   today;
	private static String                   TAG = ChatRoomAdapter.class.getSimpleName();
	/**
	 * View type for every message not from the bot; getItemViewType returns only 0 or this value,
	 * so it just has to differ from 0.
	 */
	private int                             SELF = 100;
	private Bot botUser;
	private Context                   mContext;
	/**
	 * The caller's list is kept as given, so later changes to it are what getItemCount and
	 * onBindViewHolder see.
	 */
	private ArrayList<Message>     messageArrayList;
	
	
	public class ChatRoomViewHolder extends RecyclerView.ViewHolder{
		TextView message, timestamp;
		public ChatRoomViewHolder(View view){
			super(view);
			message = view.findViewById(R.id.message);
			timestamp=view.findViewById(R.id.timestamp);
		
		}
		
	}
	
	public ChatRoomAdapter(Context mContext, ArrayList<Message> messageArrayList, Bot botUser){
		this.botUser = botUser;
		this.mContext = mContext;
		this.messageArrayList = messageArrayList;
		today = String.valueOf(Calendar.getInstance().get(Calendar.DATE));

	}

	
	@Override
	public ChatRoomViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
		
		View itemView;
		
		// viewType comes from getItemViewType: SELF inflates the self bubble, and 0 (bot messages)
		// inflates the other bubble.
		if(viewType == SELF){
			
			itemView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.chat_message_self, parent, false);
		}else{
			
			itemView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.chat_message_other, parent, false);
		}
		return new ChatRoomViewHolder(itemView);
	}
	
	/**
	 * Messages whose user id equals the bot's id share view type 0, the "other" layout; any other
	 * message is SELF.
	 */
	@Override
	public int getItemViewType(int position){
		
		Message message = messageArrayList.get(position);
		
		if(message.getUserId().equals(botUser.getId())){
			
			return 0;
		}
		return SELF;
	}

	@Override
	public void onBindViewHolder(final ChatRoomViewHolder holder, final int position)  {

		// Any exception thrown while binding is logged and swallowed, including a null description
		// or user id, or a null date reaching getTimeStamp, and the recycled holder keeps whatever
		// it showed before.
		try {
			final Message message = messageArrayList.get(position);
			final String messageDescription  =  message.getMessageDescription();

			Log.d(TAG, "isActivityRunning = " + ChatRoomActivity.isActivityRunning);

			Log.d(TAG, "One isActivityRunning = " + ChatRoomActivity.isActivityRunning);

			final String time = getTimeStamp(message.getMessageDate());
			final TextView textView = holder.message;

			/* Ppic : Hot picture*/
			if (messageDescription.equalsIgnoreCase("show_user_ppic") || messageDescription.equalsIgnoreCase("show_user_hot_pic")) {

				String imageUrl ;
				if (messageDescription.equalsIgnoreCase("show_user_hot_pic"))
					imageUrl = botUser.getImage_url();
				else
					imageUrl = botUser.getImage_url();

				Log.d(TAG, "ImageUrl = " + imageUrl);
				// The text is blanked so that only the picture shows; Glide delivers the bitmap
				// later, and it is drawn as the top compound drawable of the same TextView.
				GlideApp.with(mContext).clear(textView);
				textView.setText("");
				// SimpleTarget(300, 200) asks Glide for a bitmap sized to a 300 by 200 pixel box,
				// scaled with fitCenter to fit inside it.
				GlideApp.with(mContext)
						.asBitmap()
						.load(imageUrl)
						.fitCenter()
						.into(new SimpleTarget<Bitmap>(300, 200) {
							@Override
							public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
								textView.setCompoundDrawablesWithIntrinsicBounds(
										null,
										new BitmapDrawable(mContext.getResources(), resource),
										null,
										null);
							}
						});
			}else if (messageDescription.contains("content://")||messageDescription.contains("file://")){
				Uri myUri = Uri.parse(messageDescription);

				try {

					GlideApp.with(mContext).clear(textView);
					textView.setText("");
					GlideApp.with(mContext)
							.asBitmap()
							.load(myUri)
							.into(new SimpleTarget<Bitmap>(300, 200) {
								@Override
								public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
									textView.setCompoundDrawablesWithIntrinsicBounds(
											null,
											new BitmapDrawable(mContext.getResources(), resource),
											null,
											null);
								}
							});

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else {

				Log.d(TAG, "message = " + message.getMessageDescription());
				Log.d(TAG, "Two isActivityRunning = " + ChatRoomActivity.isActivityRunning);

				GlideApp.with(mContext).clear(textView);
				// Holders are recycled, so a holder that showed a picture for an earlier position
				// would keep that picture under this text unless its drawables are removed here.
				textView.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
				textView.setText(message.getMessageDescription());

			}

			String timestampValue = "";

			// Only a user id that is literally "you" is labelled with itself, as "you, 10:15 AM";
			// any other sender gets the bot's name before the time.
			if (message.getUserId().equals("you"))
				timestampValue = message.getUserId() + ", " + time;
			else
				timestampValue = botUser.getName() + ", " + time;

			holder.timestamp.setText(timestampValue);

		}catch (Exception e){
			Log.d(TAG, "Exc cau");
		}

	}
	
	@Override
	public int getItemCount(){
		return messageArrayList.size();
	}


	//Display time as 'hh:mm a' if the day of month is today's, else as 'dd LLL, hh:mm a'
	public static String getTimeStamp(String dateStr) {

		String timestamp = "";
		// Input must follow this pattern, with a 12-hour clock and an AM/PM marker.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
		// Padding the shared field also changes it for later calls, but a value that is already
		// two digits passes through unchanged.
		today = today.length() < 2 ? "0" + today : today;
		try {

			// Input that does not match the pattern ends in the catch below and yields the empty
			// string.
			Date date = format.parse(dateStr);
			SimpleDateFormat todayFormat = new SimpleDateFormat("dd");
			String dateToday = todayFormat.format(date);
			// When the days differ, the day and the short standalone month name are put before the
			// time.
			format = dateToday.equals(today) ? new SimpleDateFormat("hh:mm a") : new SimpleDateFormat("dd LLL, hh:mm a");
			timestamp = format.format(date);

		} catch (ParseException e) {

			e.printStackTrace();
		}
		return timestamp;
	}

}
