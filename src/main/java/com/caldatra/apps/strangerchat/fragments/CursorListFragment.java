package com.caldatra.apps.strangerchat.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caldatra.apps.strangerchat.ChatDatabaseHandler;
import com.caldatra.apps.strangerchat.R;
import com.caldatra.apps.strangerchat.interfaces.IBotListInterface;

/**
 * A drawer screen listing one ChatDatabaseHandler cursor. The cursor is read again each time the
 * screen comes into view (a profile or chat opened from it marks its row seen), handed to the
 * adapter through changeCursor, and the bot list counts that type's unseen rows again for its
 * badges.
 */
public abstract class CursorListFragment extends Fragment {

    /** The notification type of the rows, as the bot list's updateNotificationCount takes it. */
    protected abstract String notificationType();

    /**
     * Called on every onResume, so it must return a new cursor each time; the old one is closed by
     * the adapter.
     */
    protected abstract Cursor query(ChatDatabaseHandler db);

    /** Creates the adapter, with no cursor yet. */
    protected abstract RecyclerView.Adapter<?> createAdapter();

    /**
     * Also called with null from onDestroyView, after which the adapter holds no cursor until the
     * next onResume.
     */
    protected abstract void changeCursor(Cursor cursor);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cursor_list, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.cursor_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter starts empty; rows appear only after onResume has queried.
        recyclerView.setAdapter(createAdapter());
        return view;
    }

    @Override
    public void onResume() {
        // The host activity must implement IBotListInterface, or the cast after the query throws
        // ClassCastException.
        super.onResume();
        // The adapters close the cursor they replace.
        changeCursor(query(ChatDatabaseHandler.getInstance(getActivity())));
        ((IBotListInterface) getActivity()).updateNotificationCount(notificationType());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Given null, the adapters close their cursor.
        changeCursor(null);
    }
}
