/*
 * Forwards every size change of the meter's label to LevelMeter.onResized, which recomputes the
 * icon scale and text visibility.
 */
package nl.gallafen.train.swing.editor5;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class MeterResizeListener extends ComponentAdapter {

    final LevelMeter owner;


    MeterResizeListener(LevelMeter meter) {
        owner = meter;
    }

    @Override
    public void componentResized(ComponentEvent e) {

        owner.onResized();
    }

}
