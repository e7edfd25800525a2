/*
 * Retrieves a page of entries from the URL in the getUkhaneAPI string resource off the main
 * thread, saves each through DatabaseHandler, and passes the list to a UkhaneGotDelegate once the
 * task is back on the main thread. doInBackground sends the id by POST, and parseJsonData builds
 * messageItemList and sets isGotResult. onPostExecute then chooses between the callback and a
 * toast of the text that toastMessage saved in resultStaus. Parsing matches GetStatusRequest
 * except for the URL resource and the item type.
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

public class GetUkhaneRequest extends AsyncTask<Void, Void, String> {
    private Activity activity;
    private int message_id;
    private String resultStaus;

    private UkhaneGotDelegate messageGotDelegate;
    private boolean isGotResult = false;
    LinearLayoutManager layoutManager;
    private List<MessageItem> messageItemList;
    boolean isFirstResponse = false;

    /**
     * Read only in onPostExecute; with no delegate set, a successful page is parsed and stored but
     * reaches no caller.
     */
    public void setMessageGotDelegate(final UkhaneGotDelegate messageGotDelegate){
        this.messageGotDelegate = messageGotDelegate;
    }


    public GetUkhaneRequest(Activity activity, int message_id){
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
        // The id travels as a string; for example, message_id 35 is sent as {"id":"35"}.
        hashMap.put("id", "" + message_id );
        json.putAll(hashMap);
        try {
            APIResponse aResp = sh.makeServiceCall(activity.getResources().getString(R.string.getUkhaneAPI), ServiceHandler.POST, json);
            // A null response leaves both the flag and the message unset, so the task ends without
            // a callback or a toast.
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
        // isGotResult stays false on any failure, so the caller gets no call at all instead of an
        // empty or partial list, and the recorded failure shows as a toast.
        if (messageGotDelegate != null && isGotResult){
            messageGotDelegate.gotUkhaneFromServer(messageItemList);
        } else if (resultStaus != null) {
            Toast.makeText(activity, resultStaus, Toast.LENGTH_SHORT).show();
        }
    }

    private void parseJsonData(String response) {
        JSONParser parser = new JSONParser();
        try {
            JSONObject jsonObject = (JSONObject) parser.parse(response);

            // Matches "0" after converting the value to text, ignoring case. Any other value goes
            // to the else branch and records a fixed message.
            if (jsonObject.get("error").toString().equalsIgnoreCase("0")) {
                JSONArray dataArray = (JSONArray) jsonObject.get("data");

                messageItemList = new ArrayList<>();

                // Each entry must carry an "id" that parses as an int and an "m" value. A bad
                // entry throws, the catch records its message, and the list built so far is not
                // delivered.
                for (int index = 0 ; index < dataArray.size() ; index ++) {
                    JSONObject messageObj = (JSONObject) dataArray.get(index);
                    MessageItem  newUkhaneItem= new MessageItem();
                    newUkhaneItem.setMessageId(Integer.parseInt(messageObj.get("id").toString()));
                    newUkhaneItem.setMessageString(messageObj.get("m").toString());
                    // Type 3 sets these rows apart from types 1 and 2, written by
                    // GetMessageRequest and GetStatusRequest.
                    newUkhaneItem.setMessageType(3);
                    messageItemList.add(newUkhaneItem);
                    // The insert happens inside the loop, so the entries before a failing one are
                    // already stored.
                    DatabaseHandler.getInstance().insertDataintoMessagesDataTable(newUkhaneItem);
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
     * Only records the text for onPostExecute; the last call wins.
     */
    private void toastMessage(String text) {
        resultStaus = text;
    }


    /**
     * Called on the main thread with the parsed list, which is empty when "data" is an empty
     * array.
     */
    public interface UkhaneGotDelegate{
        void gotUkhaneFromServer(List<MessageItem> messageList);
    }
}
