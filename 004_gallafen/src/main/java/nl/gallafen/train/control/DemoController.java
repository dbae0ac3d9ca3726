/*
 * Demo mode: on every reconnect the controller is replaced with a fresh TimedController built from
 * the current layout and context, and then the base class reconnect runs.
 */
package nl.gallafen.train.control;

import java.io.IOException;

import nl.gallafen.train.model.ControlHandler;

/**
 * Demo mode drives a TimedController instead of a real interface.
 */
public class DemoController extends BaseController {
    public DemoController(ControlHandler context) {
        super(context);
    }

    public InterfaceType getInterfaceType() {
        return InterfaceType.DEMO;
    }

    @Override
    public void reconnect() throws IOException {
        if (isOnline()) {
            disconnect();
        }
        // A new instance is created each time, so its running flag and any other state start over.
        setController(new TimedController(getLayout(), getContext()));
        super.reconnect();
    }
}
