package nl.gallafen.train.swing.type;

import java.util.List;

import nl.gallafen.swing.choice.ComboBase;
import nl.gallafen.train.swing.renderer.ReportRenderer;

/**
 * Control interface selector.
 *
 */
public class InterfaceSelector extends ComboBase {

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
}
