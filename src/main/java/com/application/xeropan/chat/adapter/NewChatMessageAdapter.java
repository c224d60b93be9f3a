/*
 * Keeps the chat's messages in one list and gives each one of three view types: a closing message,
 * a user message with no grouped lines, or a bot reply with them. A user message is a single
 * bubble view, while bot and closing messages get an empty vertical LinearLayout that bind fills
 * each time. A bot holder reveals its pending lines on a main-thread Handler with growing delays
 * and posts a NewChatBotMessageEvent as each one ends. After the last line it marks the reply
 * finished and earns its goals on the shared ChatBotManager_. A closing holder adds buttons that
 * post ChatBotCTAEvents.
 */
package com.application.xeropan.chat.adapter;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.R;
import com.application.xeropan.chat.model.ChatBotManager_;
import com.application.xeropan.chat.model.ChatMessage;
import com.application.xeropan.chat.model.ChatMessageDTO;
import com.application.xeropan.chat.model.ChatThreadDTO;
import com.application.xeropan.chat.model.CloseMessage;
import com.application.xeropan.chat.model.ChatHelpTextModel;
import com.application.xeropan.chat.view.ChatHelpItemView;
import com.application.xeropan.chat.view.ChatMessageBubbleView;
import com.application.xeropan.chat.view.ChatMessageBubbleView_;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.event.ChatBotCTAEvent;
import com.application.xeropan.core.event.NewChatBotMessageEvent;
import com.application.xeropan.models.PositionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of a chat thread, newest first (index 0). A user message is one bubble; a bot reply
 * is a group of lines typed out one after the other, each for its writing time; the closing
 * message offers its buttons (retry, finish, go on).
 */
public class NewChatMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_USER = 0;
    private static final int TYPE_BOT = 1;
    private static final int TYPE_CLOSE = 2;

    private final List<ChatMessage> items = new ArrayList<>();

    /**
     * The thread's messages are added through add.
     */
    public NewChatMessageAdapter(ChatThreadDTO chatThread) {
    }

    /**
     * Inserts at the given index without notifying the adapter.
     */
    public void add(int position, ChatMessage message) {
        items.add(position, message);
    }

    public ChatMessage getItem(int position) {
        return items.get(position);
    }

    public int size() {
        return items.size();
    }

    /**
     * Unlike add and clear, this notifies the adapter itself.
     */
    public void refreshItem(int position, ChatMessage message) {
        items.set(position, message);
        notifyItemChanged(position);
    }

    public void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    public void clear() {
        items.clear();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        ChatMessage message = items.get(position);
        // Every item must be a ChatMessageDTO, because a plain ChatMessage fails this cast. The
        // close check comes first, so a closing message is TYPE_CLOSE even if it has grouped
        // lines.
        if (((ChatMessageDTO) message).getCloseMessage() != null) {
            return TYPE_CLOSE;
        }
        return message.getGroupedMessages().isEmpty() ? TYPE_USER : TYPE_BOT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_USER) {
            return new UserHolder(ChatMessageBubbleView_.build(parent.getContext()));
        }
        LinearLayout container = new LinearLayout(parent.getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Bot and closing rows share the same empty container. Their content is added in bind,
        // since a recycled container may still hold another message's views.
        return viewType == TYPE_BOT ? new BotHolder(container) : new CloseHolder(container);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChatMessage message = items.get(position);
        if (holder instanceof UserHolder) {
            ((ChatMessageBubbleView) holder.itemView).bind(message, false);
        } else if (holder instanceof BotHolder) {
            ((BotHolder) holder).bind(message);
        } else {
            ((CloseHolder) holder).bind((ChatMessageDTO) message);
        }
    }

    static class UserHolder extends RecyclerView.ViewHolder {
        UserHolder(View view) {
            super(view);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    static class BotHolder extends RecyclerView.ViewHolder {
        /**
         * Each holder has its own Handler, so removing its callbacks cancels only this row's
         * schedule.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());

        BotHolder(LinearLayout view) {
            super(view);
        }

        /**
         * Lines not pending show at once; pending ones appear in turn, with dots for their writing
         * time. When the last line is written the reply is finished and its goals are earned.
         */
        void bind(ChatMessage reply) {
            // Holders are recycled, so timers from the previous bind are cancelled first. If they
            // kept running, they would reveal detached bubbles, post line events and finish the
            // previously bound reply.
            handler.removeCallbacksAndMessages(null);
            LinearLayout container = (LinearLayout) itemView;
            container.removeAllViews();
            List<ChatMessage> lines = reply.getGroupedMessages();
            // Start time of the next pending line. Example: two pending lines with writing speeds
            // 1000 and 500 appear at 0 and 1000 ms and end at 1000 and 1500 ms, and finish(reply)
            // runs at 1500.
            long delay = 0;
            for (int i = 0; i < lines.size(); i++) {
                final ChatMessage line = lines.get(i);
                final boolean last = i == lines.size() - 1;
                final ChatMessageBubbleView bubble = ChatMessageBubbleView_.build(container.getContext());
                bubble.bind(line, true);
                container.addView(bubble);
                // Lines of a finished reply (for example one rebound after scrolling) and lines
                // already typed show at once and add nothing to the delay.
                if (reply.isPendingFinished() || !line.isPendingMessage()) {
                    bubble.showTyping(false);
                    continue;
                }
                bubble.setVisibility(View.GONE);
                handler.postDelayed(() -> {
                    bubble.setVisibility(View.VISIBLE);
                    bubble.showTyping(true);
                }, delay);
                // The line's typing time is added before its end is posted, so the next line
                // appears just as this one ends.
                delay += line.getBotWritingSpeed();
                handler.postDelayed(() -> {
                    // Clearing the flag makes a later bind show this line at once.
                    line.setPendingMessage(false);
                    bubble.showTyping(false);
                    ServiceBus.triggerEvent(new NewChatBotMessageEvent(last));
                }, delay);
            }
            // This is posted even when nothing was pending, in which case the delay is 0. It runs
            // after the last line's end callback, which was posted earlier with the same delay.
            // Repeating it earns nothing new, because earnGoals only marks goals not yet reached.
            handler.postDelayed(() -> finish(reply), delay);
        }

        private void finish(ChatMessage reply) {
            reply.setPendingFinished(true);
            // Assumes the reply is a ChatMessageDTO. A null goal list makes earnGoals return
            // without change.
            ChatBotManager_.getInstance_(itemView.getContext()).earnGoals(((ChatMessageDTO) reply).getEarnedGoals());
        }
    }

    static class CloseHolder extends RecyclerView.ViewHolder {
        CloseHolder(LinearLayout view) {
            super(view);
        }

        void bind(ChatMessageDTO message) {
            LinearLayout container = (LinearLayout) itemView;
            container.removeAllViews();
            ChatMessageBubbleView bubble = ChatMessageBubbleView_.build(container.getContext());
            bubble.bind(message, true);
            container.addView(bubble);
            CloseMessage close = message.getCloseMessage();
            // close is not null here, because getItemViewType gives TYPE_CLOSE only when it is
            // set. Buttons are added in the order retry, continue, finish.
            if (close.isRetry()) {
                addButton(container, R.string.ChatMessage_CloseMessage_Retry, ChatBotCTAEvent.CTA.RETRY);
            }
            if (close.isCanContinue()) {
                addButton(container, R.string.ChatMessage_CloseMessage_Continue, ChatBotCTAEvent.CTA.CONTINUE);
            }
            if (close.isFinish()) {
                addButton(container, R.string.ChatMessage_CloseMessage_Finish, ChatBotCTAEvent.CTA.FINISH);
            }
        }

        private void addButton(LinearLayout container, int text, ChatBotCTAEvent.CTA cta) {
            ChatHelpItemView button = new ChatHelpItemView(container.getContext());
            // Only the finish button carries the chatFinishButton id; the others get no id.
            button.setId(cta == ChatBotCTAEvent.CTA.FINISH ? R.id.chatFinishButton : View.NO_ID);
            // The child count before adding is the button's index: 1 for the first button, since
            // the bubble is 0. The model is sendable, and a click posts this button's CTA.
            button.bind(new ChatHelpTextModel(container.getContext().getString(text), true),
                    new PositionInfo(container.getChildCount(), false, false, true, true),
                    view -> ServiceBus.triggerEvent(new ChatBotCTAEvent(cta)));
            container.addView(button);
        }
    }
}
