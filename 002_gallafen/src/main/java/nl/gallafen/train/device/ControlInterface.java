package nl.gallafen.train.device;

import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.model.DelayTimes;
import nl.gallafen.util.FlagSet;

/**
 * An interface to the layout as its settings panels see it: the startup options, the switching
 * time and the feedback delays of the interface are kept by the controller under its own names.
 */
public interface ControlInterface extends Controller {

	/**
	 * Startup options of a new interface.
	 */
	FlagSet DEFAULT_STARTUP = defaultOptions;

	default FlagSet getStartupOptions() {
		return getOptions();
	}

	default void setStartupOptions(FlagSet options) {
		setOptions(options);
	}

	default int getSwitchingTime() {
		return getSwitchTime();
	}

	default void setSwitchingTime(int switchingTime) {
		setSwitchTime(switchingTime);
	}

	default DelayTimes getFeedbackDelays() {
		return getFeedbackDelay();
	}

	default void setFeedbackDelays(DelayTimes delays) {
		setFeedbackDelay(delays);
	}

	/**
	 * @return whether the connection to the interface is made: its state is known and neither
	 *         offline nor still connecting
	 */
	default boolean isConnected() {
		ControlAction state = getConfig();
		return state != null && state.isKnown() && !state.isOffline() && !state.isConnect();
	}

	/**
	 * Turns the interface's active flag over.
	 */
	default void toggleActive() {
		setActive(!isActive());
	}

	/**
	 * @return the short name the interface is shown with: its label
	 */
	default String getShortName() {
		return getLabel();
	}

	/**
	 * @return the label of the interface's state, or an empty text while it has none
	 */
	default String getStateText() {
		ControlAction state = getConfig();
		return state != null ? state.getLabel() : "";
	}

	/**
	 * @return the definition of the interface, read from its type and settings
	 */
	default InterfaceDefinition getDefinition() {
		return new ControllerDefinition(this);
	}

	/**
	 * @return the features of the interface over any connection
	 */
	default InterfaceFeatures getCapabilities() {
		return getDefinition().getFeatures(null);
	}
}
