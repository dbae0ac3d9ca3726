/*
 * Declares the callbacks through which model changes are reported: start, stop and power events,
 * resets, booster power states, decoders and accessories being added, assigned, switched or
 * configured, register changes, and vehicles being acquired, handed over or released.
 * ControllerListener tasks receive an instance through accept, and most members return nothing, so
 * each call is a one-way notification.
 */
package nl.gallafen.train.accessory;

import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.AccessoryState;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.Address2;
import nl.gallafen.train.model.Address3;
import nl.gallafen.train.model.Booster;
import nl.gallafen.train.model.Block;
import nl.gallafen.train.model.CvAction;
import nl.gallafen.train.model.DataValue;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.DeviceId;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.PowerState;
import nl.gallafen.train.model.Register;
import nl.gallafen.train.model.Reservation;

/**
 * Receives changes of the model
 */
public interface ModelListener {
	public void initialize();
	
	/**
	 * One of the two members here that return a value, with register below; every other member
	 * returns void.
	 */
	public boolean isLoaded();
	
	public void onStart();
	
	public void onStop();	
	
	public void onPowerOff();
	
	public void onPowerOn();
	
	public void onReset();
	
	public void onAddressChanged(Address2 address, boolean active);
	
	public void onBoosterState(Booster booster, PowerState powerState);
	
	public void onAccessoryAdded(Accessory accessory);
	
	public void onDecoderAdded(Decoder decoder);
	
	/**
	 * Unlike onDecoderAdded, this passes the controller the decoder is assigned to and the address
	 * it gets there.
	 */
	public void onDecoderAssigned(Decoder decoder, Controller controller, Address2 address);
	
	public void onDecoderRemoved(Decoder decoder);
	
	/**
	 * onDecoderFunction reports a function with a Direction, while decoderFunction further down
	 * reports one with an on or off boolean.
	 */
	public void onDecoderFunction(Decoder decoder, int functionCode, Direction dir);
	
	public void onDecoderValue(Decoder decoder, int value);
	
	public void onDecoderDirection(Decoder decoder, Direction dir);
	
	public void onDecoderBit(Decoder decoder, int bitNumber, boolean value);
	
	public void onDecoderAddress(Decoder decoder, Address address);
	
	public void onAccessoryReservation(Accessory a, Reservation r);
	
	public void onAccessoryOutput(Accessory a, Address3 output, int value);
	
	public void onAccessoryAddressSet(Address address, boolean enabled);
	
	public void onChannelChanged(int channel, Block ids);
	
	public void onEntityChanged(Decoder decoder, Address2 address, Object entity);
	
	/**
	 * existing holds the CvAction alongside the changed register; onAccessoryRegister has the same
	 * shape for an accessory.
	 */
	public void onRegisterChanged(Decoder decoder, Address2 address, Register register, CvAction existing);
	
	public void onAccessoryRegister(Accessory accessory, Address2 address, Register register, CvAction existing);
	
	public void onModelUpdate();
	
	public boolean register(ErrorContext context);
	
	public void decoderStep(Decoder decoder, int step);
	
	public void decoderMessage(Decoder decoder, int step, Direction dir);
	
	public void decoderFunction(Decoder decoder, int function, boolean value);
	
	public void decoderFunctionNew(Decoder decoder, Address address);
	
	public void vehicleInit(Decoder decoder);
	
	public void vehicleAcquire(Decoder decoder);
	
	/**
	 * Both the previous controller and its DeviceId are passed, so the old holder is known even
	 * after the hand-over.
	 */
	public void vehicleHandOver(Decoder decoder, Controller oldController, DeviceId oldId);
	
	public void vehicleRelease(Decoder decoder, DeviceId id, Object object);
	
	public void accessoryRelease(Accessory accessory);
	
	public void accessoryConfig(Accessory accessory, DeviceId nodeId, Register register, DataValue value);
	
	public void stateSwitch(Accessory accessory, AccessoryState state, int switchingTime);
	
	public void identify(DeviceId id, boolean on);
}
