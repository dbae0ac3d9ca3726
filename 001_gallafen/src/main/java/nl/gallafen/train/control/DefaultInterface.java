/*
 * Supplies the shared behaviour of station interfaces. A once-only disconnected flag guards the
 * disconnect and shutdown sequences, which reset the interface and clear its displayed status.
 * Helpers bring accessories and vehicles in line with the layout and fan vehicle values out to the
 * model and to listeners. Every device operation defaults to logging an unsupported-operation
 * warning, except handleAccessory, which does nothing, so subclasses override only what their
 * hardware handles.
 */
package nl.gallafen.train.control;

import nl.gallafen.train.accessory.ControlAction;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.control.common.Indicator;
import nl.gallafen.train.model.AccessoryEvent;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.Aspect;
import nl.gallafen.train.model.Booster;
import nl.gallafen.train.model.BoosterState;
import nl.gallafen.train.model.ConfigAction;
import nl.gallafen.train.model.ConfigValue;
import nl.gallafen.train.model.ConnectFlag;
import nl.gallafen.train.model.DeviceAddress;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.FunctionMask;
import nl.gallafen.train.model.Item;
import nl.gallafen.train.model.Location;
import nl.gallafen.train.model.ServiceState;
import nl.gallafen.train.model.SwitchState;
import nl.gallafen.train.model.TrackPart;
import nl.gallafen.train.model.VehicleInfo;
import nl.gallafen.train.handlers.ElementModel;
import nl.gallafen.util.ByteCodecs;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.Status;
import nl.gallafen.util.LinkStatus;

public abstract class DefaultInterface extends BasicInterface
{
	private static final Logger logger=Logger.getLogger(DefaultInterface.class.getName());

	//--- Derived class hooks--------------------------------------------------

	protected static final int UNSET=-1;

	//--- Private data ---------------------------------------------------------

	private final AtomicBoolean disconnected=new AtomicBoolean();

	//--- Constructor ---------------------------------------------------------

	protected DefaultInterface(AbstractStationInterface handler)
	{
		super(handler);
	}

	//--- Report ---------------------------------------------------------------

	@Override
	public boolean isDisconnected()
	{
		return disconnected.get();
	}

	//--- Disconnect/shutdown ---------------------------------------------------

	@Override
	public void disconnect()
	{
		boolean wasSet=disconnected.getAndSet(true);

		// Only the first call may send stop, and only when STOP_ON_DISCONNECT is set. The resets
		// below run on every call.
		if (!wasSet&&isFlagSet(ConnectFlag.STOP_ON_DISCONNECT)) stop();

		// initExtra runs before initialize, and the displayed status is cleared last.
		initExtra();

		initialize();

		resetDisplay();
	}

	@Override
	public void shutdown()
	{
		boolean wasSet=disconnected.getAndSet(true);

		initialize();

		resetDisplay();

		// Unlike disconnect, this never sends stop or calls initExtra. The owner releases the
		// station only on the first call.
		if (!wasSet) getOwner().release(getStation());
	}

	private void resetDisplay()
	{
		// Clears the message, properties, indicator and link value so that no stale status stays
		// on display.
		fireMessage("");
		fireProperties(ImmutableList.empty());
		fireIndicator(Indicator.NONE);
		fireValue(LinkStatus.EMPTY);
	}

	@Override
	public void onReady()
	{
	}

	protected abstract void initialize();

	protected void initExtra()
	{
	}

	//--- Event support -------------------------------------------------------

	@Override
	public void fireFlag(DeviceAddress ac,boolean set)
	{
		// Addresses reporting isNone are dropped instead of forwarded.
		if (!ac.isNone()) getInterface().fireFlag(ac,set);
	}

	//--- Commands ------------------------------------------------------------

	@Override
	public void go()
	{
		fireCommand(ControlAction.GO);
	}

	@Override
	public void stop()
	{
		fireCommand(ControlAction.STOP);
	}

	//--- Accessories ----------------------------------------------------------

	/**
		sets all supported accessories to their current state and returns the
		summed delay in milliseconds
	*/
	protected int initAccessories()
	{
		logger.config("Initializing accessories");

		int wait=0;
		int			   delay=getStation().getAccessoryDelay();
		ImmutableList accessories=getAccessories();

		for(TrackPart a : accessories)
		{
			a.refresh();

			SwitchState type=a.getType();

			// Accessories that don't support their own type are skipped and add no delay.
			if (a.supports(type))
			{
				int p=a.getDelayMs();
				// An accessory's own delay wins, and UNSET falls back to the station delay. For
				// example, delays UNSET, 250 and UNSET with a station delay of 100 give 100 + 250
				// + 100 = 450 ms.
				if (p==UNSET) p=delay;

				setSwitch(a,type,p);

				wait=wait+p;
			}
		}

		if (logger.isLoggable(Level.CONFIG)) logger.config("All accessories have been set, ready after "+wait+" ms");

		return wait;
	}

	protected void readAccessories()
	{
		logger.config("Reading all accessories");

		ImmutableList accessories=getAccessories();

		for(TrackPart a : accessories)
		{
			a.refresh();

			// Without an override, getAccessory only logs a warning for each accessory.
			getAccessory(a);
		}

		logger.config("All accessories have been read");
	}

	protected final void refreshAccessories()
	{
		getAccessories().forEach(a -> a.refresh());
	}

	//--- Vehicles -------------------------------------------------------------

	protected void readVehicles(boolean all)
	{
		logger.config("Reading all vehicles");

		// Reads locomotives, then train sets, then wagons.
		readVehiclesIn(getLocomotives(),all);
		readVehiclesIn(getTrainSets(),all);
		readVehiclesIn(getWagons(),all);

		logger.config("All vehicles have been read");
	}

	protected final void readVehiclesIn(ImmutableList vehicles,boolean ignoreNone)
	{
		for(Item vehicle : vehicles)
		{
			// With the flag true every vehicle is read; with false, only those whose isDefault
			// returns true.
			if (ignoreNone||vehicle.isDefault()) readVehicle(vehicle);
		}
	}

	protected void readVehicle(Item vehicle)
	{
		getVehicle(vehicle);
	}

	//--- Model support ---------------------------------------------------------

	protected final void setValueWith(int address,int value,VehicleInfo vi)
	{
		// A zero value is ignored, and so is the update when there is no model; setValue below
		// follows the same rule.
		if (value==0) return;

		ElementModel m=getModel();
		if (m!=null) m.update(address,state -> state.setVehicleInfo(value,vi));
	}

	protected final void setValue(int address,int value)
	{
		if (value==0) return;

		ElementModel m=getModel();
		if (m!=null) m.update(address,state -> state.setValue(value));
	}

	protected final void setSpeedAndNotify(int address,int speed)
	{
		forLocation(address,l ->
		{
			// Each vehicle at the location is published with func -1 and the speed as data, then
			// one status message is shown for the location.
			l.getItems().forEach(vi -> notifyListeners(vi.getId(),-1,speed));
			logCv(l,speed);
		});
	}

	private void logCv(Location location,int speed)
	{
		StringBuilder sb=new StringBuilder(48);

		sb.append(location.getName());
		sb.append(" → ");
		sb.append("CV = ");
		sb.append(speed);
		sb.append(" (");
		// The message holds the location name, the speed in decimal, and its binary form from
		// ByteCodecs.appendBinary with width 8. It is shown with a timeout of 30.
		ByteCodecs.appendBinary(sb,speed,8);
		sb.append(')');

		fireMessage(Status.ofWithTimeout(sb.toString(),30));
	}

	protected final void notifyListeners(int tag,int func,int data)
	{
		Station station=getStation();

		// Handlers, listeners and values receive the same arguments, in that order. notifyValues
		// reaches only the value listeners.
		getHandlers().publish(station,tag,func,data);
		getListeners().publish(station,tag,func,data);
		getValues().publish(station,tag,func,data);
	}

	protected final void notifyValues(int tag,int func,int data)
	{
		getValueListeners().publish(getStation(),tag,func,data);
	}

	//--- Service state support ------------------------------------------------

	protected void setServiceState(ServiceState state,int delayMs)
	{
		// Overridable hook; the default applies the state directly.
		applyServiceState(state,delayMs);
	}

	protected final void applyServiceState(ServiceState state,int delayMs)
	{
		// A non-zero delay counts as an acknowledgement.
		boolean isAcknowledge=delayMs!=0;

		if (state.isServiceMode())
		{
			logger.config(isAcknowledge ? "Service on" : "Service off");
		}
		else if (isAcknowledge&&getStation().getCell().isEnabled()==false)
		{
			// Outside service mode, an acknowledgement calls go when the station's cell is
			// disabled. A delay of 0 never triggers go.
			go();
		}
	}

	//--- Operations dynamically overridden by derived classes -----------------

	@Override
	public void release(Item target,DeviceAddress ac,Object data)
	{
		// These defaults only log a warning. Callers get no error and nothing is sent.
		logUnsupported("release");
	}

	@Override
	public void getVehicle(Item vehicle)
	{
		logUnsupported("getVehicle");
	}

	@Override
	public void handOverVehicle(Item vehicle,Station target,DeviceAddress ac)
	{
		logUnsupported("handOverVehicle");
	}

	@Override
	public void initVehicle(Item vehicle)
	{
		logUnsupported("initVehicle");
	}

	@Override
	public void setVehicle(Item vehicle,int speed,Direction direction)
	{
		logUnsupported("setVehicle");
	}

	@Override
	public void setDecoderStep(Item vehicle,int numSteps)
	{
		logUnsupported("setDecoderStep");
	}

	@Override
	public void setDirection(Item vehicle,Direction direction)
	{
		logUnsupported("setDirection");
	}

	@Override
	public void setFunction(Item vehicle,int index,boolean on)
	{
		logUnsupported("setFunction");
	}

	@Override
	public void setFunctions(Item vehicle,FunctionMask functions)
	{
		logUnsupported("setFunctions");
	}

	@Override
	public void setConfigurationVehicle(Item vehicle,DeviceAddress index,ConfigAction operation,ConfigValue data)
	{
		logUnsupported("setConfigurationVehicle");
	}

	//--- Configuration --------------------------------------------------------

	@Override
	public void setAddress(Address current,boolean longAddress)
	{
		logUnsupported("setAddress");
	}

	//--- Accessories ----------------------------------------------------------

	@Override
	public void setAspect(int numAspects,Aspect aspect)
	{
		logUnsupported("setAspect");
	}

	@Override
	public void getAccessory(TrackPart accessory)
	{
		logUnsupported("getAccessory");
	}

	/**
	 * Unlike the other defaults, this ignores the event without a warning.
	 */
	@Override
	public void handleAccessory(TrackPart accessory,AccessoryEvent command)
	{
	}

	@Override
	public void setSwitch(TrackPart accessory,SwitchState element,int delayMs)
	{
		logUnsupported("setSwitch");
	}

	@Override
	public void setConfigurationAccessory(TrackPart accessory,DeviceAddress index,ConfigAction operation,ConfigValue data)
	{
		logUnsupported("setConfigurationAccessory");
	}

	//--- Feedbacks and boosters -----------------------------------------------

	@Override
	public void checkFeedbacks()
	{
		logUnsupported("checkFeedbacks");
	}

	@Override
	public void setBooster(Booster booster,BoosterState state)
	{
		logUnsupported("setBooster");
	}

	//--- Class specific -------------------------------------------------------

	private static void logUnsupported(String operation)
	{
		// Logged at WARNING on every call, so repeated calls repeat the message.
		logger.warning("Unsupported operation: "+operation);
	}
}
