/*
 * Base for controls that react to the host's status item group: attach registers a ControlListener
 * that forwards group events to handleChange, and detach removes it.
 */
package nl.gallafen.train.layout;

import nl.gallafen.train.swing.render.ItemGroup;
import nl.gallafen.train.swing.render.ItemGroupListener;

public abstract class ListenerControl
{
	private final Controller host;

	private final ItemGroupListener listener;

	public ListenerControl(Controller host)
	{
		this.host = host;
		listener = new ControlListener(this);
	}

	public Controller getHost()
	{
		return host;
	}

	protected abstract void handleChange(ItemGroup layout);

	/**
	 * Fetched from the host on every call, so detach only removes the listener if it reaches the
	 * same group attach used.
	 */
	protected final ItemGroup getModel()
	{
		return host.getAppContext().getStatus();
	}

	public void attach()
	{
		getModel().addListener(listener);
	}

	public void detach()
	{
		getModel().removeListener(listener);
	}

}
