package nl.gallafen.train.control.station;

/**
 * Task that writes the reservation of an accessory address to the command station, with or
 * without a coupled sensor.
 */
final class ReservationTask
		implements Runnable {
	private final CommandStation station;
	private final int address;
	private final boolean sensorCoupled;

	ReservationTask(CommandStation station, int address, boolean sensorCoupled) {
		this.station = station;
		this.address = address;
		this.sensorCoupled = sensorCoupled;
	}

	@Override
	public void run() {
		station.reserveAccessory(address, sensorCoupled);
	}
}
