package nl.gallafen.train.swing.render;

import javax.swing.Icon;

import nl.gallafen.train.layout.timer.TimerSource;
import nl.gallafen.train.model.Block;
import nl.gallafen.train.model.DecouplerType;
import nl.gallafen.train.model.DeviceCategory;
import nl.gallafen.train.model.RelayKind;
import nl.gallafen.train.model.LightType;
import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.model.SoundType;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TurnoutType;
import nl.gallafen.train.swing.icon.AspectIcon;
import nl.gallafen.train.swing.icon.BlinkingIcon;
import nl.gallafen.train.swing.icon.ElementIcon;
import nl.gallafen.train.swing.icon.ModeIcon;
import nl.gallafen.train.swing.icon.PointsIcon;
import nl.gallafen.train.swing.icon.ScalableIcon;
import nl.gallafen.train.swing.icon.SignalIcon2;
import nl.gallafen.train.swing.icon.SwitchIcon;
import nl.gallafen.train.swing.icon.TrackEndIcon;

/**
 * Shows the state of an accessory as icon, using the icon that fits the kind
 * of the accessory.
 */
public final class AccessoryRenderer extends EditorRenderer implements IconRenderer {

	private final AspectIcon aspectRenderer = new AspectIcon();
	private final ElementIcon signalRenderer;
	private final TrackEndIcon turnoutRenderer;
	private final PointsIcon relayRenderer;
	private final ModeIcon decouplerRenderer;
	private final SignalIcon2 lightRenderer;
	private final SwitchIcon soundRenderer;

	/**
	 * The icon chosen by the last call to setValue, or null for a kind without an icon.
	 */
	private ScalableIcon current;

	/**
	 * Creates a new renderer without a blink clock.
	 */
	public AccessoryRenderer() {
		this(null);
	}

	/**
	 * Creates a new renderer, using a {@link BlinkingIcon} for signals.
	 * 
	 * @param target
	 *            the clock for the blinking icon
	 */
	public AccessoryRenderer(TimerSource target) {
		// With no clock the constructor still builds a BlinkingIcon, passing null on to it.
		signalRenderer = new BlinkingIcon(target);
		turnoutRenderer = new TrackEndIcon(TurnoutType.NONE);
		relayRenderer = new PointsIcon();
		decouplerRenderer = new ModeIcon();
		lightRenderer = new SignalIcon2();
		soundRenderer = new SwitchIcon();
	}

	/**
	 * Resets the signal icon.
	 */
	public void reset() {
		signalRenderer.reset();
	}

	/**
	 * Selects the icon that fits the kind of the specified accessory.
	 * 
	 * @param action
	 *            the accessory to show
	 */
	@Override
	public void setValue(DeviceCategory action) {
		// Each kind casts the accessory to the matching type, so a kind that does not match its
		// class ends in a ClassCastException.
		switch (action.getElementType()) {
			case ASPECT:
				// An aspect set holds every numbered aspect, so its icon shows them all.
				aspectRenderer.setAspect(Block.ALL);
				current = aspectRenderer;
				break;

			case SIGNAL:
				// Only a signal kind sets the icon's state; other values leave it unchanged.
				final Object kind = action;
				if (kind instanceof SymbolKind) {
					signalRenderer.setState((SymbolKind) kind);
				}
				current = signalRenderer;
				break;

			case TURNOUT:
				turnoutRenderer.setEnd((TurnoutType) action);
				current = turnoutRenderer;
				break;

			case RELAY:
				relayRenderer.setKind((RelayKind) action);
				current = relayRenderer;
				break;

			case DECOUPLER:
				decouplerRenderer.setMode((DecouplerType) action);
				current = decouplerRenderer;
				break;

			case LIGHT:
				lightRenderer.setKind((LightType) action);
				current = lightRenderer;
				break;

			case SOUND:
				soundRenderer.setType((SoundType) action);
				current = soundRenderer;
				break;

			default:
				// Unknown kinds clear the icon so a stale icon from an earlier accessory is not
				// shown.
				current = null;
				break;
		}
	}

	@Override
	protected Icon iconFor(State state) {
		if (current != null) {
			// The state is applied to the shared icon just before it is returned, so the icon
			// shows this state.
			current.setValue(state);
		}
		return current;
	}

	@Override
	public int getHeight() {
		// Without a current icon, the signal icon height is used so rows keep a stable height.
		return current == null
				? signalRenderer.getIconHeight()
				: current.getIconHeight();
	}

	@Override
	public int getIconHeight() {
		return getHeight();
	}
}
