package nl.gallafen.train.swing.editor3;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.DefaultListModel;
import javax.swing.ListModel;
import javax.swing.event.ChangeListener;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.Host;
import nl.gallafen.train.swing.model.list.BlockList;
import nl.gallafen.util.ResourceItem;

/**
 * Binds the panels of an item editor to an item of the layout; a change of the layout shows the
 * item again, with the blocks and the stations of the layout read anew.
 */
final class PanelBinder implements EditEventHandler
{
    private final Host source;
    private final Consumer<ResourceItem> onChange;
    private final ChangeListener listener = e -> refreshFromSource();
    private final BlockList blocks = new BlockList();
    private final DefaultListModel<Object> stations = new DefaultListModel<>();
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
        readLists();
        onChange.accept(item);
    }

    ResourceItem getItem()
    {
        return item;
    }

    @Override
    public void refreshFromSource()
    {
        readLists();
        onChange.accept(item);
    }

    @Override
    public BlockList getBlocks()
    {
        return blocks;
    }

    @Override
    public ListModel getStations()
    {
        return stations;
    }

    /**
     * Reads the blocks and the stations of the layout into the lists the panels choose from.
     */
    private void readLists()
    {
        final List<Block2> layoutBlocks = new ArrayList<>();
        for (Object block : source.getBlocks().getAll())
        {
            if (block instanceof Block2)
            {
                layoutBlocks.add((Block2) block);
            }
        }
        blocks.setBlocks(layoutBlocks);
        stations.clear();
        for (Object station : source.getStation().getAllItems())
        {
            stations.addElement(station);
        }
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
