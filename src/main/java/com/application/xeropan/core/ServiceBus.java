package com.application.xeropan.core;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's event bus: a thin wrapper around EventBus' default bus. Screens register in their
 * lifecycle and receive the events that others trigger through their @Subscribe methods.
 */
public class ServiceBus {

    private ServiceBus() {
    }

    public static void register(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    /**
     * Posts the event to every registered subscriber of its type.
     */
    public static void triggerEvent(Object event) {
        EventBus.getDefault().post(event);
    }
}
