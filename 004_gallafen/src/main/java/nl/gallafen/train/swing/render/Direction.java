/*
 * Eight compass directions plus NONE as fixed instances, indexed counterclockwise from north, so
 * turning, opposites and offsets are modular arithmetic on the index and each index maps to a
 * rotation angle; parse reads short or long names by prefix.
 */
package nl.gallafen.train.swing.render;

import nl.gallafen.common.NamedItem;

public class Direction extends NamedItem {
    public static final int NONE_INDEX = -1;

    public static final int NORTH_INDEX = 0;

    public static final int NORTH_WEST_INDEX = 1;

    public static final int WEST_INDEX = 2;

    public static final int SOUTH_WEST_INDEX = 3;

    public static final int SOUTH_INDEX = 4;

    public static final int SOUTH_EAST_INDEX = 5;

    public static final int EAST_INDEX = 6;

    public static final int NORTH_EAST_INDEX = 7;

    public static final Direction NONE = new Direction(NONE_INDEX, "None", "");

    public static final Direction NORTH = new Direction(NORTH_INDEX, "North", "N");

    public static final Direction NORTH_WEST = new Direction(NORTH_WEST_INDEX, "NorthWest", "NW");

    public static final Direction WEST = new Direction(WEST_INDEX, "West", "W");

    public static final Direction SOUTH_WEST = new Direction(SOUTH_WEST_INDEX, "SouthWest", "SW");

    public static final Direction SOUTH = new Direction(SOUTH_INDEX, "South", "S");

    public static final Direction SOUTH_EAST = new Direction(SOUTH_EAST_INDEX, "SouthEast", "SE");

    public static final Direction EAST = new Direction(EAST_INDEX, "East", "E");

    public static final Direction NORTH_EAST = new Direction(NORTH_EAST_INDEX, "NorthEast", "NE");

    /**
     * Order must match the index constants because offset looks instances up by index; NONE is
     * left out, so COUNT is 8.
     */
    private static final Direction[] DIRECTIONS =
            {NORTH, NORTH_WEST, WEST, SOUTH_WEST, SOUTH, SOUTH_EAST, EAST, NORTH_EAST };

    public static final int COUNT = DIRECTIONS.length;

    /**
     * Case-sensitive prefix checks, with the two-letter prefixes tested before the one-letter
     * case, so "NE" or "NorthEast" gives NORTH_EAST while "North" gives NORTH. A null or unmatched
     * name returns fallback.
     */
    public static final Direction parse(String name, Direction fallback) {
        if (name != null) {
            if (name.startsWith("N")) {
                if (name.startsWith("NE"))
                    return NORTH_EAST;
                if (name.startsWith("NW"))
                    return NORTH_WEST;
                return NORTH;
            } else if (name.startsWith("S")) {
                if (name.startsWith("SE"))
                    return SOUTH_EAST;
                if (name.startsWith("SW"))
                    return SOUTH_WEST;
                return SOUTH;
            } else if (name.startsWith("W")) {
                return WEST;
            } else if (name.startsWith("E")) {
                return EAST;
            }
        }

        return fallback;
    }

    private Direction(int index, String name, String abbr) {
        super(index, name, abbr);
    }

    /**
     * The index counterclockwise from north, or NONE_INDEX.
     */
    public int getIndex() {
        return code;
    }

    public boolean isDefined() {
        return code != NONE_INDEX;
    }

    /**
     * Clockwise steps back one index because indexes run counterclockwise: WEST (2) turned
     * clockwise gives (2+7+8)%8 = 1, NORTH_WEST.
     */
    public Direction turn(boolean clockwise) {
        return isDefined() ? offset(clockwise ? COUNT - 1 : 1) : NONE;
    }

    public boolean isNear(Direction other) {
        return isDefined() && (this == other || isOpposite(other));
    }

    /**
     * Opposites are four steps apart: NORTH (0) pairs with (0+4)%8 = 4, SOUTH. NONE is never
     * opposite anything.
     */
    public boolean isOpposite(Direction other) {
        return isDefined() && other.code == (code + COUNT / 2) % COUNT;
    }

    public Direction opposite() {
        return offset(COUNT / 2);
    }

    /**
     * Adding COUNT keeps the sum non-negative for delta down to -COUNT; a smaller delta would
     * index below zero. Example: EAST (6) with delta 3 gives (6+3+8)%8 = 1, NORTH_WEST.
     */
    public Direction offset(int delta) {
        return isDefined() ? DIRECTIONS[(code + delta + COUNT) % COUNT] : NONE;
    }

    /**
     * The angle is negative so that Graphics2D's y-down rotation turns counterclockwise on screen:
     * WEST (2) gives -PI/2. NONE gives NaN, which callers must check.
     */
    public double getAngle() {
        return isDefined() ? -Math.PI * ((double) code) / 4.0 : Double.NaN;
    }
}
