/*
 * Gson fills these fields from a message-centre reply, matching each by its field name or its
 * @SerializedName key. Every getter and setter only reads or writes its field, except
 * getCreatedFormated. Keys missing from the reply leave the objects null, the booleans false and
 * parentId 0.
 */
package com.galnolix.huawei.model.bean;

import com.galnolix.huawei.app.account.UserInfo;
import com.google.gson.annotations.SerializedName;

/**
 * A message-centre entry: someone (user) replied to my comment (my_reply) on a book.
 */
public class Message {
    private UserInfo user;
    /**
     * The JSON keys are is_author and is_delete, but the accessors are named after the fields:
     * isAuthor and isDelete.
     */
    @SerializedName("is_author")
    private boolean author;
    @SerializedName("is_delete")
    private boolean delete;
    /**
     * Raw server text, kept as sent; getCreatedFormated turns it into display text on demand.
     */
    private String created;
    /** The reply someone wrote to me. */
    @SerializedName("reply_my")
    private String replyMy;
    /** My comment that was replied to. */
    @SerializedName("my_reply")
    private String myReply;
    private String bid;
    @SerializedName("book_name")
    private String bookName;
    @SerializedName("book_url")
    private String bookUrl;
    /** The id of my comment, under which the reply sits. */
    @SerializedName("parent_id")
    private int parentId;

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public boolean isAuthor() {
        return author;
    }

    public void setAuthor(boolean author) {
        this.author = author;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    /**
     * Worked out again on each call against the current clock, so a list redrawn later shows fresh
     * text. For example, a message created five minutes ago gives "5分钟前". A null or empty created
     * gives "", and text that does not parse comes back unchanged.
     */
    public String getCreatedFormated() {
        return CreatedTime.format(created);
    }

    public String getReplyMy() {
        return replyMy;
    }

    public void setReplyMy(String replyMy) {
        this.replyMy = replyMy;
    }

    public String getMyReply() {
        return myReply;
    }

    public void setMyReply(String myReply) {
        this.myReply = myReply;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getBookUrl() {
        return bookUrl;
    }

    public void setBookUrl(String bookUrl) {
        this.bookUrl = bookUrl;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }
}
