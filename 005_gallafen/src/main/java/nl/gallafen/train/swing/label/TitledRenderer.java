/*
 * Renders TrackSegment items with the gray-when-off colouring inherited from
 * AbstractColorRenderer. When there is no value it shows the track segment kind's text.
 */
package nl.gallafen.train.swing.label;

import nl.gallafen.train.model.TrackSegment;
import nl.gallafen.train.swing.entries.ComponentKind;

public final class TitledRenderer extends AbstractColorRenderer {

    /**
     * <p>Creates an instance of {@link TitledRenderer}.</p>
     */
    public TitledRenderer() {

        super();

    }

    @Override
    public Class getValueClass() {

        return TrackSegment.class;

    }

    @Override
    protected String nullText() {

        return ComponentKind.TRACK_SEGMENT.getText();

    }


}
