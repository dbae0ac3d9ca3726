package nl.gallafen.train.problem.check;

import nl.gallafen.train.model.Timetable;
import nl.gallafen.train.problem.Problem;
import nl.gallafen.train.problem.ProblemCheck;
import nl.gallafen.train.problem.ProblemChecker;

public final class TimetableCheck extends ProblemCheck {

    public TimetableCheck(ProblemChecker checker) {
        super(checker, "timetable");
    }

    @Override
    public void reset() {
        // Nothing to do
    }

    @Override
    public void check() {
        for (Timetable timetable : items(getLayout().getTimetables(), Timetable.class)) {
            if (timetable.getEntries().isEmpty()) {
                addProblem(Problem.warning(this, describe("timetable.entries.none", timetable.getName()), timetable));
            }
        }
    }

}
