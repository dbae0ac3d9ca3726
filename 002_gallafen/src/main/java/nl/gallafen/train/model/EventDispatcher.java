/*
 * Runs submitted tasks one at a time, in order of submission, on a single background thread named
 * EventExecutor. Once shutdown is called, dispatch drops new tasks without running them.
 */
package nl.gallafen.train.model;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import nl.gallafen.util.concurrent.NamedThreadFactory;
import nl.gallafen.util.concurrent.Priority;

public final class EventDispatcher {

private static final ExecutorService executor = 
		Executors.newSingleThreadExecutor(NamedThreadFactory.create("EventExecutor", Priority.DEFAULT));

public static void dispatch(Runnable task) {
	if (!executor.isShutdown()) {
		executor.execute(task);
	}
}

public static void shutdown() {
	executor.shutdown();
}

}
