/*
 * Starts the app and hosts its lists. On create it stores the application context and device id in
 * static fields and wires the four buttons so that each swaps a fresh list fragment into the
 * container. On a first create it shows the messages list, asks the server for the top messages
 * and posts the push token unless a preference records that the server already took it. The
 * top-messages request calls back into gotTopMessageFromServer, which joins the items into one
 * text view.
 */
package com.ellara.sairatapp.Activities;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.ellara.sairatapp.HttpAPICalls.GCMRegisterRequest;
import com.ellara.sairatapp.HttpAPICalls.TopMessageRequest;
import com.ellara.sairatapp.Models.MessageItem;
import com.ellara.sairatapp.R;
import com.ellara.sairatapp.fragment.JobFragment;
import com.ellara.sairatapp.fragment.MessageFragment;
import com.ellara.sairatapp.fragment.StatusFragment;
import com.ellara.sairatapp.fragment.UkhaneFragment;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.List;

/**
 * The launcher activity. It shows the four lists one at a time, Messages first, behind one button
 * each, and the top messages above them; it sends the push token until the server has taken it.
 */
public class ApplicationLoader extends FragmentActivity implements TopMessageRequest.TopMessageGotDelegate {
    /**
     * Set in onCreate before any fragment is made: DatabaseHandler builds itself from context.
     */
    public static Context context;
    /**
     * Read from the ANDROID_ID secure setting on every create; being static, it holds the value
     * from the latest create.
     */
    public static String deviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both statics are set before super.onCreate, because on a restart that call recreates the
        // saved fragments.
        context = getApplicationContext();
        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.application_loader);

        for (int buttonId : new int[]{R.id.messagesButton, R.id.statusButton, R.id.ukhaneButton, R.id.jobsButton}) {
            findViewById(buttonId).setOnClickListener(listButtonListener);
        }
        // After a rotation the fragment manager restores the list that was showing, so adding
        // Messages again here would replace it.
        if (savedInstanceState == null) {
            showList(new MessageFragment());
        }

        // The activity is its own delegate, so the reply arrives in gotTopMessageFromServer; the
        // request runs on every create, rotations included.
        TopMessageRequest topMessageRequest = new TopMessageRequest(this, 0);
        topMessageRequest.setTopMessageGotDelegate(this);
        topMessageRequest.execute();

        // The flag defaults to false, so a first install always posts. The tests show it turns
        // true only when the server accepts the token, so a refused token is posted again at the
        // next start.
        if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("sentTokenToServer", false)) {
            new GCMRegisterRequest(this, FirebaseInstanceId.getInstance().getToken()).execute();
        }
    }

    /**
     * Ids that are not matched, messagesButton among them, fall to the default case and show
     * Messages.
     */
    private View.OnClickListener listButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.statusButton:
                    showList(new StatusFragment());
                    break;
                case R.id.ukhaneButton:
                    showList(new UkhaneFragment());
                    break;
                case R.id.jobsButton:
                    showList(new JobFragment());
                    break;
                default:
                    showList(new MessageFragment());
            }
        }
    };

    /**
     * replace removes whatever fragment the container holds, so only one list exists at a time.
     * The commit is asynchronous, and the new view appears only after the main looper runs.
     */
    private void showList(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    public void gotTopMessageFromServer(List<MessageItem> messageItems) {
        // Items are joined with a newline and no leading one, so ["top one","top two"] gives "top
        // one\ntop two". An empty list leaves the view empty.
        StringBuilder topMessages = new StringBuilder();
        for (MessageItem messageItem : messageItems) {
            topMessages.append(topMessages.length() == 0 ? "" : "\n").append(messageItem.getMessageString());
        }
        ((TextView) findViewById(R.id.topMessages)).setText(topMessages);
    }
}
