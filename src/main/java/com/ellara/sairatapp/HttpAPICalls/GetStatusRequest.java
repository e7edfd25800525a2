/*
 * Loads a page of status texts on a background thread, saves each one to the local database, and
 * delivers the list to a StatusGotDelegate on the main thread. The request body is the id, posted
 * to the URL from the getStatusAPI string resource. parseJsonData turns a successful reply into
 * statusItemList and sets isGotResult. Error text is not toasted from the worker thread;
 * toastMessage parks it in resultStaus, and onPostExecute shows it once back on the main thread.
 */
package com.ellara.sairatapp.HttpAPICalls;

import android.app.Activity;
import android.os.AsyncTask;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.widget.Toast;

import com.ellara.sairatapp.Models.MessageItem;
import com.ellara.sairatapp.R;
import com.ellara.sairatapp.libs.DatabaseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class GetStatusRequest extends AsyncTask<Void, Void, String> {
    private Activity activity;
    private int message_id;
    private String resultStaus;
    private StatusGotDelegate messageGotDelegate;
    private boolean isGotResult = false;
    LinearLayoutManager layoutManager;
    private List<MessageItem> statusItemList;
    boolean isFirstResponse = false;

    /**
     * The delegate is checked only in onPostExecute, so setting it any time before the task
     * completes is enough. With a null delegate, a successful result is dropped without any toast.
     */
    public void setMessageGotDelegate(final StatusGotDelegate messageGotDelegate){
        this.messageGotDelegate = messageGotDelegate;
    }


    public GetStatusRequest(Activity activity, int message_id){
        this.activity = activity;
        this.message_id = message_id;
        Log.e("Construction", "Called");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... arg0) {
        ServiceHandler sh = new ServiceHandler();
        JSONObject json = new JSONObject();
        java.util.HashMap<String, String> hashMap = new java.util.HashMap<>();
        // The int is sent as text; for example, 0 goes out as {"id":"0"}.
        hashMap.put("id", "" + message_id );
        json.putAll(hashMap);
        try {
            APIResponse aResp = sh.makeServiceCall(activity.getResources().getString(R.string.getStatusAPI), ServiceHandler.POST, json);
            // A null reply records nothing, so the task finishes with no callback and no toast.
            if (aResp != null) {
                if (aResp.getStatusCode() == 200) {
                    Log.e("TextNS", "API Response : " + aResp.getBody());
                    parseJsonData(aResp.getBody());
                } else {
                    toastMessage("Check network status.");
                }
            }
        } catch (Exception ex) {
            toastMessage(ex.getMessage());
            ex.printStackTrace();
        }

        return null;

    }

    @Override
    protected void onPostExecute(String lResult) {
        super.onPostExecute(lResult);
        // No callback is made on a network error, a non-200 response, an "error" value other than
        // "0", or a parse failure; the recorded failure shows as a toast instead.
        if (messageGotDelegate != null && isGotResult){
            messageGotDelegate.gotStatusFromServer(statusItemList);
        } else if (resultStaus != null) {
            Toast.makeText(activity, resultStaus, Toast.LENGTH_SHORT).show();
        }
    }

    private void parseJsonData(String response) {
        JSONParser parser = new JSONParser();
        try {
            JSONObject jsonObject = (JSONObject) parser.parse(response);

            // The check compares the text form of "error", so both the number 0 and the string "0"
            // pass. An absent key throws a NullPointerException, which the general catch handles.
            if (jsonObject.get("error").toString().equalsIgnoreCase("0")) {
                JSONArray dataArray = (JSONArray) jsonObject.get("data");

                statusItemList = new ArrayList<>();

                // Items read their text from key "m", not "msg" as in GetMessageRequest. An empty
                // "data" array still counts as success and yields an empty list.
                for (int index = 0 ; index < dataArray.size() ; index ++) {
                    JSONObject messageObj = (JSONObject) dataArray.get(index);
                    MessageItem  newStatusItem = new MessageItem();
                    newStatusItem.setMessageId(Integer.parseInt(messageObj.get("id").toString()));
                    newStatusItem.setMessageString(messageObj.get("m").toString());
                    // Type 2 sets these rows apart from types 1 and 3, which the other requests
                    // write through the same insertDataintoMessagesDataTable call.
                    newStatusItem.setMessageType(2);
                    statusItemList.add(newStatusItem);
                    // Each item is saved inside the loop, so a failure partway leaves the earlier
                    // items in the database with no callback.
                    DatabaseHandler.getInstance().insertDataintoMessagesDataTable(newStatusItem);
                }
                isGotResult = true;
            } else {
                toastMessage("Concurrent verifications to the same number are not allowed");
            }
        } catch (ParseException pe) {
            pe.printStackTrace();
            toastMessage(pe.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            toastMessage(e.getMessage());
        }
    }

    /**
     * Keeps only the latest failure message. A null message from an exception leaves nothing to
     * show.
     */
    private void toastMessage(String text) {
        resultStaus = text;
    }


    public interface StatusGotDelegate{
        void gotStatusFromServer(List<MessageItem> statusList);
    }
}
