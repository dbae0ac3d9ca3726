package nl.gallafen.train.swing.cell;

import nl.gallafen.train.events.EventContext;

/**
 * The group row of the wagons shown below the trains.
 */
public final class LastItemsCell extends GroupCell {

    public LastItemsCell(EventContext context, ModelContext modelContext) {
        super(context, modelContext);
    }
}
