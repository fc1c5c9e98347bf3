/*
 * Shows one bot as a swipeable card: the PlaceHolderView swipe library inflates bot_user_card and
 * fills the @View fields, then calls onResolved. onResolved fills in name, age and city, with
 * fixed fallbacks when they are null, and loads the picture with Glide. It then records the bot in
 * TopCard and stretches the card's frame to the static screen size. Every third resolve, it asks
 * the hosting context, which must implement IBotListInterface, to refresh the list. The swipe
 * callbacks only log.
 */
package com.caldatra.apps.strangerchat;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldatra.apps.strangerchat.interfaces.IBotListInterface;
import com.caldatra.apps.strangerchat.model.Bot;
import com.caldatra.apps.strangerchat.utility.GlideApp;
import com.mindorks.placeholderview.SwipePlaceHolderView;
import com.mindorks.placeholderview.annotations.Layout;
import com.mindorks.placeholderview.annotations.Resolve;
import com.mindorks.placeholderview.annotations.View;
import com.mindorks.placeholderview.annotations.swipe.SwipeCancelState;
import com.mindorks.placeholderview.annotations.swipe.SwipeIn;
import com.mindorks.placeholderview.annotations.swipe.SwipeInState;
import com.mindorks.placeholderview.annotations.swipe.SwipeOut;
import com.mindorks.placeholderview.annotations.swipe.SwipeOutState;

@Layout(R.layout.bot_user_card)
public class ChatListCardSwipe{


    @View(R.id.profileImageView)
    private ImageView profileImageView;
    @View(R.id.profileImageView1)
    private ImageView profileImageView1;
    @View(R.id.nameAgeTxt)
    private TextView nameAgeTxt;
    @View(R.id.locationNameTxt)
    private TextView locationNameTxt;
    @View(R.id.botframe)
    private FrameLayout botFrame;

    private Context mContext;
    private SwipePlaceHolderView mSwipeView;
    private IBotListInterface mInterface;

    /**
     * Shared by every card and copied into each card's frame in onResolved, so both must be set
     * before cards resolve; until then they are 0 and the frame gets zero width and height.
     */
    public static int mScreenWidth,mScreenHeight;
    private Bot mbotUser;
    private static final String TAG = "AChatListCardSwipe";

    /**
     * botUser must not be null: the log line already calls getId() on it.
     */
    public ChatListCardSwipe(Context context, Bot botUser, SwipePlaceHolderView swipeView) {
        Log.d(TAG, "ChatListCardSwipe: botId = "+botUser.getId()+" , botName = "+botUser.getName());
        mContext = context;
        mbotUser = botUser;
        mSwipeView = swipeView;
    }

    /**
     * None of the swipe callbacks change state or remove the card; they only log the event.
     */
    @SwipeOut
    private void onSwipedOut(){
        Log.d("EVENT", "onSwipeOut");
    }

    @SwipeCancelState
    private void onSwipeCancelState(){
        Log.d("EVENT", "onSwipeCancelState");
    }

    @SwipeIn
    private void onSwipeIn(){
        Log.d("EVENT", "onSwipeIn");
    }

    @SwipeInState
    private void onSwipeInState(){
        Log.d("EVENT", "onSwipeInState");
    }

    @SwipeOutState
    private void onSwipeOutState(){
        Log.d("EVENT", "onSwipeOutState");
    }
    @Resolve
    private void onResolved(){
        String name,age;


        if(mbotUser.getName() == null)
            name = "Natasha";
        else
            name = mbotUser.getName();
        if(mbotUser.getAge() == null)
            age = "27";
        else
            age = mbotUser.getAge();
        // "guest" loads the bundled drawable into the second image view instead of the main one; a
        // null URL leaves the main one at its placeholder.
        if("guest".equals(mbotUser.getImage_url()))
        {
            GlideApp.with(mContext)
                    .load(R.drawable.guest)
                    .into(profileImageView1);
        }
        else
        {
            GlideApp.with(mContext)
                    .load(mbotUser.getImage_url())
                    .placeholder(R.drawable.user_default)
                    .fitCenter()
                    .into(profileImageView);
        }

        // Names starting with "Guest", such as the profile screen's default bot, hide the age; a
        // bot with age null otherwise shows "name, 27".
        if(name.startsWith("Guest"))
            nameAgeTxt.setText(name);
        else
            nameAgeTxt.setText(name + ", "  + age);
        if(mbotUser.getCity() == null) {
            locationNameTxt.setText("Mumbai");
        }
        else
            locationNameTxt.setText(mbotUser.getCity());

        // setBottomCard also increments TopCard.swipeCount, so it has to run before the modulo
        // check below reads the count.
        TopCard.setBottomCard(mbotUser);

        ViewGroup.LayoutParams params = botFrame.getLayoutParams();
        params.width = mScreenWidth;
        params.height = mScreenHeight;
        botFrame.setLayoutParams(params);
        Log.d(TAG, "onResolved: swipe count = "+TopCard.swipeCount);
        // Every third resolved card asks the host activity to refresh the bot list
        if(TopCard.swipeCount%3 == 0)
        {
            // Because the count was just incremented, the 3rd, 6th, 9th … resolved cards land
            // here; a context that doesn't implement IBotListInterface throws ClassCastException
            // on the cast.
            mInterface = (IBotListInterface)mContext;
            mInterface.updateBotList();
        }
    }


}
