package nl.gallafen.train.control.mrdirect;

import nl.gallafen.train.control.InterfaceType;
import nl.gallafen.train.control.intellibox.IntelliboxStation;
import nl.gallafen.train.model.ControlHandler;

/**
 * The MRdirect speaks the Intellibox's P50X protocol over its serial port, so it runs the
 * Intellibox session with the same port settings.
 */
public class MrDirectController extends IntelliboxStation {

	public MrDirectController( final ControlHandler model) {

		super( model);
	}

	@Override
	public InterfaceType getInterfaceType() {

		return InterfaceType.MRDIRECT;
	}
}
