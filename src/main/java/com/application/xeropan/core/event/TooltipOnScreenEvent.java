package com.application.xeropan.core.event;

import android.view.ViewGroup;

import com.application.xeropan.modules.tooltip.TooltipType;

/**
 * Posted when a tooltip is on screen, with its type and the view group that holds it.
 */
public class TooltipOnScreenEvent {

    private TooltipType tooltipType;
    private ViewGroup tooltipContainer;

    /**
     * The container is the live view group that holds the tooltip, not a copy. Holding on to it
     * past its screen keeps that screen's views in memory.
     */
    public TooltipOnScreenEvent(TooltipType tooltipType, ViewGroup tooltipContainer) {
        this.tooltipType = tooltipType;
        this.tooltipContainer = tooltipContainer;
    }

    public ViewGroup getTooltipContainer() {
        return tooltipContainer;
    }

    public TooltipType getTooltipType() {
        return tooltipType;
    }
}
