package nl.gallafen.train.model;

/**
 * The setting of one output in an accessory option, as shown and edited in the state mapping
 * table: the output index and the color it is switched to. {@link #EMPTY} is an output that is
 * not used.
 */
public final class Output {

	public static final Output EMPTY = new Output(null);

	private final OutputState command;

	public Output(OutputState command) {
		this.command = command;
	}

	/**
	 * The command of this output, or null for {@link #EMPTY}.
	 */
	public OutputState getCommand() {
		return command;
	}

	public boolean isEmpty() {
		return command == null;
	}

	/**
	 * The index of this output among the outputs of the accessory.
	 */
	public int getIndex() {
		return command.getValue();
	}

	/**
	 * The port this output is switched on: the number of the output among the outputs of the
	 * accessory.
	 */
	public int getPort() {
		return command.getValue();
	}

	/**
	 * The state the output is set to: its value.
	 */
	public AccessoryColor getState() {
		return getValue();
	}

	/**
	 * The color this output is switched to.
	 */
	public AccessoryColor getValue() {
		return command.getColor();
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Output)) {
			return false;
		}
		OutputState other = ((Output) o).command;
		return command == null ? other == null : command.equals(other);
	}

	@Override
	public int hashCode() {
		return command == null ? 0 : command.hashCode();
	}

	@Override
	public String toString() {
		return command == null ? "" : command.toString();
	}
}
