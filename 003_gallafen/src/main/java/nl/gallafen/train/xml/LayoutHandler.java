/*
 * Root parser for a layout's switchboards. It acts as the ConfigContext for its child handlers and
 * registers one SwitchboardHandler that fills the layout's switchboard model.
 */
package nl.gallafen.train.xml;

import nl.gallafen.train.accessory.BusType;
import nl.gallafen.train.item.Switchboard;
import nl.gallafen.train.model.Layout;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.xml.parse.XmlParserHandler;

/** Data processor for the switchboards of a layout.
*/
public final class LayoutHandler
    extends XmlParserHandler
    implements ConfigContext
{
    private final Layout layout;
    private final TrainContext context;

    public LayoutHandler(final TrainContext context, final Layout layout)
    {
        this.context = context;
        this.layout = layout;

        // Runs last, because createModel reads the layout field set above.
        initChildren();
    }

    /** Returns the switchboard model to fill.
        @return the model.
    */
    private Switchboard createModel()
    {
        return layout.getSwitchboardModel().getSwitchboard();
    }

    // Methods from interface ConfigContext.

    @Override public TrainContext getLayout()
    {
        return context;
    }

    @Override public LoadMode getLoadMode()
    {
        return LoadMode.NONE;
    }

    @Override public NestedTagHandler getHandlers()
    {
        return null;
    }

    @Override public boolean accepts(final BusType type)
    {
        // Every bus type is accepted, so no bus filtering applies while this parser runs.
        return true;
    }

    private void initChildren()
    {
        register(new SwitchboardHandler(this, createModel()));
    }

} // class LayoutHandler
