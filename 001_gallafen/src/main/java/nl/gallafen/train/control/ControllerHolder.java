/*
 * Keeps one hub controller behind the queued interface. Start, and every configure after the base
 * class applies settings, disposes the current controller, then builds one from getSettings() and
 * connects it. Disconnect disposes it before the base disconnect. createDriver returns whichever
 * controller is current.
 */
package nl.gallafen.train.control;

/**
 * Interface holding a single controller instance.
 */
public final class ControllerHolder extends QueuedInterface
{
	private volatile HubController controller;

	public ControllerHolder(final String name, final String version, final Settings device, final boolean debug)
	{
		super(name, version, device, debug);

		applySettings(device);
	}

	@Override
	protected synchronized Device2 createDriver()
	{
		return this.controller;
	}

	@Override
	public final void start()
	{
		startController();
	}
	@Override
	public final void disconnect()
	{
		disposeController();
		super.disconnect();
	}
	@Override
	protected void configure(final Settings settings)
	{
		super.configure(settings);
		// Every configure starts a fresh controller after disconnecting the old one.
		startController();
	}

	private void startController()
	{
		disposeController();
		this.controller= getSettings().createController();
		this.controller.connect();
	}
	private void disposeController()
	{
		// Reads the volatile field once, so the null check and the disconnect act on the same
		// instance.
		final var state= this.controller;
		if (state!=null)
			state.disconnect();
	}
}
