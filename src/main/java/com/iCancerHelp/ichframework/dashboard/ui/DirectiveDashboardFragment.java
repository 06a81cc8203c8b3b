/*
 * Reads the dashboard JSON from its arguments at view creation and inflates one text card per
 * entry. refresh() fetches the dashboard again for the stored user, writes the reply back into the
 * arguments and redraws. Because the reply is kept in the arguments, a re-created view shows the
 * newest reply rather than the first one.
 */
package com.iCancerHelp.ichframework.dashboard.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.iCancerHelp.ichframework.R;
import com.iCancerHelp.ichframework.db.UserPreference;
import com.iCancerHelp.ichframework.model.UserModel;
import com.iCancerHelp.ichframework.network.DashBoardWebService;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The directive dashboard: a card for each entry of "message.cards" in the dashboard reply that
 * comes as the "cardjson" argument.
 */
public class DirectiveDashboardFragment extends Fragment {

    private LinearLayout cards;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.directive_dashboard, container, false);
        cards = view.findViewById(R.id.dashboard_cards);
        showCards(getArguments() == null ? null : getArguments().getString("cardjson"));
        return view;
    }

    private void showCards(String cardJson) {
        // Clearing first keeps a redraw from doubling the cards.
        cards.removeAllViews();
        try {
            // Null or malformed JSON, or a missing message or cards, throws here and leaves the
            // list empty; a bad card midway keeps the cards before it.
            JSONArray list = new JSONObject(cardJson).getJSONObject("message").getJSONArray("cards");
            for (int i = 0; i < list.length(); i++) {
                TextView card = (TextView) LayoutInflater.from(cards.getContext()).inflate(R.layout.directive_dashboard_card, cards, false);
                card.setText(list.getJSONObject(i).optString("title"));
                cards.addView(card);
            }
        } catch (Exception e) {
            // no cards to show
        }
    }

    /** Asks for the dashboard again (after a change of user) and shows its cards. */
    public void refresh() {
        UserModel user = UserPreference.getUserData(getActivity());
        DashBoardWebService.getInstance(getActivity()).getDirectiveDashBoardData(false, response -> {
            // isAdded guards against a reply that arrives after the fragment has left its
            // activity.
            if (response != null && isAdded()) {
                getArguments().putString("cardjson", response.toString());
                showCards(response.toString());
            }
        }, user.getSessionToken(), user.getId());
    }
}
