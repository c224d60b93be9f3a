/*
 * Keeps a mutable list of ContactListItemVM rows and uses each row type's ordinal as the
 * RecyclerView view type, building an InviteAllView for HEADER and a ContactItemView for any other
 * type. None of the list methods notify the RecyclerView, so callers must do that after changing
 * rows.
 */
package com.application.xeropan.invite.logic;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.interfaces.ContactContract;
import com.application.xeropan.invite.view.ContactItemView;
import com.application.xeropan.models.dto.ContactDTO;
import com.application.xeropan.views.InviteAllView;
import com.application.xeropan.views.InviteAllView_;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a contact list: the invite-all banner (a header row, first when present) and the
 * contacts. Clicks go to the ContactClickDelegate.
 */
public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ViewHolder> {

    private final List<ContactListItemVM> items = new ArrayList<>();
    private ContactContract.ContactClickDelegate delegate;
    private Context context;

    public ContactsAdapter(ContactContract.ContactClickDelegate delegate, Context context) {
        this.delegate = delegate;
        this.context = context;
    }

    /**
     * Returns the live list, so edits made through it change the adapter's rows directly.
     */
    public List<ContactListItemVM> getItems() {
        return items;
    }

    public ContactListItemVM getItem(int position) {
        return items.get(position);
    }

    public void add(int position, ContactListItemVM item) {
        items.add(position, item);
    }

    public void addAll(List<? extends ContactListItemVM> newItems) {
        items.addAll(newItems);
    }

    public void remove(int position) {
        items.remove(position);
    }

    public void clear() {
        items.clear();
    }

    /**
     * Whether the first row is the banner.
     */
    public boolean hasHeader() {
        // An empty list has no header.
        return !items.isEmpty() && items.get(0).getListItemType() == ContactListItemVM.ContactListType.HEADER;
    }

    /**
     * Lets go of the rows and the delegate.
     */
    public void dispose() {
        // After dispose the banner's click listener finds a null delegate and does nothing.
        items.clear();
        delegate = null;
        context = null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Both sides use the ordinal, HEADER 0 and CONTACT_ITEM 1, so reordering the enum keeps
        // them consistent.
        return items.get(position).getListItemType().ordinal();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == ContactListItemVM.ContactListType.HEADER.ordinal()) {
            view = InviteAllView_.build(context);
        } else {
            view = new ContactItemView(context);
        }
        // Views built in code get no layout params from a parent, so full width and content height
        // are set here.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ContactListItemVM item = items.get(position);
        // The row is chosen by view class; every non-header row is cast to ContactDTO, so each
        // CONTACT_ITEM row must be one.
        if (holder.itemView instanceof InviteAllView) {
            ((InviteAllView) holder.itemView).bind(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The delegate is read at click time, so a later dispose is respected.
                    if (delegate != null) {
                        delegate.allInviteClicked();
                    }
                }
            }, false);
        } else {
            ((ContactItemView) holder.itemView).bind((ContactDTO) item, delegate);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
