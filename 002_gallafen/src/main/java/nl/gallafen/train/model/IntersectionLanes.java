/*
 * Immutable collection of IntersectionLane entries that caches its highest group number when it is
 * built. The of factory maps an empty list to the shared EMPTY instance. Edits return this when
 * nothing changes; otherwise they rebuild through of, which recomputes the cached maximum.
 */
package nl.gallafen.train.model;

import java.util.Collection;
import java.util.Iterator;
import java.util.function.Consumer;
import java.util.function.Predicate;

import nl.gallafen.util.ImmutableList;

public final class IntersectionLanes implements Iterable<IntersectionLane>,Countable {

    /**
     * Empty intersection lanes.
     */
    public static IntersectionLanes EMPTY = new IntersectionLanes(ImmutableList.empty());

    /**
     * Create an immutable list of lanes.
     *
     * @param lanes the lanes
     *
     * @return the immutable list of lanes
     */
    public static IntersectionLanes of(ImmutableList<IntersectionLane> lanes) {
        if (lanes.isEmpty()) {
            return EMPTY;
        }
        return new IntersectionLanes(lanes);
    }

    /**
     * Starts at 0 and keeps the largest group number seen, so an empty input, or lanes with only
     * zero or negative numbers, yields 0. For groups 2, 5 and 3 the result is 5.
     */
    public static int computeMaxGroupNr(Iterable<IntersectionLane> lanes) {
        int maxGroupNr = 0;
        for (IntersectionLane lane : lanes) {
            final int laneGroupNr = lane.getGroupNr();
            if (laneGroupNr > maxGroupNr) {
                maxGroupNr = laneGroupNr;
            }
        }
        return maxGroupNr;
    }

    private final ImmutableList<IntersectionLane> lanes;

    private final int maxGroupNr;
    
    private IntersectionLanes(ImmutableList<IntersectionLane> lanes) {
        this.lanes = lanes;
        // Computed once here because the list cannot change; getMaxGroupNr only reads the cached
        // value.
        this.maxGroupNr = computeMaxGroupNr(lanes);
    }

    /**
     * Get the highest group number of the controlled lanes.
     *
     * @return the highest group number of the controlled lanes.
     */
    public int getMaxGroupNr() {
        return maxGroupNr;
    }

    public boolean isEmpty() {
        return lanes.isEmpty();
    }

    public int size() {
        return lanes.size();
    }

    @Override
    public Iterator<IntersectionLane> iterator() {
        return lanes.iterator();
    }

    @Override
    public void forEach(Consumer<? super IntersectionLane> action) {
        lanes.forEach(action);
    }

    public ImmutableList<IntersectionLane> getLanes() {
        return lanes;
    }

    public ImmutableList<IntersectionLane> getLanesInGroup(int groupNr) {
        // Each call filters the whole list. For lanes in groups 1, 2 and 2, asking for group 2
        // yields the two lanes of group 2.
        return lanes.filter(h -> (h.getGroupNr() == groupNr));
    }

    public IntersectionLane findLane(Turnout lane, TrackSide side) {
        // Returns the first lane whose turnout is the same object and whose side matches, where a
        // side that isBoth accepts either side.
        return lanes.findFirst((Predicate<IntersectionLane>) l -> l.matches(lane, side));
    }

    public IntersectionLanes withoutLane(Turnout delLane) {
        ImmutableList<IntersectionLane> newLanes = lanes.filter(
                lane -> (lane.getLane() != delLane));
        // The identity check treats an unchanged list from filter as "nothing removed", so this
        // instance is kept and no new object is built.
        if (newLanes == lanes) {
            return this;
        }
        return of(newLanes);
    }

    public int count() {
        return lanes.size();
    }

    @Override
    public void collectGroups(Collection result) {
        // Adds each lane's turnout, so a turnout used by several lanes is added once per lane
        // unless the collection itself rejects duplicates.
        lanes.forEach((p) -> result.add(p.getLane()));
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + lanes.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return (obj != null) && (this.getClass() == obj.getClass())
                && lanes.sameElements(((IntersectionLanes) obj).lanes);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Intersection lanes:");
        for (IntersectionLane lane : lanes) {
            builder.append("\nLane name=");
            builder.append(lane.getLane().getName());
        }
        return builder.toString();
    }
}
