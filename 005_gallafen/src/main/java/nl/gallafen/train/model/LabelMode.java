package nl.gallafen.train.model;

import nl.gallafen.util.Messages;

/**
 * What a label shows beside its item: nothing, an operator, a time, a feedback, a block state or
 * a lane state. Each mode has a label.
 */
public enum LabelMode {

    NONE(Messages.get("label.mode.none")),
    OPERATOR(Messages.get("label.mode.operator")),
    TIME(Messages.get("label.mode.time")),
    FEEDBACK(Messages.get("label.mode.feedback")),
    BLOCK_STATE(Messages.get("label.mode.block.state")),
    LANE_STATE(Messages.get("label.mode.lane.state"));

    private final String label;

    LabelMode(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return label;
    }
}
