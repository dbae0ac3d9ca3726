/*
 * Immutable description of one side of a lane: its offsets, an optional occupying locomotive, a
 * reversed flag and a speed profile, with the track node kept in GroupSideInfo. A side is active
 * when it has a node and blocked when an occupant is present. Changes return this when nothing
 * differs; otherwise they return a new instance that carries over every other field.
 */
package nl.gallafen.train.model;

import static java.lang.Float.floatToIntBits;

import java.util.Set;

import nl.gallafen.train.track.model.GroupSideInfo;
import nl.gallafen.train.track.model.Node;

/**
 * Information about one side of a lane.
 */
public final class LaneSideInfo extends GroupSideInfo {

    /**
     * Shared default with offsets -30, -4 and -2.5, no occupant, not reversed, the default speed
     * profile and no node.
     */
    public static final LaneSideInfo DEFAULT = new LaneSideInfo(-30, -4, -2.5f, null, false, LaneSpeeds.DEFAULT, null);

    private final float sideOffset;
    private final float minOffset;
    private final float maxOffset;

    private final Locomotive3 occupant;
    private final boolean reversed;

    private final LaneSpeeds laneSpeeds;

    public LaneSideInfo(
            float sideOffset, float minOffset, float maxOffset, Locomotive3 occupant,
            boolean reversed, LaneSpeeds laneSpeeds, Node position
    ) {
        super(position);
        this.sideOffset = sideOffset;
        this.minOffset = minOffset;
        this.maxOffset = maxOffset;
        this.occupant = occupant;
        this.reversed = reversed;
        this.laneSpeeds = laneSpeeds;
    }

    public float getSideOffset() {
        return sideOffset;
    }

    public float getMinOffset() {
        return minOffset;
    }

    public float getMaxOffset() {
        return maxOffset;
    }

    public Locomotive3 getOccupant() {
        return occupant;
    }

    public boolean isReversed() {
        return reversed;
    }

    public LaneSpeeds getLaneSpeeds() {
        return laneSpeeds;
    }

    public Turnout getLane() {
        // Calling super is required because this class overrides getElement to call getLane, so an
        // unqualified call would recurse without end. The result is null when the element is null
        // or is not a Turnout.
        TrainGroup group = super.getElement();
        return group instanceof Turnout ? (Turnout) group : null;
    }

    /**
     * A lane side is active when it joins the track.
     */
    public boolean isActive() {
        return hasNode();
    }

    @Override
    public boolean isBlocked() {
        // Blocking depends on the occupant alone; offsets and node play no part.
        return isPresent(occupant);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + floatToIntBits(sideOffset);
        result = prime * result + floatToIntBits(minOffset);
        result = prime * result + floatToIntBits(maxOffset);
        result = prime * result + (occupant == null ? 0 : occupant.hashCode());
        result = prime * result + laneSpeeds.hashCode();
        result = prime * result + super.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj) {

        boolean result;
        if (this == obj) {
            result = true;
        } else if ((obj == null) || (this.getClass() != obj.getClass())) {
            result = false;
        } else {
            LaneSideInfo other = (LaneSideInfo) obj;
            // The occupant is compared by reference, while laneSpeeds uses equals, so two sides
            // with equal but distinct speed lists still match.
            result =  sameNodeAs(other)
                    && (sideOffset == other.sideOffset)
                    && (minOffset == other.minOffset)
                    && (maxOffset == other.maxOffset)
                    && (reversed == other.reversed)
                    && (occupant == other.occupant)
                    && (laneSpeeds.equals(other.laneSpeeds));
        }
        return result;
    }

    @Override
    public String toString() {
        return "Lane side info";
    }

    public void collectOccupants(Set collection) {
        // Adds the occupant only when one is present, so this method never puts null into the set.
        if (occupant != null) {
            collection.add(occupant);
        }
    }

    /**
     * Verifies if the train occupies this lane side
     *
     * @param loco the train to verify
     * @return {@code true} if the train occupies this lane side
     */
    public boolean isOccupiedBy(Locomotive3 loco) {
        return occupant == loco;
    }

    public LaneSideInfo releaseOccupant(Locomotive3 loco) {
        // Returns this unchanged when loco is not the occupant, including when the side is empty
        // and loco is non-null.
        if (!isOccupiedBy(loco)) {
            return this;
        }
        // Reaching this line means the occupant is loco, so the copy is built without an occupant
        // while keeping the other fields and the current node.
        Locomotive3 newLoco = (this.occupant == loco) ? null : occupant;
        return new LaneSideInfo(sideOffset, minOffset, maxOffset, newLoco, reversed, laneSpeeds, getNode());
    }

    public LaneSideInfo withContext(Node context) {
        // When sameNode reports no change, this instance is kept.
        if (sameNode(context)) {
            return this;
        }
        return new LaneSideInfo(sideOffset, minOffset, maxOffset, occupant, reversed, laneSpeeds, context);
    }

    /**
     * Implements the base withNode by delegating, so a caller holding a GroupSideInfo gets a
     * LaneSideInfo back.
     */
    @Override
    public GroupSideInfo withNode(Node context) {
        return withContext(context);
    }

    @Override
    public TrainGroup getElement() {
        return getLane();
    }
}
