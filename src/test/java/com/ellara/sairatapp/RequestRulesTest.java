/*
 * Runs GetMessageRequest and JobListRequest directly from a bare activity against LocalApi and
 * records what each hands its delegate. The tests show an all-or-nothing rule. An error flag, a
 * failed status, or any item with a bad id or a missing field gives the delegate null. Error "0"
 * with an empty data array gives an empty list.
 */
package com.ellara.sairatapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.ellara.sairatapp.HttpAPICalls.GetMessageRequest;
import com.ellara.sairatapp.HttpAPICalls.JobListRequest;
import com.ellara.sairatapp.Models.MessageItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** What a request hands its delegate for each kind of reply. */
@RunWith(RobolectricTestRunner.class)
public class RequestRulesTest {
    private LocalApi api;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        api = new LocalApi();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        api.close();
    }

    private List<MessageItem> messagesFor(String reply) throws Exception {
        api.serve(R.string.getsmsAPI, body -> reply);
        // The value stays null if the delegate is never called, so a null result here cannot tell
        // a null delivery from no delivery.
        AtomicReference<List<MessageItem>> delivered = new AtomicReference<>();
        GetMessageRequest request = new GetMessageRequest(activity, 0);
        request.setMessageGotDelegate(delivered::set);
        request.execute();
        api.runRequests();
        return delivered.get();
    }

    private List<MessageItem> jobsFor(String reply) throws Exception {
        api.serve(R.string.getJobAPI, body -> reply);
        AtomicReference<List<MessageItem>> delivered = new AtomicReference<>();
        JobListRequest request = new JobListRequest(activity, 0);
        request.setJobListRequestDeleagte(delivered::set);
        request.execute();
        api.runRequests();
        return delivered.get();
    }

    @Test
    public void errorRepliesFailedCallsAndBadItemsDeliverNothing() throws Exception {
        // Error "1" gives null even though the item is valid.
        assertNull(messagesFor("{\"error\":\"1\",\"data\":[{\"id\":\"5\",\"msg\":\"a\"}]}"));
        // A 500 status with no body gives null.
        assertNull(messagesFor("500"));
        // One good item and one with the id "x", which is not a number, give null for the whole
        // list.
        assertNull(messagesFor("{\"error\":\"0\",\"data\":[{\"id\":\"5\",\"msg\":\"a\"},{\"id\":\"x\",\"msg\":\"b\"}]}"));
        // An item that has "m" instead of "msg" gives null.
        assertNull(messagesFor("{\"error\":\"0\",\"data\":[{\"id\":\"5\",\"m\":\"a\"}]}"));
        // A job without "ref" gives null.
        assertNull(jobsFor("{\"error\":\"0\",\"data\":[{\"id\":\"1\",\"title\":\"t\",\"dept\":\"d\",\"eligibility\":\"e\",\"lastdate\":\"l\"}]}"));
        // The same item as in the first case, with error "0", gives one item, so the earlier nulls
        // come from their flaws.
        assertEquals(1, messagesFor("{\"error\":\"0\",\"data\":[{\"id\":\"5\",\"msg\":\"a\"}]}").size());
    }

    @Test
    public void emptyDataDeliversAnEmptyList() throws Exception {
        assertEquals(0, messagesFor("{\"error\":\"0\",\"data\":[]}").size());
        assertEquals(0, jobsFor("{\"error\":\"0\",\"data\":[]}").size());
    }
}
