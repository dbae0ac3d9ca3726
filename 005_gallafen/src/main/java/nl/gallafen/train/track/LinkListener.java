/*
 * Watches the target of a link owner and reports its changes to a callback. attach and detach
 * register or unregister this listener on the owner's current target and skip a null target. Only
 * changes to TYPE, DIRECTION or ACTIVE call callback.onChanged with the owner.
 */
package nl.gallafen.train.track;

import nl.gallafen.train.event.ItemListenerAdapter;
import nl.gallafen.train.model.LinkTarget;
import nl.gallafen.train.model.LinkTargetProperty;

final class LinkListener extends ItemListenerAdapter<LinkTarget, LinkTargetProperty> implements Listener
{
	final LinkOwner owner;
	private final Callback callback;

	public LinkListener(LinkOwner owner, Callback callback)
	{
		super();
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public void attach()
	{
		LinkTarget target = owner.getTarget();
		if (target != null)
			target.addListener(this);
	}

	@Override
	public void detach()
	{
		// The target is looked up again here, so if the owner's target changed after attach, the
		// old target keeps this listener; unlinkFrom removes it from a given target.
		LinkTarget target = owner.getTarget();
		if (target != null)
			target.removeListener(this);
	}

	@Override
	public void unlinkFrom(LinkTarget target)
	{
		target.removeListener(this);
	}

	private void refresh()
	{
		callback.onChanged(owner);
	}

	@Override
	public void onPropertyChanged(LinkTarget source, LinkTargetProperty property, Object value)
	{
		if (property == LinkTargetProperty.TYPE || property == LinkTargetProperty.DIRECTION || property == LinkTargetProperty.ACTIVE)
			refresh();
	}
}
