/*
 * Builds a new DeviceManager on every getInstance_ call, keeping the context and the optional root
 * fragment it was given; nothing is cached, so two calls give two separate instances.
 */
package com.application.xeropan.modules;

import android.content.Context;

/**
 * Generated-style subclass: a new DeviceManager for each injection point.
 */
public final class DeviceManager_ extends DeviceManager {

    private Context context_;
    private Object rootFragment_;

    private DeviceManager_(Context context) {
        context_ = context;
        init_();
    }

    private DeviceManager_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static DeviceManager_ getInstance_(Context context) {
        return new DeviceManager_(context);
    }

    public static DeviceManager_ getInstance_(Context context, Object rootFragment) {
        return new DeviceManager_(context, rootFragment);
    }

    /**
     * Empty because DeviceManager has no injected fields; both constructors and rebind still call
     * it.
     */
    private void init_() {
    }

    /**
     * Replaces the context and re-injects from it.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
