/*
 * Builds the bot profile panel from a Bot parcelled into the fragment's arguments. The view is
 * inflated, the bot's picture is loaded asynchronously through the generated Glide API, and five
 * text views are filled straight from the bot's getters.
 */
package com.caldatra.apps.strangerchat.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldatra.apps.strangerchat.R;
import com.caldatra.apps.strangerchat.model.Bot;
import com.caldatra.apps.strangerchat.utility.GlideApp;

/**
 * The chat room's bot, shown over the chat when its toolbar is tapped; the bot comes in the
 * arguments under R.string.intent_bot_user.
 */
public class BotProfileFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself; attaching here as well would add it twice.
        View view = inflater.inflate(R.layout.fragment_bot_profile, container, false);
        // Precondition: the arguments must hold the bot under this key before the view is created,
        // or bot is null and the getter calls below throw.
        Bot bot = getArguments().getParcelable(getString(R.string.intent_bot_user));

        // Binding Glide to this fragment ties the request to its lifecycle; the default picture
        // shows until the image arrives, and stays if loading fails.
        GlideApp.with(this)
                .load(bot.getImage_url())
                .placeholder(R.drawable.default_profile_pic)
                .into((ImageView) view.findViewById(R.id.fragment_bot_image));
        ((TextView) view.findViewById(R.id.fragment_bot_name)).setText(bot.getName() + ", " + bot.getAge());
        ((TextView) view.findViewById(R.id.fragment_bot_city)).setText(bot.getCity());
        ((TextView) view.findViewById(R.id.fragment_bot_profession)).setText(bot.getProfession());
        ((TextView) view.findViewById(R.id.fragment_bot_message)).setText(bot.getMessage());
        ((TextView) view.findViewById(R.id.fragment_bot_looking_for)).setText(bot.getLooking_for());
        return view;
    }
}
