package nl.gallafen.train.swing.cell;

import nl.gallafen.train.events.EventContext;

/**
 * The group row of the track items shown above the trains.
 */
public final class FirstItemsCell extends GroupCell {

    public FirstItemsCell(EventContext context, ModelContext modelContext) {
        super(context, modelContext);
    }
}
