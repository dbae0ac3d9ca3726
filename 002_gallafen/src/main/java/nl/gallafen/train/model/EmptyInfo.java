/*
 * A feedback list with no entries: its size is 0, its cursor is NONE and iterating it yields
 * nothing. Removing a slot returns this same list, while adding one starts a new VehicleChain from
 * that slot.
 */
package nl.gallafen.train.model;

import java.util.Iterator;
import java.util.function.Consumer;

import nl.gallafen.util.EmptyIterators;

final class EmptyInfo implements FeedbackList {

@Override
public VehicleType cursor() {
    return VehicleType.NONE;
}  

@Override
public boolean isEmpty() {
    return true;
}

@Override
public int size() {
    return 0;
}

@Override
public int hashCode() {
    return 0;
}

@Override
public boolean equals(Object obj) {
    // Equality is by identity, so two separate instances are unequal even though both hash to 0.
    return this == obj;
}

@Override
public String toString() {
    return "No info";
}

@Override
public Iterator iterator() {
    return EmptyIterators.empty();
}

@Override
public void forEach(Consumer sink) {}

/**
 * Removing any slot leaves this same empty list.
 */
@Override
public FeedbackList without(int index) {
    return this;
}

@Override
public FeedbackList with(int index, Polarity polarity) {
    return VehicleChain.of(index, polarity);
}

}
