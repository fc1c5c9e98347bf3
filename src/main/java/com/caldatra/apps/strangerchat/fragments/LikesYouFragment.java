/*
 * Lists like notifications by filling in CursorListFragment's hooks. The like type string picks
 * the rows, and each new cursor goes to the LikedProfileAdapter held in a field.
 */
package com.caldatra.apps.strangerchat.fragments;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;

import com.caldatra.apps.strangerchat.ChatDatabaseHandler;
import com.caldatra.apps.strangerchat.R;
import com.caldatra.apps.strangerchat.adapters.LikedProfileAdapter;

/**
 * The drawer's "Liked you": the bots' likes, newest first.
 */
public class LikesYouFragment extends CursorListFragment {

    /**
     * Created in createAdapter from onCreateView, so it is null until the view exists.
     */
    private LikedProfileAdapter adapter;

    @Override
    protected String notificationType() {
        return getString(R.string.type_like);
    }

    @Override
    protected Cursor query(ChatDatabaseHandler db) {
        // The same string the badge recount receives, so the list and the count cover the same
        // rows.
        return db.getNotificationCursorByType(notificationType());
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        adapter = new LikedProfileAdapter(getActivity(), null);
        return adapter;
    }

    @Override
    protected void changeCursor(Cursor cursor) {
        adapter.changeCursor(cursor);
    }
}
