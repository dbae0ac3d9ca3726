package nl.gallafen.train.path;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;

import nl.gallafen.train.model.BlockFacing;
import nl.gallafen.util.ImmutableList;

/**
 * The orders in which the path finder tries the block facings of a segment. Each order reads a
 * key from a facing and puts the facings with the lower key first: a pass order puts the facings
 * whose side is clear first, a shuttle order the facings where a train must hold; the traversal
 * order, direction and length orders then decide, the way {@link PathComparators} does for paths.
 * Facings with equal keys keep the order in which they were found.
 */
enum ElementTransform implements Comparator<BlockFacing>
{
    /** Facings whose side is clear come first. */
    PASS(facing -> facing.isOpen() ? 0 : 1),

    /** Facings where a train must hold come first. */
    SHUTTLE(facing -> facing.isRequired() ? 0 : 1),

    /** Facings entered from the next side, which need no reverse, come first. */
    DIRECTION(facing -> facing.getSide().isNext() ? 0 : 1),

    /** The shortest block first. */
    LENGTH(facing -> facing.getBlock().getLength()),

    PASS_ORDER(PASS, null),
    SHUTTLE_ORDER(SHUTTLE, null),
    PASS_DIRECTION(PASS, DIRECTION),
    PASS_LENGTH(PASS, LENGTH),
    SHUTTLE_LENGTH(SHUTTLE, LENGTH);

    private final Function<BlockFacing, Comparable> key;
    private final ElementTransform first;
    private final ElementTransform then;

    ElementTransform(Function<BlockFacing, Comparable> key)
    {
        this.key = key;
        this.first = null;
        this.then = null;
    }

    /**
     * An order by the first order, then by the next; without a next order the traversal order
     * decides, as the sort is stable.
     */
    ElementTransform(ElementTransform first, ElementTransform then)
    {
        this.key = null;
        this.first = first;
        this.then = then;
    }

    /**
     * @return the facings in this order; the sort is stable
     */
    ImmutableList<BlockFacing> sort(ImmutableList<BlockFacing> facings)
    {
        List<BlockFacing> list = new ArrayList<>(facings.size());
        for (BlockFacing facing : facings)
            list.add(facing);
        list.sort(this);
        return ImmutableList.copyOfList(list);
    }

    @SuppressWarnings("unchecked")
    @Override
    public int compare(BlockFacing a, BlockFacing b)
    {
        if (key != null)
            return key.apply(a).compareTo(key.apply(b));
        int result = first.compare(a, b);
        if (result == 0 && then != null)
            result = then.compare(a, b);
        return result;
    }
}
