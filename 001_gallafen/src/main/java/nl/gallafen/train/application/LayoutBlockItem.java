package nl.gallafen.train.application;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import nl.gallafen.train.control4.TrainBlock;
import nl.gallafen.train.events.ChangeListener2;
import nl.gallafen.train.listener2.BaseListener;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.StateFlags;

/**
 * A block of the layout of the service as the block table lists and edits it: a train block that
 * is known by its name. Its item listeners are told of each change of its values.
 */
final class LayoutBlockItem extends TrainBlock implements Item2
{
	private final Map<BaseListener, ChangeListener2> forwards = new ConcurrentHashMap<>();

	LayoutBlockItem(String name)
	{
		super(name, name);
	}

	/**
	 * The label of a block is its name.
	 */
	@Override
	public String getLabel()
	{
		return getName();
	}

	/**
	 * A block is enabled while it is electrified, as {@link Block2#isEnabled()} says.
	 */
	@Override
	public boolean isEnabled()
	{
		return isElectrified();
	}

	@Override
	public void addListener(BaseListener listener)
	{
		ChangeListener2 forward = new ChangeListener2()
		{
			@Override
			public void valueChanged(Configurable source, StateFlags key, Object value)
			{
				listener.dispatch(LayoutBlockItem.this);
			}

			@Override
			public void disposed(Configurable source)
			{
			}
		};
		if (forwards.putIfAbsent(listener, forward) == null)
		{
			addListener(forward);
		}
	}

	@Override
	public void removeListener(BaseListener listener)
	{
		ChangeListener2 forward = forwards.remove(listener);
		if (forward != null)
		{
			removeListener(forward);
		}
	}
}
