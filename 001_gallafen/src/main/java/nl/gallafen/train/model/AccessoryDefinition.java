package nl.gallafen.train.model;

import nl.gallafen.util.ImmutableList;

/**
 * The definition of an accessory part: the options it can be set to, each with the commands
 * that set it.
 */
public interface AccessoryDefinition extends Definition {

    /**
     * The option that stands for the given value.
     * @return the option, or null when no option has that value.
     */
    TrackOption getOption(State value);

    /**
     * All options of the accessory, in their order.
     */
    ImmutableList<TrackOption> getOptions();

    /**
     * The option that stands for the given value, as {@link #getOption(State)}.
     * @return the option, or null when no option has that value.
     */
    default TrackOption find(State value) {
        return getOption(value);
    }

    /**
     * The output rule for the given state: the same as {@link #getOption(State)}.
     */
    default TrackOption ruleFor(State value) {
        return getOption(value);
    }

    /**
     * The number of outputs the rules use: that of the rule that uses the most.
     */
    default int getOutputCount() {
        int count = 0;
        for (TrackOption option : getOptions()) {
            count = Math.max(count, option.outputCount());
        }
        return count;
    }
}
