/*
 * Drives each list through ApplicationLoader against LocalApi and the app's database. It covers
 * stored rows shown first, the server's first page replacing them, the next page fetched when the
 * last row is bound, ad rows in the status, ukhane and job lists, and the offline toast. LocalApi
 * empties the MessagesData table for each test, so rows come only from store() and from the pages
 * served. Requests wait until runRequests, which lets a test look at the screen before and after
 * the server answers.
 */
package com.ellara.sairatapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ellara.sairatapp.Activities.ApplicationLoader;
import com.ellara.sairatapp.Models.MessageItem;
import com.ellara.sairatapp.libs.DatabaseHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.Supplier;

/** The four lists, each from the start as the app joins it, against the tests' own server. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    private LocalApi api;
    private ApplicationLoader activity;

    @Before
    public void setUp() throws Exception {
        api = new LocalApi();
    }

    @After
    public void tearDown() {
        api.close();
    }

    /** Page one (ids 130 to 121) for id 0, page two (120 to 111) for id 121, then nothing. */
    private void servePages(int apiString, String key) throws Exception {
        // Bodies are matched exactly. 121 is the id of page one's last row, so the tests show that
        // a list asks for the next page with its last id. Any other body gets an empty page with
        // error "0", which ends the paging.
        api.serve(apiString, body -> body.equals("{\"id\":\"0\"}") ? LocalApi.page(key, 130, 10)
                : body.equals("{\"id\":\"121\"}") ? LocalApi.page(key, 120, 10) : LocalApi.page(key, 0, 0));
    }

    /**
     * Messages needs no click because it is shown at create. showScreen runs the fragment commit
     * and the layout but no request, so the list holds only stored rows.
     */
    private RecyclerView start(int button, int listId) {
        activity = Robolectric.buildActivity(ApplicationLoader.class).setup().get();
        if (button != R.id.messagesButton) {
            activity.findViewById(button).performClick();
        }
        LocalApi.showScreen();
        return activity.findViewById(listId);
    }

    private static String rowText(RecyclerView list, int position) {
        // Only laid-out rows have holders, so the row is scrolled into view and the looper is run
        // before it is looked up.
        list.scrollToPosition(position);
        LocalApi.showScreen();
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.detailedTextView)).getText().toString();
    }

    /**
     * Writes one row straight into the database with the given type. The text "cached n" tells
     * these rows apart from the server's "msg n" and "m n".
     */
    private static void store(int id, int type) {
        MessageItem item = new MessageItem();
        item.setMessageId(id);
        item.setMessageString("cached " + id);
        item.setMessageType(type);
        DatabaseHandler.getInstance().insertDataintoMessagesDataTable(item);
    }

    /** The cursors that were opened and not closed. */
    private static long openCursors() {
        // A null message is read as "null", so it never counts.
        return ShadowCloseGuard.getErrors().stream().filter(error -> String.valueOf(error.getMessage()).contains("Cursor")).count();
    }

    @Test
    public void messagesOnFirstInstallKeepPageOneAndAppendPageTwo() throws Exception {
        servePages(R.string.getsmsAPI, "msg");
        RecyclerView list = start(R.id.messagesButton, R.id.messageList);
        api.runRequests();
        // With nothing stored, page one alone gives 10 rows, with no ad rows in Messages, and all
        // 10 are stored.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals(10, DatabaseHandler.getInstance().getMessageItemList().size());

        // Binding row 9, the last one, queues the request for page two with id 121.
        assertEquals("msg 121", rowText(list, 9));
        api.runRequests();
        assertEquals("{\"id\":\"121\"}", api.requestsTo(R.string.getsmsAPI).get(1));
        // Page two is added after page one: row 0 stays 130, and row 10 is page two's first, 120.
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals("msg 130", rowText(list, 0));
        assertEquals("msg 120", rowText(list, 10));
    }

    /**
     * The stored rows of the list's own type show at once; the server's first page replaces them
     * and is stored with that type; binding the last row appends the next page.
     */
    private void checkCachedListThenPages(int button, int listId, int apiString, String key, int type,
                                          Supplier<List<MessageItem>> stored, int adRowsPerPage) throws Exception {
        // type % 3 + 1 maps 1 to 2, 2 to 3 and 3 to 1, so the second row always belongs to another
        // of the three lists.
        store(50, type);
        store(60, type % 3 + 1);
        servePages(apiString, key);
        RecyclerView list = start(button, listId);
        // Before any request runs, only the one stored row of this list's type shows, and one row
        // is too few for an ad row.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("cached 50", rowText(list, 0));

        api.runRequests();
        // Page one takes the stored row's place: 10 rows plus adRowsPerPage, which is one ad after
        // ten rows for status and ukhane and none for messages.
        assertEquals(10 + adRowsPerPage, list.getAdapter().getItemCount());
        assertEquals(key + " 130", rowText(list, 0));
        // The getter returns eleven rows, each of this list's type, so the row stored with another
        // type is kept out of it.
        assertEquals(11, stored.get().size());
        for (MessageItem item : stored.get()) {
            assertEquals(type, item.getMessageType());
        }

        // Row 9 is page one's last row, id 121, and binding it asks for page two with that id.
        assertEquals(key + " 121", rowText(list, 9));
        api.runRequests();
        assertTrue(api.requestsTo(apiString).contains("{\"id\":\"121\"}"));
        // Twenty rows hold two blocks of ten, so the ad rows double.
        assertEquals(20 + 2 * adRowsPerPage, list.getAdapter().getItemCount());
        // With one ad row per page the count is 22, and position 22 - 1 - 1 = 20 is data 19, which
        // is id 111; position 21 is the last ad. For messages, position 19 is id 111.
        assertEquals(key + " 111", rowText(list, list.getAdapter().getItemCount() - 1 - adRowsPerPage));
        // Loading, storing and paging must leave no cursor open.
        assertEquals(0, openCursors());
    }

    @Test
    public void messagesShowStoredRowsAtOnceThenPages() throws Exception {
        // Messages use type 1 and have no ad rows.
        checkCachedListThenPages(R.id.messagesButton, R.id.messageList, R.string.getsmsAPI, "msg", 1,
                () -> DatabaseHandler.getInstance().getMessageItemList(), 0);
    }

    @Test
    public void statusShowsStoredRowsAtOnceThenPagesWithAdRows() throws Exception {
        // Status uses type 2, with one ad row per ten rows.
        checkCachedListThenPages(R.id.statusButton, R.id.statusList, R.string.getStatusAPI, "m", 2,
                () -> DatabaseHandler.getInstance().getStatusList(), 1);
    }

    @Test
    public void ukhaneShowStoredRowsAtOnceThenPagesWithAdRows() throws Exception {
        // Ukhane uses type 3, with one ad row per ten rows.
        checkCachedListThenPages(R.id.ukhaneButton, R.id.ukhaneList, R.string.getUkhaneAPI, "m", 3,
                () -> DatabaseHandler.getInstance().getUkhaneList(), 1);
    }

    @Test
    public void ukhaneViewMadeAgainReplacesItsStoredRowsWithPageOne() throws Exception {
        servePages(R.string.getUkhaneAPI, "m");
        start(R.id.ukhaneButton, R.id.ukhaneList);
        api.runRequests();
        FragmentManager fragments = activity.getSupportFragmentManager();
        Fragment ukhane = fragments.findFragmentById(R.id.container);
        // Detach and attach destroy and rebuild the fragment's view while keeping the same
        // fragment, so the list starts again and asks the server once more.
        fragments.beginTransaction().detach(ukhane).commitNow();
        fragments.beginTransaction().attach(ukhane).commitNow();
        api.runRequests();

        RecyclerView list = activity.findViewById(R.id.ukhaneList);
        // The rebuilt list ends with page one and its one ad row, not with the rows it showed
        // before.
        assertEquals(10 + 1, list.getAdapter().getItemCount());
        assertEquals("m 130", rowText(list, 0));
    }

    @Test
    public void jobsShowTheirFieldsWithAnAdRowAfterEveryFive() throws Exception {
        StringBuilder jobs = new StringBuilder();
        // Seven jobs, ids 7 down to 1, with ids sent as strings and every field a job row shows.
        for (int id = 7; id >= 1; id--) {
            jobs.append(id == 7 ? "" : ",").append("{\"id\":\"").append(id).append("\",\"title\":\"title ").append(id)
                    .append("\",\"dept\":\"dept\",\"eligibility\":\"any\",\"lastdate\":\"1-1-2027\",\"ref\":\"ref ").append(id).append("\"}");
        }
        api.serve(R.string.getJobAPI, body -> "{\"error\":\"0\",\"data\":[" + jobs + "]}");
        RecyclerView list = start(R.id.jobsButton, R.id.jobList);
        api.runRequests();

        // The first request for jobs sends id 0.
        assertEquals("{\"id\":\"0\"}", api.requestsTo(R.string.getJobAPI).get(0));
        // With an ad after every five rows, 7 jobs give 7 + 1 = 8 rows.
        assertEquals(8, list.getAdapter().getItemCount());
        list.scrollToPosition(0);
        LocalApi.showScreen();
        TextView reference = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.jobRefrence);
        // The reference field is shown with a "Reference : " prefix.
        assertEquals("Reference : ref 7", reference.getText().toString());
        list.scrollToPosition(5);
        LocalApi.showScreen();
        // Position 5 comes right after the first five jobs, so it holds an AdView.
        assertTrue(list.findViewHolderForAdapterPosition(5).itemView instanceof com.google.android.gms.ads.AdView);
    }

    @Test
    public void offlineShowsTheToastAndStillTheStoredRows() throws Exception {
        store(50, 1);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the toast appears, and stopping the server as well makes any
        // request that is still sent fail.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        api.close();
        RecyclerView list = start(R.id.messagesButton, R.id.messageList);
        assertEquals("Sorry, you don't have internet connection, please connect to internet", ShadowToast.getTextOfLatestToast());
        api.runRequests();

        // After the requests run, the stored row is still the only one shown.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("cached 50", rowText(list, 0));
    }
}
