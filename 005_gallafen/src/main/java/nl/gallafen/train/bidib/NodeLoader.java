package nl.gallafen.train.bidib;

import java.io.IOException;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.util.Clock;
import nl.gallafen.util.Numbers;

/**
 * Retrieves all nodes below a root node using a thread pool.
 */
public final class NodeLoader {

	/** The Logger. */
	private static final Logger LOG = Logger.getLogger(NodeLoader.class.getName());

	/** The pool size. */
	private static final int POOL_SIZE = Numbers.parseInt(System.getProperty("bidib.node.pool"), 12);

	/**
	 * Loads all nodes below the root and waits until all are done.
	 * @param s Session
	 * @param root NodeMessage
	 */
	public static void load(final Session s, final NodeMessage root) {
		// The loader lives only for this call; its pool is shut down by awaitAll once every queued
		// task, including ones added by running tasks, has finished.
		final NodeLoader loader = new NodeLoader(s);
		loader.loadChildren(root);
		loader.awaitAll();
	}

	private final Session session;
	private final ExecutorService executor;
	private final ConcurrentLinkedQueue<Future<?>> futures;
	private final AtomicInteger count;
	private final long startTime;

	/**
	 * @param s Session
	 */
	private NodeLoader(final Session s) {
		session = s;
		executor = Executors.newFixedThreadPool(POOL_SIZE);
		futures = new ConcurrentLinkedQueue<>();
		count = new AtomicInteger();
		startTime = Clock.now();
	}

	/**
	 * @param parent NodeMessage
	 */
	private void loadChildren(final NodeMessage parent) {
		final NodeList children = parent.getChildren();
		if(children != null) {
			final NodeFilter f = parent.getFilter();
			children.forEach(child -> {
				// Only container nodes not already covered by the parent's filter are expanded
				// here; others are loaded as single nodes.
				final boolean local = child.getType().hasChildren() && !f.includes(child.getFilter());
				submit(() -> loadNode(child, local));
			});
		}
	}

	/**
	 * The main action to be submitted.
	 * @param node NodeMessage
	 * @param local boolean
	 */
	private void loadNode(final NodeMessage node, final boolean local) {
		try {
			// A node that is unavailable or whose request returns false is neither counted nor
			// marked, and its children are not loaded.
			if(node.isAvailable() && session.getConnection().request(node)) {
				count.incrementAndGet();
				node.markLoaded();
				if(local) {
					loadChildren(node);
				}
			}
		}
		catch(final IOException e) {
			// An IOException is handed to the session instead of failing the future, so awaitAll
			// sees it as a normal completion.
			session.handleError(e);
		}
	}

	/**
	 * Submits a threaded operation.
	 * @param task Runnable
	 */
	private void submit(final Runnable task) {
		futures.add(executor.submit(task));
	}

	/**
	 * Waits for all submitted threads to finish.
	 */
	private void awaitAll() {
		// Polling until empty also picks up futures that nested loadChildren calls add while
		// earlier ones are still running, because a task is queued before its parent's future
		// completes.
		for(Future<?> f = futures.poll(); f != null; f = futures.poll()) {
			try {
				f.get();
			}
			catch(final Exception e) {
				// A failed or cancelled node is printed and skipped so the remaining futures are
				// still awaited and the pool still shuts down.
				e.printStackTrace();
			}
		}
		executor.shutdown();
		if(LOG.isLoggable(Level.CONFIG)) {
			LOG.config(count.get() + " Node(s) retrieved in " + Clock.elapsed(startTime) + " ms");
		}
	}
}
