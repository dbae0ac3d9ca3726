package nl.gallafen.train.control.intellibox;

import nl.gallafen.train.control.InterfaceType;
import nl.gallafen.train.model.ControlHandler;

/**
 * The TwinCenter speaks the Intellibox's P50X protocol over its serial port, so it runs the
 * Intellibox session with the same port settings.
 */
public class TwinCenterController extends IntelliboxStation {

	public TwinCenterController( final ControlHandler model) {

		super( model);
	}

	@Override
	public InterfaceType getInterfaceType() {

		return InterfaceType.TWINCENTER;
	}
}
