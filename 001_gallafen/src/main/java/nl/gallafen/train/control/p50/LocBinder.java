/*
 * Binds vehicles to SIDs on top of BindingHandler. A bound vehicle keeps its UID as its address
 * and its SID in its route as 1024 + SID. bindUid reuses that stored SID or takes a free one,
 * assigns and verifies it, then finds or creates the vehicle from the name read for that SID.
 * sendBinding sends a SID taken from a running counter when a probe confirms it, and otherwise the
 * UID's low byte. onStart and onStop act only when isBound(0) or isUnbound(0) is false and nothing
 * is busy.
 */
package nl.gallafen.train.control.p50;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.can.Cs2Command;
import nl.gallafen.train.can.Cs2Message;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.settings.BindingSettings;
import nl.gallafen.train.model.Accessories;
import nl.gallafen.train.model.TrainDirection;
import nl.gallafen.train.model.ElementLibrary;
import nl.gallafen.train.model.FunctionItem;
import nl.gallafen.train.model.Address2;
import nl.gallafen.train.model.LocRegistry;
import nl.gallafen.train.model.LocomotiveType;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.NamedItemSet;
import nl.gallafen.train.model.AddressList;
import nl.gallafen.train.model.Vehicle;
import nl.gallafen.train.model.attributes.LocCategory;
import nl.gallafen.util.ByteCodecs;

public final class LocBinder extends BindingHandler
{
	// ==============================================================
	// -- Fields
	// ==============================================================

	private static final Logger LOG = Logger.getLogger(LocBinder.class.getName());

	/**
	 * Zero or less means no fixed SID, and initialize then picks one above maxSid().
	 */
	private final int configuredSid;
	/**
	 * Counts sendBinding calls; its first value is 1.
	 */
	private final AtomicInteger messageCounter;

	// ==============================================================
	// -- Constructors
	// ==============================================================

	public LocBinder(final Connection connection, final BindingSettings settings)
	{
		super(connection, settings);
		this.configuredSid = settings.getConfiguredSid();
		this.messageCounter = new AtomicInteger();
	}

	// ==============================================================
	// -- Interface
	// ==============================================================

	@Override
	public void onStart()
	{
		if (!isBound(0) && !isBusy())
			requestBinding();
	}

	@Override
	public void onStop()
	{
		if (!isUnbound(0) && !isBusy())
			requestUnbinding();
	}

	// ==============================================================
	// -- Methods
	// ==============================================================

	@Override
	protected void initialize()
	{
		int sid = configuredSid;

		// With no configured SID and maxSid() of 5, getUid() is bound to SID 6.
		if (sid <= 0)
			sid = maxSid() + 1;

		bindUidSid(getUid(), sid);

		super.initialize();
	}

	private void bindAll()
	{
		for (Locomotive loc : (Iterable<Locomotive>) getLocs())
			checkBinding(loc);

		for (Accessories wag : (Iterable<Accessories>) getWagons())
			checkBinding(wag);
	}

	private void checkBinding(Locomotive item)
	{
		Address2 addr = item.getAddress();

		if (addr.isSet() && item.getDecoderConfig().getProtocol().isMfx())
		{
			final int value = item.getRouteIndex();

			// Route indexes from 1024 up hold a SID, so 1030 stands for SID 6; lower values are
			// left alone.
			if (value >= 1024)
				assignSid(addr.getValue(), (value - 1024));
		}
	}

	private static void unbindVehicle(Locomotive item, int sid)
	{
		// Clearing the route drops the stored SID so a fresh one can be written.
		item.setRoute(null);

		if (LOG.isLoggable(Level.CONFIG))
			LOG.config("Vehicle " + item.getName() + " could not be verified to SID " + sid);
	}

	@Override
	protected void bindUid(int uid)
	{
		// Bind SID-to-item
		Locomotive loc = findLoc(uid);
		AddressList order = (loc != null ? loc.getRoute() : null);
		int sid;

		if (order != null)
		{
			// Route address 1027 gives SID 3, the same encoding that is written at the end.
			sid = (order.getAddress() - 1024);

			if (isBoundTo(uid, sid))
			{
				if (LOG.isLoggable(Level.CONFIG))
					LOG.config("Loc " + loc.getName() + " already bound to SID " + sid);

				return;
			}

			// The stored SID is not bound to this UID, so the route is cleared and that same SID
			// is assigned again below.
			unbindVehicle(loc, sid);
		}
		else
			sid = nextFreeSid();

		// Both the assignment and the later check must succeed before any vehicle is changed.
		if (!assignSid(uid, sid))
		{
			if (LOG.isLoggable(Level.CONFIG))
				LOG.config(ByteCodecs.toPrefixedHex(uid, 4, "Loc with UID=") + " could not be bound to SID " + sid);

			return;
		}

		if (!isBoundTo(uid, sid))
		{
			if (LOG.isLoggable(Level.CONFIG))
				LOG.config(ByteCodecs.toPrefixedHex(uid, 4, "Loc with UID=") + " could be bound, but not verified to SID " + sid);

			return;
		}

		// A UID with no known loc is matched by name, or a new vehicle is created for it.
		if (loc == null)
		{
			loc = resolveVehicle(uid, sid);

			if (loc == null)
				return;
		}

		// SID 3 is stored as route address 1027.
		final int address = (1024 + sid);

		loc.setAddress(Address2.of(uid));
		loc.setRoute(AddressList.of(address));

		if (LOG.isLoggable(Level.CONFIG))
			LOG.config("Vehicle " + loc.getName() + " assigned address " + address);
	}

	private Locomotive resolveVehicle(int uid, int sid)
	{
		// Read new item name
		String name = readName(0x4000 + sid);

		if (name == null)
		{
			if (LOG.isLoggable(Level.WARNING))
				LOG.warning(ByteCodecs.toPrefixedHex(uid, 4, "Could not read name for UID=") + " and SID " + sid);

			return null;
		}

		// Find Loc with resolved name
		Locomotive loc = findLocByName(name);

		if (loc != null)
		{
			Address2 addr = loc.getAddress();

			// A loc with the same name is taken only if it has no address yet or already carries
			// this UID; otherwise the wagons are tried.
			if (!addr.isSet() || addr.getValue() == uid)
				return loc;
			else if (LOG.isLoggable(Level.CONFIG))
				LOG.config("Loc with " + addr + " already has name " + name);
		}

		// Find Wagon with resolved name
		Accessories wagon = findWagonByName(name);

		if (wagon != null)
		{
			Address2 addr = wagon.getAddress();

			if (!addr.isSet() || addr.getValue() == uid)
				return wagon;
			else if (LOG.isLoggable(Level.CONFIG))
				LOG.config("Wagon with " + addr + " already has name " + name);
		}

		// Create MFX device as default
		loc = createDefaultLoc(name);
		// Also reached when a loc or wagon with that name exists but holds another UID, so a
		// further vehicle with that name is created.
		return loc;
	}

	private Locomotive createDefaultLoc(String name)
	{
		String locName = makeLocName(name);

		LocRegistry reg = getRegistry();
		// New vehicles are MISC type facing forward, with the default category and, when the
		// element library has it, a light.main function.
		Locomotive item = reg.create(locName, name, LocomotiveType.MISC, true, TrainDirection.FORWARD);
		item.setCategory(LocCategory.DEFAULT);

		final FunctionItem elem = ElementLibrary.getInstance().findElement("light.main");
		if (elem != null)
			item.setFunctions(NamedItemSet.of(new FunctionItem[] { elem }));

		applyDefaults((Vehicle) item);

		// Registration comes last, after functions and defaults are set.
		reg.register(item);

		if (LOG.isLoggable(Level.CONFIG))
			LOG.config("Default MFX Loc created with name " + name);

		return item;
	}

	private boolean verifyBinding(int uid, int sid) throws IOException
	{
		// Payload is the UID, a sub-code byte, and then the SID as high and low byte, sent on
		// channelOf(2).
		Cs2Message msg = Cs2Message.ofIntArray(channelOf(2), Cs2Command.SYSTEM, uid, 0x0c, sid >>> 8, sid & 0xff);
		Cs2Message rsp = this.connection.sendAndReceive(msg);

		// The reply must echo the UID, the same sub-code and the SID in exactly seven data bytes;
		// a null reply fails.
		return (rsp != null && rsp.dataLength() == 7 && rsp.getInt(0) == uid && rsp.byteAt(4) == 0x0c && rsp.getShort(5) == sid);
	}

	@Override
	protected void sendBinding(int uid)
	{
		// Each call takes a new number, even when verification then fails.
		int nextNr = messageCounter.incrementAndGet();

		try
		{
			// The fallback SID is the UID's low byte: UID 0x1234ABCD gives 0xCD, which is 205.
			if (verifyBinding(uid, nextNr))
				sendSid(uid, nextNr);
			else
				sendSid(uid, uid & 0xff);
		}
		catch (IOException e)
		{
			// IO failures during the probe go to handleError rather than being thrown.
			handleError(e);
		}
	}
}
