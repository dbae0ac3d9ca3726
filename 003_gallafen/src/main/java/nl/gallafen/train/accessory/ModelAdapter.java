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
 * An adapter for receiving changes of the model. Its methods do nothing; a subclass overrides
 * those for the changes it is interested in.
 */
public abstract class ModelAdapter implements ModelListener {

	@Override
	public void initialize() {
	}

	@Override
	public boolean isLoaded() {
		return true;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onPowerOff() {
	}

	@Override
	public void onPowerOn() {
	}

	@Override
	public void onReset() {
	}

	@Override
	public void onAddressChanged(Address2 address, boolean active) {
	}

	@Override
	public void onBoosterState(Booster booster, PowerState powerState) {
	}

	@Override
	public void onAccessoryAdded(Accessory accessory) {
	}

	@Override
	public void onDecoderAdded(Decoder decoder) {
	}

	@Override
	public void onDecoderAssigned(Decoder decoder, Controller controller, Address2 address) {
	}

	@Override
	public void onDecoderRemoved(Decoder decoder) {
	}

	@Override
	public void onDecoderFunction(Decoder decoder, int functionCode, Direction dir) {
	}

	@Override
	public void onDecoderValue(Decoder decoder, int value) {
	}

	@Override
	public void onDecoderDirection(Decoder decoder, Direction dir) {
	}

	@Override
	public void onDecoderBit(Decoder decoder, int bitNumber, boolean value) {
	}

	@Override
	public void onDecoderAddress(Decoder decoder, Address address) {
	}

	@Override
	public void onAccessoryReservation(Accessory a, Reservation r) {
	}

	@Override
	public void onAccessoryOutput(Accessory a, Address3 output, int value) {
	}

	@Override
	public void onAccessoryAddressSet(Address address, boolean enabled) {
	}

	@Override
	public void onChannelChanged(int channel, Block ids) {
	}

	@Override
	public void onEntityChanged(Decoder decoder, Address2 address, Object entity) {
	}

	@Override
	public void onRegisterChanged(Decoder decoder, Address2 address, Register register, CvAction existing) {
	}

	@Override
	public void onAccessoryRegister(Accessory accessory, Address2 address, Register register, CvAction existing) {
	}

	@Override
	public void onModelUpdate() {
	}

	@Override
	public boolean register(ErrorContext context) {
		return false;
	}

	@Override
	public void decoderStep(Decoder decoder, int step) {
	}

	@Override
	public void decoderMessage(Decoder decoder, int step, Direction dir) {
	}

	@Override
	public void decoderFunction(Decoder decoder, int function, boolean value) {
	}

	@Override
	public void decoderFunctionNew(Decoder decoder, Address address) {
	}

	@Override
	public void vehicleInit(Decoder decoder) {
	}

	@Override
	public void vehicleAcquire(Decoder decoder) {
	}

	@Override
	public void vehicleHandOver(Decoder decoder, Controller oldController, DeviceId oldId) {
	}

	@Override
	public void vehicleRelease(Decoder decoder, DeviceId id, Object object) {
	}

	@Override
	public void accessoryRelease(Accessory accessory) {
	}

	@Override
	public void accessoryConfig(Accessory accessory, DeviceId nodeId, Register register, DataValue value) {
	}

	@Override
	public void stateSwitch(Accessory accessory, AccessoryState state, int switchingTime) {
	}

	@Override
	public void identify(DeviceId id, boolean on) {
	}
}
