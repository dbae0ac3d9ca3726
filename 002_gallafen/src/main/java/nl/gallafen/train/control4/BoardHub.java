package nl.gallafen.train.control4;

import java.util.concurrent.atomic.AtomicReference;

import nl.gallafen.train.item.Switchboard;
import nl.gallafen.util.ImmutableList;

/**
 * Holds the switchboards of the layout and the bus on which the changes of their items are sent.
 */
public final class BoardHub {
    private final AtomicReference<ImmutableList<Switchboard>> switchboards = new AtomicReference<>(ImmutableList.empty());
    private final AtomicReference<Switchboard> bus = new AtomicReference<>();

    /**
     * @return the board whose listeners hear the item changes; null while none is set
     */
    public Switchboard getBus() {
        return bus.get();
    }

    public void setBus(final Switchboard board) {
        bus.set(board);
    }

    /**
     * @return the switchboards of the layout, in their order
     */
    public ImmutableList<Switchboard> getSwitchboards() {
        return switchboards.get();
    }

    public void setSwitchboards(final ImmutableList<Switchboard> boards) {
        switchboards.set(boards);
    }
}
