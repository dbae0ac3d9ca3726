/*
 * Choice of track protocol sequences, where each item is a Sequence of one or more protocols. The
 * list holds four DCC and Motorola combinations and grows to eight when MFX is included. Calling
 * fillProtocols again passes a freshly built list to setItems.
 */
package nl.gallafen.train.swing.control;

import java.util.List;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.util.Lists;
import nl.gallafen.util.Sequence;
import nl.gallafen.train.control.Protocol;
import nl.gallafen.train.swing.editor.PlaceholderRenderer;

/**
 * Protocol type selector.
 */
public final class ProtocolControl extends ChoiceField
{
    public ProtocolControl()
    {
        this("interface.protocol.track");
    }

    public ProtocolControl(final String nameOfText)
    {
        super(nameOfText, null);
        setItemRenderer(new PlaceholderRenderer("???"));
        fillProtocols(false);
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void fillProtocols(final boolean addMfx)
    {
        // The raw List is what the suppressed unchecked and rawtypes warnings on this method refer
        // to.
        final List items = Lists.create();
        items.add(Sequence.single(Protocol.DCC));
        items.add(Sequence.single(Protocol.MOTOROLA));
        // Order matters: these two entries hold the same protocols and differ only in which one
        // comes first.
        items.add(Sequence.of(Protocol.MOTOROLA, Protocol.DCC));
        items.add(Sequence.of(Protocol.DCC, Protocol.MOTOROLA));
        if (addMfx)
        {
            items.add(Sequence.single(Protocol.MFX));
            items.add(Sequence.of(Protocol.MFX, Protocol.MOTOROLA));
            items.add(Sequence.of(Protocol.MFX, Protocol.DCC));
            items.add(Sequence.of(Protocol.MFX, Protocol.MOTOROLA, Protocol.DCC));
        }
        setItems(items, 0);
    }

    @Override
    public void clearSelection()
    {
        // Selects by position, so clearing lands on the first item, which is single DCC in both
        // lists as they are built.
        selectIndex(0);
    }
}
