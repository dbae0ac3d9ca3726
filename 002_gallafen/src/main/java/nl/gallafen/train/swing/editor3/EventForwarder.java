package nl.gallafen.train.swing.editor3;

/**
 * Forwards a received license to the vehicle editor panel.
 */
class EventForwarder extends nl.gallafen.train.swing.listeners.SwingLicenseListener
{
	final VehicleEditorPanel handler;

	EventForwarder(final VehicleEditorPanel vehicleEditor)
	{
		super();

		this.handler = vehicleEditor;
	}

	@Override
	protected void onEvent(final nl.gallafen.train.callbacks.TrainLicense event)
	{
		handler.onLicense(event);
	}
}
