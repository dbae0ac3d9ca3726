package nl.gallafen.train.model.problem;

import java.util.function.BiFunction;

import nl.gallafen.train.model.Host;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.problem.ProblemChecker;
import nl.gallafen.train.problem.ProblemListener;
import nl.gallafen.train.problem.Severity;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ProgressListener;

/**
 * An analysis of a layout for problems, run by the layout checker, together with the text that
 * describes an item and an id for the reader.
 */
public final class ProblemAnalysis {
    private final ProblemChecker checker;

    private final BiFunction<Item2, Integer, String> describer;

    public ProblemAnalysis(final Host layout, final BiFunction<Item2, Integer, String> describer) {
        this.checker = new ProblemChecker(layout);
        this.describer = describer;
    }

    /**
     * @return the readable text of the given item and id
     */
    public String describe(final Item2 item, final int id) {
        return describer.apply(item, id);
    }

    /**
     * @return the kinds of problem the analysis reports, most serious first
     */
    public ImmutableList getProblemTypes() {
        return ImmutableList.of(Severity.ERROR, Severity.WARNING, Severity.INFO);
    }

    /**
     * Runs every check; each problem found goes to the listeners.
     */
    public void run(final ProgressListener progress) {
        checker.check(progress);
    }

    public void addListener(final ProblemListener listener) {
        checker.addListener(listener);
    }

    public void removeListener(final ProblemListener listener) {
        checker.removeListener(listener);
    }

    /**
     * Releases the state the checks keep.
     */
    public void dispose() {
        checker.reset();
    }
}
