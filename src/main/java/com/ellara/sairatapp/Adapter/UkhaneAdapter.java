/*
 * Feeds a list of MessageItem rows into a RecyclerView and gives each row copy, share and
 * direct-send actions. The adapter holds the caller's own list, so addItem and removeAllItem
 * change that same list. Whenever the last row is bound, the adapter passes that row's message id
 * to a registered CallForNewRequestInterface, which lets the owner fetch and append the next page.
 * Each row is a RecyclerViewExampleItem whose buttons call back into copyButtonClicked,
 * shareButtonClicked and shareOnWhatsApp, which use the Context given at construction.
 */
package com.ellara.sairatapp.Adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellara.sairatapp.Models.MessageItem;
import com.ellara.sairatapp.NativeAddSence.RecyclerViewAdapterBase;
import com.ellara.sairatapp.NativeAddSence.ViewWrapper;
import com.ellara.sairatapp.R;

import java.util.List;

public class UkhaneAdapter extends RecyclerViewAdapterBase<List<MessageItem>,UkhaneAdapter.RecyclerViewExampleItem>{

    private List<MessageItem> myListItem;
    private Context myContext;
    private LayoutInflater inflater;
    private CallForNewRequestInterface callForNewRequestInterface;
    boolean isNewsFeed ;

    /**
     * Registers the one listener for next-page requests. A later call replaces the earlier
     * listener, and null turns the requests off, because getMaxIdAndCallAPI skips a null listener.
     */
    public void setCallForNewRequestInterface(final CallForNewRequestInterface messageGotDelegate){
        callForNewRequestInterface = messageGotDelegate;
    }

    /**
     * Keeps the given list by reference rather than copying it, so the adapter and the caller see
     * the same items. The Context later serves row creation, toasts, the clipboard and activity
     * starts.
     */
    public UkhaneAdapter(List<MessageItem> chatListItem, Context context){
        myListItem  = chatListItem;
        myContext = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(ViewWrapper<RecyclerViewExampleItem> viewHolder, int position) {

        RecyclerViewExampleItem rvei = viewHolder.getView();
        MessageItem messageItem = getItem(position);
        // Binding the last item asks for the next page
        if (position  == myListItem.size()-1) {
            // Example: with 20 items, binding position 19 sends item 19's message id to the
            // listener. This check runs again on every bind of that row.
            getMaxIdAndCallAPI(messageItem.getMessageId());
        }
        rvei.bind(messageItem);
    }

    @Override
    protected RecyclerViewExampleItem onCreateItemView(ViewGroup parent, int viewType) {

        // Every view type gets the same row class, since viewType is not read. Each row is built
        // from the adapter's stored Context, not from the parent's.
        return new RecyclerViewExampleItem(myContext);

    }

    @Override
    public MessageItem getItem(int position) {
        return myListItem.get(position);
    }

    @Override
    public int getItemCount() {
        return myListItem.size() ;
    }

    /**
     * Appends to the shared list and sends no change notification itself.
     */
    public void addItem(MessageItem messageItem){
        myListItem.add(messageItem);
    }

    /**
     * Removes the elements of the shared list that List.removeAll matches against the argument,
     * which depends on MessageItem's equals. Like addItem, it sends no change notification.
     */
    public void removeAllItem(List<MessageItem> messageItemList){
        myListItem.removeAll(messageItemList);
    }

    OnItemClickListener cItemClickListener;

    public void setOnItemClickListener(OnItemClickListener mItemClickListener){
        cItemClickListener = mItemClickListener;
    }

    public interface OnItemClickListener{
        void onItemClick(View view, int position);
    }

    /**
     * Forwards the id only when a listener is set. Any exception the listener throws is caught and
     * printed, so binding of the row goes on.
     */
    void getMaxIdAndCallAPI(int maxId){
        try {
            if (callForNewRequestInterface != null){
                callForNewRequestInterface.callNewInterfaceMethod(maxId);
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Replaces the clipboard's primary clip with plain text labelled "SMS-Status". The text is the
     * message, a blank line, and then a fixed promotional line.
     */
    public void copyButtonClicked(String text){
        ClipboardManager clipboard = (ClipboardManager) myContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("SMS-Status", text + " \n \n for more sms download app from - https://play.google.com/store/apps/details?id=com.ellara.sairatapp");
        clipboard.setPrimaryClip(clip);

    }
    /**
     * Sends the message plus a fixed suffix straight to the first activity whose package name
     * starts with com.whatsapp. It finds that activity by asking PackageManager which activities
     * accept a plain-text ACTION_SEND. The prefix test also admits any other package whose name
     * begins the same way.
     */
    private void shareOnWhatsApp(String message){
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, message + " \n \n मराठी मेसेज  - goo.gl/ngiVfG");
        PackageManager pm = myContext.getApplicationContext().getPackageManager();
        List<ResolveInfo> matches = pm.queryIntentActivities(sendIntent, 0);
        boolean whatsAppFound = false;
        for (ResolveInfo info : matches) {
            if (info.activityInfo.packageName.startsWith("com.whatsapp")) {
                ComponentName name=new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
                sendIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
                // Setting a component makes the intent explicit, so no chooser appears.
                // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a Context that is not an
                // Activity, and FLAG_ACTIVITY_NO_HISTORY keeps the target out of the back stack
                // once the user leaves it.
                sendIntent.setComponent(name);
                whatsAppFound = true;
                break;
            }
        }
        if(whatsAppFound){
            myContext.startActivity(sendIntent);
        }else{
            // When no matching package is found, no activity starts and only this short toast
            // appears.
            Toast.makeText(myContext  , "Whats App not installed" , Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Unlike shareOnWhatsApp, this lets the user pick any target through the system chooser. It
     * passes "SMS-Status" as the subject and the message with the same promotional line that
     * copyButtonClicked uses.
     */
    public void shareButtonClicked(String text){
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareBody = text + " \n \n for more sms download app from - https://play.google.com/store/apps/details?id=com.ellara.sairatapp";
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "SMS-Status");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        myContext.startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }

    /**
     * A row view that inflates list_row_item into itself and keeps references to its children, so
     * bind can refill them without looking them up again.
     */
    public class RecyclerViewExampleItem extends FrameLayout {
        public ImageView listImageView;
        public TextView titleTextView;
        public TextView detailedTextView;
        public LinearLayout backViewLay;
        public Button copyButton;
        public Button shareButton;
        public Button whatsppShare;

        public RecyclerViewExampleItem(Context context) {
            super(context);

            inflate(context, R.layout.list_row_item, this);
            titleTextView = (TextView) findViewById(R.id.titleTextView);
            listImageView = (ImageView) findViewById(R.id.iconImage);
            backViewLay = (LinearLayout) findViewById(R.id.mainHolder);
            detailedTextView = (TextView) findViewById(R.id.detailedTextView);
            copyButton = (Button) findViewById(R.id.copyButton);
            shareButton = (Button) findViewById(R.id.shareButton);
            // The button with id downloadApp is the one that bind wires to shareOnWhatsApp.
            whatsppShare = (Button) findViewById(R.id.downloadApp);
        }

        /**
         * Shows the same message string in both the title and the detail views, with a fixed
         * image. It installs new click listeners on each bind, and because they capture chatItem,
         * a recycled row always acts on the item it currently shows.
         */
        public void bind(final MessageItem chatItem) {
            detailedTextView.setText(chatItem.getMessageString());
            titleTextView.setText(chatItem.getMessageString());
            listImageView.setImageResource(R.drawable.ukhanewall);
            copyButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                        // Copies first, then toasts the raw message as confirmation, without the
                        // suffix that went onto the clipboard.
                        copyButtonClicked(chatItem.getMessageString());
                    Toast.makeText(myContext , chatItem.getMessageString() , Toast.LENGTH_SHORT).show();
                }
            });
            shareButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareButtonClicked(chatItem.getMessageString());
                    }
            });
            whatsppShare.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareOnWhatsApp(chatItem.getMessageString());

                }
            });
        }
     }

    /**
     * Implemented by the owner of the list; it receives the message id of the last bound row.
     */
    public interface CallForNewRequestInterface{
        void callNewInterfaceMethod(int max_id_previous);
    }
}
