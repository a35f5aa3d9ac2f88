/*
 * Runs two seconds after ComfortDeleteFailTask shows its dialog: slides the TAN view out and
 * re-enables refresh on that task's fragment.
 */
package app.activation;

public final class ComfortDeleteFailResetTask implements Runnable {
    public final ComfortDeleteFailTask task;

    public ComfortDeleteFailResetTask(ComfortDeleteFailTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        this.task.fragment.slideOutTanView(false);
        this.task.fragment.enableRefresh();
    }
}
