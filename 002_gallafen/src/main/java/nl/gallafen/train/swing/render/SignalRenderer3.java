/*
 * Renders a Locomotive3 through BaseRenderer with the signal title and an icon drawn by a single
 * ElementIcon. iconOf sets that painter from the item's signal context before returning it.
 * Because the painter is shared, each item rendered redraws the icon handed out before.
 */
package nl.gallafen.train.swing.render;

import javax.swing.Icon;

import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.Locomotive3;
import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.model.ContentState;
import nl.gallafen.train.swing.formatters.SignalInfoFormatter;
import nl.gallafen.train.swing.icon.ElementIcon;
import nl.gallafen.train.swing.text.keys.TitleKey;

/**
 * Renders a signal.
 */

public final class SignalRenderer3 extends BaseRenderer {

    private final ElementIcon iconPainter;

    public SignalRenderer3(SignalInfoFormatter aspectFormatter) {
        super(aspectFormatter);
        iconPainter = new ElementIcon();
    }

    @Override
    public Class getValueClass() {
        return Locomotive3.class;
    }

    @Override
    protected String getTitle() {
        return TitleKey.SIGNAL.getText();
    }

    /**
     * The icon uses the context's default signal with ContentState.ALL_CONTENT, so two items with
     * the same signal context get the same picture. A null context throws NullPointerException
     * when its default signal is read.
     */
    protected Icon iconOf(Locomotive3 item) {
        SymbolKind state = item.getSignalContext();
        iconPainter.setStateAndTrack(state, state.getDefaultSignal(), ContentState.ALL_CONTENT);
        return iconPainter;
    }

    /**
     * An item that is not a Locomotive3 throws ClassCastException here.
     */
    @Override
    protected Icon iconOf(ResourceItem element) {
        return iconOf((Locomotive3) element);
    }
}
