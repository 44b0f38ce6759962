/*
 * Fragment form of the same connectivity handling: it registers the receiver on the host activity,
 * shows or hides the empty/error panel by state, and retries through reloadData. The panel is
 * looked up in the activity's whole content view, so it can live in the activity layout. After a
 * panel is shown the description is reset to null, so a message from setConnectivityError applies
 * to one panel only. There is no bad-gateway state here.
 */
package com.jallerel.network.connectivity;

import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallerel.network.R;

public abstract class HEBaseConnectivityFragment extends Fragment implements NetworkStateReceiverListener, View.OnClickListener {
    String title = "";
    String description =null;
    Drawable dConnectivity = null;
    private NetworkStateReceiver networkStateReceiver;
    public VIEW_STATE currentViewState;

    public RelativeLayout rlEmptyState;
    private TextView tvConnectivityTitle,tvTryAgain,tvConnectivityDesc;
    private ImageView ivConnectivity;
    private View vEmpty;

    /**
     * This enum has no bad-gateway value, so that state cannot be set on a fragment.
     */
    public enum VIEW_STATE { INITIAL, LOADING, NORMAL, EMPTY, ERROR_CONNECTIVITY, ERROR_DATA}

    @Override
    public void onStart() {
        // Set only when no state exists yet, so a state set before onStart, or before a
        // stop/start cycle, is kept.
        if (currentViewState == null)
            currentViewState = VIEW_STATE.INITIAL;
        networkStateReceiver = new NetworkStateReceiver(this);
        // The receiver is registered on the host activity and unregistered in onStop.
        getActivity().registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        super.onStart();

        // Needs the host activity's content to contain the panel, as the lookups use each result
        // directly.
        initEmptyView();
    }

    @Override
    public void onStop() {
        // Unregisters from the same activity used for registration in onStart.
        getActivity().unregisterReceiver(networkStateReceiver);
        super.onStop();
    }

    /**
     * The lookup starts from the activity window rather than the fragment's own view, so the panel
     * ids must be in the activity's content.
     */
    public void initEmptyView(){
        View rootView = getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
        rlEmptyState=(RelativeLayout)rootView.findViewById(R.id.rlEmptyState);
        tvConnectivityTitle=(TextView)rlEmptyState.findViewById(R.id.tvConnectivityTitle);
        tvConnectivityDesc=(TextView)rlEmptyState.findViewById(R.id.tvConnectivityDesc);
        tvTryAgain=(TextView)rlEmptyState.findViewById(R.id.tvTryAgain);
        tvTryAgain.setOnClickListener(this);
        ivConnectivity=(ImageView)rlEmptyState.findViewById(R.id.ivConnectivity);
    }

    public void setEmptyData() {
        rlEmptyState.setVisibility(View.VISIBLE);
        // Raises the panel above its siblings in the same parent so it covers the content.
        rlEmptyState.bringToFront();
        // title is not cleared here, but the title view is hidden, so an old heading stays
        // invisible.
        if (currentViewState == VIEW_STATE.EMPTY) {
            if(description==null)
                description = getString(R.string.info_not_available);
            dConnectivity = getResources().getDrawable(R.drawable.ic_empty_screen);
            tvConnectivityTitle.setVisibility(View.GONE);
            tvTryAgain.setVisibility(View.GONE);

        } else if (currentViewState == VIEW_STATE.ERROR_CONNECTIVITY) {
            if(description==null)
                description = getString(R.string.connection_issue);
            dConnectivity = getResources().getDrawable(R.drawable.ic_connection_error);
            tvConnectivityTitle.setVisibility(View.VISIBLE);
            title = getString(R.string.connection_error);
            tvTryAgain.setVisibility(View.VISIBLE);

        } else {
            if(description==null)
                description = getString(R.string.something_went_wrong);
            dConnectivity = getResources().getDrawable(R.drawable.ic_server_side_error);
            tvConnectivityTitle.setVisibility(View.GONE);
            tvTryAgain.setVisibility(View.VISIBLE);
        }

    }

    public void setCurrentViewState(VIEW_STATE currentViewState) {
        this.currentViewState = currentViewState;
        if(this.currentViewState == VIEW_STATE.EMPTY || this.currentViewState == VIEW_STATE.ERROR_CONNECTIVITY || this.currentViewState == VIEW_STATE.ERROR_DATA){
            setEmptyData();
            setData();
            // Example: after setConnectivityError sets a message and ERROR_DATA shows it, a later
            // EMPTY falls back to info_not_available.
            description = null;
        }else if(rlEmptyState != null) {
            // Hiding goes through the host activity's UI thread and is skipped until onStart has
            // looked up the panel.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rlEmptyState.setVisibility(View.GONE);
                }
            });

        }

    }

    private void setData() {
        tvConnectivityTitle.setText(title);
        tvConnectivityDesc.setText(description);
        ivConnectivity.setImageDrawable(dConnectivity);
    }

    public void setConnectivityError(String data){
        this.description =data;
    }

    /**
     * Only EMPTY and the error states retry. INITIAL, LOADING and NORMAL do nothing.
     */
    public void reloadViewForErrorEmptyState() {
        if (currentViewState == VIEW_STATE.EMPTY || currentViewState == VIEW_STATE.ERROR_CONNECTIVITY ||currentViewState == VIEW_STATE.ERROR_DATA) {
            reloadData();
        }

    }

    @Override
    public void onNetworkAvailable() {
        reloadViewForErrorEmptyState();

    }

    @Override
    public void onNetworkUnavailable() {

    }

    @Override
    public void onClick(View v) {
        if(v == tvTryAgain){
            reloadViewForErrorEmptyState();
        }
    }

    /**
     * Called by every retry path: regained connectivity or a tap on the retry label while the
     * panel is shown.
     */
    public abstract void reloadData();
}
