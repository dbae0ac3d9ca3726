/*
 * Queue of the elements a DelayedExecutor still has to run. Each method locks the queue, because
 * the task peeks and polls from the front while execute may append more through update.
 */
package nl.gallafen.train.model;

import java.util.Collection;
import nl.gallafen.util.ConnectionSet;
import nl.gallafen.util.ImmutableList;

final class ExecutorQueue implements Updatable {
		
		private final ConnectionSet items;
		final DelayedExecutor executor;
		
		public ExecutorQueue(DelayedExecutor executor, ImmutableList items) {
			this.executor = executor;
			// The immutable list is put into a ConnectionSet, which poll removes from and update
			// adds to.
			this.items = ConnectionSet.copyOf((Collection) items);
		}
		
		public synchronized Object peek() {
			return items.isEmpty() ? null : items.getFirst();
		}
		
		public synchronized Object poll(){
			return items.isEmpty() ? null : items.removeFirst();
		}
		
		@Override
		public synchronized void update(ImmutableList updateList) {
			items.addAll((Collection) updateList);
		}
		
	}
