/*
 * Sends a token to the server on a worker thread and, on success, records in the default shared
 * preferences that the token was delivered. doInBackground posts a JSON body holding only the
 * token to the URL from the postTokenAPI string resource, and parseJsonData reads the reply. Any
 * failure leaves the preference untouched and only stores a message in resultStaus. onPostExecute
 * adds no work of its own.
 */
package com.ellara.sairatapp.HttpAPICalls;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.ellara.sairatapp.Activities.ApplicationLoader;
import com.ellara.sairatapp.R;

import java.util.HashMap;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class GCMRegisterRequest extends AsyncTask<Void, Void, String> {
    private Activity activity;
    private String token;
    private ProgressDialog progressDialog;
    private String resultStaus;
    private boolean isGotResult = false;


    public GCMRegisterRequest(Activity activity, String token) {
        this.activity = activity;
        this.token = token;
        Log.e("Con", "Top Request Called");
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
        // String concatenation turns a null token into the text "null" rather than failing, so a
        // request is still posted.
        hashMap.put("token", "" + token );
        json.putAll(hashMap);
        try {
            APIResponse aResp = sh.makeServiceCall(activity.getResources().getString(R.string.postTokenAPI), ServiceHandler.POST, json);

            // A null response sets neither the flag nor a message, so the task ends silently.
            if (aResp != null) {
                if (aResp.getStatusCode() == 200) {
                    Log.e("TextNS", "Top API Response : " + aResp.getBody());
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
    }

    private void parseJsonData(String response) {
        JSONParser parser = new JSONParser();
        try {
            JSONObject jsonObject = (JSONObject) parser.parse(response);

            // Accepts "0" in any letter case. A reply without an "error" key throws a
            // NullPointerException here, which the general catch below records.
            if (jsonObject.get("error").toString().equalsIgnoreCase("0")) {
                isGotResult = true;
                // Uses the application-wide context from ApplicationLoader rather than the
                // activity. commit writes to storage before it returns, and here it runs on the
                // worker thread.
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ApplicationLoader.context);
                final SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("sentTokenToServer", true);
                editor.commit();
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
     * Only stores the latest failure text, overwriting any earlier one.
     */
    private void toastMessage(String text) {
        resultStaus = text;
    }

}
