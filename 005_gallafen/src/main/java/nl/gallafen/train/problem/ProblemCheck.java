/*
 * Base for every layout check. A subclass implements reset and check, reads the layout through
 * getLayout and items, and reports findings with addProblem; all three delegate to the owning
 * ProblemChecker. The display name is looked up once in the constructor, and getName, toString and
 * the ordering all use that looked-up text rather than the key passed in.
 */
package nl.gallafen.train.problem;

import java.util.ArrayList;
import java.util.List;

import nl.gallafen.util.Messages;
import nl.gallafen.train.model.Address2;
import nl.gallafen.train.model.Host;
import nl.gallafen.train.model.ItemCollection;

/**
 * <code>ProblemCheck</code> knows how to analyze the track model to detect problems.
 */
abstract public class ProblemCheck implements Comparable {

    /**
     * Slack used by subclasses when comparing float positions, so rounding noise of up to 0.01
     * does not count as out of range.
     */
    protected static final float TOLERANCE = 0.01f;

    private final ProblemChecker checker;

    private final String name;

    /*
     * Construction
     */

    protected ProblemCheck(ProblemChecker checker, String name) {
        this.checker = checker;
        // The key is "problem.type.name." plus the given name, so "accessory" resolves the message
        // stored under problem.type.name.accessory.
        this.name = Messages.get("problem.type.name." + name);
    }

    /*
     * Access
     */

    final public Host getLayout() {
        return checker.getLayout();
    }

    final public String formatAddress(Address2 addr, int parameter) {
        return checker.formatAddress(addr, parameter);
    }

    /**
     * The items of one of the layout's collections, each cast to the given type.
     */
    final public <T> List<T> items(ItemCollection collection, Class<T> type) {
        List<T> items = new ArrayList<>();
        for (Object item : collection.getAll()) {
            // type.cast throws ClassCastException for any item that is not a T, so one wrong item
            // fails the whole call instead of being skipped; the result is a new ArrayList.
            items.add(type.cast(item));
        }
        return items;
    }

    /*
     * Reporting
     */

    final public void addProblem(Problem problem) {
        checker.addProblem(problem);
    }

    /*
     * Querying
     */

    final public String getName() {
        return name;
    }

    final public int compareByName(ProblemCheck check) {
        // Ordering compares the resolved message text, not the key given to the constructor.
        return name.compareTo(check.name);
    }

    /*
     * Analyzing
     */

    abstract public void reset();

    abstract public void check();

    /*
     * Object
     */

    @Override
    public String toString() {
        return name;
    }

    /*
     * Support
     */

    public static final String describe(String key, Object... args) {
        // The key gets the prefix "problem.description.", so describe("block.address.none", name)
        // formats the message under problem.description.block.address.none with name as its
        // argument.
        return Messages.getFormatted("problem.description." + key, args);
    }

    /*
     * Object.Comparable
     */

    @Override
    public int compareTo(Object o) {
        // The cast throws ClassCastException when compared with anything that is not a
        // ProblemCheck.
        return compareByName((ProblemCheck) o);
    }

}
