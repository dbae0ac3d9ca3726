package nl.gallafen.train.model;

import nl.gallafen.train.swing.edt.WagonDispatch;

/**
 * The track routes of the layout as the views list them, and the listeners told of their changes.
 */
public interface TrackrouteSource extends ItemListSource<WagonDispatch> {
}
