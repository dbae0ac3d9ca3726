/*
 * Read-only access to a label's text direction, alignment and spacing.
 */
package nl.gallafen.train.layout;

import nl.gallafen.text.Alignment;
import nl.gallafen.text.Direction;

public interface LabelStyle {
    Direction getOrientation();

    Alignment getAlignment();

    float getSpacing();
}
