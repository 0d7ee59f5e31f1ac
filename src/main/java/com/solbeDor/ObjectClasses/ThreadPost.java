/*
 * Holds one post inside a thread together with its parent thread's data as a plain mutable bean.
 * Each private field has a getter that returns it and a setter that overwrites it, with no checks,
 * defaults or links between fields. Fields are null until set, and nothing here fills them. The
 * accessors come before the field list, and the shared-page accessors are split around compareTo.
 * The post has its own author identifiers and creation date, separate from the thread author's
 * fields.
 */
package com.solbeDor.ObjectClasses;

import android.graphics.Bitmap;

import java.util.Date;

/**
 * Natural ordering is over ThreadPost itself, so a List<ThreadPost> can be passed to
 * Collections.sort without a comparator.
 */
public class ThreadPost implements Comparable<ThreadPost> {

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
     * Returns the stored Date object itself, so mutating it changes this post's record of when the
     * thread was created.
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

    /**
     * Visit and post counts are strings; parse them before doing arithmetic and expect null if
     * they were never set.
     */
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

    public String getThreadChannelId() {
        return ThreadChannelId;
    }

    public void setThreadChannelId(String threadChannelId) {
        ThreadChannelId = threadChannelId;
    }

    public String getMemeId() {
        return MemeId;
    }

    public void setMemeId(String memeId) {
        MemeId = memeId;
    }

    /**
     * The Bitmap is stored and returned by reference, so it stays in memory while this post is
     * reachable.
     */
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
     * Returns a boxed Boolean that is null until set; unboxing it directly then throws
     * NullPointerException.
     */
    public Boolean getMemeNSFW() {
        return MemeNSFW;
    }

    public void setMemeNSFW(Boolean memeNSFW) {
        MemeNSFW = memeNSFW;
    }

    public String getPostUserId() {
        return PostUserId;
    }

    public void setPostUserId(String postUserId) {
        PostUserId = postUserId;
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

    public String getPostUserFacebookId() {
        return PostUserFacebookId;
    }

    public void setPostUserFacebookId(String postUserFacebookId) {
        PostUserFacebookId = postUserFacebookId;
    }

    public String getPostUserFacebookLink() {
        return PostUserFacebookLink;
    }

    public void setPostUserFacebookLink(String postUserFacebookLink) {
        PostUserFacebookLink = postUserFacebookLink;
    }

    public String getPostUserGoogleId() {
        return PostUserGoogleId;
    }

    public void setPostUserGoogleId(String postUserGoogleId) {
        PostUserGoogleId = postUserGoogleId;
    }

    public String getPostUserGoogleImageUrl() {
        return PostUserGoogleImageUrl;
    }

    public void setPostUserGoogleImageUrl(String postUserGoogleImageUrl) {
        PostUserGoogleImageUrl = postUserGoogleImageUrl;
    }

    public String getPostUserGoogleUrl() {
        return PostUserGoogleUrl;
    }

    public void setPostUserGoogleUrl(String postUserGoogleUrl) {
        PostUserGoogleUrl = postUserGoogleUrl;
    }

    /**
     * Post creation is kept apart from ThreadCreated; the two may differ and each must be set on
     * its own.
     */
    public Date getPostCreated() {
        return PostCreated;
    }

    public void setPostCreated(Date postCreated) {
        PostCreated = postCreated;
    }

    /**
     * Fields are declared after the accessors; field order has no effect on behaviour.
     */
    private String ThreadId;

    private String ThreadTitle;

    /**
     * Mutable Date shared by reference with whoever passed it to setThreadCreated.
     */
    private Date ThreadCreated;

    private String ThreadUserId;

    private String ThreadUserName;

    private String ThreadVisits;

    private String ThreadPosts;

    private String ThreadChannelId;

    private String MemeId;

    private Bitmap MemeImage;

    /**
     * Width and height are text, so any layout calculation needs a parse step.
     */
    private String MemeWidth;

    private String MemeHeight;

    private Boolean MemeNSFW;

    private String PostUserId;

    private String PostUserName;

    private String PostId;

    private String PostUserFacebookId;

    private String PostUserFacebookLink;

    private String PostUserGoogleId;

    private String PostUserGoogleImageUrl;

    private String PostUserGoogleUrl;

    /**
     * The four ThreadSharedPage fields are separate values with no derivation between them;
     * setting the URL does not fill the root URL, title or image.
     */
    private String ThreadSharedPageUrl;

    private String ThreadSharedPageRootUrl;

    private String ThreadSharedPageTitle;

    private String ThreadSharedPageImage;

    /**
     * Distinct from ThreadCreated and likewise shared by reference.
     */
    private Date PostCreated;

    public String getThreadSharedPageUrl() {
        return ThreadSharedPageUrl;
    }

    public void setThreadSharedPageUrl(String threadSharedPageUrl) {
        ThreadSharedPageUrl = threadSharedPageUrl;
    }

    /**
     * Returns 0 for every argument, so all posts compare equal. Because Collections.sort is
     * stable, sorting a list of posts leaves them in the order they were added.
     */
    @Override
    public int compareTo(ThreadPost another) {
        return 0;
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

    /**
     * Returns whatever string was last set, or null.
     */
    public String getThreadSharedPageImage() {
        return ThreadSharedPageImage;
    }

    public void setThreadSharedPageImage(String threadSharedPageImage) {
        ThreadSharedPageImage = threadSharedPageImage;
    }


}
