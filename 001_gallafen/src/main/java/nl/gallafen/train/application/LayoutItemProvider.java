package nl.gallafen.train.application;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import nl.gallafen.train.listener2.PointListener;
import nl.gallafen.train.model.AccessoryFactory2;
import nl.gallafen.train.model.Address3;
import nl.gallafen.train.model.AspectPart;
import nl.gallafen.train.model.BitChain;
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
	private final Supplier<AccessoryFactory2> layoutAccessories;
	/** The row of each turnout and signal of the running layout, kept so that it keeps its row. */
	private final Map<TrackElement, TrackPartItem> rows = new WeakHashMap<>();

	/**
	 * The turnouts and signals of the running layout are listed first, each by a row showing its
	 * name, description and address.
	 */
	LayoutItemProvider(String id, Supplier<Iterable<?>> layoutTurnouts, Supplier<Iterable<?>> layoutSignals,
			Supplier<AccessoryFactory2> layoutAccessories)
	{
		this.id = id;
		this.layoutTurnouts = layoutTurnouts;
		this.layoutSignals = layoutSignals;
		this.layoutAccessories = layoutAccessories;
	}

	private ImmutableList withRowsOf(Iterable<?> elements, List<TrackPart> parts)
	{
		List<Object> all = new ArrayList<>();
		if (elements != null)
		{
			for (Object element : elements)
			{
				all.add(rows.computeIfAbsent((TrackElement) element, AccessoryRow::new));
			}
		}
		// A row holds its element, so the rows of elements that left the layout are dropped here.
		AccessoryFactory2 factory = layoutAccessories.get();
		if (factory != null)
		{
			rows.keySet().retainAll(factory.getItems());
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
	public ImmutableList getLaneCommands()
	{
		Iterable<?> elements = layoutSignals.get();
		return elements == null ? ImmutableList.empty() : (ImmutableList) elements;
	}

	@Override
	public synchronized ImmutableList getDecouplers()
	{
		return withRowsOf(layoutAccessories.get() == null ? null : layoutAccessories.get().getDecouplers(), decouplers);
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
	 * rows of the running layout's turnouts and signals stay the layout's: a turnout or signal whose
	 * row is left out is taken out of the layout.
	 */
	@Override
	public void setItems(ImmutableList items)
	{
		synchronized (this)
		{
			AccessoryFactory2 factory = layoutAccessories.get();
			List<Object> kept = new ArrayList<>();
			boolean removed = false;
			for (Object accessory : factory == null ? ImmutableList.empty() : factory.getItems())
			{
				TrackPartItem row = rows.get(accessory);
				if (row != null && !items.contains(row))
				{
					rows.remove(accessory);
					removed = true;
				}
				else
				{
					kept.add(accessory);
				}
			}
			if (removed)
			{
				factory.addAll(kept);
			}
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

	/**
	 * The row of a turnout or signal of the layout: its name, description and outputs are those of
	 * the accessory, and a name or description edited in the row is set on the accessory.
	 */
	private static final class AccessoryRow extends TrackPartItem
	{
		private final TrackElement accessory;

		AccessoryRow(TrackElement accessory)
		{
			this.accessory = accessory;
		}

		@Override
		public TrackElement getLayoutAccessory()
		{
			return accessory;
		}

		@Override
		public boolean isReady()
		{
			return !getName().isEmpty();
		}

		@Override
		public String getName()
		{
			return accessory.getName() == null ? "" : accessory.getName(); //$NON-NLS-1$
		}

		@Override
		public void setName(String name)
		{
			accessory.setName(name);
			fireChanged();
		}

		@Override
		public String getLabel()
		{
			return getDescription().isEmpty() ? getName() : getDescription();
		}

		@Override
		public String getDescription()
		{
			return accessory.getDescription() == null ? "" : accessory.getDescription(); //$NON-NLS-1$
		}

		@Override
		public void setDescription(String description)
		{
			accessory.setDescription(description);
			fireChanged();
		}

		@Override
		public DeviceAddress getDeviceAddress()
		{
			return accessory.getAddresses() == null ? DeviceAddress.EMPTY : DeviceAddress.of(accessory.getAddresses().getNumber());
		}

		@Override
		public BitChain getBitChain()
		{
			return chainOf(accessory.getAddresses());
		}

		/**
		 * The outputs of an address chain of the layout: each address with the colour it is switched to.
		 */
		private static BitChain chainOf(Address3 addresses)
		{
			return addresses == null ? null : BitChain.of(addresses.getNumber(), addresses.getState(), chainOf(addresses.next()));
		}
	}
}
