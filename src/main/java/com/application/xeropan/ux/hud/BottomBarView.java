/*
 * Inflates its layout into itself and wires five buttons. Each button first checks the clickable
 * flag, then calls a click method that updates the highlight and, if a controller is bound,
 * forwards to it. Before bind() is called, clicks only move the highlight. bind() stores the view
 * model and controller, sets visibility and writes the stats text. The highlighting depends on the
 * order of the enum constants matching the order of the buttons array in setSelectedItem.
 */
package com.application.xeropan.ux.hud;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.application.xeropan.R;
import com.application.xeropan.game.models.HudVM;
import com.application.xeropan.game.presentation.GameController;

/**
 * The island screen's bottom bar: the user's points and flames, and the buttons of the pages
 * (island, map, library, profile, shop). A click goes to the bound GameController.
 */
public class BottomBarView extends LinearLayout {

    /**
     * The pages, in the order of the pager's pages; MAP is the level chooser over them.
     */
    public enum MenuItem {
        /**
         * setSelectedItem indexes the buttons array by ordinal, so SHOP (ordinal 3) lights up
         * shop. Reordering these constants or that array changes which button lights up.
         */
        LEARNING,
        LIBRARY,
        PROFILE,
        SHOP,
        MAP
    }

    private TextView stats;
    private TextView learning;
    private TextView map;
    private TextView library;
    private TextView profile;
    private TextView shop;
    private GameController controller;
    private HudVM vm;
    /**
     * When false, only taps through the click listeners are dropped; the public click methods
     * still work when called directly.
     */
    private boolean clickable = true;
    /**
     * This starts as LEARNING, matching the highlight that init() sets.
     */
    private MenuItem selectedItem = MenuItem.LEARNING;

    public BottomBarView(Context context) {
        super(context);
        init();
    }

    public BottomBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        // attachToRoot is true, so the layout's children go straight into this vertical
        // LinearLayout.
        LayoutInflater.from(getContext()).inflate(R.layout.view_bottom_bar, this, true);
        stats = findViewById(R.id.bottomBarStats);
        learning = findViewById(R.id.bottomBarLearning);
        map = findViewById(R.id.bottomBarMap);
        library = findViewById(R.id.bottomBarLibrary);
        profile = findViewById(R.id.bottomBarProfile);
        shop = findViewById(R.id.bottomBarShop);
        // The flag is read at tap time, so setBottomBarClickable takes effect without wiring the
        // listeners again.
        learning.setOnClickListener(v -> {
            if (clickable) learningClick();
        });
        map.setOnClickListener(v -> {
            if (clickable) levelChooserClick();
        });
        library.setOnClickListener(v -> {
            if (clickable) libraryClick();
        });
        profile.setOnClickListener(v -> {
            if (clickable) profileClick();
        });
        shop.setOnClickListener(v -> {
            if (clickable) shopClick();
        });
        // Starts with the island button highlighted.
        setSelectedItem(MenuItem.LEARNING);
    }

    /**
     * Shows the user's numbers and takes the controller that the buttons call.
     */
    public void bind(HudVM vm, GameController controller) {
        this.vm = vm;
        this.controller = controller;
        // vm must not be null. GONE also takes the bar out of the layout, so it uses no space.
        setVisibility(vm.isVisible() ? VISIBLE : GONE);
        // The format arguments go in the order island, points, flames, to match the placeholders
        // in the string resource.
        stats.setText(getResources().getString(R.string.bottom_bar_stats, vm.getCurrentIsland(), vm.getPoints(), vm.getFlames()));
    }

    public HudVM getVm() {
        return vm;
    }

    public void learningClick() {
        // The highlight changes before the controller check, so it moves even when no controller
        // is bound. The other four click methods follow the same pattern.
        setSelectedItem(MenuItem.LEARNING);
        if (controller != null) {
            controller.showIsland();
        }
    }

    public void levelChooserClick() {
        setSelectedItem(MenuItem.MAP);
        if (controller != null) {
            controller.showMap();
        }
    }

    public void libraryClick() {
        setSelectedItem(MenuItem.LIBRARY);
        if (controller != null) {
            controller.showLibrary();
        }
    }

    public void profileClick() {
        setSelectedItem(MenuItem.PROFILE);
        if (controller != null) {
            controller.showProfile();
        }
    }

    public void shopClick() {
        setSelectedItem(MenuItem.SHOP);
        if (controller != null) {
            controller.showShop();
        }
    }

    /**
     * Marks the profile button as left for the island, without opening anything.
     */
    public void resetFromProfileToLearning() {
        // Works from any selected item, not only from PROFILE.
        setSelectedItem(MenuItem.LEARNING);
    }

    public void setBottomBarClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public boolean isBottomBarClickable() {
        return clickable;
    }

    public MenuItem getSelectedItem() {
        return selectedItem;
    }

    /**
     * Highlights the button of the item.
     */
    public void setSelectedItem(MenuItem item) {
        selectedItem = item;
        // The order here must match the enum's ordinals: LEARNING, LIBRARY, PROFILE, SHOP, MAP.
        TextView[] buttons = {learning, library, profile, shop, map};
        for (int i = 0; i < buttons.length; i++) {
            // Every button is recoloured on each call, so the previously selected button goes back
            // to the normal colour.
            buttons[i].setTextColor(ContextCompat.getColor(getContext(),
                    i == item.ordinal() ? R.color.bottom_bar_selected : R.color.bottom_bar_item));
        }
    }
}
