/*
 * Immutable bundle of seven settings for one route segment, such as its waiting time, start and
 * end modes and point-type flags. The factories return the shared DEFAULT instance whenever every
 * value they are given equals its default. Each with method returns the same object when the value
 * is unchanged, so a new instance is made only when something differs. equals and hashCode cover
 * all seven fields, so separate instances with equal values compare equal.
 */
package nl.gallafen.train.path;

import nl.gallafen.train.model.EntryWaitingDeparture;
import nl.gallafen.train.model.RouteItem;
import nl.gallafen.train.model.RouteRestriction;
import nl.gallafen.train.model.WaitPosition;
import nl.gallafen.train.model.WaitReservation;
import nl.gallafen.util.FlagSet;
import nl.gallafen.train.routing.SelectionMode;

public final class RouteSettings {
    /**
     * Point-type flags used by DEFAULT, START and every factory that takes no point-type argument.
     */
    public static final FlagSet EMPTY_POINTS = RouteItem.LOGGER;
    /**
     * Assigned in the static block at the end of the class, after the default fields it reads.
     */
    public static final RouteSettings DEFAULT;

    public static final RouteSettings START;
    /**
     * Returns DEFAULT when the waiting equals defaultWaiting, otherwise a new instance that
     * differs from DEFAULT only in its waiting. For example, ofWaiting(0f) gives DEFAULT and
     * ofWaiting(3f) gives a new instance with waiting 3.
     */
    public static final RouteSettings ofWaiting(float fromWaiting) {
        if (fromWaiting == defaultWaiting) {
            return (DEFAULT);
        }
        return (new RouteSettings(fromWaiting, WaitPosition.DEFAULT, WaitReservation.NONE, false, EMPTY_POINTS, defaultOrder, defaultPriority));
    }

    /**
     * The same shortcut applies to the order rule: defaultOrder, SelectionMode.ORDER, gives
     * DEFAULT.
     */
    public static final RouteSettings ofOrder(SelectionMode orderRule) {
        if (orderRule == defaultOrder) {
            return (DEFAULT);
        }
        return (new RouteSettings(defaultWaiting, WaitPosition.DEFAULT, WaitReservation.NONE, false, EMPTY_POINTS, orderRule, defaultPriority));
    }

    /**
     * Always builds a new instance, with no shortcut to DEFAULT; the restriction is added on top
     * of EMPTY_POINTS.
     */
    public static final RouteSettings ofOrderAndType(SelectionMode orderRule, RouteRestriction size) {
        return (new RouteSettings(defaultWaiting, WaitPosition.DEFAULT, WaitReservation.NONE, false, EMPTY_POINTS.withFlag(size), orderRule, defaultPriority));
    }

    /**
     * Shortcuts to DEFAULT only when all five values are defaults. The point types and priority
     * rule always come from EMPTY_POINTS and defaultPriority.
     */
    public static final RouteSettings ofSettings(float fromWaiting, WaitPosition routeDirection, WaitReservation nextDirection, boolean Info, SelectionMode fromDirection) {
        if (fromWaiting == defaultWaiting && routeDirection.isDefault() && nextDirection.isNone() && !Info && fromDirection == defaultOrder) {
            return (DEFAULT);
        }
        return (new RouteSettings(fromWaiting, routeDirection, nextDirection, Info, EMPTY_POINTS, fromDirection, defaultPriority));
    }

    /**
     * Unlike ofSettings, the point types and waiting rule come from the caller, and both must be
     * empty for the DEFAULT shortcut. RouteSegment.create builds its settings here.
     */
    public static final RouteSettings ofAll(float fromWaiting, WaitPosition routeDirection, WaitReservation nextDirection, boolean Info, FlagSet pointTypes, SelectionMode fromDirection, EntryWaitingDeparture waitingRule) {
        if (fromWaiting == defaultWaiting && 
                routeDirection.isDefault() && 
                nextDirection.isNone() && 
                !Info && pointTypes.isEmpty() && 
                fromDirection == defaultOrder && 
                waitingRule.isEmpty()) {
            return (DEFAULT);
        }
        return (new RouteSettings(fromWaiting, routeDirection, nextDirection, Info, pointTypes, fromDirection, waitingRule));
    }

    /**
     * As the assignments show, the arguments come in this order: waiting, start mode, end mode,
     * ignore-limit flag, point types, order rule, priority rule.
     */
    private RouteSettings(float WaitingTime, WaitPosition fromDirection, WaitReservation routeDirection, boolean orderRule, FlagSet routeSize, SelectionMode nextDirection, EntryWaitingDeparture waitingRule)
    {
        this.waiting = WaitingTime;
        this.startMode = fromDirection;
        this.endMode = routeDirection;
        this.ignoreLimit = orderRule;
        this.pointTypes = routeSize;
        this.order = nextDirection;
        this.priorityRule = waitingRule;
    }

    /**
     * Returns time to wait.
     */
    public float getWaiting()
    {
        return (waiting);    
    }

    /**
     * Returns true when waiting should ignore limits.
     * @return true if limits must be ignored.
     */
    public boolean isIgnoreLimit()
    {
        return (ignoreLimit);
    }

    public FlagSet getPointTypes()
    {
        return (pointTypes);
    }

    /**
     * Returns true if the point types include the given restriction.
     * @param routeMode restriction to look for
     * @return true if the restriction is included
     */
    public boolean hasPointType(RouteRestriction routeMode)
    {
        return (pointTypes.hasFlag(routeMode));
    }

    public SelectionMode getOrder()
    {
        return (order);
    }

    public EntryWaitingDeparture getPriority()
    {
        return (priorityRule);
    }

    /**
     * Only a strictly positive waiting counts, so 0 and negative values both mean no wait;
     * RouteSegment.needsWait uses this to end slices.
     */
    public boolean isWaiting() {
        return (waiting > 0);
    }

    public WaitPosition getStartMode() {
        return startMode;
    }

    /**
     * @return the end mode, which tells whether the train stops at the end of the route
     */
    public WaitReservation isEndStop() {
        // Returns the same value as getEndMode.
        return getEndMode();
    }

    public WaitReservation getEndMode() {
        return endMode;
    }

    /**
     * Returns true when the order rule is ordered and this segment has a waiting time.
     */
    public boolean isWaitingOrdered() {
        return (order.isOrdered() && isWaiting());
    }
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result
                + Float.floatToIntBits(waiting);
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
        result = prime * result + (ignoreLimit ? 1231 : 1237);
        result = prime * result + startMode.hashCode();
        result = prime * result + endMode.hashCode();
        result = prime * result + pointTypes.hashCode();
        result = prime * result
                + order.hashCode();
        result = prime * result
                + priorityRule.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        RouteSettings other = (RouteSettings) obj;
        // The modes and the order rule are compared by reference, the point types and priority
        // rule with equals, and the waiting with == on float.
        return
            (waiting == other.waiting)
            && startMode == other.startMode
            && endMode == other.endMode
            && ignoreLimit == other.ignoreLimit
            && pointTypes.equals(other.pointTypes) 
            && order == other.order
            && priorityRule.equals(other.priorityRule);
    }

    @Override
    public String toString()
    {
        return ("Info: waiting=" + waiting);
    }


    /**
     * Every with method follows one rule: return this when the value already matches, otherwise
     * copy all other fields into a new instance. A result never collapses back to DEFAULT, even
     * when all its values end up as defaults.
     */
    public RouteSettings withWaiting(float fromWaiting)
    {
        if (waiting == fromWaiting) {
            return (this);
        }
        return (new RouteSettings(fromWaiting, startMode, endMode, ignoreLimit, pointTypes, order, priorityRule));
    }

    public RouteSettings withStartMode(WaitPosition fromDirection) {
        if (startMode == fromDirection) {
            return (this);
        } 
        return (new RouteSettings(waiting, fromDirection, endMode, ignoreLimit, pointTypes, order, priorityRule));
    }

    public RouteSettings withEndMode(WaitReservation routeDirection) {
        if (endMode == routeDirection) {
            return (this);
        } 
        return (new RouteSettings(waiting, startMode, routeDirection, ignoreLimit, pointTypes, order, priorityRule));
    }

    /**
     * Returns this only when both the waiting and the start mode already match; one differing
     * value is enough for a copy.
     */
    public RouteSettings withWaitingAndStart(float fromWaiting, WaitPosition fromDirection)
    {
        if ( waiting == fromWaiting && startMode == fromDirection ) {
            return (this);
        } 
        return (new RouteSettings(fromWaiting, fromDirection, endMode, ignoreLimit, pointTypes, order, priorityRule));
    }

    public RouteSettings withIgnoreLimit(boolean orderRule)
    {
        if (ignoreLimit == orderRule) {
            return (this);
        }
        return (new RouteSettings(waiting, startMode, endMode, orderRule, pointTypes, order, priorityRule));
    }

    public RouteSettings withOrder(SelectionMode nextDirection)
    {
        if ( order == nextDirection ) {
            return (this);
        }
        return (new RouteSettings(waiting, startMode, endMode, ignoreLimit, pointTypes, nextDirection, priorityRule));
    }

    public RouteSettings withPointType(RouteRestriction routeSize)
    {
        // A restriction already in the point types leaves this unchanged; otherwise the copy gets
        // pointTypes.withFlag.
        if ( pointTypes.contains(routeSize) ) {
            return (this);
        }
        return (new RouteSettings(waiting, startMode, endMode, ignoreLimit, pointTypes.withFlag(routeSize), order, priorityRule));
    }

    public RouteSettings withoutPointType(RouteRestriction routeSize)
    {
        if ( !pointTypes.contains(routeSize)) {
            return (this);
        }
        return (new RouteSettings(waiting, startMode, endMode, ignoreLimit, pointTypes.withoutFlag(routeSize), order, priorityRule));
    }

    
    private final float waiting;
    private final boolean ignoreLimit;
    private final FlagSet pointTypes;
    private final SelectionMode order;
    private final EntryWaitingDeparture priorityRule;
    private final WaitPosition startMode;
    private final WaitReservation endMode;

    /**
     * These defaults must be initialised before the static block below, which reads them to build
     * DEFAULT and START. With the block moved above them, both would be built with a null order
     * and priority rule.
     */
    private static float defaultWaiting = 0;
    private static SelectionMode defaultOrder = SelectionMode.ORDER;
    private static EntryWaitingDeparture defaultPriority = EntryWaitingDeparture.EMPTY_RECORD;

    static {
        DEFAULT = new RouteSettings(defaultWaiting, WaitPosition.DEFAULT, WaitReservation.NONE, false, EMPTY_POINTS, defaultOrder, defaultPriority);
        // START differs from DEFAULT only in its waiting of 2.5 and its WaitPosition.START start
        // mode.
        START = new RouteSettings(2.5f, WaitPosition.START, WaitReservation.NONE, false, EMPTY_POINTS, defaultOrder, defaultPriority);
    }

}
