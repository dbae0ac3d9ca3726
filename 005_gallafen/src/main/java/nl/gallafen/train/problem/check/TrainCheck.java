package nl.gallafen.train.problem.check;

import nl.gallafen.train.model.Train2;
import nl.gallafen.train.problem.Problem;
import nl.gallafen.train.problem.ProblemCheck;
import nl.gallafen.train.problem.ProblemChecker;

public final class TrainCheck extends ProblemCheck {

    public TrainCheck(ProblemChecker checker) {
        super(checker, "train");
    }

    @Override
    public void reset() {
        // Nothing to do
    }

    @Override
    public void check() {
        for (Train2 train : items(getLayout().getTrains(), Train2.class)) {
            if (train.getTimetable().isEmpty()) {
                addProblem(Problem.warning(this, describe("train.cars.none", train.getName()), train));
            }
        }
    }

}
