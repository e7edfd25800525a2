/*
 * Fetches a page of messages from the server on a worker thread, stores each one in the local
 * database, and hands the list to a MessageGotDelegate on the main thread. doInBackground posts
 * the id to the URL in the getsmsAPI string resource. A 200 reply goes to parseJsonData, which
 * fills messageItemList and sets isGotResult. Failures are written to resultStaus instead of being
 * shown at once, because doInBackground runs off the main thread; onPostExecute then either calls
 * the delegate or shows that text. The delegate is read only in onPostExecute, so it has to be set
 * before the task finishes.
 */
package com.ellara.sairatapp.HttpAPICalls;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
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

public class GetMessageRequest extends AsyncTask<Void, Void, String> {
    private Activity activity;
    private int message_id;
    private ProgressDialog progressDialog;
    private String resultStaus;
    private List<MessageItem> messageItemList;
    private MessageGotDelegate messageGotDelegate;
    private boolean isGotResult = false;


    public void setMessageGotDelegate(final MessageGotDelegate messageGotDelegate){
        this.messageGotDelegate = messageGotDelegate;
    }

    public GetMessageRequest(Activity activity, int message_id){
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
        // The id is sent as a decimal string; for example, message_id 120 becomes {"id":"120"}.
        hashMap.put("id", "" + message_id );
        json.putAll(hashMap);
        try {
            APIResponse aResp = sh.makeServiceCall(activity.getResources().getString(R.string.getsmsAPI), ServiceHandler.POST, json);

            // If makeServiceCall returns null, neither isGotResult nor resultStaus is set, so
            // onPostExecute neither calls back nor shows a toast.
            if (aResp != null) {
                if (aResp.getStatusCode() == 200) {
                    Log.e("TextNS", "API Response : " + aResp.getBody());
                    parseJsonData(aResp.getBody());
                } else {
                    toastMessage("Check network status.");
                }
            }
        } catch (Exception ex) {
            // An exception with a null message leaves resultStaus null, and that also suppresses
            // the toast.
            toastMessage(ex.getMessage());
            ex.printStackTrace();
        }

        return null;

    }

    @Override
    protected void onPostExecute(String lResult) {
        super.onPostExecute(lResult);
        // isGotResult is set only when "error" is "0" and every item parsed. On any other outcome
        // the delegate is not called, and the recorded failure shows as a toast.
        if (messageGotDelegate != null && isGotResult){
            messageGotDelegate.gotMessageFromServer(messageItemList);
        } else if (resultStaus != null) {
            Toast.makeText(activity, resultStaus, Toast.LENGTH_SHORT).show();
        }
    }

    private void parseJsonData(String response) {
        JSONParser parser = new JSONParser();
        try {
            JSONObject jsonObject = (JSONObject) parser.parse(response);

            if (jsonObject.get("error").toString().equalsIgnoreCase("0")) {
                JSONArray dataArray = (JSONArray) jsonObject.get("data");
                messageItemList = new ArrayList<>();

                // Each entry needs an "id" whose text parses as an int, and a "msg" value. A
                // missing key, or an id such as 12.5, throws; the catch below records it, and
                // isGotResult stays false. A missing "data" array fails the same way on size().
                for (int index = 0 ; index < dataArray.size() ; index ++) {
                    JSONObject messageObj = (JSONObject) dataArray.get(index);
                    MessageItem  newMessageItem = new MessageItem();
                    newMessageItem.setMessageId(Integer.parseInt(messageObj.get("id").toString()));
                    newMessageItem.setMessageString(messageObj.get("msg").toString());
                    // Type 1 marks items from this request; GetStatusRequest uses 2 and
                    // GetUkhaneRequest uses 3.
                    newMessageItem.setMessageType(1);
                    messageItemList.add(newMessageItem);
                    // Rows are written to the database as they are parsed. If a later entry fails,
                    // the earlier ones stay stored even though the delegate is not called.
                    DatabaseHandler.getInstance().insertDataintoMessagesDataTable(newMessageItem);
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
     * Only stores the text; onPostExecute shows it later on the main thread.
     */
    private void toastMessage(String text) {
        resultStaus = text;
    }


    /**
     * Receives the parsed list on the main thread; the list is empty when "data" is an empty
     * array.
     */
    public interface MessageGotDelegate{
        void gotMessageFromServer(List<MessageItem> messageItemList);
    }
}
