package nl.gallafen.train.listener2;

import nl.gallafen.train.handlers.ElementModel;

/**
 * Power callbacks, each carrying an int value.
 */
public abstract interface PowerListener
extends ValueListener {
    void onPowerChanged(ElementModel e, int n);
    void onOverload(ElementModel e, int n);
    void onReset(ElementModel e, int n);
}
