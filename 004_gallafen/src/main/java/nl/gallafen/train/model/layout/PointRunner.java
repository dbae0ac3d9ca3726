package nl.gallafen.train.model.layout;

import nl.gallafen.train.events.DecoderFunctionListener;

/**
 * Passes the same locomotive to every listener that is registered when it runs, after its
 * movement changed.
 */
class PointRunner implements Runnable {
    final Locomotive loco;

    PointRunner(Locomotive loco) {
        this.loco = loco;
    }

    @Override
    public void run() {
        for (Object listener : loco.listeners()) {
            ((DecoderFunctionListener) listener).onLocoAssigned(loco);
        }
    }
}
