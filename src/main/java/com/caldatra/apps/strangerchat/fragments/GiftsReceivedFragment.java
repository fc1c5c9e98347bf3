/*
 * Lists gift notifications by filling in CursorListFragment's hooks. The type string comes from a
 * resource, the cursor comes from the per-type notification query for that same string, and each
 * new cursor goes to a GiftsRecyclerAdapter held in a field.
 */
package com.caldatra.apps.strangerchat.fragments;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;

import com.caldatra.apps.strangerchat.ChatDatabaseHandler;
import com.caldatra.apps.strangerchat.R;
import com.caldatra.apps.strangerchat.adapters.GiftsRecyclerAdapter;

/**
 * The drawer's "Gifts received": the bots' gifts, newest first.
 */
public class GiftsReceivedFragment extends CursorListFragment {

    /**
     * Set in createAdapter, which runs from onCreateView, so changeCursor works only once the view
     * exists.
     */
    private GiftsRecyclerAdapter adapter;

    @Override
    protected String notificationType() {
        return getString(R.string.type_gifts_received);
    }

    @Override
    protected Cursor query(ChatDatabaseHandler db) {
        // Uses the same type as notificationType, so the list and the badge count the same rows.
        return db.getNotificationCursorByType(notificationType());
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        adapter = new GiftsRecyclerAdapter(getActivity(), null);
        return adapter;
    }

    @Override
    protected void changeCursor(Cursor cursor) {
        adapter.changeCursor(cursor);
    }
}
