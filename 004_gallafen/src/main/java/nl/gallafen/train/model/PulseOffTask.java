/*
 * Ends a pulse: run switches the target output OFF, with no check of its current state.
 */
package nl.gallafen.train.model;

class PulseOffTask implements Runnable {
    final OutputRef target;
    final FunctionSetter owner;

    PulseOffTask(FunctionSetter owner, OutputRef target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void run() {
        target.apply(FunctionAction.OFF);
    }
}
