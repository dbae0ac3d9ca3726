/*
 * Adds to ValueListener an onCounted callback with AccessoryStore, int and State.
 */
package nl.gallafen.train.listener2;

import nl.gallafen.train.control4.AccessoryStore;
import nl.gallafen.train.model.State;

public abstract interface CounterListener
extends ValueListener {
    void onCounted(AccessoryStore c, int n, State t);
}
