/*
 * Lists the inbox through CursorListFragment's hooks. Unlike the per-type notification screens,
 * its cursor comes from getAllInboxMessages, while the badge recount still uses the
 * message-received type.
 */
package com.caldatra.apps.strangerchat.fragments;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;

import com.caldatra.apps.strangerchat.ChatDatabaseHandler;
import com.caldatra.apps.strangerchat.R;
import com.caldatra.apps.strangerchat.adapters.InboxRecyclerAdapter;

/**
 * The drawer's "Messages": the newest message of each bot's room.
 */
public class InboxFragment extends CursorListFragment {

    /**
     * Set in createAdapter during onCreateView; changeCursor depends on that having run.
     */
    private InboxRecyclerAdapter adapter;

    @Override
    protected String notificationType() {
        return getString(R.string.type_message_received);
    }

    @Override
    protected Cursor query(ChatDatabaseHandler db) {
        // Not filtered by notificationType; the cursor shape must suit InboxRecyclerAdapter rather
        // than the notification adapters.
        return db.getAllInboxMessages();
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        adapter = new InboxRecyclerAdapter(getActivity(), null);
        return adapter;
    }

    @Override
    protected void changeCursor(Cursor cursor) {
        adapter.changeCursor(cursor);
    }
}
