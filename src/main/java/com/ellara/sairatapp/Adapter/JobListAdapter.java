/*
 * Shows job postings in a RecyclerView, one row view per posting, and lets the user copy a
 * posting's text or share it. The adapter holds the caller's list by reference, so getItemCount
 * and getItem see whatever that list contains, including items appended through addItem. On each
 * bind the row fills its labelled fields and rebuilds the text that its copy and share buttons
 * pass to the adapter's clipboard and share-sheet helpers.
 */
package com.ellara.sairatapp.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellara.sairatapp.Models.MessageItem;
import com.ellara.sairatapp.NativeAddSence.RecyclerViewAdapterBase;
import com.ellara.sairatapp.NativeAddSence.ViewWrapper;
import com.ellara.sairatapp.R;

import java.util.List;

public class JobListAdapter extends RecyclerViewAdapterBase<List<MessageItem>,JobListAdapter.RecyclerViewExampleItem> {

    private List<MessageItem> myListItem;
    private Context myContext;
    private LayoutInflater inflater;

    /**
     * The list is stored, not copied, so changes the caller makes to it later show up in the
     * adapter.
     */
    public JobListAdapter(List<MessageItem> chatListItem, Context context)
    {
        this.myListItem = chatListItem;
        this.myContext = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(ViewWrapper<RecyclerViewExampleItem> viewHolder, final int position) {
        RecyclerViewExampleItem rvei = viewHolder.getView();
        final MessageItem messageItem = getItem(position);
        rvei.bind(messageItem);
    }

    @Override
    protected RecyclerViewExampleItem onCreateItemView(ViewGroup parent, final int viewType) {
        // Every row gets the same layout whatever the view type, and the row inflates that layout
        // itself in its constructor.
        return new RecyclerViewExampleItem(myContext);
    }

    @Override
    public MessageItem getItem(int position) {
        // A position outside 0 to size-1 throws IndexOutOfBoundsException, as List.get does.
        return myListItem.get(position);
    }

    @Override
    public int getItemCount() {
        return myListItem.size();
    }

    public void addItem(MessageItem messageItem)
    {
        // Appends to the shared list without sending a change notification, so rows on screen
        // refresh only once the adapter is notified.
        myListItem.add(messageItem);
    }

    /**
     * The child views are looked up once in the constructor and the same references are reused by
     * every later bind.
     */
    public class RecyclerViewExampleItem extends FrameLayout {

        public TextView titleTextView,jobTitle,jobDept,jobQualif,jobRef,jobDesc;
        public LinearLayout backViewLay;
        public Button copyButton,shareButton;


        public RecyclerViewExampleItem(Context context) {
            super(context);
            inflate(context, R.layout.job_list_row, this);

            backViewLay = (LinearLayout) findViewById(R.id.mainHolder);
            titleTextView=(TextView)findViewById(R.id.titleTextView);
            jobTitle=(TextView)findViewById(R.id.jobTitle);
            jobDept=(TextView)findViewById(R.id.jobDept);
            jobQualif=(TextView)findViewById(R.id.jobQualifi);
            jobRef=(TextView)findViewById(R.id.jobRefrence);
            jobDesc=(TextView)findViewById(R.id.jobDesc);
            copyButton=(Button)findViewById(R.id.copyButton);
            shareButton=(Button)findViewById(R.id.shareButton);
        }

        public void bind(final MessageItem chatItem) {

            titleTextView.setText(chatItem.getJobTitle());
            jobTitle.setText("Title : "+chatItem.getJobTitle());
            jobDept.setText("Dept : "+chatItem.getJobDept());
            jobQualif.setText("Eligibility : "+chatItem.getJobQualification());
            jobRef.setText("Reference : "+chatItem.getJobRefererence());
            jobDesc.setText("Apply Last Date : "+chatItem.getJoblastDate());
            // The text is read back from the labelled views, so it carries the prefixes and leaves
            // out the header title; for title "Clerk" and dept "Revenue" it starts "Title :
            // Clerk\nDept : Revenue\n".
            final String jobText = jobTitle.getText()+"\n"+jobDept.getText()+"\n"+jobQualif.getText()+"\n"+jobRef.getText()+"\n"+jobDesc.getText();

            copyButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    copyButtonClicked(jobText);
                    // The toast shows the text without the promotional line that copyButtonClicked
                    // adds to the clip.
                    Toast.makeText(myContext,jobText,Toast.LENGTH_SHORT).show();
                }
            });
            shareButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareButtonClicked(jobText);
                }
            });
        }
    }

    public void copyButtonClicked(String contentString)
    {
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) myContext.getSystemService(myContext.CLIPBOARD_SERVICE);
        // The clip gets a fixed label and the text followed by two line breaks and a fixed
        // promotional line, and it replaces whatever was on the clipboard.
        android.content.ClipData clip = android.content.ClipData.newPlainText("SMS-Status", contentString+" \n \n for more sms download app from - https://play.google.com/store/apps/details?id=com.ellara.sairatapp");
        clipboard.setPrimaryClip(clip);
    }

    public void shareButtonClicked(String sms)
    {
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareBody = sms+" \n \n for more sms download app from - https://play.google.com/store/apps/details?id=com.ellara.sairatapp";
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "SMS-Status");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        // Wrapping the intent in a chooser makes the system show its app picker every time instead
        // of going straight to a default app.
        myContext.startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }


}
