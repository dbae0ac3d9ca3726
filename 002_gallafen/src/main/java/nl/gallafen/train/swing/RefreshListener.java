/*
 * Reacts to wagon attach and detach, train events and selected detail events by scheduling
 * MonitorView.updateDeviceWindows through SwingUtil.invokeLater, so the update runs later rather
 * than inside the callback.
 */
package nl.gallafen.train.swing;

import nl.gallafen.swing.SwingUtil;
import nl.gallafen.train.control.ControlAttribute;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.events.WagonSignalAdapter;
import nl.gallafen.train.model.DeviceRegistry;

class RefreshListener extends WagonSignalAdapter {

    final MonitorView owner;

    RefreshListener( MonitorView frame )
    {
        super();
        this.owner = frame;
    }

    @Override
	public void onWagonDetail(final DeviceRegistry fleet, final Controller cc, final ControlAttribute control, final Object detail)
	{
		// Other detail events are ignored unless the control is ready.
		if (control.isReady() || (control == ControlAttribute.CONTROL_TYPES) || (control == ControlAttribute.TYPE)
				|| (control == ControlAttribute.NODES))
			refresh();
	}

	@Override
	public void onAttachWagon(final DeviceRegistry cars, final Controller loco)
	{
		refresh();
	}

	@Override
	public void onDetachWagon(final DeviceRegistry cars, final Controller loco)
	{
		refresh();
	}

	@Override
    public void onTrain( final DeviceRegistry cars )
    {
		refresh();
    }

	private void refresh()
    {
	    MonitorView frame = owner;
		// Each event schedules its own update, so a burst of events queues several refreshes.
		SwingUtil.invokeLater( () -> frame.updateDeviceWindows() );
    }

}
