/*
 * Maps controller stream events onto the MonitorView. Close, start, end and action events refresh
 * the connect action, errors are shown, data events are ignored, and identification results set
 * the status text.
 */
package nl.gallafen.train.swing;

import java.io.IOException;

import nl.gallafen.util.Messages;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.control.ControlAttribute;
import nl.gallafen.train.control.DecoderProvider;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.DeviceRegistry;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.swing.listeners.EdtStreamListenerBase;
import nl.gallafen.util.Status;

class MainFrameStreamListener extends EdtStreamListenerBase
{

	/**
	 * Looked up once at construction, so a later locale change does not affect this label.
	 */
	private final String identifiedLabel = Messages.getString("item.id.identified");

	final MonitorView owner;

	MainFrameStreamListener( MonitorView frame )
	{
		super();
		this.owner = frame;
	}

	@Override
	public void handleClose( DeviceRegistry fleet )
	{
		owner.updateConnectAction();
	}

	@Override
	public void handleStart( DeviceRegistry fleet, Controller loco )
	{		
		owner.updateConnectAction();
	}

	@Override
	public void handleEnd( DeviceRegistry fleet, Controller loco )
	{
		owner.updateConnectAction();
	}

	@Override
	public void handleAction( Controller loco )
	{
		owner.updateConnectAction();
	}

	@Override
	public void handleData(DeviceRegistry fleet, Controller loco, ControlAttribute control)
	{
	}

	@Override
    public void handleError( Controller node, IOException error )
    {
		owner.showControllerError( node , error );
    }

	@Override
	public void handleResult(Controller loco, Identifier result, boolean isDoubleReport)
	{
		DecoderProvider nodes = loco.getSettings2().getProvider(ControlType.UNKNOWN);
		// Acts only when a provider for ControlType.UNKNOWN exists and is available. A double
		// report shows the decoder name for the result, and any other report clears the status.
		if (nodes != null && nodes.isAvailable()) {
			if ( isDoubleReport )
			{
				String decoderName = nodes.getNodeName(result);
				owner.setStatus( Status.of(identifiedLabel + ": " + decoderName ) );
			}
			else
				owner.setStatus(Status.EMPTY ) ;
		}
	}

}
