/*
 * Binds rows of a database cursor of like notifications into a RecyclerView list, one card per
 * row. The constructor and changeCursor both look up column indexes once per cursor.
 * onBindViewHolder moves the cursor to the row, copies its columns into a Notification and hands
 * that to the view holder, which fills in the name, message, picture, relative time and a seen or
 * unseen background. Tapping the card opens BotsProfileActivity with the row's bot id and
 * notification id, while the six floating buttons only show toasts naming the profile. The adapter
 * owns the cursor it is given and closes it when another one replaces it.
 */
package com.caldatra.apps.strangerchat.adapters;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caldatra.apps.strangerchat.R;
import com.caldatra.apps.strangerchat.activity.BotsProfileActivity;
import com.caldatra.apps.strangerchat.model.Notification;
import com.caldatra.apps.strangerchat.utility.GlideApp;
import com.caldatra.apps.strangerchat.utility.Utility;
import com.github.clans.fab.FloatingActionButton;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LikedProfileAdapter extends RecyclerView.Adapter<LikedProfileAdapter.MyViewHolder> {
    private static final String TAG = LikedProfileAdapter.class.getSimpleName();
    /**
     * Parses notification_time strings that use a 12-hour hour field followed by an AM/PM marker;
     * a stored value in any other shape fails to parse in setData.
     */
    private DateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
    private LayoutInflater mInflater;
    private Cursor mCursor;
    /**
     * Column indexes cached from the current cursor so each bind skips name lookups; they only
     * change when populateColumnPositions runs for a new cursor.
     */
    private int mNotificationIdPos;
    private int mBotIdPos;
    private int mBotNamePos;
    private int mNotificationTimePos;
    private int mNotificationMessagePos;
    private int mNotificationSeenPos;
    private Context context;


    public LikedProfileAdapter(Context context, Cursor cursor) {
        mCursor = cursor;
        this.context = context;
        mInflater = LayoutInflater.from(context);
        populateColumnPositions();
    }

    private void populateColumnPositions() {


        // With no cursor the indexes keep their earlier values; getItemCount then reports zero, so
        // nothing reads them.
        if (mCursor == null) return;


        // getColumnIndex gives -1 for a column the query did not select; "id" and "name" here are
        // the bot's id and name.
        mNotificationIdPos = mCursor.getColumnIndex("notification_id");
        mBotIdPos = mCursor.getColumnIndex("id");
        mBotNamePos = mCursor.getColumnIndex("name");
        mNotificationTimePos = mCursor.getColumnIndex("notification_time");
        mNotificationMessagePos = mCursor.getColumnIndex("notification_message");
        mNotificationSeenPos = mCursor.getColumnIndex("notification_seen");
    }

    /**
     * Closes the current cursor and takes the new one in its place; null empties the list.
     */
    public void changeCursor(Cursor cursor) {
        // Only the outgoing cursor is closed; the incoming one is held from here on and is closed
        // by the next changeCursor call.
        if (mCursor != null) {
            if (cursor == null) {
                Log.d(TAG, "changeCursor: cursor is null");
            }
            mCursor.close();
        }

        mCursor = cursor;
        // Indexes are refreshed before notifyDataSetChanged because the rebinding it triggers
        // reads them against the new cursor's columns.
        populateColumnPositions();
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.recycler_item_liked_profile, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The position is below getItemCount, which is the cursor's row count, so the move lands
        // on a real row.
        mCursor.moveToPosition(position);

        // A new Notification per bind, declared final so the click listeners below capture this
        // row's values rather than the cursor's later position.
        final Notification notification = new Notification();
        notification.setNotificationId(mCursor.getInt(mNotificationIdPos));
        notification.setId(mCursor.getString(mBotIdPos));
        notification.setName(mCursor.getString(mBotNamePos));
        notification.setTime(mCursor.getString(mNotificationTimePos));
        // The cursor holds no type column; every row in this list is treated as a like.
        notification.setType("like");
        notification.setMessage(mCursor.getString(mNotificationMessagePos));
        notification.setNotificationSeen(mCursor.getInt(mNotificationSeenPos));

        holder.setData(notification);
        // Listeners are set again on every bind, replacing those from the row this holder showed
        // before, so a recycled card never opens or names an older profile.
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tells BotsProfileActivity that the call came from a fragment and which bot and
                // notification to show, using keys read from string resources.
                Intent intent = new Intent(context, BotsProfileActivity.class);
                intent.putExtra(context.getString(R.string.intent_coming_from), context.getString(R.string.intent_from_fragment));
                intent.putExtra(context.getString(R.string.intent_bot_id), notification.getId());
                intent.putExtra(context.getString(R.string.intent_notification_id), notification.getNotificationId());
                context.startActivity(intent);
            }
        });
        // These buttons change no data; each only builds a toast from string resources and the
        // profile name.
        holder.fabLikeProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, context.getString(R.string.toast_liked_profile) + " " + notification.getName() + " " +
                        context.getString(R.string.toast_apos_profile), Toast.LENGTH_SHORT).show();
            }
        });
        holder.fabLoveProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, context.getString(R.string.toast_loved_profile) + " " + notification.getName() + " " +
                        context.getString(R.string.toast_apos_profile), Toast.LENGTH_SHORT).show();

            }
        });
        holder.fabHot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, notification.getName() + " " + context.getString(R.string.toast_lovely_figure), Toast.LENGTH_SHORT).show();

            }
        });
        holder.fabAttractive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, notification.getName() + " " + context.getString(R.string.toast_attractive), Toast.LENGTH_SHORT).show();

            }
        });
        holder.fabSmart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, notification.getName() + " " + context.getString(R.string.toast_smart), Toast.LENGTH_SHORT).show();

            }
        });
        holder.fabBeautiful.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, notification.getName() + " " + context.getString(R.string.toast_beautiful), Toast.LENGTH_SHORT).show();

            }
        });
    }

    @Override
    public int getItemCount() {
        // Returning zero without a cursor means the RecyclerView never calls onBindViewHolder,
        // which would otherwise touch a null cursor.
        if (mCursor == null) return 0;
        return mCursor.getCount();
    }

    /**
     * Non-static so setData can use the adapter's context and dateFormatter; views are looked up
     * once per inflated row and reused on every rebind.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name, time, message;
        ImageView profileImage;
        LinearLayout linearLayout;
        RelativeLayout relativeLayout;
        FloatingActionButton fabLikeProfile, fabLoveProfile, fabHot, fabSmart, fabAttractive, fabBeautiful;

        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.likes_you_name);
            time = view.findViewById(R.id.likes_you_time);
            message = view.findViewById(R.id.likes_you_message);
            profileImage = view.findViewById(R.id.likes_you_profile_image);
            linearLayout = view.findViewById(R.id.likes_you_container);
            relativeLayout = view.findViewById(R.id.item_liked_layout);
            fabLikeProfile = view.findViewById(R.id.fab_like_profile_1);
            fabLoveProfile = view.findViewById(R.id.fab_love_profile_1);
            fabHot = view.findViewById(R.id.fab_hot_1);
            fabAttractive = view.findViewById(R.id.fab_attractive_1);
            fabSmart = view.findViewById(R.id.fab_smart_1);
            fabBeautiful = view.findViewById(R.id.fab_beautiful_1);


        }

        public void setData(Notification notification) {

            name.setText(notification.getName() + "  ");
            message.setText(notification.getMessage());

            GlideApp.with(context)
                    .load(Utility.createBotUserImageURL(notification.getId()))
                    .into(profileImage);

            // On a parse failure only the stack trace is printed and the time text keeps whatever
            // the previous bind set.
            Date lastMessageTime = null;
            try {
                lastMessageTime = dateFormatter.parse(notification.getTime());
                Date currentDataTime = new Date();
                // The relative text is measured against the moment of binding, so it only updates
                // when the row is bound again.
                time.setText(Utility.getDateText(lastMessageTime, currentDataTime));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Unseen notifications get a tinted background
            if (notification.getNotificationSeen() == 0)
                relativeLayout.setBackgroundColor(Color.parseColor("#40B3E5FC"));
            else relativeLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            Log.d(TAG, "setData: getNotificationSeen = " + notification.getNotificationSeen());
        }
    }
}
