package nl.gallafen.train.control;

import nl.gallafen.train.bytes.TimedFrame;

/**
 * Interface with no connection: start, stop and pause do nothing and queued messages are dropped.
 */
public final class EmptyPanel extends BaseInterface {

    public EmptyPanel(final String name, final String address, final ControllerType type, final boolean offline) {
        super(name, address, type, offline);
        setType(type);
        // The type is already set, so setType builds no protocol: the settings of the type's
        // driver are built here.
        initialize(type);
    }

    @Override
    public void onStart2() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void enqueue(final TimedFrame item) {
    }
}
