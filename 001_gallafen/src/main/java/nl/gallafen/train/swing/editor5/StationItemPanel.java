package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.core.items.StationSelection;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.swing.MainFrame;

/**
 * Edits the name and description of a station. The editor is its own form; it shares with the
 * switchboard pane beside it the blocks selected for the station, which start empty for each
 * station shown.
 */
public final class StationItemPanel extends TextItemPanel {

    private final StationSelection selection;

    public StationItemPanel(final MainFrame context, final Item2 item, final StationSelection selection) {
        super(context, item);
        this.selection = selection;
        selection.clearSelected();
    }

    /**
     * Shows the station in the form; anything else empties it. The blocks selected for the former
     * station are dropped.
     */
    @Override
    public void setItem(final Object item) {
        // The first filling, from the constructor of the form, comes before the selection is set.
        if (selection != null) {
            selection.clearSelected();
        }
        super.setItem(item);
    }
}
