package nl.gallafen.train.layout;

import nl.gallafen.text.Alignment;
import nl.gallafen.text.Orientation;

/**
 * Adds setters to the label style so those settings can be changed.
 */
public interface MutableLabelStyle extends LabelStyle {
    void setOrientation(Orientation orientation);

    void setAlignment(Alignment alignment);

    void setSpacing(float spacing);
}
