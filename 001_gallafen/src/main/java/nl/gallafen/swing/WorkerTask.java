/*
 * Runs a Worker's background call, then hands every completion, including a failure or a
 * cancellation, to that worker's finish method.
 */
package nl.gallafen.swing;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

class WorkerTask extends FutureTask {

  final Worker worker;

  WorkerTask(Worker worker, Callable callable) {
    super(callable);
    this.worker = worker;
  }

  @Override
  protected void done() {
    worker.finish();
  }

}
