/*
 * Choice field over all FeedbackDevice values; its reset and its index setter work by position,
 * not by value.
 */
package nl.gallafen.train.swing.typeselector;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.FeedbackDevice;

public final class FeedbackInputDeviceSelector extends ChoiceField {
    public FeedbackInputDeviceSelector() {
        this("feedback.input.device");
    }

    public FeedbackInputDeviceSelector(String prefix) {
        super(prefix, null);

        setItems(FeedbackDevice.values());
    }

    @Override
    public void clearSelection() {
        // Selects position 0, so the reset value is whichever entry comes first in
        // FeedbackDevice.values().
        selectIndex(0);
    }

    public void reset() {
        clearSelection();
    }

    public void setActive(boolean active) {
        setEnabled(active);
    }

    public void setSelectedIndex(int index) {
        selectIndex(index);
    }
}
