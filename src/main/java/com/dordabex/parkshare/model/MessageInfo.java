/*
 * A serializable notification message holding an id, an integer type, title, body, a content-type
 * code, the send time as text and a read flag. The read flag is an int rather than a boolean, 0
 * for unread and 1 for read. A message whose flag was never set therefore reads as unread.
 */
package com.dordabex.parkshare.model;

import java.io.Serializable;

/**
 * 消息实体类
 */
public class MessageInfo implements Serializable {
    /**
     * 消息id
     */
    private String id;
    /**
     * 消息类型（文字见MessageListActivity）
     */
    private int msgType;
    /**
     * 消息标题
     */
    private String msgTitle;
    /**
     * 消息内容
     */
    private String msgContent;
    /**
     * 内容类型（1-文本）
     */
    private int contentType;
    /**
     * 发送时间
     */
    private String sendTime;
    /**
     * 是否已读（0-未读  1-已读）
     */
    private int isRead;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    /**
     * Code 1, plain text, is the only content type listed; an unset field reads 0, which is not
     * one of the listed codes.
     */
    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    /**
     * Compare against the listed values 0 and 1 rather than treating any nonzero value as read.
     */
    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }
}
