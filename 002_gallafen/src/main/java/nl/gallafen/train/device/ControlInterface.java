package nl.gallafen.train.device;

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
