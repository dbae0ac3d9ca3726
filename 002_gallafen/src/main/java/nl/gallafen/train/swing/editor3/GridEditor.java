package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.zoom.InteractionListener;

/**
 * Mouse and key handling of a grid view whose cells switch the items they show.
 */
public interface GridEditor extends InteractionListener {
}
