package nl.gallafen.train.control.turntable;

import nl.gallafen.train.message2.DtcCommand;

/**
 * The commands and events of the DTC turntable controller, with the codes of {@link DtcCommand}.
 */
public enum TurntableMessage implements Command {

	VERSION(DtcCommand.VERSION),
	STATUS(DtcCommand.STATUS),
	CHANGE(DtcCommand.CHANGE),
	EVENTS_ON(DtcCommand.EVENTS_ON),
	EVENTS_OFF(DtcCommand.EVENTS_OFF),
	RESET(DtcCommand.RESET),
	STOP(DtcCommand.STOP),
	TURN(DtcCommand.TURN),
	POLARITY(DtcCommand.POLARITY),
	RELAY(DtcCommand.RELAY),
	UNKNOWN(DtcCommand.UNKNOWN);

	private final DtcCommand command;

	TurntableMessage(DtcCommand command) {
		this.command = command;
	}

	@Override
	public int getCode() {
		return command.getCode();
	}

	/**
	 * @return the message with the given code, UNKNOWN when none has it
	 */
	public static TurntableMessage fromCode(int code) {
		for (TurntableMessage message : values()) {
			if (message.getCode() == code) {
				return message;
			}
		}
		return UNKNOWN;
	}
}
