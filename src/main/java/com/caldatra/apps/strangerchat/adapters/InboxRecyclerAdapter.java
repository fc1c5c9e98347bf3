/*
 * Lists chat conversations, one row per bot, from a database Cursor in a RecyclerView.
 * onBindViewHolder rebuilds a Bot from the row's profile columns and wraps it in an InboxItem with
 * the row's last message text, date and seen flag. MyViewHolder.setData then shows the name, text,
 * relative time, unread badge and picture. Tapping a row starts ChatRoomActivity with that Bot.
 * Column indexes are cached per cursor, and changeCursor replaces the cursor after closing the old
 * one.
 */
package com.caldatra.apps.strangerchat.adapters;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caldatra.apps.strangerchat.ChatDatabaseHandler;
import com.caldatra.apps.strangerchat.R;
import com.caldatra.apps.strangerchat.activity.ChatRoomActivity;
import com.caldatra.apps.strangerchat.model.Bot;
import com.caldatra.apps.strangerchat.model.InboxItem;
import com.caldatra.apps.strangerchat.utility.Utility;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class InboxRecyclerAdapter extends RecyclerView.Adapter<InboxRecyclerAdapter.MyViewHolder>{

    /**
     * The format is "yyyy-MM-dd hh:mm:ss a", as in the other adapters.
     */
    DateFormat dateFormatter=new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
    private LayoutInflater inflater;
    /**
     * Closed by changeCursor when it is replaced; the bind and count methods read whichever cursor
     * is current.
     */
    private Cursor mCursor;

    private int mBotIdPos;
    private int mBotNamePos;
    private int mBotAgePos;
    private int mBotCityPos;
    private int mBotLoveCountPos;
    private int mBotLikeCountPos;
    private int mBotMartialStatusPos;
    private int mBotPreferencePos;
    private int mBotProfessionPos;
    private int mBotAboutMePos;
    private int mBotLookingForPos;
    private int mBotSmokingPos;
    private int mBotAlcoholPos;
    private int mTextMessagePos;
    private int mMessageDatePos;
    private int mMessageSeenPos;

    private Context context;

    private static final String TAG = "InboxRecyclerAdapter";


    public InboxRecyclerAdapter(Context context,Cursor mCursor) {
        this.mCursor=mCursor;
        this.context = context ;
        inflater = LayoutInflater.from(context);
        populateColumnPositions();
    }

    private void populateColumnPositions() {
        if (mCursor == null) return;

        // The chat_room_id column is used as the bot id, and both the profile picture URL and the
        // chat screen use that id.
        mBotIdPos = mCursor.getColumnIndex("chat_room_id");

        mBotNamePos = mCursor.getColumnIndex("name");

        mBotAgePos = mCursor.getColumnIndex("age");

        mBotCityPos = mCursor.getColumnIndex("city");

        mBotLoveCountPos = mCursor.getColumnIndex("love_count");

        mBotLikeCountPos = mCursor.getColumnIndex("like_count");

        mBotMartialStatusPos = mCursor.getColumnIndex("martial_status");

        mBotPreferencePos = mCursor.getColumnIndex("preference");
        mBotProfessionPos = mCursor.getColumnIndex("profession");
        // The about-me text comes from the column named "message", which is separate from the
        // messageDescription column read as the last message.
        mBotAboutMePos = mCursor.getColumnIndex("message");
        mBotLookingForPos = mCursor.getColumnIndex("looking_for");
        mBotSmokingPos = mCursor.getColumnIndex("smoking");
        mBotAlcoholPos = mCursor.getColumnIndex("alcohol");

        mTextMessagePos = mCursor.getColumnIndex("messageDescription");
        mMessageDatePos = mCursor.getColumnIndex("messageDate");
        mMessageSeenPos = mCursor.getColumnIndex("messageSeen");
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.recycler_item_inbox, parent, false);
        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // Every read below comes from the row at this position, because the single shared cursor
        // is repositioned on each bind.
        mCursor.moveToPosition(position);

        final Bot bot = new Bot();

        bot.setId(mCursor.getString(mBotIdPos));
        bot.setName(mCursor.getString(mBotNamePos));
        bot.setCity(mCursor.getString(mBotCityPos));
        bot.setAge(mCursor.getString(mBotAgePos));
        // No image column is read; the URL is built from the id, and the hot image reuses the same
        // URL.
        bot.setImage_url(Utility.createBotUserImageURL(bot.getId()));
        bot.setHot_image_url(bot.getImage_url());
        bot.setLove_count(mCursor.getString(mBotLoveCountPos));
        bot.setLike_count(mCursor.getString(mBotLikeCountPos));
        bot.setMartial_status(mCursor.getString(mBotMartialStatusPos));
        bot.setPreference(mCursor.getString(mBotPreferencePos));
        bot.setProfession(mCursor.getString(mBotProfessionPos));
        bot.setMessage(mCursor.getString(mBotAboutMePos));
        // These three fields have no column and get the same fixed values for every bot.
        bot.setLang("hindi");
        bot.setStatus("online");
        bot.setMessage_limit("0");
        bot.setLooking_for(mCursor.getString(mBotLookingForPos));
        bot.setSmoking(mCursor.getString(mBotSmokingPos));
        bot.setAlcohol(mCursor.getString(mBotAlcoholPos));

        String textMessage = mCursor.getString(mTextMessagePos);
        String messageDate = mCursor.getString(mMessageDatePos);
        // A messageSeen of 0 marks the conversation as unread, which setData uses to decide
        // whether to show the badge.
        int messageSeen = mCursor.getInt(mMessageSeenPos);

        InboxItem inboxItem = new InboxItem(bot, textMessage, messageDate, messageSeen);

        holder.setData(inboxItem,position);

        holder.chatItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,ChatRoomActivity.class);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The whole Bot goes into the intent as the "botUser" extra.
                intent.putExtra("botUser",bot);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Same rules as GiftsRecyclerAdapter.changeCursor: the old cursor is closed and the new one,
     * which may be null, takes its place.
     */
    public void changeCursor(Cursor cursor) {

        if (mCursor != null) {
            if (cursor == null) {
                Log.d(TAG, "changeCursor: cursor is null");
            }
            mCursor.close();
        }

        mCursor = cursor;
        populateColumnPositions();
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return (mCursor == null) ? 0 : mCursor.getCount();
    }


    class MyViewHolder extends RecyclerView.ViewHolder{

        TextView name,txtMessage, messageTime,notificationCount;
        int position;
        CircleImageView profileImage;
        ImageView notificationIcon;
        LinearLayout chatItemLayout;


        public MyViewHolder(View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.message_from);
            txtMessage = itemView.findViewById(R.id.message_text);
            messageTime = itemView.findViewById(R.id.message_timestamp);
            notificationCount = itemView.findViewById(R.id.notification_count);
            profileImage = itemView.findViewById(R.id.message_profile_image);
            notificationIcon = itemView.findViewById(R.id.notification_icon);

            chatItemLayout = itemView.findViewById(R.id.message_container);

        }

        public void setData(final InboxItem inboxItem, int position) {

                name.setText(inboxItem.getBot().getName());
                txtMessage.setText(inboxItem.getTxtMessage());


                try {
                // A parse failure skips both the timestamp text and its log line, leaving the
                // recycled view's earlier text.
                Date mesageDate = dateFormatter.parse(inboxItem.getMessageTime());
                Date currentDate = new Date();
                messageTime.setText(Utility.getNotificationDateText(mesageDate,currentDate));

                    Log.d(TAG, "setData: name = " + inboxItem.getBot().getName() + " , days = " + Utility.getNotificationDateText(mesageDate,currentDate));

            } catch (ParseException e) {
                e.printStackTrace();
            }

                if (inboxItem.getMessageSeen() == 0){
                    // For unread rows, each bind queries the database for this bot's notification
                    // count, and the badge shows that number as text.
                    int notificationCountNum = ChatDatabaseHandler.getInstance(context).getNotificationCountForBot(inboxItem.getBot().getId());
                    notificationCount.setText("" + notificationCountNum);
                    notificationIcon.setVisibility(View.VISIBLE);
                    notificationCount.setVisibility(View.VISIBLE);
                    // Unread rows colour the time with the notification colour; the else branch
                    // resets it to black so recycled rows do not keep the colour.
                    messageTime.setTextColor(context.getResources().getColor(R.color.notification_color));

                }
                else {
                    // INVISIBLE rather than GONE keeps the badge's space, so the row layout does
                    // not shift between read and unread rows.
                    notificationIcon.setVisibility(View.INVISIBLE);
                    notificationCount.setVisibility(View.INVISIBLE);
                    messageTime.setTextColor(context.getResources().getColor(R.color.black));

                }

            // An empty URL falls back to the bundled default picture; any other URL is loaded by
            // Glide into the circular image view.
            if (inboxItem.getBot().getImage_url().equals("")) {

                profileImage.setImageResource(R.drawable.default_chat_profile_pic);
            }else{

                Glide.with(context).load(inboxItem.getBot().getImage_url()).into(profileImage);
            }
            this.position = position;

        }
    }

}
