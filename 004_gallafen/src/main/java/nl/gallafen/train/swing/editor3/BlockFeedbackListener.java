/*
 * Train-registry listener that BlockEditorPanel adds in activate and removes in deactivate; each
 * train event re-checks address field visibility through applyFeedback, and pair events are
 * ignored.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.control.Connection2;
import nl.gallafen.train.control.InterfaceChange;
import nl.gallafen.train.model.TrainRegistry;
import nl.gallafen.train.swing.dispatch.TrainControllerBase;

class BlockFeedbackListener extends TrainControllerBase
{
	final BlockEditorPanel owner;

	BlockFeedbackListener( final BlockEditorPanel owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public void handleTrainEvent( final TrainRegistry bo )
	{
		this.owner.applyFeedback( bo );
	}

	@Override
	public void handlePair( Connection2 feedback, InterfaceChange change )
	{
	}

}
