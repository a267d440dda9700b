package com.blockchain.bbs.delegate;

import de.greenrobot.event.EventBus;

/**
 * Registers a subscriber with the default EventBus once, and removes it.
 */
public class EventDelegate {

    public void registerEventBus(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public void unregisterEventBus(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }
}
