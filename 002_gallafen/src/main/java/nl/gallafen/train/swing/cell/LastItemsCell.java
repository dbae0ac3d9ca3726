package nl.gallafen.train.swing.cell;

import nl.gallafen.train.events.EventContext;
import nl.gallafen.util.Messages;

/**
 * The group row of the wagons shown below the trains.
 */
public final class LastItemsCell extends GroupCell {

    public LastItemsCell(EventContext context, ModelContext modelContext) {
        super(context, modelContext);
    }

    /**
     * The group row is named after the wagons it holds.
     */
    @Override
    public String getText() {
        return Messages.get("wagon");
    }
}
