/*
 * Combo box of the turntable decoders that report themselves known, drawn with a TooltipRenderer
 * and starting on the first of them.
 */
package nl.gallafen.train.swing.type;

import java.util.List;

import nl.gallafen.common.ListFactory;
import nl.gallafen.swing.choice.ComboBase;
import nl.gallafen.train.model.TurntableDecoder;
import nl.gallafen.train.swing.renderer.TooltipRenderer;

/**
 * Turntable decoder selector, listing the known turntable decoders.
 *
 */
public final class TurntableDecoderSelector extends ComboBase {

    public TurntableDecoderSelector() {
        this("turntable.decoder");
    }

    public TurntableDecoderSelector(String key) {
        super(key, null);
        setItemsSelectingIndex(availableDecoders(), 0);
        setRenderer(new TooltipRenderer());
    }

    @Override
    public void selectDefault() {
        setValue(TurntableDecoder.UNKNOWN);
    }

    /**
     * Keeps only decoders whose isKnown is true, in declaration order; the list is sized for all
     * values but may end up shorter, and is empty if none are known.
     */
    private List availableDecoders() {
        TurntableDecoder[] decoders = TurntableDecoder.values();
        List selection = ListFactory.withCapacity(decoders.length);
        for (int i = 0; i < decoders.length; i++) {
            TurntableDecoder decoder = decoders[i];
            if (decoder.isKnown()) {
                selection.add(decoder);
            }
        }
        return selection;
    }
}
