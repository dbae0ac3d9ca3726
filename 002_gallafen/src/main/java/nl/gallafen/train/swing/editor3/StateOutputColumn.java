package nl.gallafen.train.swing.editor3;

import java.util.ArrayList;
import java.util.List;

import nl.gallafen.swing.table.Column;
import nl.gallafen.train.model.AccessoryOutput;
import nl.gallafen.train.model.MessageType;
import nl.gallafen.train.model.PortEntry;
import nl.gallafen.util.ImmutableList;

/**
 * Column of one output in the state mapping: whether each enabled state switches the output.
 */
class StateOutputColumn extends Column<PortEntry> {
	final int output;

	StateOutputColumn(final int output) {
		super(AccessoryStateEditorPanel.outputStateLabel + " " + (output + 1));
		this.output = output;
	}

	@Override
	public Class getValueClass() {
		return AccessoryOutput.class;
	}

	@Override
	public Object getValue(final PortEntry entry) {
		return AccessoryOutput.of(output, entry.hasMessage(MessageType.of(output)));
	}

	@Override
	public boolean isEditable(final PortEntry entry) {
		return entry.isOutput();
	}

	/**
	 * The entry with the output added to or removed from its messages; null when unchanged.
	 */
	@Override
	public Object getAggregate(final PortEntry entry, final Object value) {
		final boolean on = value instanceof AccessoryOutput ? ((AccessoryOutput) value).isOn() : Boolean.TRUE.equals(value);
		final MessageType message = MessageType.of(output);
		if (on == entry.hasMessage(message)) {
			return null;
		}
		final List<MessageType> messages = new ArrayList<>();
		for (MessageType m : entry.getMessages()) {
			if (!m.equals(message)) {
				messages.add(m);
			}
		}
		if (on) {
			messages.add(message);
		}
		return new PortEntry(entry.getState(), entry.isOutput(), entry.getLabel(), ImmutableList.copyOfList(messages));
	}
}
