/*
 * Iterates a VehicleChain from its first node, following getNext until it reaches the end. Call
 * hasNext first: once current is null, next would dereference null.
 */
package nl.gallafen.train.model;

import java.util.Iterator;

class VehicleChainIterator implements Iterator<Slot> {

    private VehicleChain current;
    final VehicleChain start;

    VehicleChainIterator(VehicleChain start) {
        this.start = start;
        current = start;
    }

    @Override
    public boolean hasNext() {
        return (current != null);
    }

    @Override
    public Slot next() {
        final VehicleChain value = current;
        current = value.getNext();
        return value;
    }

}
