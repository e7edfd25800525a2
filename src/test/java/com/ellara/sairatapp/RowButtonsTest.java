/*
 * Tests the buttons on each row of the message and job lists. Copy must put the row's text plus
 * FOOTER on the clipboard and show the bare text as a toast. Share must open a chooser around a
 * send intent. The WhatsApp button must show a toast while no matching activity is registered, and
 * send directly once one is. setUp registers the canned replies before the activity starts, then
 * answers the requests the start queued; tearDown closes the local API after each test.
 */
package com.ellara.sairatapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.ellara.sairatapp.Activities.ApplicationLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Copy, Share and WhatsApp on the rows as the lists show them; real text sizes lay the rows out. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RowButtonsTest {
    /**
     * Compared exactly, spaces and newlines included, against copied and shared text; toasts never
     * carry it.
     */
    private static final String FOOTER = " \n \n for more sms download app from - https://play.google.com/store/apps/details?id=com.ellara.sairatapp";
    private LocalApi api;
    private ApplicationLoader activity;

    @Before
    public void setUp() throws Exception {
        api = new LocalApi();
        // Replies are keyed by the API's string resources. The job reply's single record supplies
        // every field of the expected job text in the second test.
        api.serve(R.string.getsmsAPI, body -> LocalApi.page("msg", 5, 1))
                .serve(R.string.getJobAPI, body -> "{\"error\":\"0\",\"data\":[{\"id\":\"1\",\"title\":\"Clerk\",\"dept\":\"Revenue\","
                        + "\"eligibility\":\"Graduate\",\"lastdate\":\"1-1-2027\",\"ref\":\"R/1\"}]}");
        // Setup must come after the serve calls and before runRequests, so the requests queued
        // while the activity is created find their replies.
        activity = Robolectric.buildActivity(ApplicationLoader.class).setup().get();
        api.runRequests();
    }

    @After
    public void tearDown() {
        api.close();
    }

    private View firstRow(int listId) {
        RecyclerView list = activity.findViewById(listId);
        LocalApi.showScreen();
        // The holder for position 0 only exists once the list has laid its rows out, hence
        // showScreen first; otherwise this call gives null.
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    private static String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads only the first item of the primary clip, which the copy button is expected to have
        // just set.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** The button shows its word on one line, and all of the button is on the screen. */
    static void assertShowsItsWordWhole(Button button) {
        // Only the right edge is checked: with a root 1080 wide, a button at x=900 and 200 wide
        // reaches 1100 and fails.
        int[] onScreen = new int[2];
        button.getLocationOnScreen(onScreen);
        assertEquals(button.getText() + ": lines", 1, button.getLineCount());
        assertTrue(button.getText() + ": on screen", onScreen[0] + button.getWidth() <= button.getRootView().getWidth());
    }

    private Intent nextStarted() {
        // Each call consumes the intent it returns and gives null when nothing new was started, so
        // every check sees only the latest launch.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void rowButtonsCopyShareAndSendToWhatsApp() throws Exception {
        View row = firstRow(R.id.messageList);
        // downloadApp is the WhatsApp send button here, judging by the clicks below.
        for (int button : new int[]{R.id.copyButton, R.id.shareButton, R.id.downloadApp}) {
            assertShowsItsWordWhole(row.findViewById(button));
        }
        row.findViewById(R.id.copyButton).performClick();
        assertEquals("msg 5" + FOOTER, clipboard());
        assertEquals("msg 5", ShadowToast.getTextOfLatestToast());

        row.findViewById(R.id.shareButton).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent as its EXTRA_INTENT extra.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("SMS-Status", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("msg 5" + FOOTER, share.getStringExtra(Intent.EXTRA_TEXT));

        row.findViewById(R.id.downloadApp).performClick();
        // First press: no activity in the shadow package manager can take the send, so only a
        // toast appears and nothing starts.
        assertEquals("Whats App not installed", ShadowToast.getTextOfLatestToast());
        assertEquals(null, nextStarted());

        ComponentName whatsApp = new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");
        // Registers the component and a plain-text ACTION_SEND filter with the default category,
        // so a send intent aimed at it now resolves.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(whatsApp);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addDataType("text/plain");
        send.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(whatsApp, send);
        row.findViewById(R.id.downloadApp).performClick();
        Intent sent = nextStarted();
        assertEquals(whatsApp, sent.getComponent());
        // The WhatsApp text uses a footer of its own rather than FOOTER.
        assertEquals("msg 5 \n \n मराठी मेसेज  - goo.gl/ngiVfG", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void jobRowCopiesAndSharesTheJobAsTheRowShowsIt() throws Exception {
        activity.findViewById(R.id.jobsButton).performClick();
        // Pressing the jobs button queues a fresh request, which must be answered before the job
        // list has rows.
        api.runRequests();
        View row = firstRow(R.id.jobList);
        // Field order differs from the JSON: ref comes before lastdate.
        String job = "Title : Clerk\nDept : Revenue\nEligibility : Graduate\nReference : R/1\nApply Last Date : 1-1-2027";
        row.findViewById(R.id.copyButton).performClick();
        assertEquals(job + FOOTER, clipboard());
        assertEquals(job, ShadowToast.getTextOfLatestToast());
        row.findViewById(R.id.shareButton).performClick();
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(job + FOOTER, share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
