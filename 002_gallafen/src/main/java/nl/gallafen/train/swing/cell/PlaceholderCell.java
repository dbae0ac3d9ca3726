package nl.gallafen.train.swing.cell;

import nl.gallafen.train.events.EventContext;
import nl.gallafen.util.ResourceItem;

/**
 * Row content of a locked row that stands for a consist position without a vehicle: it shows
 * only a symbol.
 */
public final class PlaceholderCell extends RowContent {

    private final String symbol;
    private final EventContext context;
    private final ModelContext modelContext;

    public PlaceholderCell(String symbol, EventContext context, ModelContext modelContext) {
        this.symbol = symbol;
        this.context = context;
        this.modelContext = modelContext;
    }

    /**
     * @return the symbol the row shows
     */
    public String getSymbol() {
        return symbol;
    }

    public EventContext getContext() {
        return context;
    }

    /**
     * A placeholder row shows no item.
     */
    @Override
    public ResourceItem getItem() {
        return null;
    }

    @Override
    public void dispose() {
        // Nothing to stop following.
    }
}
