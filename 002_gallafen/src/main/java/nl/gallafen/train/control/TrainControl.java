/*
 * Declares access to feedback grids: the root, a registry, lookup by identifier, and setting a
 * node's timed state or value by address within a gateway grid. It also adds and removes rail item
 * listeners, with removal returning a FeedbackState.
 */
package nl.gallafen.train.control;

import nl.gallafen.train.control4.FeedbackGrid;
import nl.gallafen.train.control4.FeedbackRegistry;
import nl.gallafen.train.model.FeedbackState;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.TimedState;

public interface TrainControl {

	public FeedbackGrid getRoot();

	public FeedbackRegistry getTypes();

	public FeedbackGrid getNode( Identifier id );

	public void setNodeState( FeedbackGrid gateway, int nodeAddress, TimedState aspect );

	public void setNodeValue( FeedbackGrid gateway, int nodeAddress );

	public void addListener( RailItem listener );

	public FeedbackState removeListener( RailItem listener );
}
