/*
 * Shows text messages in a RecyclerView and asks a registered listener for more whenever the last
 * row is bound, which gives endless scrolling. Rows are built by the inner view class and filled
 * on each bind; their three buttons hand the message to the adapter's copy, share-sheet and direct
 * WhatsApp helpers. The message list belongs to the caller and is shared by reference, and addItem
 * and removeAllItem change it in place.
 */
package com.ellara.sairatapp.Adapter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.util.LruCache;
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

public class ListAdapter extends RecyclerViewAdapterBase<List<MessageItem>,ListAdapter.RecyclerViewExampleItem> {

    private List<MessageItem> myListItem;
    private Context myContext;
    private LayoutInflater inflater;
    private LruCache<String, Bitmap> mMemoryCache;

    boolean isNewsFeed;
    private CallForNewRequestInterface callForNewRequestInterface;
    /**
     * Called with the message id of the item in the last row when that row is bound.
     */
    public interface CallForNewRequestInterface{
        public void callNewInterfaceMethod(int lastId);
    }

    public void setCallForNewRequestInterface(CallForNewRequestInterface messageGotDelegate)
    {
        // Passing null turns off the load-more calls, because getMaxIdAndCallAPI checks for null
        // first.
        this.callForNewRequestInterface = messageGotDelegate;
    }

    public ListAdapter(List<MessageItem> chatListItem, Context context)
    {
        this.myListItem = chatListItem;
        this.myContext = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(ViewWrapper<RecyclerViewExampleItem> viewHolder, final int position) {
        RecyclerViewExampleItem rvei = viewHolder.getView();
        final MessageItem messageItem = getItem(position);

        // Reaching the last row asks the listener to load more items
        if(position ==  myListItem.size()-1) {
            // The check runs on every bind of that row, so scrolling back to it calls the listener
            // again with the same id; in a list of 20 items, position 19 triggers it.
            getMaxIdAndCallAPI(messageItem.getMessageId());
        }

        rvei.bind(messageItem);
    }

    @Override
    protected RecyclerViewExampleItem onCreateItemView(ViewGroup parent, final int viewType) {
        return new RecyclerViewExampleItem(myContext);
    }

    @Override
    public MessageItem getItem(int position) {
        // A position outside 0 to size-1 throws IndexOutOfBoundsException from List.get.
        return myListItem.get(position);
    }

    @Override
    public int getItemCount() {
        return myListItem.size();
    }

    public void addItem(MessageItem messageItem)
    {
        // Appends to the shared list without notifying the view, so the new row appears only once
        // the adapter is notified.
        myListItem.add(messageItem);
    }
    public void removeAllItem(List<MessageItem> messageItemList)
    {
        // Removes every element equal to any element of the argument, duplicates included; an
        // empty argument leaves the list unchanged.
        myListItem.removeAll(messageItemList);
    }

    public class RecyclerViewExampleItem extends FrameLayout {

        public TextView titleTextView;
        public TextView detailedTextView;
        public LinearLayout backViewLay;
        public ImageView listImageView;
        public Button copyButton,shareButton ,whatsppShare;

        /**
         * The layout is inflated once per row view and the child references are kept for all later
         * binds.
         */
        public RecyclerViewExampleItem(Context context) {
            super(context);
            inflate(context, R.layout.list_row_item, this);
            titleTextView=(TextView)findViewById(R.id.titleTextView);
            listImageView=(ImageView)findViewById(R.id.iconImage);
            backViewLay = (LinearLayout) findViewById(R.id.mainHolder);
            detailedTextView = (TextView) findViewById(R.id.detailedTextView);
            copyButton=(Button)findViewById(R.id.copyButton);
            shareButton=(Button)findViewById(R.id.shareButton);
            whatsppShare=(Button)findViewById(R.id.downloadApp);
        }

        public void bind(final MessageItem chatItem) {
            detailedTextView.setText(chatItem.getMessageString());
            titleTextView.setText(chatItem.getMessageString());

            // Every row shows the same fixed drawable, set again on each bind.
            listImageView.setImageResource(R.drawable.top_wallpaper);

            // Listeners are replaced on every bind and capture this item, so a recycled row always
            // acts on the message it currently shows.
            copyButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    copyButtonClicked(chatItem.getMessageString());
                    // The toast shows the plain message, without the promotional line added to the
                    // clip.
                    Toast.makeText(myContext,chatItem.getMessageString(),Toast.LENGTH_SHORT).show();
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


    OnItemClickListener cItemClickListener;
    public static interface OnItemClickListener{
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.cItemClickListener = mItemClickListener;
    }


    void getMaxIdAndCallAPI(int lastId)
    {
        try
        {
            // With no listener set, binding the last row does nothing extra.
            if(callForNewRequestInterface != null){
                callForNewRequestInterface.callNewInterfaceMethod(lastId);
            }
        }catch (Exception ex)
        {
            // Any exception from the listener is printed and swallowed, so onBindViewHolder still
            // goes on to bind the row.
            ex.printStackTrace();
        }
    }


    public void copyButtonClicked(String contentString)
    {
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) myContext.getSystemService(myContext.CLIPBOARD_SERVICE);
        // The clip gets a fixed label and the message plus a fixed promotional line, replacing the
        // current clipboard content.
        android.content.ClipData clip = android.content.ClipData.newPlainText("SMS-Status", contentString+" \n \n for more sms download app from - https://play.google.com/store/apps/details?id=com.ellara.sairatapp");
        clipboard.setPrimaryClip(clip);
    }

    // Sends the message directly to WhatsApp if it is installed
    private void shareOnWhatsApp( String message) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        // This path appends its own fixed suffix, which differs from the one added by copy and
        // share.
        sendIntent.putExtra(sendIntent.EXTRA_TEXT,message + " \n \n मराठी मेसेज  - goo.gl/ngiVfG" );
        PackageManager pm = myContext.getApplicationContext().getPackageManager();
        // The query runs before any component is set, so it returns every activity that accepts
        // plain-text ACTION_SEND.
        List<ResolveInfo> matches = pm.queryIntentActivities(sendIntent, 0);
        boolean whatsAppFound=false;
        ComponentName cn ;
        for (final ResolveInfo info : matches) {
            // This is a prefix match, so any package whose name begins with the WhatsApp package
            // name counts; the first match in the resolver's order wins and the loop stops there.
            if (info.activityInfo.packageName.startsWith("com.whatsapp")) {
                cn = new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
                sendIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                // setFlags replaces any flags already on the intent; NEW_TASK lets startActivity
                // run from a non-Activity context, and NO_HISTORY keeps the target out of the back
                // stack once the user leaves it.
                sendIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY| Intent.FLAG_ACTIVITY_NEW_TASK);
                // With an explicit component the intent goes straight to that activity and no
                // chooser is shown.
                sendIntent.setComponent(cn);
                whatsAppFound = true;
                break;
            }
        }
        if (whatsAppFound) {
            myContext.startActivity(sendIntent);
        } else {
            // When nothing matches, no activity is launched and only this toast appears.
            Toast.makeText(myContext, "Whats App not installed", Toast.LENGTH_SHORT).show();
        }
    }

    public void shareButtonClicked(String sms)
    {
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareBody = sms+" \n \n for more sms download app from - https://play.google.com/store/apps/details?id=com.ellara.sairatapp";
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "SMS-Status");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        // The chooser makes the system show its app picker on every share instead of reusing a
        // default app.
        myContext.startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }


}
