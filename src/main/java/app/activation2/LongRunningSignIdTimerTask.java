/*
 * Posts a fresh RefreshEvent on the default event bus each time its timer fires, on the timer's
 * thread rather than the main thread.
 */
package app.activation2;

import java.util.TimerTask;

import app.uievents.RefreshEvent;
import org.greenrobot.eventbus.EventBus;

/**
 * Sendet beim Ablauf ein RefreshEvent
 */
public final class LongRunningSignIdTimerTask extends TimerTask {


    @Override
    public final void run() {

        EventBus     eventBus   = EventBus.getDefault();
        RefreshEvent refreshEvent = new RefreshEvent();

        eventBus.post(refreshEvent);
    }
}
