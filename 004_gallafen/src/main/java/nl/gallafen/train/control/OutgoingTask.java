/*
 * Runnable that start schedules on the transmission timer; each run polls every defined module
 * once and dispatches the replies.
 */
package nl.gallafen.train.control;

class OutgoingTask implements Runnable {
    final ModuleTransmission transmission;

    OutgoingTask(ModuleTransmission transmission) {
    	this.transmission=transmission;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void run() {
	transmission.processOutgoing();
    }
};
