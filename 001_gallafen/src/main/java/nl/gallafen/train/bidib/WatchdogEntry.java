/*
 * Record of one watched node: its id, its timeout in milliseconds and its scheduled task. cancel
 * stops the task without interrupting a run already in progress.
 */
package nl.gallafen.train.bidib;

import java.util.concurrent.ScheduledFuture;

final class WatchdogEntry {

   private final NodeId node;
   private final int timeout;
   private final ScheduledFuture future;

   public WatchdogEntry(NodeId node, int timeout, ScheduledFuture future) {
      this.node = node;
      this.timeout = timeout;
      this.future = future;
   }

   public NodeId getNode() {
      return node;
   }

   public int getTimeout() {
      return timeout;
   }

   public boolean cancel() {
      return future.cancel(false);
   }

   @Override
   public String toString() {
      return node.getLabel() + ", timeout=" + timeout + " ms";
   }

}
