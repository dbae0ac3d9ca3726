package nl.gallafen.train.bidib;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.util.CircularArrayDeque;
import nl.gallafen.util.concurrent.Priority;
import nl.gallafen.util.concurrent.Schedulers;

public final class Watchdog {

   private final static Logger LOGGER = Logger.getLogger(Watchdog.class.getName());

   private final ScheduledExecutorService watchdogExecutor;
   private final CircularArrayDeque watchdogs;
   private final Consumer action;

   /**
    * Initializes an empty list for watchdog items.
    *
    * @param action will be called for each watched item, depending on the timeout period (in some fraction).
    */
   public Watchdog(Consumer action) {
      this.watchdogs = CircularArrayDeque.create();
      this.watchdogExecutor = Schedulers.singleThread("BiDiB-WatchDog", Priority.DEFAULT);
      this.action = action;
   }

   public final void shutdown() {
      clearAll();
      // A second shutdown call skips the executor; clearAll still runs but is a no-op once the
      // list is empty.
      if (!watchdogExecutor.isShutdown()) {
         watchdogExecutor.shutdown();
         try {
            // Waits at most 50 ms for a running action before interrupting it.
            if (!watchdogExecutor.awaitTermination(50, TimeUnit.MILLISECONDS)) {
               watchdogExecutor.shutdownNow();
            }
         } catch (InterruptedException ex) {
            watchdogExecutor.shutdownNow();
            // Restores the interrupt flag so callers still see the interruption.
            Thread.currentThread().interrupt();
         }
      }
   }

   /**
    * Clears all watchdog entries
    */
   public final synchronized void clearAll() {
      int n = watchdogs.size();
      if (n == 0) return;
      // Entries are cancelled before the list is cleared so no scheduled task outlives its entry.
      watchdogs.forEach((Consumer<WatchdogEntry>) WatchdogEntry::cancel);
      watchdogs.clear();
      if (LOGGER.isLoggable(Level.CONFIG)) {
         LOGGER.config("Watchdogs cleared: " + n);
      }
   }

   /**
    * Adds a watchdog to the list. Note that no duplicates are added, even when the timeout differs.
    *
    * @param node the node to be watched
    * @param timeout the timeout of the node in milliseconds
    */
   public final synchronized void addWatchdog(Node node, int timeout) {
      NodeId address = node.getUniqueId();
      // Duplicates are matched by address only, so a second add with another timeout is ignored.
      boolean duplicate = watchdogs.anyMatch((Predicate<WatchdogEntry>) existing -> existing.getNode().equals(address));
      if (duplicate) {
         if (LOGGER.isLoggable(Level.CONFIG)) {
            LOGGER.config("Watchdog refused " + address.getLabel());
         }
         return;
      }
      // Ticks fire at 9/20 of the timeout, so a node gets about two calls per timeout period; a
      // 1000 ms timeout gives a 450 ms interval. A timeout below 3 gives an interval of 0, which
      // scheduleAtFixedRate rejects with an IllegalArgumentException, not caught here.
      int interval = timeout * 9 / 20;
      try {
         // Initial delay 0 runs the action at once; the entry is stored only after scheduling
         // succeeds.
         ScheduledFuture future = watchdogExecutor.scheduleAtFixedRate(() -> action.accept(node), 0, interval, TimeUnit.MILLISECONDS);
         WatchdogEntry item = new WatchdogEntry(address, timeout, future);
         watchdogs.add(item);
         if (LOGGER.isLoggable(Level.CONFIG)) {
            LOGGER.config("Add watchdog on " + item);
         }
      } catch (RejectedExecutionException ex) {
         if (LOGGER.isLoggable(Level.SEVERE)) {
            LOGGER.severe("Could not add watchdog for " + address.getLabel());
         }
      }
   }

   /**
    * Removes the watchdog with the specified address.
    *
    * @param nodeAddress the unique id of the watched node
    */
   public final synchronized void removeWatchdog(NodeId nodeAddress) {
      // Only the first matching entry is removed; addWatchdog never stores two for one address.
      WatchdogEntry item = (WatchdogEntry) watchdogs.removeFirstMatch((Predicate<WatchdogEntry>) existing -> existing.getNode().equals(nodeAddress));
      if (item != null) {
         item.cancel();
         if (LOGGER.isLoggable(Level.CONFIG)) {
            LOGGER.config("Remove watchdog for " + item);
         }
      }
   }

   @Override
   public synchronized String toString() {
      return "Watchdog: " + watchdogs.toString();
   }

}
