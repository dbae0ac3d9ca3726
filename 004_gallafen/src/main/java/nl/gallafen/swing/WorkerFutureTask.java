package nl.gallafen.swing;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * A local extension of {@link FutureTask} that calls {@link BackgroundWorker#finish()} when done.
 *
 */
class WorkerFutureTask extends FutureTask {

  /**
   * Finishing goes through this worker, not through the callable.
   */
  final BackgroundWorker worker;

  WorkerFutureTask(BackgroundWorker worker, Callable callable) {
    super(callable);

    this.worker = worker;
  }

  @Override
  protected void done() {
    // FutureTask calls done() once, after success, failure or cancel, so finish runs exactly once.
    this.worker.finish();
  }
}
