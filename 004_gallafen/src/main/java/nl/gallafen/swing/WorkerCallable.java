package nl.gallafen.swing;

import java.util.concurrent.Callable;

/**
 * This callable runs the {@link BackgroundWorker#doInBackground()} method of its
 * {@link BackgroundWorker}.
 *
 */
class WorkerCallable implements Callable {

  final BackgroundWorker worker;

  WorkerCallable(BackgroundWorker worker) {
    this.worker = worker;
  }

  @Override
  public Object call() {
    // Runs on the executor thread; anything thrown is kept by the FutureTask and shows up from
    // get().
    return this.worker.doInBackground();
  }
}
