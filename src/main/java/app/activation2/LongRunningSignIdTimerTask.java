package app.activation2;

import java.util.TimerTask;

import app.uievents.RefreshEvent;

/**
 * Sendet beim Ablauf ein RefreshEvent
 */
public final class LongRunningSignIdTimerTask extends TimerTask {


    @Override
    public final void run() {

        z6.b_2       $event   = z6.b_2.b();
        RefreshEvent $trigger = new RefreshEvent();

        $event.e($trigger);
    }
}
