package nl.gallafen.train.swing.editor3;

import javax.swing.ListModel;

import nl.gallafen.train.swing.model.list.BlockList;

/**
 * What a route editor chooses from: the blocks and the stations of the layout.
 */
public interface RouteContext {

	BlockList getBlocks();

	ListModel getStations();
}
