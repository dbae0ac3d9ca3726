/*
 * Adds setters for direction, alignment and spacing to the read-only label style.
 */
package nl.gallafen.train.layout;

import nl.gallafen.text.Alignment;
import nl.gallafen.text.Direction;

public interface MutableLabelStyle extends LabelStyle {
    void setOrientation(Direction orientation);

    void setAlignment(Alignment alignment);

    void setSpacing(float spacing);
}
