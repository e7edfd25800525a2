/*
 * Fetches a list of jobs for one id on a background thread and hands it to a listener on the UI
 * thread. doInBackground posts {"id": message_id} as JSON to the URL held in the getJobAPI string
 * resource. On a 200 reply, parseJsonData turns each element of the reply's "data" array into a
 * MessageItem carrying the job fields. The background steps only record their outcome in fields:
 * the item list, the success flag and a failure message. onPostExecute reads those fields
 * afterwards and either passes the list to the delegate or shows the failure as a toast.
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

public class JobListRequest extends AsyncTask<Void, Void, String> {
    private Activity activity;
    private int message_id;
    /**
     * Holds the latest failure message set by toastMessage; a later failure overwrites an earlier
     * one, and the field stays null if nothing failed.
     */
    private String resultStaus;
    /**
     * Becomes true only after every element of "data" has been parsed; onPostExecute checks it
     * before calling the delegate.
     */
    private boolean isGotResult = false;
    private List<MessageItem> messageItemList;

    public interface JobListRequestDeleagte {
        void gotJobListRequestResponce(List<MessageItem> messageItems);

    }

    private JobListRequestDeleagte jobListRequestDeleagte;
    private ProgressDialog progressDialog;


    public void setJobListRequestDeleagte(JobListRequestDeleagte messageGotDelegate) {
        this.jobListRequestDeleagte = messageGotDelegate;
    }

    public JobListRequest(Activity activity, int message_id) {
        this.activity=activity;
        this.message_id = message_id;
        Log.e("Con", "Top Request Called");
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... params) {

        ServiceHandler sh = new ServiceHandler();
        JSONObject json=new JSONObject();
        HashMap<String,String> hashMap=new HashMap<>();
        // The id is sent as a string, so message_id 7 becomes "id": "7".
        hashMap.put("id", "" + message_id);
        json.putAll(hashMap);
        try {
            APIResponse aResp = sh.makeServiceCall(activity.getResources().getString(R.string.getJobAPI), ServiceHandler.POST, json);
            // A null response records nothing, so onPostExecute neither calls the delegate nor
            // shows a toast.
            if (aResp != null) {
                if (aResp.getStatusCode() == 200) {
                    Log.e("TextNS", "Top API Response : " + aResp.getBody());
                    parseJsonData(aResp.getBody());
                } else {
                    toastMessage("Check network status.");
                }
            }
        } catch (Exception e) {
            // getMessage() can return null, in which case resultStaus stays null and no toast
            // appears.
            toastMessage(e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // The callback runs only after a fully successful parse. Any failure, including one
        // partway through the list, delivers nothing and shows the recorded failure as a toast.
        if((jobListRequestDeleagte!=null) && isGotResult){
            // When no delegate is set, a successful parse delivers nothing, and since no failure
            // was recorded, no toast is shown either.
            jobListRequestDeleagte.gotJobListRequestResponce(messageItemList);
        } else if (resultStaus != null) {
            Toast.makeText(activity, resultStaus, Toast.LENGTH_SHORT).show();
        }

    }

    private void parseJsonData(String APIResponce) {
        JSONParser parser = new JSONParser();
        try {
            JSONObject rootObject = (JSONObject) parser.parse(APIResponce);

            // A reply without an "error" key makes toString() throw a NullPointerException, which
            // the catch below records. The comparison ignores case and needs the exact text "0".
            if (rootObject.get("error").toString().equalsIgnoreCase("0")) {
                JSONArray jsonArray = (JSONArray) rootObject.get("data");
                // The list is built from scratch each time. If an element fails partway through,
                // the list keeps the items parsed so far, but isGotResult stays false.
                messageItemList = new ArrayList<>();
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                    MessageItem newMessageItem = new MessageItem();
                    // json-simple reads whole numbers as Long, so 12 gives "12" and then 12. A
                    // value such as 12.0 or "abc" makes parseInt throw, which aborts the whole
                    // list.
                    newMessageItem.setJobId(Integer.parseInt(jsonObject.get("id").toString()));
                    // A missing key among these fields gives null, and calling toString() on it
                    // throws, which discards the list.
                    newMessageItem.setJobTitle(jsonObject.get("title").toString());
                    newMessageItem.setJobDept(jsonObject.get("dept").toString());
                    newMessageItem.setJobQualification(jsonObject.get("eligibility").toString());
                    newMessageItem.setJoblastDate(jsonObject.get("lastdate").toString());
                    newMessageItem.setJobRefererence(jsonObject.get("ref").toString());
                    messageItemList.add(newMessageItem);
                }
                isGotResult = true;
            } else {
                // Any "error" value other than "0" records this fixed text, not the server's own
                // message.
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
     * Only stores the message, because doInBackground runs off the UI thread; onPostExecute shows
     * it later.
     */
    private void toastMessage(String message) {
        resultStaus = message;
    }
}
