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

        EventBus     $event   = EventBus.getDefault();
        RefreshEvent $trigger = new RefreshEvent();

        $event.post($trigger);
    }
}
