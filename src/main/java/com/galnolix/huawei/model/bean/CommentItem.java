/*
 * Gson bean for the comments of a book. A main comment holds its replies in children, each a
 * CommentItem of the same shape, and getCreatedFormated hands the raw created text to
 * CreatedTime.format for display. Several field names differ from their JSON keys, so
 * SerializedName maps parent_id, comment_type, reply_name and the is_ flags.
 */
package com.galnolix.huawei.model.bean;

import com.galnolix.huawei.app.account.UserInfo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A book comment or a reply to one. A main comment carries its replies in children; reply_name
 * names the user a reply answers.
 */
public class CommentItem {
    private int id;
    private String bid;
    /**
     * Links a reply to the id of its main comment. Gson leaves it 0 when the key is absent.
     */
    @SerializedName("parent_id")
    private int parentId;
    private UserInfo user;
    private String content;
    /** "REWARD" for a comment that came with a reward, otherwise "NORMAL". */
    @SerializedName("comment_type")
    private String commentType;
    /**
     * A count sent by the server. Nothing in this class ties it to the size of children.
     */
    private int replies;
    @SerializedName("reply_name")
    private String replyName;
    /**
     * The JSON keys carry an is_ prefix that these field names lack. Without the SerializedName
     * lines, Gson would leave top, author and delete all false.
     */
    @SerializedName("is_top")
    private boolean top;
    @SerializedName("is_author")
    private boolean author;
    @SerializedName("is_delete")
    private boolean delete;
    private String created;
    /**
     * Null when the reply has no children key, so check it before iterating.
     */
    private List<CommentItem> children;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCommentType() {
        return commentType;
    }

    public void setCommentType(String commentType) {
        this.commentType = commentType;
    }

    public int getReplies() {
        return replies;
    }

    public void setReplies(int replies) {
        this.replies = replies;
    }

    public String getReplyName() {
        return replyName;
    }

    public void setReplyName(String replyName) {
        this.replyName = replyName;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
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
     * Passes created unchanged to CreatedTime.format, including when it is null.
     */
    public String getCreatedFormated() {
        return CreatedTime.format(created);
    }

    public List<CommentItem> getChildren() {
        return children;
    }

    public void setChildren(List<CommentItem> children) {
        this.children = children;
    }
}
