package nl.gallafen.train.listener2;

import nl.gallafen.train.model.Element4;
import nl.gallafen.train.model.handlers.Counter;

/**
 * Counter callback carrying a count and its element.
 */
public abstract interface CounterListener
extends ValueListener {
    void onCounted(Counter c, int n, Element4 t);
}
