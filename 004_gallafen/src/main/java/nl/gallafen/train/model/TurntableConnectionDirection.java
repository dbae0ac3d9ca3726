/*
 * Enumerates how a track connects to a turntable slot, each constant holding a numeric code and a
 * localized label that toString returns. KEEP and TURN both have code 1, so getCode alone cannot
 * tell them apart.
 */
package nl.gallafen.train.model;

public enum TurntableConnectionDirection {
	NONE(0, nl.gallafen.common.Messages.get("turntable.connection.direction.none")),
	KEEP(1, nl.gallafen.common.Messages.get("turntable.connection.direction.keep")),
	TURN(1, nl.gallafen.common.Messages.get("turntable.connection.direction.turn")),
	FORWARD(2, nl.gallafen.common.Messages.get("turntable.connection.direction.forward")),
	BACKWARD(3, nl.gallafen.common.Messages.get("turntable.connection.direction.backward"));

	private int code;
	private String label;
	
	private TurntableConnectionDirection(int code, String label) {
		this.code = code;
		this.label = label;
	}
	
	public int getCode() {
		return code;
	}
	
	@Override
	public String toString() {
		return label;
	}
	
	public boolean isForward() {
		return this == FORWARD;
	}
	
	public boolean isBackward() {
		return this == BACKWARD;
	}
	
	/**
	 * Every constant except NONE counts as connected, KEEP and TURN included.
	 */
	public boolean isConnected() {
		return this != NONE;
	}
	
	public TrainDirection toDirection(Locomotive2 loco) {
		return TrainDirection.NONE;
	}
}
