package nl.gallafen.train.problem.check;

import nl.gallafen.train.model.Macro;
import nl.gallafen.train.problem.Problem;
import nl.gallafen.train.problem.ProblemCheck;
import nl.gallafen.train.problem.ProblemChecker;

public final class MacroCheck extends ProblemCheck {

    public MacroCheck(ProblemChecker checker) {
        super(checker, "macro");
    }

    @Override
    public void reset() {
        // Nothing to do
    }

    @Override
    public void check() {
        for (Macro macro : items(getLayout().getMacros(), Macro.class)) {
            if (macro.getActions().isEmpty()) {
                addProblem(Problem.warning(this, describe("macro.actions.none", macro.getName()), macro));
            }
        }
    }

}
