package nl.gallafen.train.problem.check;

import nl.gallafen.train.model.Zone;
import nl.gallafen.train.problem.Problem;
import nl.gallafen.train.problem.ProblemCheck;
import nl.gallafen.train.problem.ProblemChecker;

public final class ZoneCheck extends ProblemCheck {

    public ZoneCheck(ProblemChecker checker) {
        super(checker, "zone");
    }

    @Override
    public void reset() {
        // Nothing to do
    }

    @Override
    public void check() {
        for (Zone zone : items(getLayout().getZones(), Zone.class)) {
            if (zone.getBlocks().isEmpty()) {
                addProblem(Problem.warning(this, describe("zone.blocks.none", zone.getName()), zone));
            }
        }
    }

}
