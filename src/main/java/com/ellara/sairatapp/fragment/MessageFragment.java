/*
 * Shows chat messages in a vertical RecyclerView, first from the local database cache and then in
 * pages from the server. onCreateView loads the cached list, shows it through a ListAdapter when
 * it is non-empty, and starts a GetMessageRequest with id 0. The adapter asks for later pages by
 * calling callNewInterfaceMethod with a message id. gotMessageFromServer uses isFirstResponse to
 * decide whether a page starts the list, replaces the cached rows or is appended. A banner ad is
 * loaded separately and paused, resumed and destroyed with the fragment.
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
import com.ellara.sairatapp.Adapter.ListAdapter;
import com.ellara.sairatapp.HttpAPICalls.GetMessageRequest;
import com.ellara.sairatapp.Models.MessageItem;
import com.ellara.sairatapp.NativeAddSence.AdmobRecyclerAdapterWrapper;
import com.ellara.sairatapp.R;
import com.ellara.sairatapp.libs.DatabaseHandler;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MessageFragment extends Fragment implements GetMessageRequest.MessageGotDelegate,ListAdapter.CallForNewRequestInterface{
    private RecyclerView listRecycler;
    private ListAdapter adapter;
    /**
     * The list the adapter was built on; after an empty cache it is swapped for the first server
     * list.
     */
    private List<MessageItem> chatListItem;
    /**
     * Stays false until a server page has been handled for the current view, and picks between
     * replacing and appending.
     */
    boolean isFirstResponse = false;
    /**
     * Kept as a field so a replacing response can scroll the list back to the top.
     */
    LinearLayoutManager layoutManager;
    Timer updateAdsTimer;

    AdmobRecyclerAdapterWrapper adapterWrapper;
    private AdView mAdView2;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.messagefragment,container,false);

        listRecycler = (RecyclerView)rootView.findViewById(R.id.messageList);
         layoutManager= new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listRecycler.setLayoutManager(layoutManager);
        // The toast is only a notice; the database read and the request below still run while
        // offline.
        if(!isOnline()){
            Toast.makeText(getContext(),"Sorry, you don't have internet connection, please connect to internet",Toast.LENGTH_SHORT).show();
        }
         // DatabaseHandler must return a non-null list here, because size() is called on it
         // outside any try.
         chatListItem = DatabaseHandler.getInstance().getMessageItemList();
        // A new view shows the cached rows again, so the next first page replaces them.
        isFirstResponse = false;
        // With an empty cache no adapter is attached yet; gotMessageFromServer builds it when the
        // first page arrives.
        if (chatListItem.size() > 0) {
            adapter = new ListAdapter(chatListItem, getActivity());
            adapter.setCallForNewRequestInterface(this);
            listRecycler.setAdapter(adapter);
            listRecycler.setHasFixedSize(true);

            adapter.setOnItemClickListener(onItemClickListener);
        }
        // The first request always passes 0; later ids reach getMaxIdAndCallAPI through
        // callNewInterfaceMethod.
        getMaxIdAndCallAPI(0);

        mAdView2 = (AdView) rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView2.loadAd(adRequest);
        return rootView;
    }
    /**
     * True only with an active, connected network; a null NetworkInfo means no active network and
     * gives false.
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
    // code for click
    ListAdapter.OnItemClickListener onItemClickListener = new ListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
        }
    };

    /**
     * Starts one GetMessageRequest with maxId and this fragment as delegate; the answer arrives
     * later in gotMessageFromServer, and an error while starting is printed with no callback
     * following.
     */
    void getMaxIdAndCallAPI(int maxId){
        try {
            Log.e("E","Max Id "+maxId);
            GetMessageRequest getMessageRequest= new GetMessageRequest(getActivity(),maxId);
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
    public void gotMessageFromServer(List<MessageItem> messageItemList) {
        // An exception anywhere below, such as a null server list reaching size() or the loops, is
        // only printed.
        try {
            Log.e("e", "Interface method called");
            // Empty-cache path: the server list becomes the backing list, and it counts as the
            // first response, so the next page is appended to it.
            if (chatListItem.size() == 0) {
                 Log.e("e", "Interface method called got null");
                // If the server list is also empty, chatListItem stays empty and the next response
                // takes this path again instead of appending.
                chatListItem = messageItemList;
                isFirstResponse = true;
                adapter = new ListAdapter(chatListItem, getActivity());
                adapter.setCallForNewRequestInterface(this);
                listRecycler.setAdapter(adapter);
                listRecycler.setHasFixedSize(true);

                adapter.setOnItemClickListener(onItemClickListener);
                adapter.notifyDataSetChanged();

            } else  {
                if (!isFirstResponse) {
                    // first server response replaces the cached items
                                  Log.e("e", "Interface method called false");
                    isFirstResponse = true;
                    // Cached rows are removed through the adapter before the server rows are added
                    // one by one, so the view ends with just the first page.
                    adapter.removeAllItem(chatListItem);

                    for (MessageItem item : messageItemList) {
                        adapter.addItem(item);
                    }
                    adapter.notifyDataSetChanged();
                    // Scrolling to position 0 puts the new first page at the top instead of
                    // keeping the old scroll position.
                    layoutManager.scrollToPositionWithOffset(0, 0);
                }
                else {
                                  Log.e("e", "Interface method called else");
                    // Later pages are added at the end in the order the server returned them, with
                    // no scroll change.
                    for (MessageItem item : messageItemList) {
                        adapter.addItem(item);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (Exception ex) {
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


    @Override
    public void onDestroy() {
        // Here super runs first, and then the banner, timer and wrapper ads are released, each
        // only if it exists.
        super.onDestroy();
        if (mAdView2 != null) {
            mAdView2.destroy();
        }
        if(updateAdsTimer!= null)
            updateAdsTimer.cancel();
        if(adapterWrapper!= null)
            adapterWrapper.destroyAds();
    }
}
