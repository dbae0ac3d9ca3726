package nl.gallafen.train.swing;

import nl.gallafen.train.swing.formatters.CrossingInfoFormatter;
import nl.gallafen.train.swing.formatters.SignalInfoFormatter;
import nl.gallafen.train.swing.formatters.TrackInfoFormatter;
import nl.gallafen.train.swing.formatters.TrainInfoFormatter;

/**
 * Gives the formatters that turn the elements of the layout into the labels shown for them.
 */
public interface LabelProvider {

    /**
     * @return the formatter of feedbacks
     */
    TrackInfoFormatter getRailItemFormatter();

    /**
     * @return the formatter of track elements
     */
    SignalInfoFormatter getTrackElementFormatter();

    /**
     * @return the formatter of blocks
     */
    TrainInfoFormatter getBlockFormatter();

    /**
     * @return the formatter of accessories
     */
    CrossingInfoFormatter getAccessoryFormatter();

    /**
     * @return the formatter of track elements, the same as {@link #getTrackElementFormatter()}
     */
    default SignalInfoFormatter tracks() {
        return getTrackElementFormatter();
    }

    /**
     * @return the formatter of feedbacks, the same as {@link #getRailItemFormatter()}
     */
    default TrackInfoFormatter items() {
        return getRailItemFormatter();
    }

    /**
     * @return the formatter of blocks, the same as {@link #getBlockFormatter()}
     */
    default TrainInfoFormatter blocks() {
        return getBlockFormatter();
    }

    /**
     * @return the formatter of accessories, the same as {@link #getAccessoryFormatter()}
     */
    default CrossingInfoFormatter accessories() {
        return getAccessoryFormatter();
    }
}
