package nl.gallafen.train.xml;

import nl.gallafen.train.item.Listener;
import nl.gallafen.train.parser.SwitchboardParser;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.xml.parse.ListElement;

/**
 * Element handler for the "switchboards" list; every child text event pushes the list built so far
 * to the listener.
 */
public final class SwitchboardHandler extends ListElement
{
    private final Listener listener;

    /** Constructor.
        @param context the configuration context.
        @param listener the listener that receives the list of switchboards.
    */
    public SwitchboardHandler(final ConfigContext context, final Listener listener)
    {
        super(context, "switchboards", new ParserBridge<>(context, SwitchboardParser::new));
        this.listener = listener;
    }

    public final ImmutableList getSwitchboard()
    {
        return buildList();
    }

    @Override public final void onChildText(final String name, final CharSequence text)
    {
        // Let the base class record the text first, so the list passed on below already holds it.
        super.onChildText(name, text);

        // Pass the list built so far to the listener.
        listener.onChanged(getSwitchboard());
    }

} // class SwitchboardHandler
