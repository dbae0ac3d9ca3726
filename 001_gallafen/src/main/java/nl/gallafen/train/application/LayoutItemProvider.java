package nl.gallafen.train.application;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import nl.gallafen.train.listener2.PointListener;
import nl.gallafen.train.model.AspectPart;
import nl.gallafen.train.model.CrossingPart;
import nl.gallafen.train.model.DecouplerPart;
import nl.gallafen.train.model.DeviceAddress;
import nl.gallafen.train.model.ElementRef;
import nl.gallafen.train.model.ItemProvider;
import nl.gallafen.train.model.LightPart;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.SoundPart;
import nl.gallafen.train.model.SwitchRef;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.TrackPart;
import nl.gallafen.train.model.TrackPartItem;
import nl.gallafen.train.model.TransferTablePart;
import nl.gallafen.train.model.TurntablePart;
import nl.gallafen.util.ImmutableList;

/**
 * The accessories of the layout of the service by kind: aspects, turnouts, signals, decouplers,
 * relays, lights, sounds, crossings, turntables and transfer tables; its listeners are told when
 * they are reset.
 */
final class LayoutItemProvider implements ItemProvider
{
	private final String id;
	private final List<TrackPart> aspects = new ArrayList<>();
	private final List<TrackPart> turnouts = new ArrayList<>();
	private final List<TrackPart> signals = new ArrayList<>();
	private final List<TrackPart> decouplers = new ArrayList<>();
	private final List<TrackPart> relays = new ArrayList<>();
	private final List<TrackPart> lights = new ArrayList<>();
	private final List<TrackPart> sounds = new ArrayList<>();
	private final List<TrackPart> crossings = new ArrayList<>();
	private final List<TrackPart> turntables = new ArrayList<>();
	private final List<TrackPart> transferTables = new ArrayList<>();
	private final List<PointListener> listeners = new CopyOnWriteArrayList<>();
	private final Supplier<Iterable<?>> layoutTurnouts;
	private final Supplier<Iterable<?>> layoutSignals;
	/** The row of each turnout and signal of the running layout, kept so that it keeps its row. */
	private final Map<TrackElement, TrackPartItem> rows = new WeakHashMap<>();

	/**
	 * The turnouts and signals of the running layout are listed first, each by a row showing its
	 * name, description and address.
	 */
	LayoutItemProvider(String id, Supplier<Iterable<?>> layoutTurnouts, Supplier<Iterable<?>> layoutSignals)
	{
		this.id = id;
		this.layoutTurnouts = layoutTurnouts;
		this.layoutSignals = layoutSignals;
	}

	private ImmutableList withRowsOf(Iterable<?> elements, List<TrackPart> parts)
	{
		List<Object> all = new ArrayList<>();
		if (elements != null)
		{
			for (Object element : elements)
			{
				TrackElement accessory = (TrackElement) element;
				TrackPartItem row = rows.computeIfAbsent(accessory, e -> new TrackPartItem());
				row.setName(accessory.getName());
				row.setDescription(accessory.getDescription());
				row.setDeviceAddress(accessory.getAddresses() == null ? DeviceAddress.EMPTY
						: DeviceAddress.of(accessory.getAddresses().getNumber()));
				all.add(row);
			}
		}
		all.addAll(parts);
		return ImmutableList.copyOfList(all);
	}

	@Override
	public String getId()
	{
		return id;
	}

	@Override
	public void addListener(PointListener listener)
	{
		listeners.add(listener);
	}

	@Override
	public void removeListener(PointListener listener)
	{
		listeners.remove(listener);
	}

	@Override
	public synchronized ImmutableList getAspects()
	{
		return ImmutableList.copyOfList(aspects);
	}

	@Override
	public synchronized ImmutableList getTurnouts()
	{
		return withRowsOf(layoutTurnouts.get(), turnouts);
	}

	@Override
	public synchronized ImmutableList getSignals()
	{
		return withRowsOf(layoutSignals.get(), signals);
	}

	@Override
	public synchronized ImmutableList getDecouplers()
	{
		return ImmutableList.copyOfList(decouplers);
	}

	@Override
	public synchronized ImmutableList getRelays()
	{
		return ImmutableList.copyOfList(relays);
	}

	@Override
	public synchronized ImmutableList getLights()
	{
		return ImmutableList.copyOfList(lights);
	}

	@Override
	public synchronized ImmutableList getSounds()
	{
		return ImmutableList.copyOfList(sounds);
	}

	@Override
	public synchronized ImmutableList getCrossings()
	{
		return ImmutableList.copyOfList(crossings);
	}

	@Override
	public synchronized ImmutableList getTurntables()
	{
		return ImmutableList.copyOfList(turntables);
	}

	@Override
	public synchronized ImmutableList getTransferTables()
	{
		return ImmutableList.copyOfList(transferTables);
	}

	/**
	 * Adds the part to the list of its kind; the listeners are told that it entered.
	 */
	@Override
	public void add(TrackPart part)
	{
		synchronized (this)
		{
			listOf(part).add(part);
		}
		for (PointListener listener : listeners)
		{
			listener.onPointEnter(this, part);
		}
	}

	private List<TrackPart> listOf(TrackPart part)
	{
		if (part instanceof AspectPart)
		{
			return aspects;
		}
		if (part instanceof SwitchRef)
		{
			return turnouts;
		}
		if (part instanceof Signal)
		{
			return signals;
		}
		if (part instanceof DecouplerPart)
		{
			return decouplers;
		}
		if (part instanceof ElementRef)
		{
			return relays;
		}
		if (part instanceof LightPart)
		{
			return lights;
		}
		if (part instanceof SoundPart)
		{
			return sounds;
		}
		if (part instanceof CrossingPart)
		{
			return crossings;
		}
		if (part instanceof TurntablePart)
		{
			return turntables;
		}
		if (part instanceof TransferTablePart)
		{
			return transferTables;
		}
		throw new IllegalArgumentException("no list for the part " + part);
	}

	/**
	 * Replaces the items of every kind by the given track parts; the listeners are told once. The
	 * rows of the running layout's turnouts and signals stay the layout's.
	 */
	@Override
	public void setItems(ImmutableList items)
	{
		synchronized (this)
		{
			aspects.clear();
			turnouts.clear();
			signals.clear();
			decouplers.clear();
			relays.clear();
			lights.clear();
			sounds.clear();
			crossings.clear();
			turntables.clear();
			transferTables.clear();
			for (Object item : items)
			{
				if (!rows.containsValue(item))
				{
					listOf((TrackPart) item).add((TrackPart) item);
				}
			}
		}
		for (PointListener listener : listeners)
		{
			listener.onPointReset(this);
		}
	}

	/**
	 * Removes all items of every kind; the listeners are told once.
	 */
	void clear()
	{
		synchronized (this)
		{
			aspects.clear();
			turnouts.clear();
			signals.clear();
			decouplers.clear();
			relays.clear();
			lights.clear();
			sounds.clear();
			crossings.clear();
			turntables.clear();
			transferTables.clear();
		}
		for (PointListener listener : listeners)
		{
			listener.onPointReset(this);
		}
	}
}
