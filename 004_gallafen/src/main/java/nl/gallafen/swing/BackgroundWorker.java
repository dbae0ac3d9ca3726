package nl.gallafen.swing;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.swing.SwingUtilities;

import nl.gallafen.common.concurrent.NamedThreadFactory;

/**
 * A {@link Future} that computes {@link #doInBackground()} on an {@link ExecutorService} and runs
 * its completion task on the EDT.
 *
 */
public abstract class BackgroundWorker implements Runnable, Future {

  private final FutureTask futureTask;
  private final ExecutorService executor;
  private final boolean shutdownOnDone;

  /**
   * Creates a one-shot {@link BackgroundWorker} with a default thread name.<br>
   * The single background thread will be stopped after completion of
   * {@link #doInBackground()}.
   */
  public BackgroundWorker() {
    // Each such worker makes its own single thread and shuts it down when done.
    this("SwingWorker");
  }

  /**
   * Creates a one-shot {@link BackgroundWorker} with the specified thread name.<br>
   * The single background thread will be stopped after completion of
   * {@link #doInBackground()}.
   *
   * @param threadName the thread name.
   */
  public BackgroundWorker(String threadName) {
    this(Executors.newSingleThreadExecutor(NamedThreadFactory.create(threadName, Thread.NORM_PRIORITY)),
        true);
  }

  /**
   * The caller owns this executor; the worker never shuts it down.
   */
  public BackgroundWorker(ExecutorService executor) {
    this(executor, false);
  }

  /**
   * Creates a {@link BackgroundWorker} using the specified {@link ExecutorService}.<br>
   * Whether this executor is shut down will be determined by the <code>shutdownOnDone</code>
   * argument.
   *
   * @param executor the executor.
   * @param shutdownOnDone if <code>true</code> the supplied {@link ExecutorService} will be
   *        shutdown after completion of {@link #doInBackground()}
   */
  private BackgroundWorker(ExecutorService executor, boolean shutdownOnDone) {
    // The callable and task refer back to this worker, so it must not be used before the fields
    // below are set.
    WorkerCallable callable = new WorkerCallable(this);
    this.futureTask = new WorkerFutureTask(this, callable);

    this.executor = executor;
    this.shutdownOnDone = shutdownOnDone;
  }

  public final void execute() {
    // Submits this worker, whose run drives the inner task; calling it again runs nothing more,
    // since a FutureTask runs only once.
    try {
      this.executor.submit(this);
    } catch (RejectedExecutionException ex) {
      // The own executor is only shut down once the task is done.
      if (!this.shutdownOnDone) {
        throw ex;
      }
    }
  }

  /**
   * Called from the inner task's done(), on the worker thread or the thread that cancelled it, so
   * it also runs on cancel.
   */
  final void finish() {
    if (this.shutdownOnDone) {
      // shutdown lets the finishing task end and accepts no new tasks; a later execute does
      // nothing.
      this.executor.shutdown();
    }

    // RefreshTask is made here and run on the event dispatch thread, so the completion work
    // happens there.
    Runnable r = new RefreshTask(this);

    if (SwingUtilities.isEventDispatchThread()) {
      r.run();

    } else {
      SwingUtilities.invokeLater(r);
    }
  }

  @Override
  public final boolean cancel(boolean mayInterruptIfRunning) {
    return this.futureTask.cancel(mayInterruptIfRunning);
  }

  @Override
  public final boolean isCancelled() {
    return this.futureTask.isCancelled();
  }

  @Override
  public final boolean isDone() {
    return this.futureTask.isDone();
  }

  @Override
  public final Object get() throws InterruptedException, ExecutionException {
    // Throws ExecutionException if doInBackground threw, and CancellationException if the task was
    // cancelled.
    return this.futureTask.get();
  }

  @Override
  public final Object get(long timeout, TimeUnit unit)
      throws InterruptedException, ExecutionException, TimeoutException {
    return this.futureTask.get(timeout, unit);
  }

  @Override
  public final void run() {
    this.futureTask.run();
  }

  /**
   * Computes a result in the calling thread (i.e., NOT the EDT) and returns it.
   *
   * @return the result of the computation.
   */
  protected abstract Object doInBackground();

  /**
   * Completion hook for subclasses, meant for the <i>event dispatching thread</i> after the
   * {@code doInBackground} method has finished executing.<br>
   * <p>
   * <b>Default:</b> The default implementation does nothing.
   *
   * @see #doInBackground()
   * @see #isCancelled()
   */
  protected void done() {
    // NOOP
  }
}
