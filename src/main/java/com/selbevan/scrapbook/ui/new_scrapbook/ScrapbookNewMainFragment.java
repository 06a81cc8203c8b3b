/*
 * Requests the user's media with the session token, turns the "message" array into MediaModel
 * objects with Gson, and lists their names. A tap replaces whatever is in
 * scrapbook_media_container with a ScrapAudioViewFragment for that item. The list is filled only
 * in the response callback, so it stays empty until the server answers.
 */
package com.selbevan.scrapbook.ui.new_scrapbook;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.iCancerHelp.ichframework.db.UserPreference;
import com.iCancerHelp.ichframework.navigation.header.BaseFragment;
import com.iCancerHelp.ichframework.network.ScrapbookWebService;
import com.selbevan.PatientApp.R;
import com.selbevan.scrapbook.ui.new_scrapbook.Model.MediaModel;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Container of the scrapbook module (120): lists the user's media from the server and opens the
 * chosen item in ScrapAudioViewFragment below the list.
 */
public class ScrapbookNewMainFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view returned by the base class is not used; this layout is returned instead.
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.scrapbook_new_main, container, false);
        final ListView listView = rootView.findViewById(R.id.scrapbook_list);
        ScrapbookWebService.getInstance(getActivity()).getMedia(
                UserPreference.getUserData(getActivity()).getSessionToken(), response -> {
                    // A null response or a missing "message" array leaves the list empty.
                    JSONArray items = response == null ? null : response.optJSONArray("message");
                    // The response can arrive after the fragment has left its activity, so
                    // getActivity and the child fragment manager are used only while it is
                    // attached.
                    if (items == null || !isAdded()) {
                        return;
                    }
                    final List<MediaModel> media = new ArrayList<MediaModel>();
                    List<String> names = new ArrayList<String>();
                    // names and media are filled at the same index, so a list position picks the
                    // matching MediaModel in the click handler.
                    for (int i = 0; i < items.length(); i++) {
                        media.add(new Gson().fromJson(items.optJSONObject(i).toString(), MediaModel.class));
                        names.add(media.get(i).getName());
                    }
                    listView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.setting_list_item, R.id.settingName, names));
                    // replace, not add, so each tap swaps out the item view shown before.
                    listView.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) ->
                            getChildFragmentManager().beginTransaction()
                                    .replace(R.id.scrapbook_media_container, ScrapAudioViewFragment.newInstance(media.get(position)))
                                    .commit());
                });
        return rootView;
    }
}
