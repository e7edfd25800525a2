/*
 * Tests AdmobRecyclerAdapterWrapper over a StatusAdapter of 25 items, with an ad after every ten
 * rows and a limit of eight. It checks the count and the ad positions, the data positions handed
 * through to the wrapped adapter, and the passing on of change notices. Items are added newest
 * first, so data position p holds "status " + (25 - p).
 */
package com.ellara.sairatapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ellara.sairatapp.Adapter.StatusAdapter;
import com.ellara.sairatapp.Models.MessageItem;
import com.ellara.sairatapp.NativeAddSence.AdmobRecyclerAdapterWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The wrapper's rules: where ad rows stand, and what the wrapped adapter sees. */
@RunWith(RobolectricTestRunner.class)
public class AdmobRecyclerAdapterWrapperTest {
    private List<MessageItem> items = new ArrayList<>();
    private StatusAdapter adapter;
    private AdmobRecyclerAdapterWrapper<MessageItem> wrapper;

    @Before
    public void setUp() {
        // Ids run from 25 down to 1, so the data order is known from the position alone.
        for (int id = 25; id >= 1; id--) {
            MessageItem item = new MessageItem();
            item.setMessageId(id);
            item.setMessageString("status " + id);
            items.add(item);
        }
        adapter = new StatusAdapter(items, RuntimeEnvironment.getApplication());
        wrapper = new AdmobRecyclerAdapterWrapper<>(RuntimeEnvironment.getApplication());
        wrapper.setAdapter(adapter);
        wrapper.setNoOfDataBetweenAds(10);
        wrapper.setLimitOfAds(8);
    }

    /**
     * Builds a holder for the type at the position, then binds it. It reads detailedTextView, so
     * it is meant only for data rows.
     */
    private String bind(int position) {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        RecyclerView.ViewHolder holder = wrapper.onCreateViewHolder(parent, wrapper.getItemViewType(position));
        wrapper.onBindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(R.id.detailedTextView)).getText().toString();
    }

    @Test
    public void adRowsStandAfterEveryTenRowsUpToTheLimit() {
        // Position 0 is always a data row, so its type is the reference, and any other type marks
        // an ad.
        int dataType = wrapper.getItemViewType(0);
        // 25 / 10 = 2 ads, under the limit of 8, so 25 + 2 = 27 rows.
        assertEquals(27, wrapper.getItemCount());
        for (int position = 0; position < 27; position++) {
            boolean ad = position == 10 || position == 21;
            assertEquals(ad, wrapper.getItemViewType(position) != dataType);
        }
        // With a limit of 1 only the ad at position 10 stays. Position 21 becomes data row 21 - 1
        // = 20, and the count drops to 26.
        wrapper.setLimitOfAds(1);
        assertEquals(26, wrapper.getItemCount());
        assertNotEquals(dataType, wrapper.getItemViewType(10));
        assertEquals(dataType, wrapper.getItemViewType(21));
    }

    @Test
    public void theWrappedAdapterGetsItsOwnPositionsUpToItsLastRow() {
        List<Integer> asked = new ArrayList<>();
        // Binding positions 0 and 11 adds nothing. Only the last data row, position 26 mapped to
        // data 24, calls the interface, and it does so once with 1.
        adapter.setCallForNewRequestInterface(asked::add);
        assertEquals("status 25", bind(0));
        // Position 11 minus the one ad before it is data 10, which holds id 15.
        assertEquals("status 15", bind(11));
        // Position 26 minus two ads is data 24, which holds id 1.
        assertEquals("status 1", bind(26));
        assertEquals(List.of(1), asked);
    }

    @Test
    public void aChangeNotifiedOnTheWrappedAdapterReachesTheWrapper() {
        List<Integer> seen = new ArrayList<>();
        wrapper.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                seen.add(wrapper.getItemCount());
            }
        });
        // 30 rows give 3 ads, so 33. The single recorded value shows that addItem sends no
        // onChanged of its own; only the explicit notifyDataSetChanged reaches the wrapper.
        for (int i = 0; i < 5; i++) {
            adapter.addItem(new MessageItem());
        }
        adapter.notifyDataSetChanged();
        assertEquals(List.of(33), seen);
    }
}
