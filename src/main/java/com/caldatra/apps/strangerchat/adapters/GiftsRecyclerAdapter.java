/*
 * Lists received gift notifications from a database Cursor in a RecyclerView. Column indexes are
 * looked up once per cursor in populateColumnPositions. onBindViewHolder moves the cursor to the
 * row, copies its columns into a Notification and hands it to MyViewHolder.setData for display.
 * changeCursor swaps in a new cursor, closing the old one and refreshing the indexes and views.
 * Tapping a row opens the bot's profile screen, while the five action buttons only show a toast
 * naming the bot.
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

public class GiftsRecyclerAdapter extends RecyclerView.Adapter<GiftsRecyclerAdapter.MyViewHolder> {

    private static final String TAG = GiftsRecyclerAdapter.class.getSimpleName();
    /**
     * Parses the stored notification_time strings; this one instance is reused for every bind on
     * the adapter.
     */
    private DateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
    private LayoutInflater mInflater;
    /**
     * Once passed in, the cursor is closed by changeCursor when it is replaced.
     */
    private Cursor mCursor;
    /**
     * Column indexes cached from the current cursor; getColumnIndex gives -1 for a column the
     * query did not return.
     */
    private int mNotificationIdPos;
    private int mBotIdPos;
    private int mBotNamePos;
    private int mNotificationTimePos;
    private int mNotificationMessagePos;
    private int mNotificationSeenPos;
    private Context context;

    public GiftsRecyclerAdapter(Context context, Cursor cursor) {

        this.mCursor = cursor;
        this.context = context;
        mInflater = LayoutInflater.from(context);
        populateColumnPositions();
    }

    private void populateColumnPositions() {
        // With no cursor the old indexes stay in place, and nothing reads them because
        // getItemCount is then 0.
        if (mCursor == null) return;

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

        if (mCursor != null) {
            if (cursor == null) {
                Log.d(TAG, "changeCursor: cursor is null");
            }
            // The old cursor is closed before the reference is dropped, so replacing it does not
            // leave it open.
            mCursor.close();
        }

        mCursor = cursor;
        populateColumnPositions();
        // The indexes are refreshed before the notify so that rebinding reads the new cursor with
        // matching column positions.
        notifyDataSetChanged();
    }

    @Override
    public GiftsRecyclerAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.recycler_item_gift_received, parent, false);

        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // Every read below comes from the row at this position, because the single shared cursor
        // is repositioned on each bind.
        mCursor.moveToPosition(position);

        final Notification notification = new Notification();

        notification.setNotificationId(mCursor.getInt(mNotificationIdPos));
        notification.setId(mCursor.getString(mBotIdPos));
        notification.setName(mCursor.getString(mBotNamePos));
        notification.setTime(mCursor.getString(mNotificationTimePos));
        // The type is fixed as "like" for every row and is not read from the cursor.
        notification.setType("like");
        notification.setMessage(mCursor.getString(mNotificationMessagePos));
        notification.setNotificationSeen(mCursor.getInt(mNotificationSeenPos));


        holder.setData(notification);

        // Listeners are set again on each bind and capture this position's notification, replacing
        // any left on a recycled holder from another row.
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The profile screen receives the origin marker, the bot id and the notification
                // id as extras keyed by string resources.
                Intent intent = new Intent(context, BotsProfileActivity.class);
                intent.putExtra(context.getString(R.string.intent_coming_from), context.getString(R.string.intent_from_fragment));
                intent.putExtra(context.getString(R.string.intent_bot_id), notification.getId());
                intent.putExtra(context.getString(R.string.intent_notification_id), notification.getNotificationId());
                context.startActivity(intent);
            }
        });

        holder.fabDrive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, context.getString(R.string.toast_long_drive) + " " + notification.getName(), Toast.LENGTH_SHORT).show();
            }
        });

        holder.fabDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, context.getString(R.string.toast_date) + " " + notification.getName(), Toast.LENGTH_SHORT).show();
            }
        });

        holder.fabRose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, context.getString(R.string.toast_flower) + " " + notification.getName(), Toast.LENGTH_SHORT).show();
            }
        });

        holder.fabFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, context.getString(R.string.toast_friendship) + " " + notification.getName(), Toast.LENGTH_SHORT).show();
            }
        });

        holder.fabPropose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, context.getString(R.string.toast_propose) + " " + notification.getName(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return (mCursor == null) ? 0 : mCursor.getCount();
    }

    /**
     * An inner, non-static class, so setData can use the adapter's context, dateFormatter and TAG.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView name, time, message;
        ImageView profileImage;
        LinearLayout linearLayout;
        FloatingActionButton fabDate, fabDrive, fabRose, fabFriends, fabPropose;
        RelativeLayout relativeLayout;

        public MyViewHolder(View view) {
            super(view);

            name = view.findViewById(R.id.user_name__liked);
            time = view.findViewById(R.id.user_message_time__liked);
            message = view.findViewById(R.id.user_message__liked);
            profileImage = view.findViewById(R.id.user_image__liked);
            linearLayout = view.findViewById(R.id.gifts_received_container);
            relativeLayout = view.findViewById(R.id.item_gifts_layout);
            fabDate = view.findViewById(R.id.fab_date__liked);
            fabDrive = view.findViewById(R.id.fab_drive__liked);
            fabRose = view.findViewById(R.id.fab_rose__liked);
            fabFriends = view.findViewById(R.id.fab_friends__liked);
            fabPropose = view.findViewById(R.id.fab_propose__liked);


        }

        public void setData(Notification notification) {

            this.name.setText(notification.getName() + "  ");
            this.message.setText(notification.getMessage());

            //Profile Pic
            GlideApp.with(context)
                    .load(Utility.createBotUserImageURL(notification.getId()))
                    .into(profileImage);

            //Convert string notificationDate to Date object
            try {

                // On a ParseException the time view is not set and keeps whatever text the
                // recycled holder had.
                Date notificationTime = dateFormatter.parse(notification.getTime());
                Date currentTime = new Date();
                time.setText(Utility.getDateText(notificationTime, currentTime));

            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Unseen rows (value 0) get a tinted background and all other rows get white; both
            // branches set a colour so a recycled row never keeps the wrong one.
            if (notification.getNotificationSeen() == 0)
                relativeLayout.setBackgroundColor(Color.parseColor("#40B3E5FC"));
            else
                relativeLayout.setBackgroundColor(Color.parseColor("#ffffff"));

            Log.d(TAG, "setData: getNotificationSeen = " + notification.getNotificationSeen());
        }
    }
}
