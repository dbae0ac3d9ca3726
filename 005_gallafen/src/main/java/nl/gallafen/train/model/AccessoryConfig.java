package nl.gallafen.train.model;

import nl.gallafen.util.ImmutableList;

/**
 * Configures a particular accessory state. This binds a particular accessory 
 * state to one or more outputs. This only sets the accessory/output
 * configuration and does not deal with output commands.
 */
public final class AccessoryConfig {

	private final AccessorySetting accessory;
	private final boolean enabled;
	private final String description;
	private final ImmutableList<OutputValue> outputs;

	public AccessoryConfig(final AccessorySetting accessory, final boolean enabled, final String description) {
		this(accessory, enabled, description, ImmutableList.empty());
	}

	public AccessoryConfig(final AccessorySetting accessory, final int output) {
		this(accessory, true, output);
	}
	
	public AccessoryConfig(final AccessorySetting accessory, final boolean enabled, final int output) {
		// The int is a low-level value, not an index; a negative value throws in OutputValue.of.
		this(accessory, enabled, "", ImmutableList.singleton(OutputValue.of(output)));
	}
	
	public AccessoryConfig(final AccessorySetting accessory, final int... outputs) {
		this(accessory, true, "", outputs);
	}
	
	public AccessoryConfig(final AccessorySetting accessory, final boolean enabled, final int... outputs) {
		this(accessory, enabled, "", outputs);
	}
	
	public AccessoryConfig(final AccessorySetting accessory, final boolean enabled, final String description, final int... outputs) {
		// Every int goes through OutputValue.of, so any negative entry throws and none becomes
		// UNSET.
		this(accessory, enabled, description, ImmutableList.generate(outputs.length, index -> OutputValue.of(outputs[index])));		
	}
	
	public AccessoryConfig(final AccessorySetting accessory, final boolean enabled, final String description, final ImmutableList<OutputValue> outputs) {
		this.accessory = accessory;
		this.enabled = enabled;
		this.description = description;
		this.outputs = outputs;
	}

	/**
	 * Returns the accessory state.
	 */
	public AccessorySetting getAccessory() {
		return accessory;
	}
	
	/**
	 * Returns the accessory if it can be casted to the class provided, else null. 
	 */
	@SuppressWarnings("unchecked")
	public <T extends AccessorySetting> T getAccessoryAs(final Class<T> cls) {
		// Returns null rather than throwing when the accessory is of another class.
		return cls.isAssignableFrom(accessory.getClass()) ? (T) cls.cast(accessory) : null;		
	}
	
	
	/**
	 * Returns whether this output configuration is enabled.
	 */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Returns a description of the output state. If non empty, this description
	 * is used as display name instead of the accessory name.
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Returns the list of outputs bound to the state.
	 */
	public ImmutableList<OutputValue> getOutputs() {
		return outputs;
	}
	
	/**
	 * Returns the number of outputs.
	 */
	public int getOutputCount() {
		return outputs.size();
	}


	public OutputValue getOutput(final int index) {
		return (OutputValue) outputs.get(index);
	}
	
	/**
	 * Checks whether the list of outputs contains the specified output.
	 */
	public boolean hasOutput(final OutputValue output) {
		return outputs.contains(output);
	}
	
	/**
	 * Checks whether one of the outputs has the low-level value of the given
	 * aspect.
	 * 
	 * @param aspect Aspect to check for.
	 * @return Whether this aspect is required by this state binding.
	 */
	public boolean hasMatchingOutput(final Aspect aspect) {
		// Compares low-level values, so index and red/green must both match the aspect.
		return outputs.anyMatch((final OutputValue v) -> v.getValue() == aspect.getValue());
	}

	/**
	 * Returns the bitmask of the low-level values of all outputs, regardless
	 * of on/off. Negative values are skipped.
	 */
	public int getAddressMask() {
		var mask = 0;
		for (var output : outputs) {
			final var value = output.getValue();
			if (value >= 0) {
				// Each low-level value sets one bit; values 0 and 3 give 0b1001. A shift takes
				// only the low five bits, so value 32 sets bit 0 again.
				mask |= 1 << value;
			}
		}
		return mask;
	}
	
	/**
	 * Returns the bitmask of the output indices whose state is red.
	 */
	public int getActiveMask() {
		var mask = 0;
		for (var output : outputs) {
			if (output.getColor().isRed()) {
				// Uses the index, not the value: index 2 red sets bit 2, while green outputs leave
				// their bit clear.
				mask |= 1 << output.getHalfIndex();
			}
		}
		return mask;
	}

	/**
	 * Builds the chain of switch addresses for the outputs, relative to the
	 * given base address. The chain is built from the last output to the first,
	 * so the result starts with the first output.
	 * 
	 * @return The first address of the chain, or null if there are no outputs. 
	 */
	public Address buildSettings(final Address address) {
		Address result = null;
		// Walking backwards and prepending each address leaves the first output at the head; an
		// empty list returns null.
		for (var i = outputs.size() - 1; i >= 0; --i) {
			
			final var output = (OutputValue) outputs.get(i);
			result = Address.prependSwitch(address.sumAt(output.getHalfIndex()), output.getColor(), result);
		}
		return result;
	}

	/**
	 * Returns an option name, either set explicitly, or via the actual accessory name. 
	 */
	public String getDisplayName() {
		return description.isEmpty() ? accessory.getName() : description;
	}
		
	/**
	 * Reconfigures this accessory configuration with a specified output. The output 
	 * state replaces the output at the index, or is added to the list if the index
	 * is beyond the list. A null or unset output removes the output at the index. 
	 */
	public AccessoryConfig withOutput(final int oldIndex, final OutputValue newValue) {
		final var size = outputs.size();
		var newOutputs = outputs;
		
		// Removal only happens for an index inside the list; otherwise the config is returned
		// unchanged.
		if (newValue == null || newValue == OutputValue.UNSET) {
			if (oldIndex < size) {
				newOutputs = outputs.withRemoved(oldIndex);
			}
		} else if (oldIndex >= size) {
			newOutputs = outputs.withAdded(newValue);
		} else if (outputs.get(oldIndex) != newValue) {	
			newOutputs = outputs.withReplaced(oldIndex, newValue);
		}

		// When nothing changed this instance is returned, so callers may test identity to detect a
		// change.
		return newOutputs == outputs ? this : new AccessoryConfig(accessory, enabled, description, newOutputs);
	}
	
	public AccessoryConfig withoutOutputs() {
		return outputs.isEmpty() ? this : new AccessoryConfig(accessory, enabled, description);
	}
	
	public AccessoryConfig withOutputsOf(final AccessoryConfig other) {
		return (outputs.sameElements(other.outputs)) ? this : new AccessoryConfig(accessory, enabled, description, other.outputs);
	}

	/**
	 * Sets the enabled flag to the specified value.
	 */
	public AccessoryConfig withEnabled(final boolean newEnabled) {
		return enabled == newEnabled ? this : new AccessoryConfig(accessory, newEnabled, description, outputs);
	}

	/**
	 * Sets the description to the specified value.
	 */
	public AccessoryConfig withDescription(final String newDescription) {
		return description.equals(newDescription) ? this : new AccessoryConfig(accessory, enabled, newDescription, outputs);
	}

	
	/**
	 * Toggles the green/red state of the output at the specified index.
	 */
	public AccessoryConfig withOutputToggled(final int outputIndex) {
		final var oldOutput = (OutputValue) outputs.get(outputIndex);
		final var newOutput = oldOutput.getOpposite(); 
		// getOpposite always flips the lowest bit, so this check never matches in practice.
		if (newOutput.equals(oldOutput)) {
			return this;
		} else {
			return new AccessoryConfig(accessory, enabled, description, outputs.withReplaced(outputIndex, newOutput));
		}
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + accessory.hashCode();
		// Two fixed prime constants keep true and false apart in the hash.
		result = prime * result + (enabled ? 1231 : 1237);
		result = prime * result + description.hashCode();
		result = prime * result + outputs.hashCode();
		return result;
	}

	@Override
	public boolean equals(final Object other) {
		final boolean result;
		if (this == other) {
			result = true;
		} else if ((other == null) || (getClass() != other.getClass())) {
			result = false;
		} else {
			final AccessoryConfig that = (AccessoryConfig) other;
			result = accessory.equals(that.accessory) &
					enabled == that.enabled &
					description.equals(that.description) &
					outputs.sameElements(that.outputs);
		}
		return result;
	}

	@Override
	public String toString() {
		return accessory + (enabled ? "+ " : "- ") + description + ", output=" + outputs;
	}

}
