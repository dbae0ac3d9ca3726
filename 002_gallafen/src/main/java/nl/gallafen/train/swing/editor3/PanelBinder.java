package nl.gallafen.train.swing.editor3;

import java.util.function.Consumer;

import javax.swing.event.ChangeListener;

import nl.gallafen.train.model.Host;
import nl.gallafen.util.ResourceItem;

/**
 * Binds the panels of an item editor to an item of the layout; a change of the layout shows the
 * item again.
 */
final class PanelBinder implements ItemBinder
{
    private final Host source;
    private final Consumer<ResourceItem> onChange;
    private final ChangeListener listener = e -> refreshFromSource();
    private ResourceItem item;
    private boolean listening;

    PanelBinder(Host source, Consumer<ResourceItem> onChange)
    {
        this.source = source;
        this.onChange = onChange;
    }

    /**
     * Binds the given item and tells the panels of it.
     */
    void bind(ResourceItem value)
    {
        item = value;
        if (!listening)
        {
            source.addListener(listener);
            listening = true;
        }
        onChange.accept(item);
    }

    ResourceItem getItem()
    {
        return item;
    }

    @Override
    public void refreshFromSource()
    {
        onChange.accept(item);
    }

    @Override
    public void releaseAll()
    {
        if (listening)
        {
            source.removeListener(listener);
            listening = false;
        }
        item = null;
    }
}
