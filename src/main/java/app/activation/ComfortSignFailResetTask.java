/*
 * Runs two seconds after ComfortSignFailTask shows its dialog: slides the TAN view out and
 * re-enables refresh on that task's fragment.
 */
package app.activation;

public final class ComfortSignFailResetTask implements Runnable {
    public final ComfortSignFailTask task;

    public ComfortSignFailResetTask(ComfortSignFailTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        this.task.fragment.slideOutTanView(false);
        this.task.fragment.enableRefresh();
    }
}
