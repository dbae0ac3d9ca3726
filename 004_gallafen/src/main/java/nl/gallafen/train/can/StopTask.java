package nl.gallafen.train.can;

/**
 * Runnable that, each time it runs, calls checkChannels on its CommandStation.
 */
class StopTask implements Runnable {
				final CommandStation owner;
				StopTask(CommandStation station) {
						owner = station;
				}
				@Override
				public void run() {
						owner.checkChannels();
				}
		}
