/*
 * Reports train types that no train uses. check seeds the index with every type of the factory as
 * a key, adds each train under its route, then gives info for each key whose list stays empty.
 * reset clears the index, which check only adds to.
 */
package nl.gallafen.train.check.rules;

import java.util.function.BiConsumer;

import nl.gallafen.util.ImmutableList;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.model.TrainType2;
import nl.gallafen.train.model.TrainTypeFactory;
import nl.gallafen.train.problems.CheckIssue;
import nl.gallafen.train.problems.ProblemCheck;
import nl.gallafen.train.problems.ProblemChecker;

public final class TrainTypeCheck extends ProblemCheck {

    private final ProblemIndex trainTypeIndex = ProblemIndex.create();

    public TrainTypeCheck(ProblemChecker checker) {
        super(checker, "train.type");
    }

    @Override
    public void reset() {
        trainTypeIndex.clear();
    }

    @Override
    public void check() {

        TrainContext context = getLayout();

        TrainTypeFactory types = context.getTrainTypeFactory();
        // Seeding every type as a key lets forEach visit types that no train was added under.
        trainTypeIndex.addKeys(types);

        for (Train2 train : context.getTrains()) {
            trainTypeIndex.add(train.getRoute(), train);
        }

        trainTypeIndex.forEach((BiConsumer<TrainType2, ImmutableList>) (t, d) -> {
            if (d.isEmpty()) {
                addProblem(CheckIssue.info(this, describe("train.type.unused", t.getName()), t));
            }
        });

    }
}
