package nl.gallafen.train.swing.cell;

import nl.gallafen.train.events.EventContext;
import nl.gallafen.util.Messages;

/**
 * The group row of the track items shown above the trains.
 */
public final class FirstItemsCell extends GroupCell {

    public FirstItemsCell(EventContext context, ModelContext modelContext) {
        super(context, modelContext);
    }

    /**
     * The group row is named after the locomotives it holds.
     */
    @Override
    public String getText() {
        return Messages.get("locomotive");
    }
}
