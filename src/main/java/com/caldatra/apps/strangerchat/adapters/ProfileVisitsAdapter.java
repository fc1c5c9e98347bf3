/*
 * Shows a list of profile visits from a database cursor, each row a bot name with its picture.
 * Column indexes are cached when a cursor arrives; each bind copies the row into a Notification
 * and passes it to the view holder. Unseen visits get a blurred picture through a custom bitmap
 * target, seen ones a plain image load. Tapping the picture opens BotsProfileActivity with the bot
 * and notification ids. The adapter owns its cursor and closes it when changeCursor swaps in
 * another.
 */
package com.caldatra.apps.strangerchat.adapters;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.caldatra.apps.strangerchat.R;
import com.caldatra.apps.strangerchat.activity.BotsProfileActivity;
import com.caldatra.apps.strangerchat.model.Notification;
import com.caldatra.apps.strangerchat.utility.BlurBuilder;
import com.caldatra.apps.strangerchat.utility.GlideApp;
import com.caldatra.apps.strangerchat.utility.Utility;

public class ProfileVisitsAdapter extends RecyclerView.Adapter<ProfileVisitsAdapter.MyViewHolder> {
    private static final String TAG = ProfileVisitsAdapter.class.getSimpleName();

    private LayoutInflater mInflater;
    private Cursor mCursor;
    /**
     * Only four columns are read here; this list shows no time or message.
     */
    private int mNotificationIdPos;
    private int mBotIdPos;
    private int mBotNamePos;
    private int mNotificationSeenPos;

    private Context context;


    public ProfileVisitsAdapter(Context context, Cursor cursor) {
        mCursor = cursor;
        mInflater = LayoutInflater.from(context);
        this.context = context;
        populateColumnPositions();
    }

    private void populateColumnPositions() {


        // Without a cursor the indexes stay as they were; getItemCount returns zero, so no bind
        // reads them.
        if (mCursor == null) return;


        mNotificationIdPos = mCursor.getColumnIndex("notification_id");
        mBotIdPos = mCursor.getColumnIndex("id");
        mBotNamePos = mCursor.getColumnIndex("name");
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
            // The old cursor is closed before the new one is stored, so the adapter never holds
            // two open cursors.
            mCursor.close();
        }

        mCursor = cursor;
        // Indexes are looked up again before the rebind, since the new cursor may order its
        // columns differently.
        populateColumnPositions();
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.recycler_item_profile_visits, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        mCursor.moveToPosition(position);

        // Only the notification id, bot id, name and seen flag are filled; other fields keep the
        // Notification's defaults.
        final Notification notification = new Notification();
        notification.setNotificationId(mCursor.getInt(mNotificationIdPos));
        notification.setId(mCursor.getString(mBotIdPos));
        notification.setName(mCursor.getString(mBotNamePos));
        notification.setNotificationSeen(mCursor.getInt(mNotificationSeenPos));

        holder.setData(notification);
        // The picture, not the whole row, is the tap target; the listener is replaced on each bind
        // so a recycled row opens its current bot.
        holder.profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, BotsProfileActivity.class);
                intent.putExtra(context.getString(R.string.intent_coming_from), context.getString(R.string.intent_from_fragment));
                intent.putExtra(context.getString(R.string.intent_bot_id), notification.getId());
                intent.putExtra(context.getString(R.string.intent_notification_id), notification.getNotificationId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Zero rows without a cursor keeps onBindViewHolder from being called on a null cursor.
        if (mCursor == null) return 0;
        return mCursor.getCount();
    }


    /**
     * Non-static so setData can reach the adapter's context for Glide and the blur.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView profileImage;

        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.profile_visits_name);
            profileImage = view.findViewById(R.id.profile_visits_image);
        }

        public void setData(Notification notification) {
            Log.d(TAG, "setData: name = " + notification.getName() + " , seen = " + notification.getNotificationSeen() + " , id = " + notification.getId());
            name.setText(notification.getName());
            // Unseen visits show a blurred picture
            if (notification.getNotificationSeen() == 0) {
                // The image is loaded as a bitmap so it can be blurred before display. The
                // target is tied to the view, so a later load into a recycled row cancels it.
                GlideApp.with(context)
                        .asBitmap()
                        .load(Utility.createBotUserImageURL(notification.getId()))
                        .into(new BitmapImageViewTarget(profileImage) {
                            @Override
                            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                // Below Jelly Bean the blur is skipped and nothing is set, so the
                                // view stays empty.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    // Overriding onResourceReady replaces the target's default
                                    // display, so the sharp bitmap is never shown, only the
                                    // blurred copy.
                                    Bitmap bitmapblurred = BlurBuilder.blur(context, bitmap);
                                    profileImage.setImageBitmap(bitmapblurred);
                                }
                            }
                        });


            } else {
                // The plain load also replaces any blurred bitmap a recycled holder still shows
                // from an unseen row.
                GlideApp.with(context)
                        .load(Utility.createBotUserImageURL(notification.getId()))
                        .into(profileImage);
            }
        }
    }
}
