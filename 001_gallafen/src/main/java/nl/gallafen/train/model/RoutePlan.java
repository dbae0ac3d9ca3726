package nl.gallafen.train.model;

import java.util.List;

import nl.gallafen.util.ImmutableList;

/**
 * The steps a train runs through one after the other in automatic mode.
 */
public final class RoutePlan {

    /** The plan with no steps. */
    public static final RoutePlan EMPTY = new RoutePlan(ImmutableList.empty());

    private final ImmutableList steps;

    public RoutePlan(List steps) {
        this.steps = ImmutableList.copyOfList(steps);
    }

    public ImmutableList getSteps() {
        return steps;
    }

    public boolean hasSteps() {
        return !steps.isEmpty();
    }
}
