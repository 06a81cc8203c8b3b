package com.iCancerHelp.ichframework.navigation.header;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.iCancerHelp.ichframework.R;

/**
 * Base of the module screens: the header fragment the main screen gives it, the context it is
 * attached to, and a progress bar (the view R.id.ll_progressbar inside the layout passed to
 * setProgressBarLayout).
 */
public class BaseFragment extends Fragment {

    protected Context context;
    protected Fragment headerView;
    private View progressBarLayout;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    public void setHeaderView(Fragment headerView) {
        this.headerView = headerView;
    }

    /** The header given by setHeaderView when it is an AppHeader, else null. */
    public AppHeader getAppHeader() {
        return headerView instanceof AppHeader ? (AppHeader) headerView : null;
    }

    /** Screens that put their own title in the header override this. */
    protected void initHeader() {
    }

    protected void setProgressBarLayout(View view) {
        progressBarLayout = view.findViewById(R.id.ll_progressbar);
    }

    protected void showProgressBar() {
        if (progressBarLayout != null) {
            progressBarLayout.setVisibility(View.VISIBLE);
        }
    }

    protected void hideProgressBar() {
        if (progressBarLayout != null) {
            progressBarLayout.setVisibility(View.GONE);
        }
    }
}
