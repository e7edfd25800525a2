/*
 * Places ad rows among the wrapped adapter's rows by position arithmetic alone, so counts and
 * types follow the wrapped adapter's current size on every call. setAdapter must come before any
 * count is asked for. Both spacing and limit start at zero, which means no ads until they are set.
 * Ad views are made in onCreateViewHolder and kept in adViews, where requestUpdateAd reloads them
 * and destroyAds frees them.
 */
package com.ellara.sairatapp.NativeAddSence;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the rows of a wrapped adapter with one native ad row after every noOfDataBetweenAds rows,
 * never more ad rows than limitOfAds. The wrapped adapter is handed its own data positions, and
 * its notified changes are passed on.
 */
public class AdmobRecyclerAdapterWrapper<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The wrapped adapter's own view types must differ from this value, or its rows would be built
     * as ads.
     */
    private static final int VIEW_TYPE_AD = Integer.MAX_VALUE;

    private Context context;
    private RecyclerViewAdapterBase<List<T>, ?> adapter;
    private int noOfDataBetweenAds;
    private int limitOfAds;
    private String admobReleaseUnitId;
    private String testDeviceId;
    private List<AdView> adViews = new ArrayList<>();

    public AdmobRecyclerAdapterWrapper(Context context) {
        this.context = context;
    }

    public void setAdapter(RecyclerViewAdapterBase<List<T>, ?> adapter) {
        this.adapter = adapter;
        // Only onChanged is passed on, so only notifyDataSetChanged on the wrapped adapter reaches
        // the wrapper's observers; item-range notifications do not.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    public void setNoOfDataBetweenAds(int noOfDataBetweenAds) {
        this.noOfDataBetweenAds = noOfDataBetweenAds;
        notifyDataSetChanged();
    }

    public void setLimitOfAds(int limitOfAds) {
        this.limitOfAds = limitOfAds;
        notifyDataSetChanged();
    }

    public void setAdmobReleaseUnitId(String admobReleaseUnitId) {
        this.admobReleaseUnitId = admobReleaseUnitId;
    }

    public void setTestDeviceId(String testDeviceId) {
        this.testDeviceId = testDeviceId;
    }

    /**
     * A spacing of zero or less means no ads and avoids dividing by zero. With 25 rows, a spacing
     * of 10 and a limit of 8, the result is min(25 / 10, 8) = 2.
     */
    private int getAdCount() {
        if (noOfDataBetweenAds <= 0) {
            return 0;
        }
        return Math.min(adapter.getItemCount() / noOfDataBetweenAds, limitOfAds);
    }

    // Each block of noOfDataBetweenAds data rows is followed by one ad row, up to getAdCount().
    private boolean isAdPosition(int position) {
        // With a spacing of 10 the block is 11, and two ads stand at positions 10 and 21. Position
        // 32 also gives 32 % 11 = 10, but it lies past 2 * 11 = 22, so it is data.
        int block = noOfDataBetweenAds + 1;
        return position < getAdCount() * block && position % block == noOfDataBetweenAds;
    }

    private int getDataPosition(int position) {
        // Subtracts the ad rows before the position, capped at the ad count. Position 11 gives 11
        // - 1 = 10. Position 26 gives 26 - min(2, 2) = 24. With a spacing of 0 the cap is 0 and
        // positions pass through unchanged.
        return position - Math.min(position / (noOfDataBetweenAds + 1), getAdCount());
    }

    @Override
    public int getItemCount() {
        // 25 data rows plus 2 ads gives 27.
        return adapter.getItemCount() + getAdCount();
    }

    @Override
    public int getItemViewType(int position) {
        return isAdPosition(position) ? VIEW_TYPE_AD : adapter.getItemViewType(getDataPosition(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != VIEW_TYPE_AD) {
            // Data holders come from the wrapped adapter, so its onBindViewHolder later receives
            // the same kind of holder it built.
            return adapter.onCreateViewHolder(parent, viewType);
        }
        // Each ad holder gets its own AdView and loads it once here. Holders are reused by view
        // type, and binding does not touch ad rows, so a reused ad holder keeps the ad it already
        // loaded.
        AdView adView = new AdView(context);
        adView.setAdUnitId(admobReleaseUnitId);
        adView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        adView.loadAd(newAdRequest());
        adViews.add(adView);
        return new ViewWrapper<AdView>(adView);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Ad rows need no binding. The raw cast lets the wrapped adapter's typed onBindViewHolder
        // take the plain holder, which it built itself for the same view type.
        if (!isAdPosition(position)) {
            ((RecyclerView.Adapter) adapter).onBindViewHolder(holder, getDataPosition(position));
        }
    }

    private AdRequest newAdRequest() {
        // Every request carries testDeviceId as set, including when it was never set.
        return new AdRequest.Builder().addTestDevice(testDeviceId).build();
    }

    public void requestUpdateAd() {
        // Reloads every ad view made so far, including those scrolled off screen.
        for (AdView adView : adViews) {
            adView.loadAd(newAdRequest());
        }
    }

    public void destroyAds() {
        for (AdView adView : adViews) {
            adView.destroy();
        }
        // Clearing the list means a later requestUpdateAd reaches only ad views made after this
        // call.
        adViews.clear();
    }
}
