/*
 * Shows a job list in a vertical RecyclerView inside an ad wrapper, with a separate banner ad.
 * onCreateView prepares the list and starts a JobListRequest with this fragment as its delegate.
 * The list only appears when gotJobListRequestResponce delivers the server result. That callback
 * wraps a JobListAdapter in an AdmobRecyclerAdapterWrapper, attaches the wrapper to the
 * RecyclerView and caps the number of ads from the row count. The lifecycle methods pause, resume
 * and destroy the banner and wrapper ads in step with the fragment.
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
import com.ellara.sairatapp.Adapter.JobListAdapter;
import com.ellara.sairatapp.HttpAPICalls.JobListRequest;
import com.ellara.sairatapp.Models.MessageItem;
import com.ellara.sairatapp.NativeAddSence.AdmobRecyclerAdapterWrapper;
import com.ellara.sairatapp.R;

import java.util.List;
import java.util.Timer;

public class JobFragment extends Fragment implements JobListRequest.JobListRequestDeleagte{
    private RecyclerView jobRecycler;
    private JobListAdapter adapter;
    /**
     * Holds the last list handed to the callback; it stays null until a response arrives.
     */
    private List<MessageItem> jobListItem;
    private AdView mAdView3;
    /**
     * Created once per non-null response; onDestroy frees its ads only if one was built.
     */
    AdmobRecyclerAdapterWrapper adapterWrapper;
    Timer updateAdsTimer;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    /**
     * No adapter is set here, so the list stays empty until the request answers; the banner loads
     * independently of the job request.
     */
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.jobfragment,container,false);

        jobRecycler = (RecyclerView)rootView.findViewById(R.id.jobList);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        jobRecycler.setLayoutManager(layoutManager);
        getMaxIdAndCallAPI(0);

        mAdView3 = (AdView) rootView.findViewById(R.id.adView3);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView3.loadAd(adRequest);

        return rootView;
    }

    /**
     * True only with an active network that reports itself connected; with no active network
     * getActiveNetworkInfo gives null and this returns false. It calls getActivity, so the
     * fragment must be attached.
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
        // The banner is paused before super.onPause and resumed after super.onResume, mirroring
        // the lifecycle order.
        if (mAdView3 != null) {
            mAdView3.pause();
        }
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        if (mAdView3 != null) {
            mAdView3.resume();
        }
        // The check runs on every resume, so the toast shows each time the user comes back without
        // a connection; the request is not started again.
        if(!isOnline()){
            Toast.makeText(getContext(),"Sorry, you don't have internet connection, please connect to internet",Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onDestroy() {
        if (mAdView3 != null) {
            mAdView3.destroy();
        }
        super.onDestroy();
        // The timer and wrapper are optional, so each is released only if it exists.
        if(updateAdsTimer!= null)
        updateAdsTimer.cancel();
        if(adapterWrapper!= null)
            adapterWrapper.destroyAds();
    }
    void getMaxIdAndCallAPI(int maxId){
        try {
            Log.e("E","job Max Id "+maxId);
            JobListRequest getMessageRequest= new JobListRequest(getActivity(),0);
            getMessageRequest.setJobListRequestDeleagte(this);
            // execute starts the request, and the result comes back later through
            // gotJobListRequestResponce on this delegate; any exception while building or starting
            // it is printed and the list stays empty.
            getMessageRequest.execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void gotJobListRequestResponce(List<MessageItem> messageItemList) {
        try {
            Log.e("e", "job Interface method called");
           jobListItem=messageItemList;

            // A null list leaves any earlier adapter and wrapper in place.
            if (jobListItem != null) {
                adapter = new JobListAdapter(jobListItem, getActivity());

                adapterWrapper = new AdmobRecyclerAdapterWrapper(getActivity());
                adapterWrapper.setAdapter(adapter);
                // The spacing of 5 and the job ad unit from resources are set on the wrapper
                // before it is attached.
                adapterWrapper.setNoOfDataBetweenAds(5);

                String admobUnitId = getResources().getString(R.string.native_for_job);
                adapterWrapper.setAdmobReleaseUnitId(admobUnitId);
                adapterWrapper.setTestDeviceId(ApplicationLoader.deviceId);

                jobRecycler.setAdapter(adapterWrapper);

                LinearLayoutManager layoutManager= new LinearLayoutManager(getActivity());
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                jobRecycler.setLayoutManager(layoutManager);

                jobRecycler.setHasFixedSize(true);

                adapter.notifyDataSetChanged();

        }
            // The ad limit is a third of the job rows, rounded down: 14 rows give 4, and fewer
            // than 3 give 0. When the first response is null, adapter is still null, so this step
            // is skipped.
            if (adapter != null) {
                int count = adapter.getItemCount() / 3;

                adapterWrapper.setLimitOfAds(count);
            }
            }catch (Exception ex){
            ex.printStackTrace();
           }
    }
}
