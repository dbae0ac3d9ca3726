package nl.gallafen.swing;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.SwingUtilities;

/**
 * Helpers to run code on the Swing event dispatch thread.
 */
public final class SwingUtil {

	private SwingUtil() {
	}

	/**
	 * Checks that the caller runs on the event dispatch thread, where Swing set-up such as the
	 * locale and the look and feel must be done.
	 *
	 * @throws IllegalStateException on any other thread
	 */
	public static void init() {
		if (!SwingUtilities.isEventDispatchThread()) {
			throw new IllegalStateException("Not on the event dispatch thread: " + Thread.currentThread().getName());
		}
	}

	/**
	 * Runs the task on the event dispatch thread and waits until it is done; on that thread it
	 * runs at once. An exception thrown by the task is thrown again to the caller.
	 */
	public static void invoke(Runnable task) {
		if (SwingUtilities.isEventDispatchThread()) {
			task.run();
			return;
		}
		try {
			SwingUtilities.invokeAndWait(task);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new IllegalStateException("Interrupted while waiting for the event dispatch thread", e);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw new IllegalStateException(cause);
		}
	}

	/**
	 * Builds a value on the event dispatch thread and waits for it, as {@link #invoke(Runnable)}
	 * does: Swing components made while that thread may be painting are built this way.
	 */
	public static <T> T call(Supplier<T> task) {
		final List<T> result = new ArrayList<>(1);
		invoke(() -> result.add(task.get()));
		return result.get(0);
	}

	/**
	 * Queues the task on the event dispatch thread and returns at once, also when called on that
	 * thread.
	 */
	public static void invokeLater(Runnable task) {
		SwingUtilities.invokeLater(task);
	}

	/**
	 * Runs the task at once when called on the event dispatch thread, else queues it there and
	 * returns without waiting.
	 */
	public static void runOnEdt(Runnable task) {
		if (SwingUtilities.isEventDispatchThread()) {
			task.run();
		} else {
			SwingUtilities.invokeLater(task);
		}
	}

}
