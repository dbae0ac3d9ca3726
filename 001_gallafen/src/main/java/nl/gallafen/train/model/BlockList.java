package nl.gallafen.train.model;

import java.util.Collection;
import java.util.Iterator;

import nl.gallafen.util.ImmutableList;

/**
 * The blocks of a route, each with the side it is entered from, in route order.
 */
public final class BlockList implements Iterable<Step> {

    public static final BlockList EMPTY = new BlockList(ImmutableList.empty());

    private final ImmutableList<Step> entries;

    public BlockList(ImmutableList<Step> entries) {
        this.entries = entries;
    }

    public static BlockList of(Collection<Step> steps) {
        return new BlockList(ImmutableList.copyOfCollection(steps));
    }

    public ImmutableList<Step> getEntries() {
        return entries;
    }

    public boolean isEmpty() {
        return entries.isEmpty();
    }

    @Override
    public Iterator<Step> iterator() {
        return entries.iterator();
    }
}
