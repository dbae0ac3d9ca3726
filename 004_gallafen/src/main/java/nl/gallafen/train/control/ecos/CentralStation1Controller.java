package nl.gallafen.train.control.ecos;

import nl.gallafen.train.control.InterfaceType;
import nl.gallafen.train.model.ControlHandler;

/**
 * The Central Station 1 is built on the ECoS and speaks its network protocol, so it runs the ECoS
 * session.
 */
public class CentralStation1Controller extends EcosController {

	public CentralStation1Controller(ControlHandler handler) {
		super(handler);
	}

	@Override
	public InterfaceType getInterfaceType() {
		return InterfaceType.SYSTEMS;
	}
}
