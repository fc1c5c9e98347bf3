/*
 * Shows a stack of swipeable profile cards read page by page from a Firebase node, with floating
 * menus that toast remarks about the top card. A navigation drawer swaps list fragments over the
 * card area and shows per-section unseen counts from four CursorLoaders over the local chat
 * database. lastBotId is the shared paging cursor: onCreate reads it from preferences, getUserInfo
 * advances or resets it, and onStop writes it back. onCreate must call initToolbar and
 * loadNavHeader before setUpNavigationView, because the drawer toggle needs the toolbar and the
 * loader results write into header text views.
 */
package com.caldatra.apps.strangerchat.activity;

import android.app.AlertDialog;
import android.app.LoaderManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.caldatra.apps.strangerchat.ChatDatabaseHandler;
import com.caldatra.apps.strangerchat.ChatListCardSwipe;
import com.caldatra.apps.strangerchat.R;
import com.caldatra.apps.strangerchat.TopCard;
import com.caldatra.apps.strangerchat.fragments.GiftsReceivedFragment;
import com.caldatra.apps.strangerchat.fragments.InboxFragment;
import com.caldatra.apps.strangerchat.fragments.LikesYouFragment;
import com.caldatra.apps.strangerchat.fragments.ProfileVisitsFragment;
import com.caldatra.apps.strangerchat.interfaces.IBotListInterface;
import com.caldatra.apps.strangerchat.model.Bot;
import com.caldatra.apps.strangerchat.utility.BadgeDrawerArrowDrawable;
import com.caldatra.apps.strangerchat.utility.GlideApp;
import com.caldatra.apps.strangerchat.utility.Utility;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.mindorks.placeholderview.SwipeDecor;
import com.mindorks.placeholderview.SwipePlaceHolderView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Besides the screen's lifecycle, the activity serves two roles. Through IBotListInterface it
 * exposes updateNotificationCount and updateBotList, and as LoaderCallbacks it receives the four
 * count cursors it starts itself.
 */
public class BotListActivity extends AppCompatActivity implements IBotListInterface, LoaderManager.LoaderCallbacks<Cursor> {

    private static final String TAG = "BotListActivity";
    private static final String INTERNET_ERROR = "Internet Error";
    /**
     * Loader ids used both by restartLoader and by the switches in the three loader callbacks, so
     * each must stay distinct.
     */
    public static final int LOADER_LIKES_COUNT = 1;
    public static final int LOADER_VISITORS_COUNT = 2;
    public static final int LOADER_GIFTS_COUNT = 3;
    public static final int LOADER_MESSAGES_COUNT = 4;
    private NavigationView navigationView;
    private DrawerLayout drawer;
    private TextView txtName;
    /**
     * Static, so it outlives this instance within the process. onResume uses it as a menu
     * position, not a menu id, so 0 to 4 must match the order of items in the drawer menu.
     */
    public static int navItemIndex = 0;       // id to track which nav item selected

    /**
     * Tag of the last drawer fragment chosen. The home item and the back button look the fragment
     * up by this tag to remove it, and home does not clear it afterwards.
     */
    public static String CURRENT_TAG = "";
    private ImageView imgNavHeaderBg;
    private View navHeader;
    private android.support.design.widget.FloatingActionButton openMessageButton;
    private FloatingActionMenu giftsFloatingMenu;
    private FloatingActionButton fabAttractive, fabHot, fabSmart, fabDate, fabProPose, fabRose, fabDrive, fabBeautiful, fabFriends,
            fabLoveProfile, fabLikeProfile;
    private FloatingActionMenu likesFloatingMenu;
    private TextView likeNotificationCountText;
    private TextView giftsNotificationCountText;
    private Toolbar listToolbar;
    private SwipePlaceHolderView mSwipeView;
    Context mContext;
    private BadgeDrawerArrowDrawable badgeDrawable;
    private TextView visitorsNotificationCountText;
    private TextView messageNotificationCountText;
    private int notificationCount = 0;
    private ActionBarDrawerToggle actionBarDrawerToggle;
    /**
     * Back presses that found no drawer fragment to remove. The value 1 shows a warning toast and
     * 2 or more closes the screen. Removing a fragment resets it to 0.
     */
    private int mExitCount = 0;
    /**
     * Every bot fetched in this session is kept here, but only its size is read, to decide whether
     * an end-of-node page should trigger another fetch.
     */
    private List<Bot> botUserList = new ArrayList<>();
    /**
     * The four counts are each set from a loader's cursor row count, and their sum is the drawer
     * badge number.
     */
    private int likesNotificationCount = 0;
    private int profileVisitsNotificationCount = 0;
    private int giftsNotificationCount = 0;
    private int messagesNotificationCount = 0;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * Kept only so onLoaderReset can close the matching cursor.
     */
    private Cursor mLikesCountCursor, mVisitorsCountCursor, mGiftsCountCursor, mMessagesCountCursor;
    /**
     * Page size for each query and the threshold for treating a short page as the end of the node.
     */
    private int numberOfUsersPerCall = 5;
    FragmentManager manager;
    /**
     * Paging cursor holding the id of the last bot added. An empty string means no saved position,
     * and null is set when the end of the node is reached, which onStop then persists.
     */
    private String lastBotId = "";
    private boolean isFirstTimeLoggingIn = false;

    static {
        // Runs once when the class loads, before any layout inflates, so vector drawables
        // referenced from resources can be used by AppCompat views.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bot_list);

        // Private preferences file whose name is derived from the package name. It holds the
        // first-launch flag, the user's profile name and the paging cursor.
        sharedPreferences = getSharedPreferences(getPackageName() + ".my_pref_file", MODE_PRIVATE);
        // A missing key defaults to true, so a fresh install counts as a first launch.
        isFirstTimeLoggingIn = sharedPreferences.getBoolean("appOpenedFirstTime", true);

        // The flag is written false right after the dialog is shown, not when it is answered, so
        // the dialog appears on the first launch only even if the user dismisses it.
        if (isFirstTimeLoggingIn) {
            // Show an alert dialog to the user.
            contentAlertDialog();
            editor = sharedPreferences.edit();
            editor.putBoolean("appOpenedFirstTime", false);
            editor.apply();

        }


        manager = getSupportFragmentManager();
        mContext = this;
        initToolbar();

        drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);

        // Navigation view header
        navHeader = navigationView.getHeaderView(0);
        txtName = navHeader.findViewById(R.id.name);
        imgNavHeaderBg = navHeader.findViewById(R.id.img_header_bg);

        // Must run before setUpNavigationView, whose loaders end in displayNotificationCount
        // writing to the count views found here.
        loadNavHeader();

        initializeAndSetFAB();

        // With no connection, a dialog is shown whose Ok button finishes the activity. onCreate
        // still continues, so the swipe view is set up and the first query is issued anyway.
        checkInternetConnectivity();

        initSwipeView();
        // A saved cursor resumes after that bot, and an empty string starts from the first key.
        // The saved id "12" leads to a query starting at key "user12".
        lastBotId = sharedPreferences.getString("lastBotId", "");
        Log.d(TAG, "onCreate: lastBotId = " + lastBotId);
        if (lastBotId.equals(""))
            getUserInfo(null);
        else
            getUserInfo(lastBotId);

        // initializing navigation menu
        setUpNavigationView();

        Log.d(TAG, "notification Count = " + notificationCount);

    }


    /**
     * First of two chained dialogs. Its positive button opens displayAlertForProfile, whose
     * positive button opens UserProfileActivity.
     */
    private void contentAlertDialog() {
        new MaterialDialog.Builder(this)
                .title(R.string.app_name)
                .content(R.string.display_alert_app_content)
                .positiveText(R.string.display_alert_app_content_positive_btn)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        displayAlertForProfile();
                    }
                })
                .show();
    }

    private void displayAlertForProfile() {
        Log.i(TAG, "displayAlertForProfile: executing...");
        new MaterialDialog.Builder(this)
                .title(R.string.app_name)
                .content(R.string.display_alert_profile_content)
                .positiveText(R.string.display_alert_profile_positive_btn)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        startActivity(new Intent(BotListActivity.this, UserProfileActivity.class));
                    }
                })
                .show();
    }

    /***
     * Load navigation menu header information
     * like background image, name
     * and notifications action view (dot)
     */
    private void loadNavHeader() {
        Log.i(TAG, "loadNavHeader: executing...");
        // name
        String username = sharedPreferences.getString("userProfileName", "");
        // An empty or missing stored profile name falls back to the guest name resource.
        if (username.equals(""))
            txtName.setText(R.string.guest_username);
        else
            txtName.setText(username);


        // loading header background image
        GlideApp.with(this).load(R.drawable.nav_menu_header_bg)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imgNavHeaderBg);

        // showing dot next to notifications label
        navigationView.getMenu().getItem(1).setActionView(R.layout.menu_dot);
        navigationView.getMenu().getItem(2).setActionView(R.layout.menu_dot);
        navigationView.getMenu().getItem(3).setActionView(R.layout.menu_dot);
        navigationView.getMenu().getItem(4).setActionView(R.layout.menu_dot);
        messageNotificationCountText = navigationView.getMenu().getItem(1).getActionView().findViewById(R.id.notification_count);
        likeNotificationCountText = navigationView.getMenu().getItem(2).getActionView().findViewById(R.id.notification_count);
        giftsNotificationCountText = navigationView.getMenu().getItem(3).getActionView().findViewById(R.id.notification_count);
        visitorsNotificationCountText = navigationView.getMenu().getItem(4).getActionView().findViewById(R.id.notification_count);
    }

    /**
     * Registers the toolbar as the action bar. setUpNavigationView later builds the drawer toggle
     * on this same toolbar, so this call must come first.
     */
    private void initToolbar() {
        listToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(listToolbar);
        getSupportActionBar().setTitle(R.string.bot_list_activity_title);
    }

    private void checkInternetConnectivity() {
        // Only checked once, in onCreate, and not when connectivity changes later.
        if (!Utility.isInternetConnected(getApplicationContext())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
            builder.setTitle(INTERNET_ERROR);
            builder.setMessage("Please connect with Internet to continue.");
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            builder.create().show();
        }
    }

    /**
     * Looks up every floating button and then attaches their listeners, so setUpListeners must not
     * run before these lookups.
     */
    private void initializeAndSetFAB() {
        Log.i(TAG, "initializeAndSetFAB: executing...");
        likesFloatingMenu = findViewById(R.id.likes_floating_menu);
        giftsFloatingMenu = findViewById(R.id.gifts_floating_menu);

        fabLikeProfile = findViewById(R.id.fab_like_profile);
        fabLoveProfile = findViewById(R.id.fab_love_profile);

        fabHot = findViewById(R.id.fab_hot);
        fabAttractive = findViewById(R.id.fab_attractive);
        fabSmart = findViewById(R.id.fab_smart);
        fabBeautiful = findViewById(R.id.fab_beautiful);
        fabDate = findViewById(R.id.fab_date);
        fabDrive = findViewById(R.id.fab_drive);
        fabRose = findViewById(R.id.fab_rose);
        fabFriends = findViewById(R.id.fab_friends);
        fabProPose = findViewById(R.id.fab_propose);

        openMessageButton = findViewById(R.id.open_bot_profile_button);
        setUpListeners();
    }

    /**
     * Every button only shows a toast built from a string resource and the current top card's
     * name. Nothing is sent or stored. Some messages put the name first and others put it last.
     */
    private void setUpListeners() {
        fabLikeProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.toast_liked_profile)
                        + " " + getTopCardName() + " "+ getString(R.string.toast_apos_profile), Toast.LENGTH_SHORT);
                toast.show();

            }
        });

        fabLoveProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.toast_loved_profile)
                        + " " +getTopCardName()+ " "+ getString(R.string.toast_apos_profile), Toast.LENGTH_SHORT);
                toast.show();
            }
        });

        fabHot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast toast = Toast.makeText(getApplicationContext(), getTopCardName() + " " + getString(R.string.toast_lovely_figure), Toast.LENGTH_SHORT);
                toast.show();
            }
        });

        fabAttractive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast toast = Toast.makeText(getApplicationContext(), getTopCardName() + " " + getString(R.string.toast_attractive), Toast.LENGTH_SHORT);
                toast.show();
            }
        });

        fabSmart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast toast = Toast.makeText(getApplicationContext(), getTopCardName() + " " + getString(R.string.toast_smart), Toast.LENGTH_SHORT);
                toast.show();
            }
        });

        fabBeautiful.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast toast = Toast.makeText(getApplicationContext(), getTopCardName() + " " + getString(R.string.toast_beautiful), Toast.LENGTH_SHORT);
                toast.show();
            }
        });

        fabDrive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.toast_long_drive) + " " + getTopCardName(), Toast.LENGTH_SHORT);
                toast.show();
            }
        });

        fabDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.toast_date) + " "  + getTopCardName(), Toast.LENGTH_SHORT);
                toast.show();
            }
        });

        fabRose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.toast_flower)+ " "  + getTopCardName(), Toast.LENGTH_SHORT);
                toast.show();
            }
        });

        fabFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.toast_friendship) + " "  + getTopCardName(), Toast.LENGTH_SHORT);
                toast.show();
            }
        });

        fabProPose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.toast_propose) + " "  + getTopCardName(), Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }

    /**
     * Returns an empty string when no card is on top, so the toasts still appear, just with a
     * blank name.
     */
    private String getTopCardName() {
        if(TopCard.getTopCard() != null)
            return TopCard.getTopCard().getName();
        return "";
    }

    private void initSwipeView() {
        mSwipeView = findViewById(R.id.swiperView);
        // Two cards are rendered at once, and each card behind is scaled by a relative factor of
        // 0.01. The custom layouts appear while a card is dragged in or out.
        mSwipeView.getBuilder()
                .setDisplayViewCount(2)
                .setSwipeDecor(new SwipeDecor()
                        .setRelativeScale(0.01f)
                        .setSwipeInMsgLayoutId(R.layout.swipe_in_msg_view)
                        .setSwipeOutMsgLayoutId(R.layout.swipe_out_msg_view));

        // Card size comes from the whole-display metrics, not this window. Integer arithmetic
        // multiplies before dividing, so a 1080x1920 screen gives 864 by 1152 pixels, and any
        // remainder is truncated.
        ChatListCardSwipe.mScreenWidth = Resources.getSystem().getDisplayMetrics().widthPixels * 4 / 5;
        ChatListCardSwipe.mScreenHeight = Resources.getSystem().getDisplayMetrics().heightPixels *3/5;

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.bot_list_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);

    }

    /**
     * Wires the drawer item handler, installs a toggle whose arrow icon is replaced by a badge
     * drawable, starts the four count loaders and checks the home item.
     */
    private void setUpNavigationView() {
        //Setting Navigation View Item Selected Listener to handle the item click of the navigation menu
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {

            // This method will trigger on item Click of navigation menu
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {

                //Check to see which item was being clicked and perform appropriate action
                Fragment fragment = null;
                switch (menuItem.getItemId()) {
                    // Home removes whichever fragment carries CURRENT_TAG, restores the title and
                    // the floating buttons, and returns before the shared tail below, so no new
                    // fragment is loaded.
                    case R.id.nav_home:
                        navItemIndex = 0;
                        Fragment homeFragment = getSupportFragmentManager().findFragmentByTag(CURRENT_TAG);
                        if (homeFragment != null) {
                            manager.beginTransaction().remove(homeFragment).commitAllowingStateLoss();
                        }
                        listToolbar.setTitle(getString(R.string.bot_list_activity_title));
                        setFABbuttonsVisibility(View.VISIBLE);
                        drawer.closeDrawers();
                        return true;

                    // Each list section records its index and tag, sets the title and hides the
                    // card controls, then falls through to the shared tail that loads a new
                    // fragment instance under that tag.
                    case R.id.nav_messages:
                        navItemIndex = 1;
                        CURRENT_TAG = getString(R.string.tag_fragment_inbox);
                        fragment = new InboxFragment();
                        listToolbar.setTitle(getString(R.string.title_fragment_inbox));
                        setFABbuttonsVisibility(View.INVISIBLE);
                        break;
                    case R.id.nav_liked_you:
                        navItemIndex = 2;
                        CURRENT_TAG = getString(R.string.tag_fragment_likes);
                        fragment = new LikesYouFragment();
                        listToolbar.setTitle(getString(R.string.title_fragment_likes));
                        setFABbuttonsVisibility(View.INVISIBLE);
                        break;
                    case R.id.nav_gifts_received:
                        navItemIndex = 3;
                        CURRENT_TAG = getString(R.string.tag_fragment_gifts_received);
                        fragment = new GiftsReceivedFragment();
                        listToolbar.setTitle(getString(R.string.title_fragment_gifts_received));
                        setFABbuttonsVisibility(View.INVISIBLE);
                        break;
                    case R.id.nav_profile_visits:
                        navItemIndex = 4;
                        CURRENT_TAG = getString(R.string.tag_fragment_profile_visited);
                        fragment = new ProfileVisitsFragment();
                        listToolbar.setTitle(getString(R.string.title_fragment_profile_visits));
                        setFABbuttonsVisibility(View.INVISIBLE);
                        break;
                    // These two items open something outside this screen and return early, so the
                    // checked item and CURRENT_TAG stay unchanged.
                    case R.id.nav_settings:
                        startActivity(new Intent(BotListActivity.this, UserProfileActivity.class));
                        drawer.closeDrawers();
                        return true;
                    case R.id.nav_other_apps:
                        drawer.closeDrawers();
                        openPlayStore();
                        return true;
                    // Any other id leaves CURRENT_TAG as it was and passes a null fragment to
                    // loadFragment.
                    default:
                        navItemIndex = 0;
                        fragment = null;
                }

                //Checking if the item is in checked state or not, if not make it in checked state
                if (menuItem.isChecked()) {
                    menuItem.setChecked(false);
                } else {
                    menuItem.setChecked(true);
                }
                menuItem.setChecked(true);
                //Closing drawer on item click
                drawer.closeDrawers();

                //Refresh the options menu;
                invalidateOptionsMenu();
                // If a fragment with this tag is already attached, loadFragment keeps it and the
                // new instance created above is discarded.
                loadFragment(CURRENT_TAG, fragment);

                return true;
            }
        });
        // Initiating Action bar drawer toggle and syncing state
        actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawer, listToolbar,
                R.string.drawer_open, R.string.drawer_close) {
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                Log.d(TAG, "onDrawerClosed: drawer closed");
            }

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
        // The toggle listens for drawer events, and syncState makes the icon match whether the
        // drawer is currently open.
        drawer.setDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();
        // setBadgeNotificationCount later writes the unseen total into this drawable, which now
        // draws the drawer icon.
        badgeDrawable = new BadgeDrawerArrowDrawable(listToolbar.getContext());
        actionBarDrawerToggle.setDrawerArrowDrawable(badgeDrawable);

        // Each call restarts a loader. Results arrive later through onLoadFinished, which fills
        // the per-item dots and the badge.
        updateNotificationCount("like");
        updateNotificationCount("profile_visits");
        updateNotificationCount("gifts_received");
        updateNotificationCount("message_received");
        navigationView.getMenu().getItem(0).setChecked(true);
    }

    /**
     * Looks the tag up first, so choosing an already shown section only closes the drawer.
     * Otherwise the fragment replaces the contents of chatListRelativeLayout under that tag, which
     * is how home and back find it again.
     */
    private void loadFragment(String fragmentTag, Fragment fragment) {
        // Loading already stored fragment with a common tag or a new fragment
        Log.d(TAG, "loadFragment: fragmentTag = " + fragmentTag);
        Fragment fragmentToLoad = getSupportFragmentManager().findFragmentByTag(fragmentTag);
        if (fragmentToLoad != null) {
            drawer.closeDrawers();
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.chatListRelativeLayout, fragment, fragmentTag);
        // Unlike commit, this does not throw if the activity state was already saved, but the
        // change can be lost if the activity is later restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * The same visibility goes to both floating menus and the profile button. They are hidden
     * while a list fragment covers the cards and shown again on home or back.
     */
    private void setFABbuttonsVisibility(int visibility) {
        likesFloatingMenu.setVisibility(visibility);
        giftsFloatingMenu.setVisibility(visibility);
        openMessageButton.setVisibility(visibility);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the profile item is handled here, with a custom transition. Every item is still
        // passed on to the superclass.
        if (item.getItemId() == R.id.user_profile) {
            startActivity(new Intent(BotListActivity.this, UserProfileActivity.class));
            overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A null argument reads the first page in key order. Any other value starts at key "user" plus
     * that id. startAt is inclusive, so the page normally begins with the bot already shown, which
     * the loop skips. For lastBotId "12", the query returns user12 and up to four more, and at
     * most four new cards are added.
     */
    private void getUserInfo(String lastBotIdStr) {
        Log.d(TAG, "getUserInfo: lastBotId = " + lastBotIdStr);
        Query botsReference;
        if(lastBotIdStr == null){
            botsReference = FirebaseDatabase.getInstance().getReference()
                    .child(getString(R.string.firebase_database_key))
                    .orderByKey()
                    .limitToFirst(numberOfUsersPerCall);
        }
        else {
            botsReference = FirebaseDatabase.getInstance().getReference()
                    .child(getString(R.string.firebase_database_key))
                    .orderByKey()
                    .startAt("user" + lastBotIdStr)
                    .limitToFirst(numberOfUsersPerCall);
        }

        // A one-time read with no live updates. Later changes on the server reach the screen only
        // through another call.
        botsReference.addListenerForSingleValueEvent(new ValueEventListener()

            {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    Log.d(TAG, "getUserInfo: onDataChange , dataSnapshot received");
                    Bot user;
                    List<Bot> newBots = new ArrayList<Bot>();
                    for (DataSnapshot eventSnapshot : dataSnapshot.getChildren())

                    {
                        // Maps the child's fields onto a Bot. The skip below compares the bot's id
                        // field, so it relies on that field matching the key suffix used in
                        // startAt.
                        user = eventSnapshot.getValue(Bot.class);
                        // Skip those entries which are already there in the list;
                        if(user.getId().equals(lastBotId))
                            continue;

                        newBots.add(user);
                        // The stored image value is a file name. It is turned into a full download
                        // URL before any card is built from the bot.
                        user.setImage_url(createBotUserImageURL(user.getImage_url()));
                        Log.d(TAG, "onDataChange: user = " + user.getId());
                        // After the loop this holds the id of the last bot in key order. That
                        // becomes the start of the next page and is what onStop saves.
                        lastBotId = user.getId();

                    }
                    Log.d(TAG, "onDataChange: lastBotId = " + lastBotId);
                    botUserList.addAll(newBots);
                    // Only the new page is shuffled, for card order. botUserList keeps key order,
                    // and the order across pages is unchanged.
                    Collections.shuffle(newBots);

                    // Fewer children than a full page means the end of the node was reached. The
                    // cursor is reset to null so the next request starts again from the first key.
                    // It refetches straight away only while fewer than numberOfUsersPerCall bots
                    // have been collected in total, and not after an empty answer from the first
                    // key, so an empty or tiny node does not loop forever.
                    if(dataSnapshot.getChildrenCount() < numberOfUsersPerCall) {
                        // Persisting null in onStop removes the preference key, so the next launch
                        // reads "" and starts from the first key again.
                        lastBotId = null;
                        if(botUserList.size() < numberOfUsersPerCall
                                && (lastBotIdStr != null || dataSnapshot.getChildrenCount() > 0)) {
                            getUserInfo(lastBotId);
                        }
                    }

                    // Each bot becomes a card that is given this context and the swipe view.
                    for (Bot profile : newBots) {
                        mSwipeView.addView(new ChatListCardSwipe(mContext, profile, mSwipeView));
                    }
                }

                // Joins the base path returned by Utility.storageUrl, the stored file name and a
                // media query suffix into one string.
                public String createBotUserImageURL(String user_pic) {
                    return Utility.storageUrl("https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/")
                            + user_pic + "?alt=media&token=YOUR_STORAGE_TOKEN";
                }

                // A failed or denied read adds no cards and leaves lastBotId unchanged, and no
                // retry is made.
                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });

    }

    /**
     * Priority order: close an open drawer, then remove the current drawer fragment, then count
     * toward exit. On the home screen the first press shows the toast and the second closes the
     * screen. Because the count is not time-limited, a later press still exits after the first
     * warning.
     */
    @Override
    public void onBackPressed() {

        // Check if drawer is open
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawers();
            return;
        }

        // Only logs the attached fragments. The decision below uses the tag lookup, not this list.
        List<Fragment> fragmentList = manager.getFragments();
        for (Fragment fragment : fragmentList) {
            if (fragment != null) {
                Log.d(TAG, "onBackPressed: fragmentTag = " + fragment.getTag());
            }
        }

        int count = manager.getFragments().size();
        Log.d(TAG, "onBackPressed: number of fragments = " + count);
        // getFragments can include fragments that were not added through the drawer. The
        // CURRENT_TAG lookup decides whether anything is removed, and a missing match counts as an
        // exit press.
        if (count >= 1) {
            // if some fragment is showing, remove the fragment
            Fragment currentFragment = getSupportFragmentManager().findFragmentByTag(CURRENT_TAG);
            if (currentFragment != null) {
                Log.d(TAG, "onBackPressed: fragment not null");
                manager.beginTransaction().remove(currentFragment).commitAllowingStateLoss();
                mExitCount = 0;
                listToolbar.setTitle(getString(R.string.bot_list_activity_title));
                setFABbuttonsVisibility(View.VISIBLE);
                // Position 0 is the home item, so the drawer shows home as selected again.
                navigationView.getMenu().getItem(0).setChecked(true);
            } else {
                Log.d(TAG, "onBackPressed: fragment  null");
                mExitCount++;
            }
        } else {
            mExitCount++;
        }
        Log.d(TAG, "onBackPressed: mExitCount = " + mExitCount);
        if (mExitCount == 1) {
            Toast.makeText(BotListActivity.this, "Press the back button once again to close the application.", Toast.LENGTH_SHORT).show();
        } else if (mExitCount >= 2) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause: called");
    }

    /**
     * Saving here means the position survives process death between visits. A null cursor removes
     * the key instead of storing a value.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop: called");
        editor = sharedPreferences.edit();
        editor.putString("lastBotId", lastBotId);
        editor.apply();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume called");
        // Restores the checked drawer item by position. This matters after returning from another
        // activity or a new instance in the same process.
        navigationView.getMenu().getItem(navItemIndex).setChecked(true);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d(TAG, "onRestart called");
    }

    /**
     * The public View parameter lets this serve as a layout onClick handler. The top card travels
     * as an extra, which compiles only because Bot is Serializable or Parcelable, and it can be
     * null when no card is on top.
     */
    public void openBotProfile(View view) {
        Intent intent = new Intent(BotListActivity.this, BotsProfileActivity.class);
        intent.putExtra("botUser", TopCard.getTopCard());
        intent.putExtra("intent_coming_from", "activity");
        startActivity(intent);
    }

    @Override
    public void updateNotificationCount(String notificationType) {
        // Uses literal type names. An unknown type is ignored. restartLoader drops any running
        // query for that id and starts a fresh one.
        switch (notificationType) {
            case "like":
                getLoaderManager().restartLoader(LOADER_LIKES_COUNT, null, this);
                break;
            case "gifts_received":
                getLoaderManager().restartLoader(LOADER_GIFTS_COUNT, null, this);
                break;
            case "profile_visits":
                getLoaderManager().restartLoader(LOADER_VISITORS_COUNT, null, this);
                break;
            case "message_received":
                getLoaderManager().restartLoader(LOADER_MESSAGES_COUNT, null, this);
                break;
            default:
        }
    }

    /**
     * Fetches the page after the current cursor. When the cursor was reset to null, this restarts
     * from the first key.
     */
    @Override
    public void updateBotList(){
        Log.d(TAG, "updateBotList: called, lastBotId = " + lastBotId);
        getUserInfo(lastBotId);
    }
    /**
     * A zero count hides that item's dot, and any other count is shown as text. The badge always
     * receives the sum of all four. Counts of 2 likes, 0 visits, 1 gift and 3 messages show "2" on
     * likes, hide visits and put "6" on the badge. onLoadFinished passes type names from string
     * resources, so those resources must equal the literals in this switch for the dots to update.
     */
    public void displayNotificationCount(String notificationType) {
        switch (notificationType) {
            case "like":
                if (likesNotificationCount == 0) {

                    likeNotificationCountText.setVisibility(View.INVISIBLE);
                } else {
                    likeNotificationCountText.setText("" + likesNotificationCount);
                    likeNotificationCountText.setVisibility(View.VISIBLE);
                }
                break;
            case "gifts_received":
                if (giftsNotificationCount == 0) {
                    giftsNotificationCountText.setVisibility(View.INVISIBLE);
                } else {
                    giftsNotificationCountText.setText("" + giftsNotificationCount);
                    giftsNotificationCountText.setVisibility(View.VISIBLE);
                }
                break;
            case "profile_visits":
                if (profileVisitsNotificationCount == 0) {
                    visitorsNotificationCountText.setVisibility(View.INVISIBLE);
                } else {
                    visitorsNotificationCountText.setText("" + profileVisitsNotificationCount);
                    visitorsNotificationCountText.setVisibility(View.VISIBLE);
                }
                break;

            case "message_received":
                if (messagesNotificationCount == 0) {
                    messageNotificationCountText.setVisibility(View.INVISIBLE);
                } else {
                    messageNotificationCountText.setText("" + messagesNotificationCount);
                    messageNotificationCountText.setVisibility(View.VISIBLE);
                }
                break;
            default:
        }
        int totalNotificationCount = likesNotificationCount + profileVisitsNotificationCount +
                giftsNotificationCount + messagesNotificationCount;
        setBadgeNotificationCount(totalNotificationCount);
    }

    /**
     * Below API 19 the badge text is left as it was. Zero is still written as "0" rather than
     * cleared.
     */
    public void setBadgeNotificationCount(int notificationCount) {
        // update the count on the badge only for API 19 and above.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            badgeDrawable.setText("" + notificationCount);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader<Cursor> cursorLoader = null;
        switch (id) {
            case LOADER_LIKES_COUNT:
                Log.d(TAG, "onCreateLoader: LOADER_LIKES_COUNT");
                cursorLoader = new CursorLoader(this) {
                    @Override
                    public Cursor loadInBackground() {
                        Log.d(TAG, "loadInBackground: Thread Name = " + Thread.currentThread().getName());
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        return ChatDatabaseHandler.getInstance(getApplicationContext()).getUnseenNotificationCursorByType("like");
                    }
                };
                break;
            case LOADER_VISITORS_COUNT:
                Log.d(TAG, "onCreateLoader: LOADER_VISITORS_COUNT");
                cursorLoader = new CursorLoader(this) {
                    @Override
                    public Cursor loadInBackground() {
                        Log.d(TAG, "loadInBackground: Thread Name = " + Thread.currentThread().getName());
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        return ChatDatabaseHandler.getInstance(getApplicationContext()).getUnseenNotificationCursorByType("profile_visits");
                    }
                };
                break;
            case LOADER_GIFTS_COUNT:
                Log.d(TAG, "onCreateLoader: LOADER_GIFTS_COUNT");
                cursorLoader = new CursorLoader(this) {
                    @Override
                    public Cursor loadInBackground() {
                        Log.d(TAG, "loadInBackground: Thread Name = " + Thread.currentThread().getName());
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        return ChatDatabaseHandler.getInstance(getApplicationContext()).getUnseenNotificationCursorByType("gifts_received");
                    }
                };
                break;
            case LOADER_MESSAGES_COUNT:
                Log.d(TAG, "onCreateLoader: LOADER_MESSAGES_COUNT");
                cursorLoader = new CursorLoader(this) {
                    @Override
                    public Cursor loadInBackground() {
                        Log.d(TAG, "loadInBackground: Thread Name = " + Thread.currentThread().getName());
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        return ChatDatabaseHandler.getInstance(getApplicationContext()).getNotificationCount();
                    }
                };
                break;
            default:
        }
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        Log.d(TAG, "onLoadFinished: " + loader.getId());
        switch (loader.getId()) {
            case LOADER_LIKES_COUNT:
                mLikesCountCursor = cursor;
                likesNotificationCount = cursor.getCount();
                displayNotificationCount(getString(R.string.type_like));
                break;
            case LOADER_VISITORS_COUNT:
                mVisitorsCountCursor = cursor;
                profileVisitsNotificationCount = cursor.getCount();
                displayNotificationCount(getString(R.string.type_profile_visits));
                break;
            case LOADER_GIFTS_COUNT:
                mGiftsCountCursor = cursor;
                giftsNotificationCount = cursor.getCount();
                displayNotificationCount(getString(R.string.type_gifts_received));
                break;
            case LOADER_MESSAGES_COUNT:
                mMessagesCountCursor = cursor;
                messagesNotificationCount = cursor.getCount();
                displayNotificationCount(getString(R.string.type_message_received));
                break;
            default:
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        Log.d(TAG, "onLoaderReset: called");
        switch (loader.getId()) {
            case LOADER_LIKES_COUNT:
                if (mLikesCountCursor != null)
                    mLikesCountCursor.close();
                break;
            case LOADER_VISITORS_COUNT:
                if (mVisitorsCountCursor != null)
                    mVisitorsCountCursor.close();
                break;
            case LOADER_GIFTS_COUNT:
                if (mGiftsCountCursor != null)
                    mGiftsCountCursor.close();
                break;
            case LOADER_MESSAGES_COUNT:
                if (mMessagesCountCursor != null)
                    mMessagesCountCursor.close();
                break;
            default:
        }
    }

    /**
     * nextInt(1000) gives 0 to 999, so the name number runs from 100 to 1099. A draw of 42 gives
     * "Guest142". All other fields are fixed. The id and image fields are the literal "guest".
     */
    public Bot getGuestBot() {
        Bot bot = new Bot();
        Random random = new Random();
        int value = random.nextInt(1000);
        value = value + 100;
        bot.setName("Guest" + value);
        bot.setAge("");
        bot.setId("guest");
        bot.setCity("");
        bot.setLove_count("");
        bot.setLike_count("");
        bot.setMartial_status("Ask Me");
        bot.setPreference("Ask Me");
        bot.setStatus("Online");
        bot.setProfession("");
        bot.setImage_url("guest");
        bot.setHot_image_url("guest");
        bot.setMessage("");
        bot.setMessage_limit("0");
        bot.setLang("hindi");
        bot.setLooking_for("Ask Me");
        bot.setSmoking("Ask Me");
        bot.setAlcohol("Ask Me");
        return bot;
    }

    /**
     * Tries the store app's URI scheme first. If no activity handles it, the same search opens as
     * an https web page.
     */
    public void openPlayStore() {
        try {
            startActivity(rateIntentForUrl("market://search"));
        } catch (ActivityNotFoundException anfe) {
            startActivity(rateIntentForUrl("https://play.google.com/store/search"));
        }
    }
    private Intent rateIntentForUrl(String url) {
        // Produces "<url>?q=pub:<name>" with a fixed publisher name. NO_HISTORY keeps the opened
        // screen out of the back stack, and MULTIPLE_TASK with NEW_DOCUMENT opens it in its own
        // task.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?q=pub:%s", url, "example_publisher")));
        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
        intent.addFlags(flags);
            return intent;
    }
}
