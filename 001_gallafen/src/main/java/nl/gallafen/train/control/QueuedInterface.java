/*
 * Routes every request from execute onto a WorkQueue. The queue's runRequest step asks
 * createDriver for a driver, runs the request on it, and reports I/O failures through handleError.
 * The class also tracks registered ListenerBoxes; as control types or options change, it attaches
 * listeners for newly added types and detaches those whose device type is no longer listed.
 * disconnect and initExtra both flush the queue, and initExtra also detaches and forgets every
 * listener.
 */
package nl.gallafen.train.control;

import java.io.EOFException;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.Host;
import nl.gallafen.train.model.ListenerBox;
import nl.gallafen.train.model.PropertyKind;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.Token;
import nl.gallafen.util.concurrent.WorkQueue;

// One purpose of this layer is to serialize requests
//
public abstract class QueuedInterface extends NamedInterface
{
	private static final Logger logger=Logger.getLogger(QueuedInterface.class.getName());

	/**
	 * Passed as the present type set in shutdown and as an allowed set in configure.
	 */
	private static final Token CONTROL_TYPES=Token.of(ControlType.class);

	//--- Private data ---------------------------------------------------------

	private final WorkQueue	  queue;
	private final ListenerRegistry listeners;

	//--- Constructor -----------------------------------------------------------

	protected QueuedInterface(String type,String defaultName,InterfaceOptions ao,boolean clearTransmit)
	{
		super(type,defaultName,ao,clearTransmit);

		queue=new WorkQueue("Interface Queue "+type,this::runRequest);

		listeners=new ListenerRegistry();
	}

	protected abstract Device2 createDriver();

	private void runRequest(Request request)
	{
		try
		{
			// createDriver is called anew for every request.
			request.run(createDriver());
		}
		catch(	   EOFException e)
		{
			// EOFException is caught ahead of IOException, its superclass, so it reaches
			// handleError without the failure log.
			handleError(e);
		}
		catch(IOException e)
		{
			handleError(e);

			logger.severe("Failed: "+request);
		}
	}

	//--- Operations using queue ----------------------------------------------

	/**
		flushes the request queue
	*/
	@Override
	public void disconnect()
	{
		// Only flushes the queue; the superclass disconnect is not called.
		flushQueue();
	}

	//--- NamedAccessor overrides ---------------------------------------------

	@Override
	protected void configure(InterfaceOptions ao)
	{
		super.configure(ao);

		// Listeners whose device type is missing from either the options' token set or
		// CONTROL_TYPES are detached, and the rest are refreshed.
		clearUnlisted(ao.getTokenSet());
		clearUnlisted(CONTROL_TYPES);

		listeners.forEach(ListenerBox::refresh);
	}

	@Override
	public final void shutdown()
	{
		// Treats CONTROL_TYPES as the present set, so only types in getControlTypes() that
		// CONTROL_TYPES lacks are refreshed.
		syncControls(CONTROL_TYPES,getControlTypes());
	}

	//--- Event support ---------------------------------------------------------

	@Override
	protected void fireEvent(EventKind kind,Object data)
	{
		if (kind==EventKind.SPECIFICS)
		{
			// Wraps the settings state together with the owner and hands the same Specifics to
			// each registered listener.
			Specifics description=new Specifics((SettingsState)data,getOwner());

			listeners.forEach(j -> j.process(description));
		}
		else
		{
			if (kind==EventKind.CONTROL_TYPES)
			{
				// Control type changes are ignored while isControlled is false. Either way, the
				// event still goes to the superclass.
				if (isControlled())
				{
					Token current=getControlTypes();
					Token nextTypes=(Token)data;

					// The event carries the previous types; getControlTypes() already holds the new
					// ones. Attaches newly added control types first, then detaches listeners for
					// types that were dropped.
					if (nextTypes.covers(current)==false) syncControls(nextTypes,current);

					if (current.covers(nextTypes)==false) clearUnlisted(current);
				}
			}
		}

		super.fireEvent(kind,data);
	}

	private void syncControls(Token current,Token nextTypes)
	{
		Host station=getHost();
		// Without a host nothing is refreshed.
		if (station==null) return;

		// A type is refreshed only when the second set has it and the first lacks it. For example,
		// a first set of FEEDBACKS and a second of FEEDBACKS and BOOSTERS refresh boosters only; a
		// new VEHICLES type refreshes five host collections.
		if (nextTypes.contains(ControlType.FEEDBACKS)&&current.contains(ControlType.FEEDBACKS)==false) refreshControl(ControlType.FEEDBACKS,station.getFeedbacks());
		if (nextTypes.contains(ControlType.ACCESSORIES)&&current.contains(ControlType.ACCESSORIES)==false) refreshControl(ControlType.ACCESSORIES,station.getAccessories());
		if (nextTypes.contains(ControlType.BOOSTERS)&&current.contains(ControlType.BOOSTERS)==false) refreshControl(ControlType.BOOSTERS,station.getBoosters());

		if (nextTypes.contains(ControlType.VEHICLES)&&current.contains(ControlType.VEHICLES)==false)
		{
			refreshControl(ControlType.VEHICLES,station.getVehicles());
			refreshControl(ControlType.VEHICLES,station.getVehicleStates());
			refreshControl(ControlType.VEHICLES,station.getVehicleSpeeds());
			refreshControl(ControlType.VEHICLES,station.getVehicleFunctions());
			refreshControl(ControlType.VEHICLES,station.getVehiclePositions());
		}
	}

	private void clearUnlisted(Token nextTypes)
	{
		listeners.forEach(j ->
		{
			// Detaching means setting the listener's station to null.
			if (nextTypes.contains(j.getDeviceType())==false) j.setStation(null);
		});
	}

	private void refreshControl(ControlType control,Iterable<? extends ListenerBox> items)
	{
		items.forEach(j ->
		{
			Station w=j.getStation();
			// A listener with no station attaches only if isDetached. A listener bound to a
			// station that doesn't support the control type is reattached to this interface.
			if (w==null)
			{
				if (j.isDetached()) j.attach(this);
			}
			else
			{
				if (w.supports(control)==false) j.attach(this);
			}
		});
	}

	//--- Request forwarding to queue ------------------------------------------

	@Override
	public final void execute(Request operation)
	{
		// Returns once the request is queued; the request runs later in runRequest.
		queue.enqueue(operation);
	}

	//--- Listener support ----------------------------------------------------

	@Override
	public final void addListener(ListenerBox listener)
	{
		super.addListener(listener);

		// Also kept in the local registry so that configure, control-type events and initExtra can
		// reach it.
		listeners.add(listener);
	}

	@Override
	public final void removeListener(ListenerBox listener)
	{
		super.removeListener(listener);

		listeners.remove(listener);
	}

	//--- Startup/reset --------------------------------------------------------

	private void flushQueue()
	{
		queue.interrupt();
		// Waits at most 1000 ms for the worker. Requests still pending are logged at CONFIG, not
		// run.
		queue.join(1000L);

		ImmutableList pending=queue.pending();

		if (pending.isEmpty()==false) if (logger.isLoggable(Level.CONFIG)) logger.config("Not executed in queue: "+pending);
	}

	@Override
	public final void initExtra()
	{
		flushQueue();

		// Detaches before clearing so that no listener stays bound after the registry forgets it.
		listeners.forEach(j -> j.setStation(null));
		listeners.clear();

		super.initExtra();
	}

	//--- Formerly TracedAccessor methods  ------------------------------------

	@Override
	protected void fireEvent(PropertyKind eventType,Object data)
	{
		// eventType must be an EventKind; any other PropertyKind throws ClassCastException.
		fireEvent((EventKind)eventType,data);
	}
}
