package nl.gallafen.train.control.cdb;

import nl.gallafen.train.control.InterfaceType;
import nl.gallafen.train.control2.Hsi88Controller;
import nl.gallafen.train.model.ControlHandler;

/**
 * The CAN-PC-Schnitte of the CAN-digital-bahn, which reports its feedback modules with the
 * messages of the HSI-88 (configuration, version, modules and input events), so it runs an
 * HSI-88 session on its serial port.
 */
public class CanPcDevice extends Hsi88Controller
{
	public CanPcDevice(final ControlHandler handler)
	{
		super(handler);
	}

	@Override
	public InterfaceType getInterfaceType()
	{
		return InterfaceType.CDB_PC;
	}
}
