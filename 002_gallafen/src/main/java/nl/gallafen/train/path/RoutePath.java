/*
 * Holds a block facing together with the paths that may follow it, forming a tree of RoutePath
 * values. The static of methods are the only way to build one, and the list they are given is kept
 * as the items.
 */
package nl.gallafen.train.path;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockFacing;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.util.ImmutableList;

/**
 * Pairs a block facing with the list of items that follow it.
 */
public final class RoutePath {

    private final BlockFacing facing;
    private final ImmutableList items;

    /**
     * The result starts at prev and has facing as its only follower, so of(b, a) builds a -> b.
     */
    public static RoutePath of(BlockFacing facing, BlockFacing prev) {
        return of(prev, of(facing,(RoutePath) null));
    }

    public static RoutePath of(BlockFacing facing) {
        return new RoutePath(facing, ImmutableList.empty());
    }

    /**
     * A null follower gives an empty item list; otherwise the list holds just that follower.
     */
    public static RoutePath of(BlockFacing facing, RoutePath items) {
        ImmutableList list;
        if (items == null) {
            list = ImmutableList.empty();
        } else {
            list = ImmutableList.of(items);
        }
        return new RoutePath(facing, list);
    }

    public static RoutePath of(BlockFacing facing, ImmutableList items) {
        return new RoutePath(facing, items);
    }

    private RoutePath(BlockFacing facing, ImmutableList items) {
        this.facing = facing;
        this.items = items;
    }

    public Block2 getBlock() {
        return facing.getBlock();
    }

    public TrackSide getSide() {
        return facing.getTrackSide();
    }

    public BlockFacing getFacing() {
        return facing;
    }

    public boolean hasItems() {
        return !items.isEmpty();
    }

    public ImmutableList getItems() {
        return items;
    }

    @Override
    public String toString() {
        // A single follower is printed without list brackets, and several are printed as the list.
        int size = items.size();
        if (size == 0) {
            return facing.toString();
        }
        if (size == 1) {
            return facing + " -> " + items.getFirst();
        }
        return facing + " -> " + items;
    }

}
