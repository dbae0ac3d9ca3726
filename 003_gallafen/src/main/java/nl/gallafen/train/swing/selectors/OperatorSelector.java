/*
 * Fills a choice field with condition operators chosen by feedback kind; the constructor and any
 * later refreshOptions call replace the item list.
 */
package nl.gallafen.train.swing.selectors;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.FeedbackType;
import nl.gallafen.train.model.FeedbackValue;

/**
 * Combo box with track condition operators.
 */
public final class OperatorSelector extends ChoiceField {

    public OperatorSelector(String label, FeedbackType kind) {
        super(label);
        refreshOptions(kind);
    }

    public void refreshOptions(FeedbackType kind) {
        // Multi-bit kinds get EQUAL, GREATER, LESS and NOT; every other kind gets only ON and OFF.
        if (kind.isMultiBit()) {
            setItems(new FeedbackValue[] {
                    FeedbackValue.EQUAL,
                    FeedbackValue.GREATER,
                    FeedbackValue.LESS,
                    FeedbackValue.NOT
            });
        } else {
            setItems(new FeedbackValue[] {
                    FeedbackValue.ON,
                    FeedbackValue.OFF
            });
        }
    }

}
