/*
 * Thread that runs a LoopTask: it calls step repeatedly until step returns false or the thread is
 * interrupted, then passes the outcome to onFinish.
 */
package nl.gallafen.thread;

class RunnerThread extends Thread {

    final LoopTask task;
    final TaskRunner runner;

    RunnerThread(final TaskRunner runner, final String name, final LoopTask task) {
        super(name);
        this.runner = runner;
        this.task = task;
    }

    public void run() {
        boolean success = true;
        task.onStart();
        while(success && !Thread.currentThread().isInterrupted()) {
            try {
                success = task.step();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        task.onFinish(success);
    }
}
