/*
 * Adapts a list of strings to TestType5ListItem rows for a RecyclerView, binding each string with
 * a flag that marks the row whose text equals selected.
 */
package com.application.xeropan.tests.adapters;

import android.content.Context;
import android.view.ViewGroup;

import com.application.xeropan.adapters.RecyclerViewAdapterBase;
import com.application.xeropan.tests.view.TestType5ListItem;
import com.application.xeropan.tests.view.TestType5ListItem_;
import com.application.xeropan.views.ViewWrapper;

public class TestType5RecyclerAdapter extends RecyclerViewAdapterBase<String, TestType5ListItem> {

    Context context;
    protected String selected;

    public TestType5RecyclerAdapter(Context context, String selected) {
        this.context = context;
        this.selected = selected;
    }

    public TestType5RecyclerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(ViewWrapper<TestType5ListItem> holder, int position) {
        TestType5ListItem view = holder.getView();
        String model = items.get(position);
        // With the one-argument constructor selected stays null, so equals marks no row; a null
        // item in the list would throw here.
        view.bind(model, model.equals(selected));
    }

    @Override
    protected TestType5ListItem onCreateItemView(ViewGroup parent, int viewType) {
        // Rows are built through the generated TestType5ListItem_ class, using the parent's
        // context.
        return TestType5ListItem_.build(parent.getContext());
    }
}
