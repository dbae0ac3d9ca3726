/*
 * Runnable that, each time it runs, calls checkFeedback on the CommandStation given at
 * construction.
 */
package nl.gallafen.train.can;

class StartTask implements Runnable {
				final CommandStation owner;
				StartTask(CommandStation poller) {
						this.owner = poller;
				}
				
				@Override
				public void run() {
						owner.checkFeedback();
				}
		}
