package nl.gallafen.train.swing.type;

import java.util.List;

import nl.gallafen.swing.choice.ComboBase;
import nl.gallafen.train.swing.renderer.ReportRenderer;

/**
 * Control interface selector.
 *
 */
public class InterfaceSelector extends ComboBase {

    /**
     * The value last set by the form; {@link #revert()} selects it again.
     */
    private Object savedValue;

    public InterfaceSelector() {
        this("interface");
        // Only the no-argument constructor sets a renderer; the list starts empty and is filled
        // elsewhere.
        setRenderer(new ReportRenderer());
    }

    public InterfaceSelector(String key) {
        super(key, null);
    }

    @Override
    public void selectDefault() {
        List list = getItems();
        // An empty list defers to the base default.
        if (list.isEmpty()) {
            super.selectDefault();
            return;
        }

        // An existing selection is kept; only a missing one becomes the first item.
        if (getValue()==null) {
            setValue(list.get(0));
        }
    }

    @Override
    public void setValue(Object value) {
        savedValue = value;
        super.setValue(value);
    }

    /**
     * Drops a choice made in the combo and selects the value last set by the form.
     */
    public void revert() {
        super.setValue(savedValue);
    }

    /**
     * The selector can be changed only while the form saves its changes.
     */
    public void setAutoSave(boolean autoSave) {
        setEnabled3(autoSave);
    }
}
