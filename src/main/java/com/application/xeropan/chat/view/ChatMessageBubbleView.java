/*
 * Fills one chat bubble from a message: a picture message shows the image from the url between its
 * url tags, any other shows the text as HTML. Taps on the audio icon and on the image are posted
 * on ServiceBus as SpeakEvent and OpenImageInChatEvent, for other parts to act on.
 */
package com.application.xeropan.chat.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.chat.model.ChatMessage;
import com.application.xeropan.chat.model.ChatMessageDTO;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.event.OpenImageInChatEvent;
import com.application.xeropan.core.event.SpeakEvent;
import com.application.xeropan.utils.ToastHelper;
import com.application.xeropan.views.ChatImageView;
import com.github.silvestrpredko.dotprogressbar.DotProgressBar;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * One bubble of the chat: a line of text or a picture (a "<url>...</url>" line), from the bot or
 * from the user. A bot line can be read out; while the bot is "typing" it shows dots.
 */
@EViewGroup
public class ChatMessageBubbleView extends FrameLayout {

    @ViewById
    TextView messageText;
    @ViewById(resName = "dot_progress_bar")
    DotProgressBar dotProgressBar;
    @ViewById
    ChatBubbleRelativeLayout root;
    @ViewById
    FrameLayout messageContainer;
    @ViewById
    ChatImageView chatImageView;
    @ViewById
    RelativeLayout badge;
    @ViewById
    ImageView audioIcon;
    @Bean
    ToastHelper toastHelper;

    public ChatMessageBubbleView(Context context) {
        super(context);
    }

    public ChatMessageBubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatMessageBubbleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void bind(ChatMessage message, boolean fromBot) {
        // The message must be a ChatMessageDTO; any other ChatMessage fails this cast.
        String text = ((ChatMessageDTO) message).getMessageText();
        root.setFromBot(fromBot);
        if (message.isPictureMessage()) {
            // Keeps only what is between the tags: "a<url>pic.png</url>b" gives "pic.png". Text
            // without the tags passes unchanged, and with two tagged parts the greedy leading .*
            // makes the last one win.
            chatImageView.setImageUrl(text.replaceAll(".*<url>(.*)</url>.*", "$1"));
            chatImageView.setVisibility(VISIBLE);
            messageText.setVisibility(GONE);
        } else {
            messageText.setText(Html.fromHtml(text));
            messageText.setVisibility(VISIBLE);
            chatImageView.setVisibility(GONE);
        }
        // The audio icon is shown only for bot lines that are text; pictures and the user's lines
        // get none.
        audioIcon.setVisibility(fromBot && !message.isPictureMessage() ? VISIBLE : GONE);
        badge.setVisibility(((ChatMessageDTO) message).isGoodAnswer() ? VISIBLE : GONE);
        // The listener is set on every bind, hidden icon or not, and speaks the raw text, HTML
        // tags included.
        audioIcon.setOnClickListener(view -> ServiceBus.triggerEvent(new SpeakEvent(text)));
    }

    /**
     * Shows the dots in place of the message while the bot "types" it.
     */
    public void showTyping(boolean typing) {
        // Dots and message content are never visible together.
        dotProgressBar.setVisibility(typing ? VISIBLE : GONE);
        messageContainer.setVisibility(typing ? GONE : VISIBLE);
    }

    /**
     * Bound by name to the view with id openImage; it posts the url last given to chatImageView.
     */
    @Click
    void openImage() {
        ServiceBus.triggerEvent(new OpenImageInChatEvent(chatImageView.getImageUrl()));
    }
}
