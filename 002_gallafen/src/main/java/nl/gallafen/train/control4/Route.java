/*
 * An immutable, ordered list of CarPosition items with a travel direction. Positions whose
 * isReserved is true are treated as boundary entries. containsInside, innerSize and truncateFrom
 * look only at the leading run of reserved positions, and truncateAt looks only at the trailing
 * run of non-reserved ones. toTracks and forEachTrack skip reserved positions. Transformations
 * never modify a Route; they return another Route, or this one when nothing changed. An empty list
 * from of or empty reuses one of two shared instances.
 */
package nl.gallafen.train.control4;

import java.util.Collection;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import nl.gallafen.train.model.Countable;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.util.ImmutableList;

public final class Route implements Countable
{
    public static final Route EMPTY_NEXT = new Route(ImmutableList.empty(), TrackSide.NEXT);
    public static final Route EMPTY_PREV = new Route(ImmutableList.empty(), TrackSide.PREV);
    /**
     * Any direction for which isPrevious is false maps to the NEXT instance.
     */
    public static Route empty(TrackSide direction)
    {
        return direction.isPrevious() ? EMPTY_PREV : EMPTY_NEXT;
    }
    public static Route of(TrackSide direction, ImmutableList items)
    {
        if (items.isEmpty())
            return empty(direction);
        return new Route(items, direction);
    }

    private final ImmutableList items;
    private final TrackSide direction;

    private Route(ImmutableList items, TrackSide direction)
    {
        this.items = items;
        this.direction = direction;
    }

    public TrackSide getDirection()
    {
        return direction;
    }

    @Override
    public int size()
    {
        return items.size();
    }

    @Override
    public void collectGroups(Collection groups)
    {
        // Reserved positions are added as themselves and the others as their car, so the
        // collection can hold both kinds.
        items.forEach((Consumer<CarPosition>) icp -> groups.add(icp.isReserved() ? icp : icp.getCar()));
    }
    public boolean isEmpty()
    {
        return items.isEmpty();
    }
    public int size6()
    {
        return items.size();
    }
    public ImmutableList getItems()
    {
        return items;
    }
    public CarPosition itemAt(int index)
    {
        return (CarPosition) items.get(index);
    }
    public CarPosition itemFor(ControlledVehicle track)
    {
        return (CarPosition) items.findFirst((Predicate<CarPosition>) icp -> icp.getCar() == track);
    }
    /**
     * Skips reserved positions, so it finds the vehicle's first non-reserved entry.
     */
    public CarPosition nonBoundaryItemFor(ControlledVehicle track)
    {
        return (CarPosition) items.findFirst((Predicate<CarPosition>) icp -> !icp.isReserved() && icp.getCar() == track);
    }
    public CarPosition lastItem()
    {
        return items.isEmpty() ? null : (CarPosition) items.getLast();
    }
    public CarPosition firstItem()
    {
        return items.isEmpty() ? null : (CarPosition) items.getFirst();
    }
    public CarPosition firstInside()
    {
        return (CarPosition) items.findFirst((Predicate<CarPosition>) icp -> !icp.isReserved());
    }
    public int innerSize()
    {
        // Counts the leading reserved positions. For example, reserved, reserved, not reserved
        // gives 2, and a list made only of reserved positions gives its full size.
        int k = items.indexWhere((Predicate<CarPosition>) icp -> !icp.isReserved());
        return k < 0 ? items.size() : k;
    }
    public boolean containsInside(ControlledVehicle track)
    {
        // Searches only the leading run of reserved positions and stops at the first non-reserved
        // one.
        for (CarPosition position : (Iterable<CarPosition>) items) {
            if (!position.isReserved()) break;
            if (position.getCar() == track)
                return true;
        }
        return false;
    }
    public int indexOfKind(RailItem kind)
    {
        return items.indexWhere((Predicate<CarPosition>) icp -> icp.getFeedback() == kind);
    }
    public int indexOfItem(ControlledVehicle track)
    {
        return items.indexWhere((Predicate<CarPosition>) icp -> icp.getCar() == track);
    }
    public int lastIndexOfItem(ControlledVehicle track)
    {
        return items.lastIndexWhere((Predicate<CarPosition>) icp -> icp.getCar() == track);
    }
    public ImmutableList toTracks()
    {
        // Keeps the list's length and order; reserved entries become null.
        return ImmutableList.mapCollection(items, (Function<CarPosition, ControlledVehicle>) icp -> icp.isReserved() ? null : icp.getCar());
    }
    public void forEachTrack(Consumer<ControlledVehicle> action)
    {
        items.forEach((Consumer<CarPosition>) icp -> {
            if (!icp.isReserved())
                action.accept(icp.getCar());
        });
    }
    @Override
    public int hashCode()
    {
        return items.hashCode();
    }
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        Route other = (Route) obj;
        // Equality needs both the same direction and the same elements; hashCode uses the elements
        // alone.
        return direction == other.direction && items.sameElements(other.items);
    }
    @Override
    public String toString()
    {
        return "Cars: " + items;
    }
    // ---- transformations ----
    public Route emptyRoute()
    {
        return Route.empty(direction);
    }
    public Route filterKind(RailItem kind)
    {
        ImmutableList filtered = items.filter((Predicate<CarPosition>) icp -> icp.getFeedback() != kind);
        // When filter hands back the same list object, this Route is returned unchanged. A result
        // emptied by the filter becomes the shared empty route.
        return filtered == items ? this : Route.of(direction, filtered);
    }
    /**
     * Scans from the end and removes the vehicle's last entry, but only within the trailing
     * non-reserved run. A reserved position stops the search, and then this is returned.
     */
    public Route truncateAt(ControlledVehicle track)
    {
        for (int k = items.size()-1; k >= 0; --k) {
            CarPosition stat = (CarPosition) items.get(k);
            if (stat.isReserved())
                break;
            if (stat.getCar() == track)
                return new Route(items.removeAt(k), direction);
        }
        return this;
    }
    /**
     * Mirrors truncateAt from the front. It removes the vehicle's first entry within the leading
     * reserved run, with k tracking the index.
     */
    public Route truncateFrom(ControlledVehicle track)
    {
        int k = 0;
        for (CarPosition rail : (Iterable<CarPosition>) items) {
            if (rail.isReserved() == false)
                break;
            if (rail.getCar() == track)
                return new Route(items.removeAt(k), direction);
            ++k;
        }
        return this;
    }
    public Route filterTrack(ControlledVehicle track)
    {
        ImmutableList filtered = items.filter((Predicate<CarPosition>) icp -> icp.getCar() != track);
        return filtered == items ? this : Route.of(direction, filtered);
    }
    public Route withDirection(TrackSide dir)
    {
        // Only an empty route takes the new direction; a non-empty route keeps its own.
        if (direction != dir && items.isEmpty())
            return new Route(items, dir);
        return this;
    }
    public Route tail(int count)
    {
        return new Route(items.removeAt(count), direction);
    }
    /**
     * Goes through the list's prepend; the prepend method below goes through the list's append.
     */
    public Route append(CarPosition item)
    {
        return new Route(items.prepend(item), direction);
    }
    public Route prepend(CarPosition item)
    {
        return new Route(items.append(item), direction);
    }
    public Route insertAt(int index, CarPosition item)
    {
        return new Route(items.insert(index, item), direction);
    }
    public Route replaceAt(int index, CarPosition item)
    {
        // Returns this when the existing item at the index equals the given one.
        return itemAt(index).equals(item) ? this : new Route(items.replaceAt(index, item), direction);
    }
}
