/*
 * Checks that each station has blocks able to serve its train types. If any type may pass, the
 * station needs a block with hasPass. If any type may wait, it needs a block that checks the
 * platform. Needs and supplies are each found by a scan that stops once both flags are set, and
 * each unmet need gives an error.
 */
package nl.gallafen.train.check.rules;

import nl.gallafen.train.model.StationBlock;
import nl.gallafen.train.model.StationBlocks;
import nl.gallafen.train.model.StationData;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.model.TrainType;
import nl.gallafen.train.model.TrainTypes;
import nl.gallafen.train.problems.CheckIssue;
import nl.gallafen.train.problems.ProblemCheck;
import nl.gallafen.train.problems.ProblemChecker;

public final class StationCheck extends ProblemCheck {

    public StationCheck(ProblemChecker checker) {
        super(checker, "station");
    }

    @Override
    public void reset() {
    }

    @Override
    public void check() {

        TrainContext context = getLayout();

        for (StationData station : context.getStations()) {

            TrainTypes types = station.getTrainTypes();
            StationBlocks blocks = station.getBlocks();

            boolean pass = false;
            // A default wait already counts as a waiting need before any type is scanned.
            boolean wait = types.hasDefaultWait();

            // A chance below 100 sets pass and one above 0 sets wait. For example, a chance of 40
            // sets both, 100 sets only wait, and 0 sets only pass.
            for (TrainType type : types) {
                var type_speed = type.getWeight();
                if (type_speed.getChance() < 100) {
                    pass = true;
                    if (wait) {
                        break;
                    }
                }
                if (type_speed.getChance() > 0) {
                    wait = true;
                    if (pass) {
                        break;
                    }
                }
            }

            boolean platform = false;
            boolean waitpoint = false;

            // Mirrors the type scan: hasPass supplies the pass need and checksPlatform supplies
            // the wait need, and the loop stops once both are found.
            for (StationBlock block : (Iterable<StationBlock>) blocks) {
                if (block.hasPass()) {
                    platform = true;
                    if (waitpoint) {
                        break;
                    }
                }
                if (block.checksPlatform()) {
                    waitpoint = true;
                    if (platform) {
                        break;
                    }
                }
            }

            if (pass && !platform) {
                addProblem(CheckIssue.error(this, describe("station.pass.none", station.getName()), station));
            }
            if (wait && !waitpoint) {
                addProblem(CheckIssue.error(this, describe("station.wait.none", station.getName()), station));
            }
        }
    }

}
