/*
 * Fetches a list of text messages on a background thread while a progress dialog blocks the
 * screen, then hands the list to a listener on the UI thread. onPreExecute shows the dialog.
 * doInBackground requests the URL in the getTopsmsAPI string resource and, on a 200 reply,
 * parseJsonData wraps each string of the reply's "data" array in a MessageItem. The background
 * steps only record their outcome in fields. onPostExecute dismisses the dialog and then either
 * calls the delegate or shows the recorded failure as a toast.
 */
package com.ellara.sairatapp.HttpAPICalls;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.ellara.sairatapp.Models.MessageItem;
import com.ellara.sairatapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class TopMessageRequest extends AsyncTask<Void, Void, String> {
    private Activity activity;
    private int message_id;
    /**
     * Latest failure message recorded by toastMessage; it stays null when nothing failed or when
     * the exception had no message.
     */
    private String resultStaus;
    /**
     * Set true only once every element of "data" has been wrapped; onPostExecute checks it before
     * calling the delegate.
     */
    private boolean isGotResult = false;
    private List<MessageItem> messageItemList;

    public interface TopMessageGotDelegate {
        void gotTopMessageFromServer(List<MessageItem> messageItems);

    }

    private TopMessageGotDelegate topMessageGotDelegate;
    private ProgressDialog progressDialog;


    public void setTopMessageGotDelegate(TopMessageGotDelegate messageGotDelegate) {
        this.topMessageGotDelegate = messageGotDelegate;
    }

    public TopMessageRequest(Activity activity, int message_id) {
        this.activity=activity;
        this.message_id = message_id;
        Log.e("Con", "Top Request Called");
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog cannot be cancelled by the user, and onPostExecute delivers results only
        // while it is still showing.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("please wait");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected String doInBackground(Void... params) {

        ServiceHandler sh = new ServiceHandler();
        JSONObject json=new JSONObject();
        HashMap<String,String> hashMap=new HashMap<>();
        hashMap.put("id", "" + message_id);
        json.putAll(hashMap);
        try {
            APIResponse aResp = sh.makeServiceCall(activity.getResources().getString(R.string.getTopsmsAPI), 1);
            // A null response records nothing, so after the dialog closes neither the delegate nor
            // a toast runs.
            if (aResp != null) {
                if (aResp.getStatusCode() == 200) {
                    Log.e("TextNS", "Top API Response : " + aResp.getBody());
                    parseJsonData(aResp.getBody());
                } else {
                    toastMessage("Check network status.");
                }
            }
        } catch (Exception e) {
            toastMessage(e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // If the dialog is not showing when the task finishes, neither the delegate nor the toast
        // runs, even after a successful parse.
        if ((progressDialog != null) && progressDialog.isShowing()) {
            progressDialog.dismiss();
            // The delegate receives the list only after a full parse. Any failure, including one
            // partway through the array, shows the recorded message instead.
            if((topMessageGotDelegate!=null) && isGotResult){
                topMessageGotDelegate.gotTopMessageFromServer(messageItemList);
            } else if (resultStaus != null) {
                Toast.makeText(activity, resultStaus, Toast.LENGTH_SHORT).show();
            }
        }

    }

    private void parseJsonData(String APIResponce) {
        JSONParser parser = new JSONParser();
        try {
            JSONObject rootObject = (JSONObject) parser.parse(APIResponce);

            // A missing "error" key makes toString() throw, and the catch below records that. Only
            // the text "0", compared ignoring case, counts as success.
            if (rootObject.get("error").toString().equalsIgnoreCase("0")) {
                JSONArray jsonArray = (JSONArray) rootObject.get("data");
                // An empty "data" array yields an empty list and still counts as success.
                messageItemList = new ArrayList<>();
                for (int i = 0; i < jsonArray.size(); i++) {
                    // Each element must be a JSON string. A number or object makes this cast throw
                    // a ClassCastException, which is caught below and discards the whole list.
                    String topMessage = (String) jsonArray.get(i);
                    MessageItem newMessageItem = new MessageItem();
                    newMessageItem.setMessageString(topMessage);
                    messageItemList.add(newMessageItem);
                }
                isGotResult = true;
            } else {
                // Any non-"0" error records this fixed text, not anything the server sent.
                toastMessage("Concurrent verifications to the same number are not allowed");
            }

        } catch (ParseException e) {
            e.printStackTrace();
            toastMessage(e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            toastMessage(e.getMessage());
        }
    }


    /**
     * This stores the message for onPostExecute to show and shows nothing, so background code can
     * call it.
     */
    private void toastMessage(String message) {
        resultStaus = message;
    }
}
