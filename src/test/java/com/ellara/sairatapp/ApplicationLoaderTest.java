/*
 * Starts ApplicationLoader under Robolectric against LocalApi and checks the list behind each
 * button, the top-messages text and when the push token is posted. Each test gets a fresh server
 * whose top-messages path answers with two messages. start() runs the activity's whole start-up
 * and then the requests it queued, so the replies are on screen before any assertion.
 */
package com.ellara.sairatapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.widget.TextView;

import com.ellara.sairatapp.Activities.ApplicationLoader;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The start: its four lists, the top messages and the push token. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationLoaderTest {
    private LocalApi api;

    @Before
    public void setUp() throws Exception {
        api = new LocalApi();
        api.serve(R.string.getTopsmsAPI, body -> "{\"error\":\"0\",\"data\":[\"top one\",\"top two\"]}");
    }

    @After
    public void tearDown() {
        api.close();
    }

    private ApplicationLoader start() {
        // setup() drives create, start and resume; the requests made there wait in LocalApi's
        // executor until runRequests.
        ApplicationLoader activity = Robolectric.buildActivity(ApplicationLoader.class).setup().get();
        api.runRequests();
        return activity;
    }

    private static boolean tokenSent() {
        // Reads the same default-preferences flag that ApplicationLoader checks before posting.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean("sentTokenToServer", false);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void startShowsMessagesFirstAndEachListBehindItsButton() {
        ApplicationLoader activity = start();
        assertNotNull(ApplicationLoader.context);
        // Messages is shown without any click.
        assertNotNull(activity.findViewById(R.id.messageList));
        // The order ends with messagesButton, so Messages is also reached through its own button,
        // which is the listener's default case.
        int[][] buttonsAndLists = {{R.id.statusButton, R.id.statusList}, {R.id.ukhaneButton, R.id.ukhaneList},
                {R.id.jobsButton, R.id.jobList}, {R.id.messagesButton, R.id.messageList}};
        for (int[] buttonAndList : buttonsAndLists) {
            RowButtonsTest.assertShowsItsWordWhole(activity.findViewById(buttonAndList[0]));
            activity.findViewById(buttonAndList[0]).performClick();
            // The replace is committed asynchronously, so the looper must run before the new list
            // can be found.
            LocalApi.showScreen();
            for (int list : new int[]{R.id.messageList, R.id.statusList, R.id.ukhaneList, R.id.jobList}) {
                // After each click exactly one of the four lists exists, because replace removes
                // the one before.
                assertEquals(list == buttonAndList[1], activity.findViewById(list) != null);
            }
        }
    }

    @Test
    public void startShowsTheTopMessages() throws Exception {
        ApplicationLoader activity = start();
        // The top-messages request is recorded with an empty body.
        assertEquals("", api.requestsTo(R.string.getTopsmsAPI).get(0));
        assertEquals("top one\ntop two", ((TextView) activity.findViewById(R.id.topMessages)).getText().toString());
    }

    @Test
    public void startSendsTheTokenOnceAndLaterStartsSendNone() throws Exception {
        start();
        // The token is posted as a one-field JSON object.
        assertEquals("{\"token\":\"" + FirebaseInstanceId.getInstance().getToken() + "\"}", api.requestsTo(R.string.postTokenAPI).get(0));
        assertTrue(tokenSent());
        // The second start shares the same preferences, so the flag set by the first start stops a
        // second post.
        start();
        assertEquals(1, api.requestsTo(R.string.postTokenAPI).size());
    }

    @Test
    public void tokenRefusedByTheServerIsSentAgainAtTheNextStart() throws Exception {
        // A reply with error "1" leaves the flag false, so the next start posts again and the path
        // sees two requests.
        api.serve(R.string.postTokenAPI, body -> "{\"error\":\"1\"}");
        start();
        assertFalse(tokenSent());
        start();
        assertEquals(2, api.requestsTo(R.string.postTokenAPI).size());
    }
}
