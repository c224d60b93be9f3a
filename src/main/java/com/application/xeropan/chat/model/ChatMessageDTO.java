package com.application.xeropan.chat.model;

import com.application.xeropan.models.dto.ChatBotGoalDTO;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A chat message, as the chat bot server sends it or as the app makes it. message is the raw text
 * (it may hold several lines split by "<br />" and tags); messageText is the cleaned text of one
 * line.
 */
public class ChatMessageDTO extends ChatMessage {

    @SerializedName("message")
    private String message;
    @SerializedName("status")
    private ChatMessageStatus status;
    @SerializedName("sender_id")
    private int senderId;
    @SerializedName("receiver_id")
    private int receiverId;
    @SerializedName("timestamp")
    private long timestamp;
    /**
     * The bot's mood, a key of ChatBotEmotion; null when the reply has none.
     */
    @SerializedName("emotion")
    private String emotion;
    /**
     * The chat's progress after this reply; 0 when it brought none.
     */
    @SerializedName("progress")
    private int progress;
    @SerializedName("earned_goals")
    private List<ChatBotGoalDTO> earnedGoals;
    /**
     * Starts empty, so a message made by the app has an empty list rather than null; the copy
     * constructor replaces it with the other message's list.
     */
    @SerializedName("help_texts")
    private List<ChatHelpTextModel> helpTexts = new ArrayList<>();

    private String messageText;
    private boolean hasHelpText;
    private boolean goodAnswer;
    private CloseMessage closeMessage;

    public ChatMessageDTO() {
    }

    /**
     * Copies the server fields of another message.
     */
    public ChatMessageDTO(ChatMessageDTO other) {
        // Only the server fields are copied: messageText, hasHelpText, goodAnswer and closeMessage
        // start at null or false. The lists are shared, not copied, so a change to one list shows
        // in both messages.
        this.message = other.message;
        this.status = other.status;
        this.senderId = other.senderId;
        this.receiverId = other.receiverId;
        this.timestamp = other.timestamp;
        this.emotion = other.emotion;
        this.progress = other.progress;
        this.earnedGoals = other.earnedGoals;
        this.helpTexts = other.helpTexts;
    }

    public ChatMessageDTO(String message, ChatMessageStatus status, int senderId, int receiverId, long timestamp) {
        this.message = message;
        // A message made by the app is shown as it is, so messageText starts as the raw text.
        this.messageText = message;
        this.status = status;
        this.senderId = senderId;
        this.receiverId = receiverId;
        this.timestamp = timestamp;
    }

    public ChatMessageDTO(String message, ChatMessageStatus status, int senderId, int receiverId, long timestamp,
                          int botWritingSpeed, boolean pictureMessage) {
        this(message, status, senderId, receiverId, timestamp);
        // botWritingSpeed and pictureMessage are ChatMessage's fields; the other constructors
        // leave them at their defaults.
        this.botWritingSpeed = botWritingSpeed;
        this.pictureMessage = pictureMessage;
    }

    public ChatMessageDTO(String message, ChatMessageStatus status, int senderId, int receiverId, long timestamp,
                          CloseMessage closeMessage) {
        this(message, status, senderId, receiverId, timestamp);
        // A non-null closeMessage marks this as the chat's closing message.
        this.closeMessage = closeMessage;
    }

    public List<ChatBotGoalDTO> getEarnedGoals() {
        return earnedGoals;
    }

    public String getEmotion() {
        return emotion;
    }

    public List<ChatHelpTextModel> getHelpTexts() {
        return helpTexts;
    }

    public String getMessage() {
        return message;
    }

    public String getMessageText() {
        return messageText;
    }

    public int getProgress() {
        return progress;
    }

    public int getReceiverId() {
        return receiverId;
    }

    public int getSenderId() {
        return senderId;
    }

    public ChatMessageStatus getStatus() {
        return status;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setEarnedGoals(List<ChatBotGoalDTO> earnedGoals) {
        this.earnedGoals = earnedGoals;
    }

    public void setGoodAnswer(boolean goodAnswer) {
        this.goodAnswer = goodAnswer;
    }

    public void setHasHelpText(boolean hasHelpText) {
        this.hasHelpText = hasHelpText;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    /**
     * True for a message of the user that brought the chat on (progress or a goal).
     */
    public boolean isGoodAnswer() {
        return goodAnswer;
    }

    /**
     * Set on the chat's closing message only.
     */
    public CloseMessage getCloseMessage() {
        return closeMessage;
    }
}
