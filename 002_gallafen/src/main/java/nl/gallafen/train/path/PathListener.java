/*
 * Receives route elements to activate with a control type, and reset and finish notifications.
 */
package nl.gallafen.train.path;

import nl.gallafen.train.model.ControlType2;
import nl.gallafen.train.model.RouteElement;

public interface PathListener {
    void activate(RouteElement element, ControlType2 controlType);

    void reset();

    void finish();
}
