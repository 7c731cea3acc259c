/*
 * Holds one chat message as eight string fields, filled either through the full constructor or
 * through setters on an empty instance. Being Serializable lets instances go into Bundles or
 * Intent extras. ChatAdapter calls string methods on the message and source without null checks,
 * and on the media type whenever media is present, so these must be set before a row is bound; the
 * message may be empty. Media may be null. The date should match "yyyy-MM-dd HH:mm:ss", otherwise
 * the row shows no date.
 */
package com.zalrovan.appscode7;

import java.io.Serializable;

public class ChatItem implements Serializable {

    private String chatId;
    private String chatAId;
    private String chatUId;
    private String chatMsg;
    private String chatMedia;
    private String chatMType;
    private String chatDate;
    private String chatSource;

    /**
     * Leaves every field null until the setters run.
     */
    public ChatItem() {

    }

    /**
     * All eight parameters are Strings, so swapping two arguments still compiles. The order must
     * match this signature.
     */
    public ChatItem(String chatId, String chatAId, String chatUId, String chatMsg, String chatMedia,
                    String chatMType, String chatDate, String chatSource) {
        this.chatId = chatId;
        this.chatAId = chatAId;
        this.chatUId = chatUId;
        this.chatMsg = chatMsg;
        this.chatMedia = chatMedia;
        this.chatMType = chatMType;
        this.chatDate = chatDate;
        this.chatSource = chatSource;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getChatAId() {
        return chatAId;
    }

    public void setChatAId(String chatAId) {
        this.chatAId = chatAId;
    }

    public String getChatUId() {
        return chatUId;
    }

    public void setChatUId(String chatUId) {
        this.chatUId = chatUId;
    }

    public String getChatMsg() {
        return chatMsg;
    }

    public void setChatMsg(String chatMsg) {
        this.chatMsg = chatMsg;
    }

    public String getChatMedia() {
        return chatMedia;
    }

    public void setChatMedia(String chatMedia) {
        this.chatMedia = chatMedia;
    }

    public String getChatMType() {
        return chatMType;
    }

    public void setChatMType(String chatMType) {
        this.chatMType = chatMType;
    }

    public String getChatDate() {
        return chatDate;
    }

    public void setChatDate(String chatDate) {
        this.chatDate = chatDate;
    }

    public String getChatSource() {
        return chatSource;
    }

    public void setChatSource(String chatSource) {
        this.chatSource = chatSource;
    }
}
