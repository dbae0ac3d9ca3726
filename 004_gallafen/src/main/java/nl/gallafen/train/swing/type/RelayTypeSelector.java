/*
 * Combo box offering the ON_OFF and A_B relay types, drawn with a SignalLabelRenderer.
 */
package nl.gallafen.train.swing.type;

import nl.gallafen.swing.choice.ComboBase;
import nl.gallafen.train.model.RelayType;
import nl.gallafen.train.swing.renderer.SignalLabelRenderer;

/**
 * Relay type selector.
 *
 */
public class RelayTypeSelector extends ComboBase {

    public RelayTypeSelector() {
        this("relay.type");
    }

    public RelayTypeSelector(String key) {
        super(key, null);

        setItems(new RelayType[] { RelayType.ON_OFF, RelayType.A_B });
        setRenderer(new SignalLabelRenderer());
    }

    @Override
    public void selectDefault() {
        setValue(RelayType.NONE);
    }
}
