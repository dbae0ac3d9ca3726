package nl.gallafen.swing;

/**
 * Runs the {@link BackgroundWorker#done()} hook of its {@link BackgroundWorker}; queued on the
 * event dispatch thread once the background work has ended.
 *
 */
class RefreshTask implements Runnable {

  final BackgroundWorker worker;

  RefreshTask(BackgroundWorker worker) {
    this.worker = worker;
  }

  @Override
  public void run() {
    this.worker.done();
  }
}
