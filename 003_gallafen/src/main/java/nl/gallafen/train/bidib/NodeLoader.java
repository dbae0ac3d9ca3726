/*
 * Fills the node tree by walking each node's table from a root, loading every loadable child that
 * is newly added to the tree and descending into singleton children. Most children are loaded on a
 * fixed thread pool whose futures go into a concurrent queue. load waits for all of them, shuts
 * the pool down and logs how many nodes were added and how long it took.
 */
package nl.gallafen.train.bidib;

import java.io.IOException;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.util.Clock;
import nl.gallafen.util.SafeParsers;

/**
 * Loads Nodes into a NodeTree and query the connected devices.
 */
public final class NodeLoader {

  private static final Logger LOG = Logger.getLogger(NodeLoader.class.getName());
  /**
   * Thread count comes from the bidib.node.pool system property, with 12 given as the default.
   */
  private static final int POOL_SIZE = SafeParsers.parseInt(System.getProperty("bidib.node.pool"), 12);

  private final AddressListener handler;
  private final ExecutorService pool;
  private final ConcurrentLinkedQueue<Future<?>> futures;
  private final AtomicInteger loadedCount;
  private final long startTime;

  public static void load(final AddressListener handler, final Node root) {
    final var loader = new NodeLoader(handler);
    loader.loadChildren(root);
    loader.awaitAll();
  }

  private NodeLoader(final AddressListener handler) {
    this.handler = handler;
    this.pool = Executors.newFixedThreadPool(POOL_SIZE);
    this.futures = new ConcurrentLinkedQueue<>();
    this.loadedCount = new AtomicInteger(0);
    this.startTime = Clock.nowNanos();
  }

  private void loadChildren(final Node parent) {
    final var children = parent.getNodeTable();
    if (children == null) {
      return;
    }
    final var parentAddress = parent.getAddress();
    children.forEach(n -> {
      final var address = n.getAddress();
      // Children are walked further only when their key is singleton and their address does not
      // match the parent's.
      final var recurse = n.getKey().isSingleton() && !parentAddress.matches(address);
      // These addresses are loaded on the calling thread instead of the pool.
      if (address.hasOutOfRangeByte()) {
        loadNode(n, recurse);
      } else {
        submit(() -> loadNode(n, recurse));
      }
    });
  }

  private void loadNode(final Node node, final boolean recurse) {
    try {
      if (!node.isLoadable()) {
        return;
      }
      // The tree comes from the handler, and only nodes it reports as newly added are counted and
      // loaded, so the same node instance seen again is not loaded twice.
      if (this.handler.nextMessage().addNode(node)) {
        this.loadedCount.incrementAndGet();
        node.load();
        if (recurse) {
          loadChildren(node);
        }
      }
    } catch (final IOException e) {
      this.handler.onError(e);
    }
  }

  private void submit(final Runnable queryTask) {
    this.futures.add(this.pool.submit(queryTask));
  }

  private void awaitAll() {
    Future<?> future = this.futures.poll();
    // Draining still catches tasks that add futures while running, because a task queues its
    // children's futures before its own get returns.
    while (future != null) {
      try {
        future.get();
      } catch (final Exception e) {
        e.printStackTrace();
      }
      future = this.futures.poll();
    }
    this.pool.shutdown();
    try {
      this.pool.awaitTermination(5000L, TimeUnit.MILLISECONDS);
    } catch (final InterruptedException e) {
      e.printStackTrace();
    }
    if (LOG.isLoggable(Level.CONFIG)) {
      final var count = this.loadedCount.get();
      final var elapsed = Clock.millisSince(this.startTime);
      LOG.config(count + " Node(s) retrieved in " + elapsed + " ms");
    }
  }
}
