/*
 * Lists profile-visit notifications by filling in CursorListFragment's hooks. The visit type
 * string from resources selects the rows, and a ProfileVisitsAdapter held in a field receives each
 * cursor the base class queries.
 */
package com.caldatra.apps.strangerchat.fragments;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;

import com.caldatra.apps.strangerchat.ChatDatabaseHandler;
import com.caldatra.apps.strangerchat.R;
import com.caldatra.apps.strangerchat.adapters.ProfileVisitsAdapter;

/**
 * The drawer's "Profile visits": the bots that visited the profile, newest first.
 */
public class ProfileVisitsFragment extends CursorListFragment {

    /**
     * Assigned in createAdapter from onCreateView; changeCursor before that would hit null.
     */
    private ProfileVisitsAdapter adapter;

    @Override
    protected String notificationType() {
        return getString(R.string.type_profile_visits);
    }

    @Override
    protected Cursor query(ChatDatabaseHandler db) {
        // Queried by the same type as notificationType, so the rows shown match the badge being
        // recounted.
        return db.getNotificationCursorByType(notificationType());
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        adapter = new ProfileVisitsAdapter(getActivity(), null);
        return adapter;
    }

    @Override
    protected void changeCursor(Cursor cursor) {
        adapter.changeCursor(cursor);
    }
}
