/*
 * Renders NodeState items as formatter text. Only the reported type differs from the base class,
 * and items still go through its cast to Signal.
 */
package nl.gallafen.train.swing.renderer;

import nl.gallafen.train.model.NodeState;
import nl.gallafen.train.swing.format.TrainFormatter;

public class TransferTableRenderer extends AbstractElementRenderer {

	private static final long serialVersionUID = 2063955436006253918L;
	
	public TransferTableRenderer(TrainFormatter formatter) {
		super(formatter);
	}

	@Override
	public Class getType() {
		return NodeState.class;
	}

}
