/*
 * Holds one thread entry as a plain mutable bean: each private field has a getter that returns it
 * and a setter that overwrites it, with no checks, defaults or links between fields. Every field
 * is null until its setter runs, and nothing here fills them, so callers must set whatever they
 * later read. It shares most fields with ThreadPost. It also carries the thread author's Facebook
 * id, Google id and Google image URL, which ThreadPost lacks. It has no meme id, post creation
 * date or post author account fields.
 */
package com.solbeDor.ObjectClasses;

import android.graphics.Bitmap;

import java.util.Date;

public class ThreadListItem implements Comparable<ThreadPost> {

    private String ThreadId;

    private String ThreadTitle;

    /**
     * Date is mutable and the accessors pass the same object in and out, so changing a Date after
     * setThreadCreated also changes this item.
     */
    private Date ThreadCreated;

    private String ThreadUserId;

    private String ThreadUserName;

    private String ThreadChannelId;

    /**
     * The Bitmap reference is stored as given, so the pixel data stays reachable for as long as
     * this item is.
     */
    private Bitmap MemeImage;

    /**
     * Dimensions are kept as text; a caller needing numbers must parse them and handle null before
     * the setter runs.
     */
    private String MemeWidth;

    private String MemeHeight;

    /**
     * Boxed Boolean, so it is null until set; unboxing getMemeNSFW() in a condition before then
     * throws NullPointerException.
     */
    private Boolean MemeNSFW;

    private String PostUserName;

    private String PostId;

    /**
     * Visit and post counts are also strings, so the same parsing and null handling apply.
     */
    private String ThreadVisits;

    private String ThreadPosts;

    private String ThreadSharedPageUrl;

    private String ThreadUrl;

    private String ThreadUserFacebookId;

    private String ThreadUserGoogleId;

    private String ThreadUserGoogleImageUrl;

    private String ThreadSharedPageRootUrl;

    private String ThreadSharedPageTitle;

    private String ThreadSharedPageImage;

    /**
     * Returns 0 for any argument, including null, so this item reports every ThreadPost as equal;
     * it gives no ordering by date, title or count.
     */
    @Override
    public int compareTo(ThreadPost another) {
        return 0;
    }

    public String getThreadId() {
        return ThreadId;
    }

    public void setThreadId(String threadId) {
        ThreadId = threadId;
    }

    public String getThreadTitle() {
        return ThreadTitle;
    }

    public void setThreadTitle(String threadTitle) {
        ThreadTitle = threadTitle;
    }

    /**
     * Returns the stored Date itself, not a copy, so a caller that modifies it alters this item's
     * creation time.
     */
    public Date getThreadCreated() {
        return ThreadCreated;
    }

    public void setThreadCreated(Date threadCreated) {
        ThreadCreated = threadCreated;
    }

    public String getThreadUserId() {
        return ThreadUserId;
    }

    public void setThreadUserId(String threadUserId) {
        ThreadUserId = threadUserId;
    }

    public String getThreadUserName() {
        return ThreadUserName;
    }

    public void setThreadUserName(String threadUserName) {
        ThreadUserName = threadUserName;
    }

    public String getThreadChannelId() {
        return ThreadChannelId;
    }

    public void setThreadChannelId(String threadChannelId) {
        ThreadChannelId = threadChannelId;
    }

    public Bitmap getMemeImage() {
        return MemeImage;
    }

    public void setMemeImage(Bitmap memeImage) {
        MemeImage = memeImage;
    }

    public String getMemeWidth() {
        return MemeWidth;
    }

    public void setMemeWidth(String memeWidth) {
        MemeWidth = memeWidth;
    }

    public String getMemeHeight() {
        return MemeHeight;
    }

    public void setMemeHeight(String memeHeight) {
        MemeHeight = memeHeight;
    }

    /**
     * Can be null as well as true or false, since the field starts unset.
     */
    public Boolean getMemeNSFW() {
        return MemeNSFW;
    }

    public void setMemeNSFW(Boolean memeNSFW) {
        MemeNSFW = memeNSFW;
    }

    public String getPostUserName() {
        return PostUserName;
    }

    public void setPostUserName(String postUserName) {
        PostUserName = postUserName;
    }

    public String getPostId() {
        return PostId;
    }

    public void setPostId(String postId) {
        PostId = postId;
    }

    public String getThreadVisits() {
        return ThreadVisits;
    }

    public void setThreadVisits(String threadVisits) {
        ThreadVisits = threadVisits;
    }

    public String getThreadPosts() {
        return ThreadPosts;
    }

    public void setThreadPosts(String threadPosts) {
        ThreadPosts = threadPosts;
    }

    public String getThreadSharedPageUrl() {
        return ThreadSharedPageUrl;
    }

    public void setThreadSharedPageUrl(String threadSharedPageUrl) {
        ThreadSharedPageUrl = threadSharedPageUrl;
    }

    public String getThreadUrl() {
        return ThreadUrl;
    }

    public void setThreadUrl(String threadUrl) {
        ThreadUrl = threadUrl;
    }

    public String getThreadUserFacebookId() {
        return ThreadUserFacebookId;
    }

    public void setThreadUserFacebookId(String threadUserFacebookId) {
        ThreadUserFacebookId = threadUserFacebookId;
    }

    public String getThreadUserGoogleId() {
        return ThreadUserGoogleId;
    }

    public void setThreadUserGoogleId(String threadUserGoogleId) {
        ThreadUserGoogleId = threadUserGoogleId;
    }

    public String getThreadUserGoogleImageUrl() {
        return ThreadUserGoogleImageUrl;
    }

    public void setThreadUserGoogleImageUrl(String threadUserGoogleImageUrl) {
        ThreadUserGoogleImageUrl = threadUserGoogleImageUrl;
    }

    public String getThreadSharedPageRootUrl() {
        return ThreadSharedPageRootUrl;
    }

    public void setThreadSharedPageRootUrl(String threadSharedPageRootUrl) {
        ThreadSharedPageRootUrl = threadSharedPageRootUrl;
    }

    public String getThreadSharedPageTitle() {
        return ThreadSharedPageTitle;
    }

    public void setThreadSharedPageTitle(String threadSharedPageTitle) {
        ThreadSharedPageTitle = threadSharedPageTitle;
    }

    public String getThreadSharedPageImage() {
        return ThreadSharedPageImage;
    }

    public void setThreadSharedPageImage(String threadSharedPageImage) {
        ThreadSharedPageImage = threadSharedPageImage;
    }
}
