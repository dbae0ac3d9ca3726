/*
 * Pairs a sequence number with the datagrams that arrived under it, and is the unit that
 * DatagramReorderer queues while it waits for missing sequences. Equality and hashing use only the
 * sequence, so two batches with the same number but different contents compare equal.
 */
package nl.gallafen.train.accessory.net;

import java.util.function.Consumer;

import nl.gallafen.util.ImmutableList;

public final class DatagramBatch {

    private final int sequence;
    private final ImmutableList datagrams;

    public static DatagramBatch create(int sequence, ImmutableList datagrams) {
        return new DatagramBatch(sequence, datagrams);
    }

    private DatagramBatch(int p_sequence, ImmutableList datagrams) {
        sequence = p_sequence;
        this.datagrams = datagrams;
    }

    public int getSequence() {
        return sequence;
    }

    public ImmutableList getDatagrams() {
        return datagrams;
    }

    /**
     * Passes each datagram to the consumer in list order.
     */
    public void forEachDatagram(Consumer datagrams) {
        this.datagrams.forEach(datagrams);
    }

    @Override
    public int hashCode() {
        // The hash is the sequence itself, which keeps it consistent with equals.
        return sequence;
    }

    @Override
    public boolean equals(Object p_object) {
        boolean l_result = this == p_object;
        if (!l_result) {
            if (p_object != null && getClass() == p_object.getClass()) {
                l_result = sequence == ((DatagramBatch) p_object).sequence;
            }
        }
        return l_result;
    }

    @Override
    public String toString() {
        return "Sequence=" + sequence + ", count=" + datagrams.size();
    }

}
