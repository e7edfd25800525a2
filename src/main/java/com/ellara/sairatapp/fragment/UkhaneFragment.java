/*
 * Shows a scrolling list of messages stored with type 3, plus native ads between items and a
 * banner ad. The list first shows the rows cached in the local database. It then asks the server
 * for pages through GetUkhaneRequest, starting from id 0. The adapter asks for each later page
 * through callNewInterfaceMethod with a message id, and every server list comes back in
 * gotUkhaneFromServer. There, isFirstResponse decides whether the list replaces the cached rows or
 * is appended. The banner ad is paused, resumed and destroyed along with the fragment.
 */
package com.ellara.sairatapp.fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ellara.sairatapp.Activities.ApplicationLoader;
import com.ellara.sairatapp.Adapter.UkhaneAdapter;
import com.ellara.sairatapp.HttpAPICalls.GetUkhaneRequest;
import com.ellara.sairatapp.Models.MessageItem;
import com.ellara.sairatapp.NativeAddSence.AdmobRecyclerAdapterWrapper;
import com.ellara.sairatapp.R;
import com.ellara.sairatapp.libs.DatabaseHandler;

import java.util.List;
import java.util.Timer;

/**
 * Receives server results as a GetUkhaneRequest delegate, and requests for the next page as the
 * adapter's CallForNewRequestInterface.
 */
public class UkhaneFragment extends Fragment implements GetUkhaneRequest.UkhaneGotDelegate, UkhaneAdapter.CallForNewRequestInterface {
    private AdView mAdView2;
    AdmobRecyclerAdapterWrapper adapterWrapper;
    private RecyclerView listRecycler;
    private UkhaneAdapter adapter;
    private List<MessageItem> ukhaneMessageItem;
    /**
     * False while the list still holds only cached database rows, so the next server list replaces
     * them; true once server data is shown, so later lists are appended.
     */
    boolean isFirstResponse = false;
    LinearLayoutManager layoutManager;
    Timer updateAdsTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.ukhane_fragment, container, false);
        listRecycler = (RecyclerView) rootView.findViewById(R.id.ukhaneList);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listRecycler.setLayoutManager(layoutManager);
        // Being offline only shows a toast: the cached rows are still loaded and the first request
        // is still made.
        if (!isOnline()) {
            Toast.makeText(getContext(), "Sorry, you don't have internet connection, please connect to internet", Toast.LENGTH_SHORT).show();
        }
        // Cached rows come newest id first; the list is null only if the database query threw, a
        // case gotUkhaneFromServer checks for.
        ukhaneMessageItem = DatabaseHandler.getInstance().getUkhaneList();
        // A new view shows the cached rows again, so the next first page replaces them.
        isFirstResponse = false;
        adapter = new UkhaneAdapter(ukhaneMessageItem, getActivity());
        adapter.setCallForNewRequestInterface(this);
        // The RecyclerView shows this wrapper, not the adapter directly, so native ads are placed
        // among the adapter's items.
        adapterWrapper = new AdmobRecyclerAdapterWrapper<MessageItem>(getActivity());
        adapterWrapper.setAdapter(adapter); // Wrap your adapter
        adapterWrapper.setNoOfDataBetweenAds(10); // Show an ad after every 10 items
        String admobUnitId = getResources().getString(R.string.native_for_ukhane);
        adapterWrapper.setAdmobReleaseUnitId(admobUnitId);
        adapterWrapper.setTestDeviceId(ApplicationLoader.deviceId);

        listRecycler.setAdapter(adapterWrapper);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listRecycler.setLayoutManager(layoutManager);
        // Tells the RecyclerView that its own size does not change when items are added, so item
        // updates do not resize the view.
        listRecycler.setHasFixedSize(true);
        adapter.notifyDataSetChanged();
        // Id 0 requests the first page; later pages are requested with the id that the adapter
        // passes to callNewInterfaceMethod.
        getMaxIdAndCallAPI(0);



        mAdView2 = (AdView) rootView.findViewById(R.id.adView4);
        // The banner in adView4 is separate from the native ads placed inside the list.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView2.loadAd(adRequest);
        return rootView;
    }

    /**
     * True only when an active network exists and reports itself connected; with no active
     * network, getActiveNetworkInfo returns null and this returns false.
     */
    protected boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        } else {
            return false;
        }
    }
    @Override
    public void onPause() {
        // The ad view is paused before the fragment's own pause and resumed after super.onResume,
        // so it stops and starts inside the fragment's visible period.
        if (mAdView2 != null) {
            mAdView2.pause();
        }
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        if (mAdView2 != null) {
            mAdView2.resume();
        }
    }
    @Override
    public void onDestroy() {
        // Releases the banner, and later the native ads held by the wrapper, when the fragment is
        // destroyed.
        if (mAdView2 != null) {
            mAdView2.destroy();
        }
        super.onDestroy();
        if(updateAdsTimer!=null)
        {
            updateAdsTimer.cancel();
        }
        if (adapterWrapper != null) {
            adapterWrapper.destroyAds();
        }
    }

    /**
     * Builds a new request for each call and registers this fragment as its delegate before
     * execute, so the result reaches gotUkhaneFromServer. Any exception is printed and swallowed,
     * which leaves the list unchanged.
     */
    void getMaxIdAndCallAPI(int maxId) {
        try {
            Log.e("E", "Max Id " + maxId);
            GetUkhaneRequest getMessageRequest = new GetUkhaneRequest(getActivity(), maxId);
            getMessageRequest.setMessageGotDelegate(this);
            getMessageRequest.execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void callNewInterfaceMethod(int messageid) {
        getMaxIdAndCallAPI(messageid);
    }

    @Override
    public void gotUkhaneFromServer(List<MessageItem> messageItemList) {
        try {
            Log.e("e", "Ukhane Interface method called");
            // If the local list was null, the server list becomes the backing list and the
            // adapters are built here; it counts as the first response, so the next page is appended.
            if(ukhaneMessageItem==null) {
                    ukhaneMessageItem = messageItemList;
                    isFirstResponse = true;
                    adapter = new UkhaneAdapter(ukhaneMessageItem, getActivity());
                    adapter.setCallForNewRequestInterface(this);
                    adapterWrapper = new AdmobRecyclerAdapterWrapper<MessageItem>(getActivity());
                    adapterWrapper.setAdapter(adapter); // Wrap your adapter
                    adapterWrapper.setNoOfDataBetweenAds(10); // Show an ad after every 10 items
                    String admobUnitId = getResources().getString(R.string.native_for_ukhane);
                    adapterWrapper.setAdmobReleaseUnitId(admobUnitId);
                    adapterWrapper.setTestDeviceId(ApplicationLoader.deviceId);

                    listRecycler.setAdapter(adapterWrapper);
                    layoutManager = new LinearLayoutManager(getActivity());
                    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    listRecycler.setLayoutManager(layoutManager);
                    listRecycler.setHasFixedSize(true);
                    adapter.notifyDataSetChanged();
            }
            else {
                // The first server response replaces the items loaded from the local database
                if (!isFirstResponse) {
                    isFirstResponse = true;
                    // Clears the rows that came from the database before the first server page is
                    // added, so cached and server items are not mixed.
                    adapter.removeAllItem(ukhaneMessageItem);
                    for (MessageItem messageItem : messageItemList) {
                        adapter.addItem(messageItem);
                    }
                    adapter.notifyDataSetChanged();
                    // Moves back to the top so that the replaced list is shown from its first
                    // item.
                    layoutManager.scrollToPositionWithOffset(0, 0);
                } else {
                    // Later pages go after the items already shown, keeping the order in which the
                    // server returned them.
                    for (MessageItem messageItem : messageItemList) {
                        adapter.addItem(messageItem);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
            if(adapter!=null)
            {
                // Caps ads at a third of the item count using integer division: 30 items allow 10
                // ads, and 2 items allow 0.
                int count=adapter.getItemCount()/3;
                adapterWrapper.setLimitOfAds(count);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
