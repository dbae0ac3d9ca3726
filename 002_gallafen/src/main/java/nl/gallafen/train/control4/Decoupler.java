/*
 * Models a decoupler whose output is either INACTIVE or ACTIVE, and which starts out INACTIVE. Its
 * type is stored in the value map of the base class and read back with a cast. isSettable refuses
 * INACTIVE for pulse types. toString builds the text from the hex identifier, the name and, when
 * present, the description.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.model.ConfigField;
import nl.gallafen.train.model.DecouplerFeedbacks;
import nl.gallafen.train.model.DecouplerOutput;
import nl.gallafen.train.model.DecouplerType;
import nl.gallafen.train.model.DeviceCategory;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.RouteCategory;
import nl.gallafen.train.model.State;

public class Decoupler extends AbstractMappedItem implements DecouplerFeedbacks {

	public Decoupler(String name, String description, DecouplerType decouplerType) {
		super(name, description, DecouplerOutput.INACTIVE, decouplerType.getForward());
		// The type is stored so that getType can read it back from the value map.
		setValue(ConfigField.DECOUPLER_TYPE, decouplerType);
	}

	@Override
	public final ElementType getMeasurementType() {
		return ElementType.DECOUPLER;
	}

	@Override
	public final Class getStateClass() {
		return DecouplerOutput.class;
	}

	@Override
	public final DecouplerOutput getFirstOutput() {
		return (DecouplerOutput) super.getFirstState();
	}

	@Override
	public final DecouplerOutput getSecondOutput() {
		return (DecouplerOutput) super.getSecondState();
	}

	public final DecouplerType getDecoupler() {
		return getType();
	}

	@Override
	public final DecouplerType getType() {
		return (DecouplerType) getValue(ConfigField.DECOUPLER_TYPE, DecouplerType.class);
	}

	@Override
	public final void setType(DecouplerType decoupler) {
		updateValue(ConfigField.DECOUPLER_TYPE, decoupler);
	}

	public final DecouplerOutput stateOf(int index) {
		// Index-to-state mapping is delegated to DecouplerOutput.fromIndex.
		return DecouplerOutput.fromIndex(index);
	}

	@Override
	public final boolean isSettable(State state) {
		// For a pulse type, INACTIVE gives false and an allowed ACTIVE gives true; for other
		// types, any allowed state gives true.
		return state.isAllowed() && ((state != DecouplerOutput.INACTIVE) || !getType().isPulse());
	}

	protected final DecouplerOutput stateFrom(boolean on) {
		// true maps to ACTIVE and false maps to INACTIVE.
		return on ? DecouplerOutput.ACTIVE : DecouplerOutput.INACTIVE;
	}

	@Override
	public String toString() {
		String firstName = getName();
		String secondName = getDescription();
		// The extra capacity of 10 covers the separators and the identifier on top of the two
		// strings.
		StringBuilder builder = new StringBuilder(10 + firstName.length() + secondName.length());

		builder.append(getIdentifier().toHex());
		builder.append(" : ");
		builder.append(firstName);
		// An empty description leaves only the identifier and the name.
		if (secondName.length() > 0) {
			builder.append(" / ");
			builder.append(secondName);
		}
		return builder.toString();
	}

	@Override
	protected State toState(boolean on) {
		return stateFrom(on);
	}

	@Override
	public RouteCategory getRouteInfo() {
		return getDecoupler();
	}

	@Override
	public State getPartAt(int index) {
		return stateOf(index);
	}

	@Override
	public State getSecondState() {
		return getSecondOutput();
	}

	@Override
	public State getFirstState() {
		return getFirstOutput();
	}

	@Override
	public DeviceCategory getRight() {
		return getDecoupler();
	}
}
