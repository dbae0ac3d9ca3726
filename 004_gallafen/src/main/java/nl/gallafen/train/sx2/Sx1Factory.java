/*
 * Feedback channel that adds nothing to AbstractFeedbackChannel except reporting ZS1 as its
 * interface type.
 */
package nl.gallafen.train.sx2;

import nl.gallafen.train.control.InterfaceType;
import nl.gallafen.train.extslx.AbstractFeedbackChannel;
import nl.gallafen.train.model.ControlHandler;

public class Sx1Factory extends AbstractFeedbackChannel {

	public Sx1Factory(ControlHandler handler) {
		super(handler);
	}

	public InterfaceType getInterfaceType() {
		return InterfaceType.ZS1;
	}

}
