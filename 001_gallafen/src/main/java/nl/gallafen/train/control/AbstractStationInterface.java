/*
 * Gives station interfaces a shared base in which identity, connection, host and listener lookups
 * all go through the owning ConnectionSettings. The fire methods forward events to whatever
 * listener the owner holds at that moment. Typed getters and updaters read and write per-interface
 * options by SettingKey code, keeping a local Specifics that releaseState hands back to the owner.
 * Protocol helpers work out per-vehicle data lengths from a decoder config, and the remaining
 * InterfaceSpec methods return neutral defaults for subclasses to override.
 */
package nl.gallafen.train.control;

import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.communication.iface.Service;
import nl.gallafen.train.accessory.SettingKey;
import nl.gallafen.train.accessory.Specifics;
import nl.gallafen.train.node.DecoderMode;
import nl.gallafen.train.layout.Cell;
import nl.gallafen.train.model.AccessoryType;
import nl.gallafen.train.model.Capabilities;
import nl.gallafen.train.model.DeviceAddress;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.FeedbackMode;
import nl.gallafen.train.model.Host;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.AddressList;
import nl.gallafen.train.model.Scheduler;
import nl.gallafen.train.model.handlers.StateListener;
import nl.gallafen.train.control.protocol.ProtocolType;
import nl.gallafen.train.control.protocol.GenericProtocol;
import nl.gallafen.train.model.decoder.DecoderConfig;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.LinkStatus;
import nl.gallafen.util.Property;

/**
 * Base for station interfaces: identity, connection and listener calls are all delegated to the
 * owning ConnectionSettings, and per-interface options live in a Specifics copied from the owner on
 * first write.
 */
public abstract class AbstractStationInterface implements Controllable, InterfaceSpec
{
	/**
	 * Returned for both input and output buffer sizes unless a subclass overrides
	 * getInputBufferSize or getOutputBufferSize; DatagramInterface takes the smaller of the two as
	 * its packet buffer.
	 */
	public static final int BUFFER_SIZE	   =1024;
	public static final int MAX_BUFFER_SIZE=1024;

	/**
	 * Default for the long address offset setting that DccInterface reads and writes, so an unset
	 * offset reads back as 128.
	 */
	protected static final int LONG_ADDRESS_FLAG=128;

	/**
	 * Returned by getSettingsFor for every element type unless a subclass overrides it.
	 */
	protected static final ImmutableList DEFAULT_SETTINGS=ImmutableList.of(AccessoryType.DEFAULT);
	protected static final ImmutableList ASPECT_SETTINGS =ImmutableList.of(AccessoryType.DEFAULT,AccessoryType.ASPECT);

	//--- FunctionSettings------------------------------------------------------

	protected static final ImmutableList FUNCTION_SETTINGS=ImmutableList.of(FeedbackMode.DEFAULT);

	//--- Private data ---------------------------------------------------------

	private final ConnectionSettings owner;

	/**
	 * Null until the first update. From then on it holds the Specifics that all reads and writes
	 * use, until releaseState clears it. Guarded by this object's lock.
	 */
	private Specifics currentState;

	//--- Constructor ----------------------------------------------------------

	protected AbstractStationInterface(ConnectionSettings owner)
	{
		super();

		this.owner=owner;
	}

	//--- Holder interface -----------------------------------------------------

	public final Host getStation()
	{
		return owner.getHost();
	}

	public final Scheduler getStationConfig()
	{
		// Walks owner, host, document and accessory model in turn, so a null at any step throws
		// NullPointerException.
		return owner.getHost().getDocument().getAccessoryModel();
	}

	public final ConnectionSettings getOwner()
	{
		return owner;
	}

	@Override
	public final TrainSystem getDevice()
	{
		return owner;
	}

	@Override
	public final String getLabel()
	{
		return owner.getLabel();
	}

	@Override
	public final int getChannel()
	{
		return owner.getChannel();
	}

	@Override
	public final Service getConnection()
	{
		return owner.getConnection();
	}

	@Override
	public int getInputBufferSize()
	{
		return BUFFER_SIZE;
	}

	@Override
	public int getOutputBufferSize()
	{
		return BUFFER_SIZE;
	}

	@Override
	public Byte getDefaultByte()
	{
		return null;
	}

	//--- Event support -------------------------------------------------------

	private StateListener getListener()
	{
		return owner.getListener();
	}

	/**
	 * Each fire method fetches the owner's listener anew on every call, so a listener set or
	 * removed on the owner applies from the next event. With no listener the event is dropped
	 * without error.
	 */
	public final void fireEvent(DeviceProperty property,Object data)
	{
		StateListener listener=getListener();

		if (listener!=null) listener.fire(getDevice(),property,data);
	}

	public final void fireCommand(ControlAction status)
	{
		StateListener listener=getListener();

		if (listener!=null) listener.command(getDevice(),status);
	}

	public final void fireMessage(String text)
	{
		StateListener listener=getListener();

		if (listener!=null) listener.message(getDevice(),text);
	}

	public final void fireProperties(ImmutableList settings)
	{
		StateListener listener=getListener();

		if (listener!=null) listener.properties(getDevice(),settings);
	}

	public final void fireValue(LinkStatus value)
	{
		StateListener listener=getListener();

		if (listener!=null) listener.value(getDevice(),value);
	}

	public final void fireFlag(DeviceAddress address,boolean set)
	{
		StateListener listener=getListener();

		if (listener!=null) listener.flag(getDevice(),address,set);
	}

	public final void fireNumber(int value)
	{
		StateListener listener=getListener();

		if (listener!=null) listener.number(getDevice(),value);
	}

	//--- SettingsState sharing -----------------------------------------------

	protected final synchronized Property findSetting(SettingKey key)
	{
		// Reads go to currentState when a local copy exists, otherwise to the owner's settings.
		Specifics state=currentState!=null ? currentState : owner!=null ? owner.getSpecifics() : null;

		// A null owner or a missing key yields null, which each typed getter below turns into its
		// defaultValue.
		return state!=null ? state.getProperty(key.getCode()) : null;
	}

	protected final boolean getBooleanSetting(SettingKey key,boolean defaultValue)
	{
		Property property=findSetting(key);

		return property!=null ? property.getBoolean() : defaultValue;
	}

	protected final int getIntSetting(SettingKey key,int defaultValue)
	{
		Property property=findSetting(key);

		return property!=null ? property.getInteger() : defaultValue;
	}

	protected final float getFloatSetting(SettingKey key,float defaultValue)
	{
		Property property=findSetting(key);

		return property!=null ? property.getFloat() : defaultValue;
	}

	protected final String getStringSetting(SettingKey key,String defaultValue)
	{
		Property property=findSetting(key);

		return property!=null ? property.getString() : defaultValue;
	}

	protected final synchronized void updateBooleanSetting(SettingKey key,boolean value,boolean defaultValue)
	{
		// On the first write, getCurrentState puts the owner's Specifics into currentState, so
		// later reads go to this interface's state rather than straight to the owner.
		Specifics state=getCurrentState();

		// replaceState stores the result only when withBoolean returns a different instance, so an
		// update that returns the same instance keeps the present state. The other update methods
		// follow the same steps.
		replaceState(state,state.withBoolean(key.getCode(),value,defaultValue));
	}

	protected final synchronized void updateIntSetting(SettingKey key,int value,int defaultValue)
	{
		Specifics state=getCurrentState();

		replaceState(state,state.withInteger(key.getCode(),value,defaultValue));
	}

	protected final synchronized void updateFloatSetting(SettingKey key,float value,float defaultValue)
	{
		Specifics state=getCurrentState();

		replaceState(state,state.withFloat(key.getCode(),value,defaultValue));
	}

	protected final synchronized void updateStringSetting(SettingKey key,String value,String defaultValue)
	{
		Specifics state=getCurrentState();

		replaceState(state,state.withString(key.getCode(),value,defaultValue));
	}

	private boolean replaceState(Specifics current,Specifics updated)
	{
		// This is an identity check, not an equality check, so an equal but new instance still
		// replaces the state. The update methods never read the boolean result.
		if (current==updated) return false;

		setCurrentState(updated);

		return true;
	}

	private synchronized Specifics getCurrentState()
	{
		// Adopts the owner's Specifics lazily. Unlike findSetting, it assumes the owner is
		// non-null.
		if (currentState==null)
		{
			currentState=owner.getSpecifics();
		}

		return currentState;
	}

	private synchronized void setCurrentState(Specifics value)
	{
		currentState=value;
	}

	@Override
	public final synchronized void releaseState()
	{
		Specifics saved;

		synchronized(this)
		{
			saved=currentState;

			// There is nothing to hand back when no update has happened.
			if (saved==null) return;

			// When the owner's settings hold the same items, currentState is kept and the owner is
			// not called.
			if (owner.getSpecifics().sameItems(saved)) return;

			// Cleared before releaseSettings so that later reads fall back to the owner's
			// settings.
			currentState=null;
		}

		owner.releaseSettings(saved);
	}

	//--- ---------------------------------------------------------------------

	public final boolean isVirtual()
	{
		// Reads false while the VIRTUAL key is unset.
		return getBooleanSetting(SettingKey.VIRTUAL,false);
	}

	public final void setVirtual(boolean value)
	{
		updateBooleanSetting(SettingKey.VIRTUAL,value,false);
	}

	//--- Protocol information ------------------------------------------------

	protected final static int getFunctionCount(DecoderConfig protocol)
	{
		// MFX decoders and the shared GenericProtocol default instance report 14. Every other
		// config reports its speed step count.
		if (protocol.getProtocol()==ProtocolType.MFX||protocol==GenericProtocol.DEFAULT_INSTANCE) return 14;

		return protocol.getSpeedSteps();
	}

	@Override
	public int getMaxFunctionCount(DecoderConfig protocol)
	{
		// Unlike getFunctionCount, this returns the speed step count for every protocol, MFX
		// included.
		return protocol.getSpeedSteps();
	}

	@Override
	public final int getDataLength(Locomotive vehicle)
	{
		DecoderConfig option=vehicle.getProfile2();
		int	  maxAddress=getMaxAddress(option);
		// Clamps the config's function count to getMaxAddress. For example, 40 functions with
		// DccInterface's limit of 29 give 29.
		int	  length=Math.min(option.getFunctionCount(),maxAddress);

		AddressList order=vehicle.getRoute();

		// Without a route, or when isLast reports true, only the vehicle's own length counts.
		if (order==null||order.isLast()) return length;

		int limit=limitTo(option,maxAddress);

		// Each route entry after the first adds min(usable bits, max address). For example, length
		// 20, usable bits 16, max 32768 and route size 3 give 20 + 2 * 16 = 52.
		return length+(order.size()-1)*limit;
	}

	@Override
	public int getMaxAddress(DecoderConfig protocol)
	{
		// Default limit used by getDataLength; DccInterface lowers it to 29.
		return 32768;
	}

	public int limitTo(DecoderConfig protocol,int numElements)
	{
		return Math.min(protocol.getUsableBits(),numElements);
	}

	@Override
	public ImmutableList getSettingsFor(ElementType element)
	{
		return DEFAULT_SETTINGS;
	}

	@Override
	public ImmutableList getFunctionSettings()
	{
		return FUNCTION_SETTINGS;
	}

	@Override
	public String getTitle()
	{
		// Descriptive texts default to empty strings, never null.
		return "";
	}

	@Override
	public String getSubtitle()
	{
		return "";
	}

	@Override
	public String getComment()
	{
		return "";
	}

	@Override
	public Capabilities getProtocol()
	{
		return Capabilities.NONE;
	}

	@Override
	public DecoderMode getMode()
	{
		return DecoderMode.DEFAULT;
	}

	@Override
	public ProtocolHandler createStation(ControlType mode)
	{
		// Returns null by default, so callers must handle an interface that creates no handler.
		return null;
	}

	@Override
	public Cell getStateFlow()
	{
		// The mode cells all default to Cell.BLANK.
		return Cell.BLANK;
	}

	@Override
	public Cell getSpeedMode()
	{
		return Cell.BLANK;
	}

	@Override
	public Cell getDirectionMode()
	{
		return Cell.BLANK;
	}

	@Override
	public Cell getFunctionMode()
	{
		return Cell.BLANK;
	}

	//--- Creation support -----------------------------------------------------

	public abstract Device2 createHandler(Connection connection);

	public Descriptor createDescriptor()
	{
		// Builds a new Descriptor around this interface on every call.
		return new Descriptor(this);
	}
}
