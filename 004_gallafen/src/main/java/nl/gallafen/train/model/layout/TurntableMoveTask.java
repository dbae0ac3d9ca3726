package nl.gallafen.train.model.layout;

/**
 * Task that moves the turntable one step towards its target position.
 */
class TurntableMoveTask implements Runnable {
    final TurntableController controller;

    TurntableMoveTask(TurntableController controller) {
        this.controller = controller;
    }

    /**
     * Moves the turntable to the requested position.
     */
    @Override
    public void run() {
        // This runs on the scheduler thread; each run advances the turntable by at most one step.
        controller.completeMove();
    }
}
