/*
 * Renders TwinSwitchable items, using the crossing kind's text as the null text and a transfer
 * table icon set from each item's crossing type.
 */
package nl.gallafen.train.swing.label;

import javax.swing.Icon;

import nl.gallafen.train.model.TwinSwitchable;
import nl.gallafen.train.model.Item;
import nl.gallafen.train.swing.icon.TransferTableIcon;
import nl.gallafen.train.swing.entries.ComponentKind;
import nl.gallafen.train.swing.formatters.SignalInfoFormatter;

/**
 * CrossingRenderer is a ProviderLabel to render a Crossing instance.
 */
public final class CrossingRenderer extends ProviderLabel {
    /**
     * One icon instance is reconfigured and returned for every item, so a caller that keeps it
     * sees the type from the latest call.
     */
    private final TransferTableIcon iconCache = new TransferTableIcon();

    public CrossingRenderer(SignalInfoFormatter switchSource) {
        super(switchSource);
    }

    @Override
    public Class getValueClass() {
        return TwinSwitchable.class;
    }

    @Override
    protected String nullText() {
        return ComponentKind.CROSSING.getText();
    }

    protected Icon iconFor(TwinSwitchable crossing) {
        iconCache.setTableType(crossing.getCrossingType());
        return iconCache;
    }

    @Override
    protected Icon iconOf(Item item) {
        return iconFor((TwinSwitchable) item);
    }
}
