package nl.gallafen.train.swing.selectors;

import nl.gallafen.swing.input.LabeledComboBox;
import nl.gallafen.train.model.ConditionKind;
import nl.gallafen.train.model.ConditionValue;

/**
 * Combo box with track condition operators.
 */
public final class OperatorSelector extends LabeledComboBox {

    /**
     * kind must not be null; it is read immediately to choose the operators.
     */
    public OperatorSelector(String label, ConditionKind kind) {
        super(label);
        refreshOptions(kind);
    }

    /**
     * Replaces the item list, so call again whenever the condition kind changes.
     */
    public void refreshOptions(ConditionKind kind) {
        // Numeric kinds get comparison operators; all others get only ON and OFF.
        if (kind.isNumeric()) {
            setItems(new ConditionValue[] {
                    ConditionValue.EQUAL,
                    ConditionValue.GREATER,
                    ConditionValue.LESS,
                    ConditionValue.NOT
            });
        } else {
            setItems(new ConditionValue[] {
                    ConditionValue.ON,
                    ConditionValue.OFF
            });
        }
    }

}
