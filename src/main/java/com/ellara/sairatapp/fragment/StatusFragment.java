/*
 * Shows status items in a vertical RecyclerView, starting from the database cache and then loading
 * pages from the server. onCreateView always wraps a StatusAdapter in an
 * AdmobRecyclerAdapterWrapper with a spacing of 10 and the status ad unit, attaches the wrapper,
 * and starts a GetStatusRequest with id 0. The adapter asks for further pages through
 * callNewInterfaceMethod. Guided by isFirstResponse, gotStatusFromServer builds the list, replaces
 * the cached rows or appends. After each response the wrapper's ad limit is reset from the row
 * count, and the lifecycle methods pause, resume and destroy the banner and wrapper ads.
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
import com.ellara.sairatapp.Adapter.StatusAdapter;
import com.ellara.sairatapp.HttpAPICalls.GetStatusRequest;
import com.ellara.sairatapp.Models.MessageItem;
import com.ellara.sairatapp.NativeAddSence.AdmobRecyclerAdapterWrapper;
import com.ellara.sairatapp.R;
import com.ellara.sairatapp.libs.DatabaseHandler;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class StatusFragment extends Fragment implements GetStatusRequest.StatusGotDelegate,StatusAdapter.CallForNewRequestInterface{
    private RecyclerView listRecycler;
    private StatusAdapter adapter;
    /**
     * Holds whatever getStatusList returned, which may be null; gotStatusFromServer handles the
     * null case.
     */
    private List<MessageItem> statusMessageList;
    boolean isFirstResponse = false;
    /**
     * Reassigned in the null-list branch, so later scrolling acts on the manager that is actually
     * attached.
     */
    LinearLayoutManager layoutManager;
    private AdView mAdView2;
    Timer updateAdsTimer;

    /**
     * Set in onCreateView and again when a null cache is rebuilt; onDestroy frees its ads.
     */
    AdmobRecyclerAdapterWrapper adapterWrapper;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.status_fragment,container,false);

        listRecycler = (RecyclerView)rootView.findViewById(R.id.statusList);
         layoutManager= new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listRecycler.setLayoutManager(layoutManager);
        // The toast is only a notice; loading and the request go on while offline.
        if(!isOnline()){
            Toast.makeText(getContext(),"Sorry, you don't have internet connection, please connect to internet",Toast.LENGTH_SHORT).show();
        }
        statusMessageList = DatabaseHandler.getInstance().getStatusList();
        // A new view shows the cached rows again, so the next first page replaces them.
        isFirstResponse = false;
            // The adapter and wrapper are created whatever the cache holds, so the ad wrapper is
            // in place before any server data arrives.
            adapter = new StatusAdapter(statusMessageList, getActivity());
            adapter.setCallForNewRequestInterface(this);

            adapterWrapper = new AdmobRecyclerAdapterWrapper(getActivity());
            adapterWrapper.setAdapter(adapter);
            // The spacing of 10 and the status unit id are set before the wrapper is attached; the
            // null-list branch repeats the same values.
            adapterWrapper.setNoOfDataBetweenAds(10);

            String admobUnitId = getResources().getString(R.string.native_for_Status);
            adapterWrapper.setAdmobReleaseUnitId(admobUnitId);
            adapterWrapper.setTestDeviceId(ApplicationLoader.deviceId);

            listRecycler.setAdapter(adapterWrapper);

            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            listRecycler.setLayoutManager(layoutManager);

            listRecycler.setHasFixedSize(true);

            adapter.notifyDataSetChanged();
        // The first request passes 0; later ids come from the adapter via callNewInterfaceMethod.
        getMaxIdAndCallAPI(0);

        mAdView2 = (AdView) rootView.findViewById(R.id.adView2);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView2.loadAd(adRequest);

        return rootView;
    }

    /**
     * True only with an active network that reports itself connected; with no active network the
     * NetworkInfo is null and this gives false.
     */
    protected boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }
    @Override
    public void onPause() {
        // The banner is paused before super.onPause and resumed after super.onResume.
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
        // Here super runs first, and then the banner, timer and wrapper ads are released, each
        // only if present.
        super.onDestroy();
        if (mAdView2 != null) {
            mAdView2.destroy();
        }
        if(updateAdsTimer!= null)
            updateAdsTimer.cancel();
        if(adapterWrapper!= null)
            adapterWrapper.destroyAds();
    }

    /**
     * Starts one GetStatusRequest with maxId and this fragment as delegate; the answer comes later
     * in gotStatusFromServer, and an error while starting is printed with no callback following.
     */
    void getMaxIdAndCallAPI(int maxId){
        try {
            Log.e("E","Max Id "+maxId);
            GetStatusRequest getMessageRequest= new GetStatusRequest(getActivity(),maxId);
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
    public void gotStatusFromServer(List<MessageItem> messageItemList) {
        // An exception anywhere below is only printed and leaves the list as it was.
        try {
            Log.e("e", "Status Interface method called");
            // Reached only when the database returned null; the adapter and wrapper are then built
            // from the server list with the same ad settings as onCreateView, and it counts as the
            // first response, so the next page is appended to it.
            if (statusMessageList == null) {
                statusMessageList = messageItemList;
                isFirstResponse = true;
                adapter = new StatusAdapter(statusMessageList, getActivity());
                adapter.setCallForNewRequestInterface(this);
                adapterWrapper = new AdmobRecyclerAdapterWrapper(getActivity());
                adapterWrapper.setAdapter(adapter);
                adapterWrapper.setNoOfDataBetweenAds(10);

                String admobUnitId = getResources().getString(R.string.native_for_Status);
                adapterWrapper.setAdmobReleaseUnitId(admobUnitId);
                adapterWrapper.setTestDeviceId(ApplicationLoader.deviceId);


                listRecycler.setAdapter(adapterWrapper);

                layoutManager= new LinearLayoutManager(getActivity());
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                // The new manager is stored in the field, so the scroll in the replace branch acts
                // on this one.
                listRecycler.setLayoutManager(layoutManager);

                listRecycler.setHasFixedSize(true);

                adapter.notifyDataSetChanged();
            } else if (!isFirstResponse) {
                // first server response replaces the cached items
                isFirstResponse = true;
                // Removing the cached rows through the adapter and then adding each server row
                // leaves exactly the first page on screen.
                adapter.removeAllItem(statusMessageList);

                for (MessageItem item : messageItemList) {
                    adapter.addItem(item);
                }
                adapter.notifyDataSetChanged();
                // Returns to the top so the replaced list is seen from its first row.
                layoutManager.scrollToPositionWithOffset(0, 0);
            } else {
                // Later pages go on the end in server order, with no scroll change.
                for (MessageItem item : messageItemList) {
                    adapter.addItem(item);
                }
                adapter.notifyDataSetChanged();
            }
            // The ad limit follows the data rows after every branch. It uses integer division by
            // 3, so 25 rows allow 8 ads and 2 rows allow none.
            if (adapter != null) {
                int count = adapter.getItemCount() / 3;

                adapterWrapper.setLimitOfAds(count);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    private void initUpdateAdsTimer() {
        updateAdsTimer = new Timer();
        updateAdsTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapterWrapper.requestUpdateAd(); // This will update ads
                    }
                });
            }
        }, 60000, 60000);

    }
}
