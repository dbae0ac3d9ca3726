/*
 * Keeps position checks in a list sorted by position, with at most one check per non-empty name,
 * and removes and runs the checks a train has passed. Every public method except runPassed
 * synchronizes on the manager. runPassed takes the passed checks out under the lock through
 * extractPassed and runs their actions after the lock is released.
 */
package nl.gallafen.train.control4;

import java.util.Comparator;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.model.RouteController;
import nl.gallafen.util.ConnectionSet;
import nl.gallafen.util.ImmutableList;

/**
 * Ordered list of position checks.
 */
public final class CheckManager {
    private static final Logger logger = Logger.getLogger(CheckManager.class.getName());
    /**
     * Kept sorted by compareByPosition, since addCheck inserts at the binary-search point and
     * shift moves every check alike; extractPassed relies on this order.
     */
    private final ConnectionSet checks;

    public CheckManager() {
        checks = ConnectionSet.create();
    }

    public synchronized ImmutableList getChecks() {
        // Built from the set while holding the lock, so a caller never iterates the live set.
        return ImmutableList.copyOfList(checks);
    }

    /**
     * Clears all checks.
     */
    public synchronized void clear() {
        // Returning early keeps clears that changed nothing out of the log.
        if (checks.isEmpty()) {
            return;
        }
        checks.clear();
        logger.fine("Checks cleared");
    }

    /**
     * Removes the named check.
     */
    public synchronized boolean removeCheck(String name) {
        int idx = indexOfName(name);
        if (idx < 0) {
            return false;
        }
        if (logger.isLoggable(Level.FINE)) {
            logger.fine("Remove check " + name);
        }
        return checks.remove(idx) != null;
    }

    public synchronized void shift(double offset) {
        // Every check moves by the same offset, so the sort order holds; a zero offset returns
        // each check instance unchanged.
        checks.replaceAll((UnaryOperator<Check>) check -> check.shiftedBy(offset));
    }

    private int indexOfName(String name) {
        return checks.indexWhere((Predicate<Check>) check -> check.getName().equals(name));
    }

    /**
     * Adds a check. A check with the same non-empty name replaces the old one.
     * Checks are kept ordered by position.
     */
    public synchronized void addCheck(Check add) {
        String name = add.getName();
        // An empty name never matches an existing check, so unnamed checks are all kept side by
        // side instead of replacing each other.
        int idx = name.isEmpty() ? -1 : indexOfName(name);
        int index = checks.binarySearch(add, (Comparator<Check>) Check::compareByPosition);
        if (index < 0) {
            // binarySearch returns -(insertion point) - 1 on a miss, so this recovers the
            // insertion point.
            index = -index - 1;
        }
        if (idx == index) {
            checks.set(index, add);
            if (logger.isLoggable(Level.FINE)) {
                logger.finer("Replace check " + name);
            }
        } else {
            if (idx >= 0) {
                checks.remove(idx);
                // Example: the checks are at 1, 3 and 5, and the old check with this name is at
                // index 0. Adding it at 4 gives index 2. The removal leaves 3 and 5, so the check
                // goes in at index 1.
                if (idx < index) {
                    // Skip the new index
                    index--;
                }
                if (logger.isLoggable(Level.FINER)) {
                    logger.finer("Remove old check " + name);
                }
            }
            checks.add(index, add);
            if (logger.isLoggable(Level.FINER)) {
                logger.finer("Add check " + name);
            }
        }
    }

    private synchronized ImmutableList extractPassed(double currPos) {
        ImmutableList result = ImmutableList.empty();
        // Stops at the first check not yet passed and, trusting the sort order, looks no further.
        for (Check check = (Check) checks.peek(); check != null && check.isPassed(currPos); check = (Check) checks.peek()) {
            result = result.append(checks.removeFirst());
        }
        return result;
    }

    /**
     * Removes all checks passed at the given position and runs their actions.
     */
    public void runPassed(RouteController route, double passedPos) {
        // The actions run outside the manager's lock, so other threads using the manager are not
        // held up while an action runs.
        extractPassed(passedPos).forEach((Consumer<Check>) check -> {
            if (logger.isLoggable(Level.FINE)) {
                logger.fine(String.format("Check %s succeeded at position %.3f m", check.getName(), passedPos));
            }
            check.execute(route);
        });
    }

    @Override
    public String toString() {
        return "Checks: " + getChecks();
    }
}
