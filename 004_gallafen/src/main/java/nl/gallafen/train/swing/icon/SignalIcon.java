package nl.gallafen.train.swing.icon;

import java.awt.Component;
import java.awt.Graphics;

import nl.gallafen.train.model.RelayKind;
import nl.gallafen.train.model.RelayState;
import nl.gallafen.train.model.RelayType;
import nl.gallafen.train.model.SignalState;
import nl.gallafen.train.model.State;
import nl.gallafen.train.swing.render.RelayComponent;
import nl.gallafen.train.model.ParameterList;
import nl.gallafen.train.swing.icon.item.ItemIcon;
import nl.gallafen.train.model.AccessoryState;
import nl.gallafen.train.model.Relay;
import nl.gallafen.train.swing.icon.state.StateIcon;

/**
 * Sizing and drawing are left to RelayComponent for the stored position type, aspects and scale.
 */
public final class SignalIcon implements ConfigurableIcon, ItemIcon, StateIcon {

	private final double size;
	private RelayType positionType;
	private SignalState aspects;
	private ParameterList config = ParameterList.DEFAULT;
	private Relay relay;

	/**
	 * Defaults to RelayType.NONE with all aspects shown at scale 1.0.
	 */
	public SignalIcon() {
		this(RelayType.NONE);
	}

	public SignalIcon(RelayType positionType) {
		this(positionType, SignalState.ALL);
	}

	public SignalIcon(RelayType positionType, SignalState aspects) {
		this(positionType, aspects, 1.0);
	}

	public SignalIcon(RelayType positionType, SignalState aspects, double size) {
		this.positionType = positionType;
		this.aspects = aspects;
		this.size = size;
	}

	public RelayType getPosition() {
		return positionType;
	}

	public void setPosition(RelayType positionType) {
		this.positionType = positionType;
	}

	/**
	 * Shows a relay of the given type.
	 */
	public void setRelayType(RelayType type) {
		setPosition(type);
	}

	/**
	 * Shows a relay of the given kind, as the relay type of the same name.
	 */
	public void setRelayType(RelayKind kind) {
		setPosition(RelayType.of(kind));
	}

	/**
	 * Shows a relay state as the signal state of the same name; null shows SignalState.NONE.
	 */
	public void setRelayState(RelayState state) {
		setAspects(state != null ? SignalState.valueOf(state.name()) : SignalState.NONE);
	}

	public SignalState getAspects() {
		return aspects;
	}

	public void setAspects(SignalState aspects) {
		this.aspects = aspects;
	}

	/**
	 * Anything other than a SignalState, null included, sets SignalState.NONE, though the
	 * constructors default to SignalState.ALL.
	 */
	public void setOption(State option) {
		if (option instanceof SignalState) {
			setAspects((SignalState) option);
		} else {
			setAspects(SignalState.NONE);
		}
	}

	public ParameterList getConfig() {
		return config;
	}

	/**
	 * Sets the configuration of the accessory the icon shows.
	 */
	public void setValue(ParameterList config) {
		this.config = config;
	}

	public Relay getSignal() {
		return relay;
	}

	/**
	 * Sets the relay the icon shows.
	 */
	public void setSignal(Relay relay) {
		this.relay = relay;
	}

	/**
	 * Shows an accessory state as {@link #setOption(State)} does.
	 */
	@Override
	public void setState(AccessoryState state) {
		setOption(state);
	}

	public int getIconWidth() {
		return RelayComponent.iconWidth(size);
	}

	public int getIconHeight() {
		return RelayComponent.iconHeight(size);
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		RelayComponent.paintRelayIcon(g, x, y, size, aspects, positionType);
	}

}
