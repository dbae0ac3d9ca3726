/*
 * Repeated unit of work: onStart runs once, step runs until it returns false, then onFinish runs.
 */
package nl.gallafen.thread;

public abstract class LoopTask {

    public void onStart() {}

    public abstract boolean step() throws InterruptedException;

    public void onFinish(boolean success) {}

}
