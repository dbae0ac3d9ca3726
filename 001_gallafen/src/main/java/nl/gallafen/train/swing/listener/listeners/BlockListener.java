package nl.gallafen.train.swing.listener.listeners;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import nl.gallafen.swing.list.ItemListModel;
import nl.gallafen.train.control.HubController;
import nl.gallafen.train.model.BlockHolder;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.PropertyName;
import nl.gallafen.train.swing.listener.LocomotiveHandler;
import nl.gallafen.util.ImmutableList;

/**
 * Keeps a list model in step with the locomotives of a layout. Input events are not forwarded
 * here; subclasses that want them override onEvent.
 */
public class BlockListener implements LocomotiveHandler {
    private final ItemListModel model;

    public BlockListener(final ItemListModel model) {
        this.model = model;
    }

    @Override
    public void onStarted(final ImmutableList items) {
        model.setItems((Collection) items);
    }

    @Override
    public void onRemoved(final Locomotive locomotive) {
        final List items = new ArrayList(model.asReadOnly());
        items.remove(locomotive);
        model.setItems(items);
    }

    @Override
    public void onChanged(final Locomotive locomotive) {
        model.refreshAll();
    }

    @Override
    public void onUpdated(final BlockHolder provider, final Locomotive locomotive, final PropertyName update) {
        model.refreshAll();
    }

    /**
     * An input event of a command station; a plain list listener has nothing to do with it.
     */
    public void onEvent(final HubController current, final int extKind, final int port, final int address) {
    }
}
