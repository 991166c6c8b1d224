package com.talletia.xinghomecloud.xhcc.ui.common.view;

/**
 * Data loaded in the background for one screen (its class), handed over through EventBus.
 */
public class ActivityLaunchEvent {
    public final Object data;

    public final Class<?> target;

    public ActivityLaunchEvent(Object data, Class<?> target) {
        this.data = data;
        this.target = target;
    }
}
