package nl.gallafen.train.check.rules;

import nl.gallafen.train.model.Locomotive3;
import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.problems.CheckIssue;
import nl.gallafen.train.problems.ProblemCheck;
import nl.gallafen.train.problems.ProblemChecker;

/**
 * Reports signals that have no signal type set.
 */
public final class SignalCheck extends ProblemCheck {

    public SignalCheck(ProblemChecker checker) {
        super(checker, "signal");
    }

    @Override
    public void reset() {
        // No state to reset
    }

    @Override
    public void check() {
        for (Locomotive3 signal : (Iterable<Locomotive3>) getLayout().getAccessoryFactory2().getSignals()) {
            SymbolKind kind = signal.getSignalContext();
            if ((kind == null) || (kind == SymbolKind.NONE)) {
                addProblem(CheckIssue.warning(this, describe("signal.type.none", signal.getName()), signal));
            }
        }
    }
}
