/*
 * Forwards each event to the shared EventBus, which calls the subscriber registered for the
 * event's target class on the calling thread, or drops the event.
 */
package com.talletia.xinghomecloud.xhcc.ui.common.view.event;

import com.talletia.xinghomecloud.xhcc.ui.common.view.ActivityLaunchEvent;
import com.talletia.xinghomecloud.xhcc.ui.common.view.EventBus;

/**
 * The EventBus under the name the phone-album loader uses.
 */
public final class EventDispatcher {
    private static final EventDispatcher instance = new EventDispatcher();

    public static EventDispatcher getInstance() {
        return instance;
    }

    public void dispatch(ActivityLaunchEvent event) {
        EventBus.getInstance().post(event);
    }
}
