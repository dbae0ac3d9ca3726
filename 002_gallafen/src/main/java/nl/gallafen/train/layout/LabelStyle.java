package nl.gallafen.train.layout;

import nl.gallafen.text.Alignment;
import nl.gallafen.text.Orientation;

/**
 * Read-only text layout settings: orientation, alignment and spacing.
 */
public interface LabelStyle {
    Orientation getOrientation();

    Alignment getAlignment();

    float getSpacing();
}
