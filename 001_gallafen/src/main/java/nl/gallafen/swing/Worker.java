package nl.gallafen.swing;

import java.awt.EventQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

import nl.gallafen.util.concurrent.Priority;
import nl.gallafen.util.concurrent.Schedulers;

/**
 * <p>
 * An abstract class for performing time-consuming application tasks on a
 * background thread.
 * </p>
 * 
 * <p>
 * When the worker's task is done, {@link #done()} runs on the EDT. The
 * executor used to run a worker's task is specified at construction and the
 * task is submitted when calling the {@code execute()} method.
 * </p>
 * 
 */
public abstract class Worker implements Future {

  private final FutureTask task;
  private final ExecutorService executor;
  private final boolean shutdownAfter;

@SuppressWarnings("unchecked")
public Worker() 
{
    this("SwingWorker");
}

@SuppressWarnings("unchecked")
  public Worker(String cause) {
    // A private executor is created and is shut down after the task finishes.
    this(Schedulers.singleThread(cause, Priority.LOW), true);
  }

  public Worker(ExecutorService executor) {
    // A supplied executor is shared, so it is never shut down here.
    this(executor, false);
  }

  private Worker(ExecutorService executor, boolean shutdownAfter) {
    this.task = new WorkerTask(this, this::doInBackground);
    this.executor = executor;
    this.shutdownAfter = shutdownAfter;
  }

  /**
   * Each call submits again, but the FutureTask computes at most once.
   */
  public final Future execute() {
    try {
      return executor.submit(task::run);
    } catch (RejectedExecutionException ex) {
      // The private executor is only shut down once the task is done.
      if (!shutdownAfter) {
        throw ex;
      }
      return task;
    }
  }

  final void finish() {
    if (shutdownAfter) {
      executor.shutdown();
    }
    // done always runs on the EDT; called directly if already there.
    if (EventQueue.isDispatchThread()) {
      done();
    } else {
      EventQueue.invokeLater(this::done);
    }
  }

  @Override
  public final boolean cancel(boolean mayInterruptIfRunning) {
    return task.cancel(mayInterruptIfRunning);
  }

  @Override
  public final boolean isCancelled() {
    return task.isCancelled();
  }

  @Override
  public final boolean isDone() {
    return task.isDone();
  }

  @Override
  @SuppressWarnings("unchecked")
  public final Object get() {
    try {
      return task.get();
    } catch (Throwable ex) {
      // Rethrows checked exceptions such as ExecutionException unchanged without declaring them.
      throw sneakyThrow(ex);
    }
  }

  @Override
  @SuppressWarnings("unchecked")
  public final Object get(long timeout, TimeUnit unit) {
    try {
      return task.get(timeout, unit);
    } catch (Throwable ex) {
      throw sneakyThrow(ex);
    }
  }

  /**
   * Computes a result.
   * 
   * <p>
   * Note that this method is executed only once.
   * </p>
   * 
   * @return computed result
   */
  protected abstract Object doInBackground();

  /**
   * Executed on the {@code EDT} after the {@code doInBackground()} method is
   * finished. The default implementation does nothing. Subclasses may override
   * this method to perform completion actions on the {@code EDT}.
   */
  protected void done() {
  }

  // Rethrows any throwable without declaring it
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
    throw (T) t;
  }

}
