/*
 * Data holder used for both plain messages and job entries, so each instance fills only the fields
 * its source sets. TopMessageRequest sets only messageString. JobListRequest sets jobId, title,
 * department, qualification, last date and reference, leaving the message fields and
 * jobDiscription unset. createNewsPageList builds a fixed sample list without any network call.
 */
package com.ellara.sairatapp.Models;

import java.util.ArrayList;
import java.util.List;

public class MessageItem {
    /**
     * Neither request class sets this field, so items they build keep it null.
     */
    private String jobDiscription;

    private int messageId;
    /**
     * The only value assigned in the code shown is 0, in createNewsPageList. Items built by the
     * request classes keep the default 0 as well.
     */
    private int messageType;

    /**
     * JobListRequest fills this from the reply's "id" via Integer.parseInt, so it holds whole
     * numbers only.
     */
    private int jobId;
    private String jobTitle;
    private String jobRefererence;
    private String joblastDate;
    private String jobQualification;
    private String jobDept;
    /**
     * The only field TopMessageRequest sets; items from JobListRequest leave it null.
     */
    private String messageString;

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public String getMessageString() {
        return messageString;
    }

    public void setMessageString(String messageString) {
        this.messageString = messageString;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    /**
     * Returns a new list of exactly 10 items with messageId 0 to 9, all sharing the same text and
     * messageType 0. Each call builds fresh objects, so changes to one list do not affect another.
     */
    public static List<MessageItem> createNewsPageList() {
        List<MessageItem> messageItemList=new ArrayList<>();
        for(int i=0; i<10; i++){
            MessageItem newMessageItem=new MessageItem();
            newMessageItem.setMessageId(i);
            newMessageItem.setMessageString("डेअरिंग असावी तर सैराट picture मधल्या लंगड्यासारखी\n\n\n\n\n\n\nआयटम च्या दुकानात जाऊन गुठका मागतय \n");
            newMessageItem.setMessageType(0);
            messageItemList.add(newMessageItem);
        }

        return messageItemList;
    }

    public String getJobDiscription() {
        return jobDiscription;
    }

    public void setJobDiscription(String jobDiscription) {
        this.jobDiscription = jobDiscription;
    }

    public String getJobRefererence() {
        return jobRefererence;
    }

    public void setJobRefererence(String jobRefererence) {
        this.jobRefererence = jobRefererence;
    }

    public String getJoblastDate() {
        return joblastDate;
    }

    public void setJoblastDate(String joblastDate) {
        this.joblastDate = joblastDate;
    }

    public String getJobQualification() {
        return jobQualification;
    }

    public void setJobQualification(String jobQualification) {
        this.jobQualification = jobQualification;
    }

    public String getJobDept() {
        return jobDept;
    }

    public void setJobDept(String jobDept) {
        this.jobDept = jobDept;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    /**
     * Returns 0 for items whose id was never set, such as those from TopMessageRequest or
     * createNewsPageList.
     */
    public int getJobId() {

        return jobId;
    }

    public void setJobId(int jobId) {
        this.jobId = jobId;
    }



}
