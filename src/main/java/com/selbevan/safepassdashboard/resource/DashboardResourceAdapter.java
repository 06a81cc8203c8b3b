/*
 * Lays out one card per WeCareResource (caption plus an optional image) and turns taps into
 * navigation. Data arrives either through the constructor or through setData. Until then the list
 * is null and the adapter reports no rows. Each bind stores the item both in its ViewHolder and as
 * the card's tag. Tapping the row notifies the optional fragment listener. Tapping the card reads
 * the tag back and either opens content and requests sub-menu tiles, or starts
 * SafePassResourceActivity for a sub-menu.
 */
package com.selbevan.safepassdashboard.resource;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.iCancerHelp.ichframework.Utills.Utils;
import com.iCancerHelp.ichframework.db.UserPreference;
import com.iCancerHelp.ichframework.network.EducationWebServiceV2;
import com.iCancerHelp.ichframework.network.WebServiceV2;
import com.selbevan.PatientApp.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * {@link RecyclerView.Adapter} that can display a {@link WeCareResource} and makes a call to the
 * specified {@link ResourceItemFragment.OnListFragmentInteractionListener}.
 */
public class DashboardResourceAdapter extends RecyclerView.Adapter<DashboardResourceAdapter.ViewHolder> {

    /**
     * Left null by the Context-only constructor, so row taps are then ignored rather than
     * forwarded.
     */
    private ResourceItemFragment.OnListFragmentInteractionListener mListener;
    /**
     * Stays null until setData or the three-argument constructor supplies a list; getItemCount
     * guards for that case.
     */
    private List<WeCareResource> mValues;
    private final Context ctx;

    public DashboardResourceAdapter(Context ctx) {

        this.ctx = ctx;
    }

    public DashboardResourceAdapter(Context ctx, List<WeCareResource> mValues, ResourceItemFragment.OnListFragmentInteractionListener listener) {
        this.ctx = ctx;
        this.mValues = mValues;
        mListener = listener;
    }

    public DashboardResourceAdapter(Context ctx, ResourceItemFragment.OnListFragmentInteractionListener listener) {
        this.ctx = ctx;
        mListener = listener;
    }

    @NonNull
    @Override
    public DashboardResourceAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_dashboard_resource_item_row, parent, false);
        return new DashboardResourceAdapter.ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // Kept on the holder so the row click listener below reports whatever item is currently
        // bound to this recycled view.
        holder.mItem = mValues.get(position);
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    // Notify the active callbacks interface (the activity, if the
                    // fragment is attached to one) that an item has been selected.
                    mListener.onListFragmentInteraction(holder.mItem);
                }
            }
        });

        WeCareResource item = mValues.get(position);
        String title = item.getCaption();
        String imageUrl = item.getImageURL();

        holder.title.setText(title);

        // The image loads only for a non-null, non-empty URL; otherwise a recycled row's picture
        // is cleared.
        if (item.getImageURL() != null && !item.getImageURL().equals("")) {
            Utils.setResourceImage(Utils.ImageLoader(ctx), holder.img, imageUrl);
        } else {
            Utils.ImageLoader(ctx).cancelDisplayTask(holder.img);
            holder.img.setImageDrawable(null);
        }

        // checkLeaf reads the item back from this tag, so it must be refreshed on every bind or a
        // recycled card would open the previous row's resource.
        holder.container.setTag(item);

        holder.container.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never asked for a position
        // before data exists.
        return mValues == null ? 0 : mValues.size();
    }

    /**
     * Replaces the list reference itself and redraws every row.
     */
    public void setData(ArrayList<WeCareResource> resourceList) {
        this.mValues = resourceList;
        notifyDataSetChanged();
    }

    /**
     * Assigned during adapter construction, before any ViewHolder is created and attaches it to
     * its card.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            WeCareResource mTag = (WeCareResource) v.getTag();
            checkLeaf(mTag);
        }
    };

    //        to check if the leaf value is 'true' or not
    private void checkLeaf(final WeCareResource mtag) {

//        GET EXTRA DATA
        final String type = mtag.getType();
        boolean leaf = mtag.getLeaf();
        final String title = mtag.getCaption();
        //        for Content type
        if (leaf && !mtag.getContentURL().equalsIgnoreCase("")) {
            // A content URL of only spaces passes the check above, since "  " does not equal "".
            // showContent then trims it to empty and shows the unable-to-display toast instead of
            // starting the task.
            showContent(type, title, mtag.getContentURL());

            // The request key is a framework string resource followed by the resource id. The
            // reply goes to mListWebServiceCallback, which does nothing with it.
            String mTagId = ctx.getString(com.iCancerHelp.ichframework.R.string.wecare_resources_item) + mtag.getId();
            EducationWebServiceV2.getInstance(ctx)
                    .getEducationSubMenuTiles(false, mListWebServiceCallback, UserPreference.getUserData(ctx)
                            .getSessionToken(), ctx, mTagId);

        } //        for SubMenu type
        else {

            // The next screen receives a breadcrumb list holding just this resource's caption.
            ArrayList<String> titlelist = new ArrayList<>();
            titlelist.add(mtag.getCaption());
            getResourceItem(mtag.getId(), titlelist);
        }
    }

    WebServiceV2.WebServiceCallback mListWebServiceCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {

        }
    };
    //    to show the content
    private void showContent(String url_type, String title, String url) {
        if (url.trim().isEmpty()) {
            Toast.makeText(ctx, ctx.getString(R.string.unable_to_display_content), Toast.LENGTH_SHORT).show();
            return;
        }

        new URLContentTypeAsyncTask(ctx, url_type, title, url).execute();
    }

    /**
     * Opens SafePassResourceActivity with the resource id under "id" and the caption list under
     * "titleList".
     */
    private void getResourceItem(String id, ArrayList<String> titlelist) {
        Intent intent = new Intent(ctx, SafePassResourceActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("titleList", titlelist);
        ctx.startActivity(intent);
    }

    /**
     * Declared as an inner class so its constructor can reach the adapter's onClickListener; each
     * holder wires its card once, at creation, not on every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;

        public final TextView title;
        public final ImageView img;
        public final CardView container;
        public ProgressBar pBar;

        public WeCareResource mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            title = view.findViewById(R.id.title);
            img = view.findViewById(R.id.img);
            container = view.findViewById(R.id.container);
            container.setOnClickListener(onClickListener);

        }

    }
}
