/*
 * Plain data holder for one job posting: an int id plus string title, department, qualification,
 * last date, reference and description. Each field has a getter and setter that store and return
 * the value unchanged.
 */
package com.ellara.sairatapp.Models;

public class JobItem {
    /**
     * Defaults to 0 until setJobId is called; the string fields default to null.
     */
    private int jobId;
    private String jobTitle;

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

    /**
     * The date is kept as given text; nothing here parses or checks it.
     */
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

    /**
     * These fields are declared after their accessors but behave like any other field; each stays
     * null until its setter runs.
     */
    private String jobDiscription;
    private String jobRefererence;
    private String joblastDate;
    private String jobQualification;
    private String jobDept;

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public int getJobId() {

        return jobId;
    }

    public void setJobId(int jobId) {
        this.jobId = jobId;
    }
}
