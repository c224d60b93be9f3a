/*
 * Feeds a RecyclerView with help text models, one ChatHelpItemView per entry; clicking any row
 * posts a SelectModelAnswerEvent carrying that row's model on the ServiceBus.
 */
package com.application.xeropan.chat.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.chat.model.ChatHelpTextModel;
import com.application.xeropan.chat.view.ChatHelpItemView;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.event.SelectModelAnswerEvent;
import com.application.xeropan.models.PositionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The help options of a bot reply; picking a sendable one posts it as the answer.
 */
public class ChatHelpTextAdapter extends RecyclerView.Adapter<ChatHelpTextAdapter.Holder> {

    private final List<ChatHelpTextModel> items = new ArrayList<>();

    static class Holder extends RecyclerView.ViewHolder {
        Holder(ChatHelpItemView view) {
            super(view);
        }
    }

    /**
     * Appends to the end without notifying the adapter of the new rows.
     */
    public void addAll(List<ChatHelpTextModel> helpTexts) {
        items.addAll(helpTexts);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(new ChatHelpItemView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The model is captured for the click listener, and the PositionInfo flags the first row
        // (index 0) and the last (index size - 1), so a single row is both.
        ChatHelpTextModel model = items.get(position);
        ((ChatHelpItemView) holder.itemView).bind(model,
                new PositionInfo(position, position == 0, position == items.size() - 1, true, true),
                view -> ServiceBus.triggerEvent(new SelectModelAnswerEvent(model)));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
