/*
 * Describes one vehicle's route into a target lane: the lane, the side it is entered from, the
 * turn direction, and the accessory steps found by the path search, plus a reservation state.
 * Instances are immutable. create builds one from two lane sides. reserve, enter, release and
 * withState return a copy that differs only in state, or the same object when the state is already
 * the one asked for. EMPTY stands for no lane.
 */
package nl.gallafen.train.control4;

import java.util.function.Predicate;

import nl.gallafen.train.model.AccessoryStep;
import nl.gallafen.train.model.LaneHelper;
import nl.gallafen.train.model.LaneSide;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.TrackRoute;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.TrainSettings;
import nl.gallafen.train.model.TurnDirection;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.TurnoutState;
import nl.gallafen.train.model.TurnoutType;
import nl.gallafen.train.tables.PathResult;
import nl.gallafen.util.ConnectionSet;
import nl.gallafen.util.ImmutableList;

public final class LaneState
{
    /**
     * Returns EMPTY when the target side is not specific or when no path is found. findPath fills
     * the targets set as it searches, and those connections become the route's accessory steps. A
     * dependent turn direction from the path result is replaced by the one read off those steps.
     */
    public static LaneState create(LaneSide from, LaneSide to)
    {
        Turnout lane = to.getLane();

        TrackSide ls = to.getSide();
        if (!ls.isSpecific())
            return EMPTY;

        ConnectionSet targets = ConnectionSet.create();
        PathResult result = LaneHelper.findPath(from.getLane(), from.getSide(), lane, ls, targets);

        if (result == null)
            return EMPTY;

        TrackRoute items = TrackRoute.of(ImmutableList.copyOfList(targets));
        TurnDirection dir = result.getTurnDirection();
        if (dir.isDependent())
            dir = deriveBranch(items);

        return new LaneState(lane, ls, dir, items, ReservationState.CREATED);
    }
    /**
     * Its lane is null, so isEmpty is true and getLaneName yields "-". Its state is CREATED, so
     * Reservations treats it as unclaimed.
     */
    public static LaneState EMPTY = new LaneState(null, TrackSide.NONE, TurnDirection.NONE, TrackRoute.EMPTY, ReservationState.CREATED);

    private final Turnout lane;
    private final TrackSide direction;
    private final TurnDirection branch;
    private final TrackRoute items;
    private final ReservationState state;

    private LaneState(Turnout lane,
                      TrackSide direction,
                      TurnDirection branch,
                      TrackRoute items,
                      ReservationState state)
    {
        this.lane = lane;
        this.direction = direction;
        this.branch = branch;
        this.items = items;
        this.state = state;
    }
    public boolean isEmpty()
    {
        return lane == null;
    }
    public String getLaneName()
    {
        return lane != null ? lane.getName() : "-";
    }
    public Turnout getLane()
    {
        return lane;
    }
    public TrackSide getDirection()
    {
        return direction;
    }
    public TurnDirection getBranch()
    {
        return branch;
    }
    public AccessoryStep firstItem()
    {
        return items.isEmpty() ? null : items.getItem(0);
    }
    public TrackRoute getItems()
    {
        return items;
    }
    /**
     * True when a step sets a turnout-type accessory to the position returned by its getEnd, and
     * that position differs from the one returned by getHead.
     */
    public boolean hasDivergingSwitch()
    {
        return items.getItems().anyMatch((Predicate<AccessoryStep>) ts -> {
            TrackElement stl = ts.getAccessory();
            if (stl.getMeasurementType().isTurnout()) {
                State location = ts.getLocation();
                return stl.getEnd().equals(location) && !stl.getHead().equals(location);
            }
            return false;
        });
    }
    // --- Reservation lifecycle ---

    public ReservationState getState()
    {
        return state;
    }

    public LaneState withState(ReservationState newState)
    {
        if (state == newState)
            return this;
        return new LaneState(lane, direction, branch, items, newState);
    }

    public boolean isEntered()
    {
        return state == ReservationState.ENTERED;
    }

    public boolean isReserved()
    {
        return state == ReservationState.RESERVED;
    }

    /**
     * RESERVED and ENTERED both count as claimed; only CREATED does not.
     */
    public boolean isClaimed()
    {
        return state != ReservationState.CREATED;
    }

    public LaneState reserve()
    {
        if (state == ReservationState.RESERVED)
            return this;
        return new LaneState(lane, direction, branch, items, ReservationState.RESERVED);
    }

    /**
     * No prior reserve is required; any state moves straight to ENTERED.
     */
    public LaneState enter()
    {
        if (state == ReservationState.ENTERED)
            return this;
        return new LaneState(lane, direction, branch, items, ReservationState.ENTERED);
    }

    public LaneState release()
    {
        if (state == ReservationState.CREATED)
            return this;
        return new LaneState(lane, direction, branch, items, ReservationState.CREATED);
    }

    @Override
    public String toString()
    {
        return "Lane=" + getLaneName() + ", dir=" + branch + ", items=" + items.size();
    }

    /**
     * Scans the steps in order and answers from the first turnout step that decides the direction.
     * BRANCH_LEFT and BRANCH_RIGHT map directly. Any other branch state falls back to the
     * accessory's first setting, and if that is neither LEFT nor RIGHT the scan continues. Returns
     * NONE when no step decides.
     */
    private static TurnDirection deriveBranch(TrackRoute items)
    {
        for (AccessoryStep item : (Iterable<AccessoryStep>) items) {
            State itemState = item.getLocation();
            if (!(itemState instanceof TurnoutState)) continue;
            TurnoutState sw = (TurnoutState) itemState;
            if (!sw.isBranch()) continue;
            if (sw == TurnoutState.BRANCH_LEFT)
                return TurnDirection.LEFT;
            if (sw == TurnoutState.BRANCH_RIGHT)
                return TurnDirection.RIGHT;
            TrainSettings accessory = (TrainSettings) item.getAccessory();
            if (accessory != null) {
                TurnoutType accState = accessory.getFirstSetting();
                if (accState == TurnoutType.LEFT)
                    return TurnDirection.LEFT;
                if (accState == TurnoutType.RIGHT)
                    return TurnDirection.RIGHT;
            }
        }
        return TurnDirection.NONE;
    }
}
