/*
 * Drives the app headless, with AsyncTask work held on a paused executor that runs only when
 * settle calls runAll. settle alternates that executor with the paused main looper until a round
 * runs no task and leaves the rendered screen text unchanged. screen renders the visible view tree
 * as indented text, which serves both as settle's comparison key and as print's output. Each start
 * is finished and settled before the next begins, so no queued work spills into the following
 * start.
 */
package com.ellara.sairatapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ellara.sairatapp.Activities.ApplicationLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

/**
 * Not a test: the README's start. It does the host's part under Robolectric: starts
 * ApplicationLoader (-Dstarts=N times, one after another, as a phone would), prints what the screen
 * shows at once and after the requests have run, then presses each list's button and scrolls that
 * list to the end of its first page.
 * Run it with the server replacement from stubs/server running.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * A single executor is shared by all starts; tasks sit here until runAll.
     */
    private final PausedExecutorService executor = new PausedExecutorService();

    @Test
    public void start() {
        // Must precede building the activity, so tasks launched during creation land on this
        // executor.
        ShadowPausedAsyncTask.overrideExecutor(executor);
        // Gives 1 when the property is unset or not a number.
        int starts = Integer.getInteger("starts", 1);
        for (int start = 1; start <= starts; start++) {
            ApplicationLoader activity = Robolectric.buildActivity(ApplicationLoader.class).setup().get();
            print("start " + start + ", at once", activity);
            settle(activity);
            print("start " + start + ", after the server's replies", activity);
            int[][] buttonsAndLists = {{R.id.statusButton, R.id.statusList}, {R.id.ukhaneButton, R.id.ukhaneList},
                    {R.id.jobsButton, R.id.jobList}, {R.id.messagesButton, R.id.messageList}};
            for (int[] buttonAndList : buttonsAndLists) {
                Button listButton = activity.findViewById(buttonAndList[0]);
                listButton.performClick();
                settle(activity);
                print("after pressing " + listButton.getText(), activity);
                RecyclerView list = activity.findViewById(buttonAndList[1]);
                // The last index the adapter holds now, which is the end of the first page.
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);
                settle(activity);
                print(listButton.getText() + " scrolled to the end of its first page", activity);
            }
            activity.finish();
            // Runs the work the finishing activity left queued before the next start.
            settle(activity);
        }
    }

    /** Runs the app's requests and the main looper until the screen stays the same (20 rounds at most). */
    private void settle(ApplicationLoader activity) {
        String last = null;
        // A round needs both conditions, because a task may queue more work without changing the
        // screen. Example: round 0 runs 2 tasks and shows A; round 1 runs none and shows B; round
        // 2 runs none and shows B again, so it returns. After 20 rounds it returns regardless.
        for (int round = 0; round < 20; round++) {
            int ran = executor.runAll();
            // Advances the looper clock 100 ms, so messages posted with shorter delays also run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            String now = screen(activity.getWindow().getDecorView(), "");
            if (ran == 0 && now.equals(last)) {
                return;
            }
            last = now;
        }
    }

    private static void print(String title, ApplicationLoader activity) {
        System.out.println("== " + title + " ==");
        System.out.print(screen(activity.getWindow().getDecorView(), ""));
    }

    /** The texts and buttons on show, one line each, with the size of each list. */
    private static String screen(View view, String indent) {
        // INVISIBLE and GONE views drop out together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        // Button is tested before TextView because it is a TextView subclass.
        if (view instanceof Button) {
            out.append(indent).append('[').append(((Button) view).getText()).append("]\n");
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            out.append(indent).append(((TextView) view).getText().toString().replace("\n", " / ")).append('\n');
        } else if (view instanceof RecyclerView) {
            RecyclerView.Adapter adapter = ((RecyclerView) view).getAdapter();
            // Every RecyclerView reached here needs an id, since its printed name is looked up
            // from it.
            out.append(indent).append("list ").append(view.getResources().getResourceEntryName(view.getId()))
                    .append(": ").append(adapter == null ? 0 : adapter.getItemCount()).append(" rows, on show:\n");
            indent += "    ";
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String child = screen(group.getChildAt(i), indent);
                // The children are only the rows currently attached, so fewer may show than the
                // row count. Each non-empty row is preceded by a dash line two spaces left of the
                // row text: rows at four spaces get a dash at two.
                out.append(view instanceof RecyclerView && !child.isEmpty() ? indent.substring(2) + "-\n" + child : child);
            }
        }
        return out.toString();
    }
}
