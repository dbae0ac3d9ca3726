/*
 * Holds the layout, an address formatter and a fixed list of checks, and runs each check in turn
 * against the layout. Checks report through addProblem, which stores nothing and passes each
 * problem straight to the registered ProblemListener instances. Listeners must therefore be added
 * before check is called if they are to see the results. The list of checks is built once in the
 * constructor, and its order is both the run order and the order getChecks returns.
 */
package nl.gallafen.train.problem;

import java.util.function.Consumer;

import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ListenerRegistry;
import nl.gallafen.util.ListBuilder;
import nl.gallafen.util.ProgressListener;
import nl.gallafen.train.model.Address2;
import nl.gallafen.train.model.Host;
import nl.gallafen.train.problem.check.AccessoryCheck;
import nl.gallafen.train.problem.check.ActionCheck;
import nl.gallafen.train.problem.check.BlockCheck;
import nl.gallafen.train.problem.check.BlockPositionCheck;
import nl.gallafen.train.problem.check.BlockSideModeCheck;
import nl.gallafen.train.problem.check.BoosterCheck;
import nl.gallafen.train.problem.check.CarCheck;
import nl.gallafen.train.problem.check.FeedbackCheck;
import nl.gallafen.train.problem.check.LaneCheck;
import nl.gallafen.train.problem.check.LayoutCheck;
import nl.gallafen.train.problem.check.LocomotiveCheck;
import nl.gallafen.train.problem.check.MacroCheck;
import nl.gallafen.train.problem.check.RouteCheck;
import nl.gallafen.train.problem.check.RouteStepCheck;
import nl.gallafen.train.problem.check.SectionCheck;
import nl.gallafen.train.problem.check.SignalCheck;
import nl.gallafen.train.problem.check.SignalAddressCheck;
import nl.gallafen.train.problem.check.SpeedCheck;
import nl.gallafen.train.problem.check.SwitchCheck;
import nl.gallafen.train.problem.check.TimetableCheck;
import nl.gallafen.train.problem.check.TrainCheck;
import nl.gallafen.train.problem.check.TurnoutCheck;
import nl.gallafen.train.problem.check.ZoneCheck;
import nl.gallafen.train.speed.ValueFormatter;

/**
 * <code>ProblemChecker</code> knows how to analyze the layout of the trains to detect
 * problems.
 */
public final class ProblemChecker {

    private final Host layout;

    private final ValueFormatter formatter;

    private final ImmutableList<ProblemCheck> checks;

    private final ListenerRegistry listeners = ListenerRegistry.create();

    /*
     * Public construction
     */

    public ProblemChecker(Host layout) {
        // The default formatter ignores the address and prints the number in decimal, so 12
        // becomes "12".
        this(layout, (addr, value) -> Integer.toString(value));
    }

    public ProblemChecker(Host layout, ValueFormatter formatter) {
        this.layout = layout;
        this.formatter = formatter;
        final ListBuilder<ProblemCheck> checksBuilder = ListBuilder.create(22);
        // The order of these additions sets the order in which reset and check visit the checks.
        checksBuilder.add(new LayoutCheck(this));
        checksBuilder.add(new LocomotiveCheck(this));
        checksBuilder.add(new BoosterCheck(this));
        checksBuilder.add(new AccessoryCheck(this));
        checksBuilder.add(new FeedbackCheck(this));
        checksBuilder.add(new LaneCheck(this));
        checksBuilder.add(new TurnoutCheck(this));
        checksBuilder.add(new SignalAddressCheck(this));
        checksBuilder.add(new SignalCheck(this));
        checksBuilder.add(new BlockCheck(this));
        checksBuilder.add(new BlockPositionCheck(this));
        checksBuilder.add(new BlockSideModeCheck(this));
        checksBuilder.add(new SpeedCheck(this));
        checksBuilder.add(new SectionCheck(this));
        checksBuilder.add(new ZoneCheck(this));
        checksBuilder.add(new SwitchCheck(this));
        checksBuilder.add(new TrainCheck(this));
        checksBuilder.add(new TimetableCheck(this));
        checksBuilder.add(new CarCheck(this));
        checksBuilder.add(new RouteCheck(this));
        checksBuilder.add(new RouteStepCheck(this));
        checksBuilder.add(new MacroCheck(this));
        checksBuilder.add(new ActionCheck(this));
        this.checks = checksBuilder.build();
    }

    /*
     * Public access
     */

    public Host getLayout() {
        return layout;
    }

    public String formatAddress(Address2 addr, int parameter) {
        return formatter.format(addr, parameter);
    }

    /*
     * Querying and analysis
     */

    public ImmutableList<ProblemCheck> getChecks() {
        return checks;
    }

    /**
     * Clears per-check state, such as the indexes kept by BoosterCheck and FeedbackCheck, without
     * running anything.
     */
    public void reset() {
        for (ProblemCheck check : checks) {
            check.reset();
        }
    }

    /**
     * Each check is reset before it runs, so state left by an earlier or aborted run cannot mix
     * in. It is reset again afterwards, so its collected indexes are not held between runs. With a
     * null progress the same sequence runs without any reporting.
     */
    public void check(ProgressListener progress) {
        if (progress == null) {
            for (ProblemCheck check : checks) {
                check.reset();
                check.check();
                check.reset();
            }
        } else {
            int count = checks.size();
            int idx = 0;
            for (ProblemCheck check : checks) {
                // The percentage is reported before the check runs, and integer division rounds
                // down. With the 23 checks added above, the first reports 0, the second 100/23 = 4
                // and the last 2200/23 = 95.
                progress.setProgress(idx * 100 / count, check.getName());
                check.reset();
                check.check();
                check.reset();
                idx++;
            }
            // A final 100 with an empty label marks the end of the run.
            progress.setProgress(100, "");
        }
    }

    /*
     * Results editing
     */

    public void addProblem(Problem problem) {
        // Nothing is kept here, so a problem reported while no listener is registered is not
        // recorded anywhere.
        fireProblem(problem);
    }

    /*
     * Notification
     */

    protected final void fireProblem(Problem problem) {
        // The cast gives the lambda its ProblemListener parameter type for the registry's forEach.
        listeners.forEach((Consumer<ProblemListener>) l -> l.problemAdded(problem));
    }

    /*
     * Observation
     */

    public final void addListener(ProblemListener listener) {
        listeners.add(listener);
    }

    public final void removeListener(ProblemListener listener) {
        listeners.remove(listener);
    }

}
