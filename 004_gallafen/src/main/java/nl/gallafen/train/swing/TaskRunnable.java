/*
 * Runnable that, when run, hands the stored Central object to the frame's applyCentral; the thread
 * it runs on is chosen by whoever schedules it.
 */
package nl.gallafen.train.swing;

import nl.gallafen.train.license.Central;

class TaskRunnable implements Runnable {
    final Central task;
    final TrainControlFrame owner;

    TaskRunnable(TrainControlFrame owner, Central task) {
        this.owner = owner;
        this.task = task;
    }

    public void run() {
        owner.applyCentral(task);
    }
    
    
}
