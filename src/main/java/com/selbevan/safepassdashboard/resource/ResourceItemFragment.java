package com.selbevan.safepassdashboard.resource;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iCancerHelp.ichframework.Utills.LogUtils;
import com.iCancerHelp.ichframework.network.EducationWebServiceV2;
import com.iCancerHelp.ichframework.network.WebServiceV2;
import com.selbevan.PatientApp.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment may implement the {@link ResourceItemFragment.OnListFragmentInteractionListener}
 * interface.
 */
public class ResourceItemFragment extends Fragment {

    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * Defaults to 1, a single horizontal row, when no arguments are given.
     */
    private int mColumnCount = 1;
    /**
     * The fragment's context.
     */
    private Context context;
    /**
     * An adapter for the list of resources being displayed.
     */

    private DashboardResourceAdapter adapter;

    private OnListFragmentInteractionListener mListener;
    /**
     * The viewModel for the fragment logic.
     */
    private DashboardResourceViewModel mViewModel;

    protected View pbar;

    /**
     * Mandatory empty constructor for the fragment manager to recreate fragments as necessary.
     */
    public ResourceItemFragment() {
    }

    /**
     * Any count above 1 gives a grid with that many columns. A count of 1 or less gives a
     * horizontal list.
     */
    public static ResourceItemFragment newInstance(int columnCount) {
        ResourceItemFragment fragment = new ResourceItemFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * reads the column count and starts loading the resources.
     *
     * @param savedInstanceState the bundle containing the fragments's saved state
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
        // onAttach has already run and set context, so the request can start here. The views do
        // not exist yet, so pbar is still null and no spinner shows for this call.
        callResourceWebService();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewModel = ViewModelProviders.of(this).get(DashboardResourceViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dashboard_resource_item_list, container, false);
        initViews(view);

        return view;
    }

    /**
     * setup the fragment views and adapter .
     *
     * @param view the fragment's root view
     */
    private void initViews(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.recycleview);
        pbar = view.findViewById(R.id.pbar);
        Context context = view.getContext();
        this.context = context;
        // Example: a column count of 3 gives a three-column grid, while 0 or 1 gives one
        // horizontal row.
        if (mColumnCount <= 1) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);

        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
        }
        // Built without a list or listener, so it shows nothing until the response arrives, and
        // row-level clicks do not reach mListener.
        adapter = new DashboardResourceAdapter(this.context);

        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is kept only when the host implements the interface; otherwise it stays
        // null.
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        }
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference to the host so it is not held after detaching.
        mListener = null;
    }

    //this api is fetching the resource data like image and content url.

    private void callResourceWebService() {
        // Without a context no request is made and the list stays empty.
        if (context == null) return;
        try {

            // Resets the shared service instance before getting it again with this context.
            EducationWebServiceV2.destroy();

            showProgressBar();

            EducationWebServiceV2.getInstance(context).getResources(false, new WebServiceV2.WebServiceCallback() {
                @Override
                public void onResponseRecieved(JSONObject response) {
                    hideProgressBar();
                    parseData(response);

                }
            });
        } catch (Exception e) {
            // A failure while starting the request is only logged and the list stays empty.
            LogUtils.LOGE("", "callResourceWebService()");
            hideProgressBar();
        }
    }
    //this function  is used to show the progress bar.

    protected void showProgressBar() {


        if (pbar != null) {
            pbar.setVisibility(View.VISIBLE);
        }
    }
    //this function  is used to hide the progress bar.

    protected void hideProgressBar() {

        if (pbar != null) {
            pbar.setVisibility(View.GONE);
        }

    }


    private void parseData(JSONObject response) {
        // For a List type Gson builds an ArrayList, which is what setData takes.
        Type resourceListType = new TypeToken<List<WeCareResource>>() {
        }.getType();
        try {
            // Expected shape: {"message": {"resources": [...]}}. A missing key throws
            // JSONException, which is logged and leaves the current list in place.
            String result = response.getJSONObject("message")
                    .getJSONArray("resources").toString();
            Gson gson = new Gson();
            setData(gson.fromJson(result, resourceListType));

        } catch (JSONException e) {
            LogUtils.LOGE("RESOURCE_FRAGMENT", "parseData() " + e.getMessage());
            hideProgressBar();
        }

    }


    private void setData(ArrayList<WeCareResource> resourceList) {

        // The adapter keeps this list as given and already notifies by itself.
        adapter.setData(resourceList);

        adapter.notifyDataSetChanged();

    }


    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     * <p/>
     * See the Android Training lesson <a href=
     * "http://developer.android.com/training/basics/fragments/communicating.html"
     * >Communicating with Other Fragments</a> for more information.
     */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(WeCareResource item);
    }
}
