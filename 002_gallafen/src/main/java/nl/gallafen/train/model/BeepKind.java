package nl.gallafen.train.model;

import nl.gallafen.train.route.RouteState;
import nl.gallafen.util.Beeper;
import nl.gallafen.util.Messages;

/**
 * What a system action (SystemStep) does to the running layout when it is executed. The wire code
 * is the ordinal, so constants may only be added at the end.
 */
public enum BeepKind {

	BEEP(Messages.get("system.action.beep")),
	STOP(Messages.get("system.action.stop")),
	GO(Messages.get("system.action.go")),
	CONNECT(Messages.get("system.action.connect")),
	DISCONNECT(Messages.get("system.action.disconnect")),
	ALARM(Messages.get("system.action.alarm")),
	PAUSE(Messages.get("system.action.pause")),
	CONTINUE(Messages.get("system.action.continue")),
	SOUND_OFF(Messages.get("system.action.sound.off")),
	SOUND_ON(Messages.get("system.action.sound.on")),
	STOP_ALL(Messages.get("system.action.stop.all")),
	FINISH_ALL(Messages.get("system.action.finish.all")),
	START_ALL(Messages.get("system.action.start.all"));

	private final String label;

	private BeepKind(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	/**
	 * Applies this action to the layout. ALARM sounds three beeps, 400 ms apart; the *_ALL
	 * actions set the route state of every train.
	 */
	public void applyTo(TrainContext target) {
		switch (this) {
			case BEEP:
				Beeper.beepOnce();
				break;
			case STOP:
				target.setStop();
				break;
			case GO:
				target.setGo();
				break;
			case CONNECT:
				target.connect();
				break;
			case DISCONNECT:
				target.setOffline();
				break;
			case ALARM:
				Beeper.beepRepeatedly(3, 400);
				break;
			case PAUSE:
				target.setPaused(true);
				break;
			case CONTINUE:
				target.setPaused(false);
				break;
			case SOUND_OFF:
				target.setMuted(true);
				break;
			case SOUND_ON:
				target.setMuted(false);
				break;
			case STOP_ALL:
				setRouteStates(target.getTrainRegistry(), RouteState.NONE);
				break;
			case FINISH_ALL:
				setRouteStates(target.getTrainRegistry(), RouteState.FINISHING);
				break;
			case START_ALL:
				setRouteStates(target.getTrainRegistry(), RouteState.ACTIVE);
				break;
			default:
				throw new IllegalStateException("Unknown system action: " + this);
		}
	}

	private static void setRouteStates(TrainRoster trains, RouteState state) {
		for (Object train : trains.toList()) {
			trains.setCustomOption((Train2) train, state);
		}
	}

	@Override
	public String toString() {
		return label;
	}
}
