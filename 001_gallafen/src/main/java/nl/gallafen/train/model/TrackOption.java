package nl.gallafen.train.model;

import java.util.ArrayList;
import java.util.List;

import nl.gallafen.util.ImmutableList;

/**
 * One option of an accessory: the state it stands for, the name shown for that state, whether
 * the option may be chosen, and the commands (outputs with their colors) that set it. Instances
 * are immutable; the with methods return a changed copy, or this option when nothing changes.
 */
public final class TrackOption {

	private final State state;
	private final String name;
	private final boolean enabled;
	private final ImmutableList commands;

	public TrackOption(State state, String name, boolean enabled, ImmutableList commands) {
		this.state = state;
		this.name = name == null ? "" : name;
		this.enabled = enabled;
		this.commands = commands == null ? ImmutableList.empty() : commands;
	}

	public State getState() {
		return state;
	}

	/**
	 * The name shown for the state of this option.
	 */
	public String getName() {
		return name;
	}

	public boolean getEnabled() {
		return enabled;
	}

	/**
	 * The commands of this option, each an {@link OutputState}.
	 */
	public ImmutableList getCommands() {
		return commands;
	}

	/**
	 * The number of commands.
	 */
	public int size() {
		return commands.size();
	}

	public OutputState get(int index) {
		return (OutputState) commands.get(index);
	}

	public int outputCount() {
		return commands.size();
	}

	public Output getOutput(int index) {
		return new Output(get(index));
	}

	/**
	 * The outputs the rule sets, one for each command.
	 */
	public ImmutableList getOutputs() {
		List outputs = new ArrayList(commands.size());
		for (int i = 0; i < commands.size(); i++) {
			outputs.add(getOutput(i));
		}
		return ImmutableList.copyOfList(outputs);
	}

	public TrackOption withEnabled(boolean enabled) {
		return enabled == this.enabled ? this : new TrackOption(state, name, enabled, commands);
	}

	public TrackOption withState(String name) {
		return this.name.equals(name) ? this : new TrackOption(state, name, enabled, commands);
	}

	/**
	 * The option with the command at the given index replaced; an empty output removes it. An
	 * index past the last command adds the output at the end.
	 */
	public TrackOption withOutput(int index, Output output) {
		List<Object> list = new ArrayList<>();
		for (int i = 0; i < commands.size(); i++) {
			list.add(commands.get(i));
		}
		if (index < list.size()) {
			if (output.isEmpty()) {
				list.remove(index);
			} else if (output.getCommand().equals(list.get(index))) {
				return this;
			} else {
				list.set(index, output.getCommand());
			}
		} else if (output.isEmpty()) {
			return this;
		} else {
			list.add(output.getCommand());
		}
		return new TrackOption(state, name, enabled, ImmutableList.copyOfList(list));
	}

	/**
	 * The option without commands.
	 */
	public TrackOption cleared() {
		return commands.isEmpty() ? this : new TrackOption(state, name, enabled, ImmutableList.empty());
	}

	/**
	 * The outputs of the given chain that this option switches, each with the color of its
	 * command, in the order of the commands; null when the option has no command.
	 */
	public BitChain toBitChain(BitChain bits) {
		BitChain result = null;
		for (int i = commands.size() - 1; i >= 0; i--) {
			OutputState command = get(i);
			result = BitChain.of(bits.addressAt(command.getValue()), command.getColor(), result);
		}
		return result;
	}

	@Override
	public String toString() {
		return name;
	}
}
