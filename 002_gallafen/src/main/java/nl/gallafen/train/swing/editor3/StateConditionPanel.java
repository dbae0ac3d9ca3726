package nl.gallafen.train.swing.editor3;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.train.model.GroupState;
import nl.gallafen.train.model.TrackSide;

/**
 * Base of the condition panels that match an element in a given state. The panel adds the state
 * and mode inputs after the fields of the subclass.
 */
abstract class StateConditionPanel extends ConditionPanel {

	private final JComboBox<GroupState> state = new JComboBox<>(GroupState.values());

	private final JComboBox<TrackSide> mode = new JComboBox<>(TrackSide.values());

	/**
	 * Create the panel.
	 *
	 * @param context what the condition panels share
	 */
	StateConditionPanel(ConditionPanelContext context) {
		super(context);
		state.addActionListener(e -> fireChanged());
		mode.addActionListener(e -> fireChanged());
	}

	@Override
	public void buildLayout() {
		final FormBuilder form = createForm();
		addFields(form);
		form.add(new JLabel("state"));
		form.addLast(state);
		form.add(new JLabel("mode"));
		form.addLast(mode);
		super.buildLayout();
	}

	/**
	 * Adds the fields of this panel to the form, before the state and mode.
	 */
	protected abstract void addFields(FormBuilder form);

	@Override
	public void setInputEnabled(boolean enabled) {
		super.setInputEnabled(enabled);
		state.setEnabled(enabled);
		mode.setEnabled(enabled);
	}

	public GroupState getState() {
		return (GroupState) state.getSelectedItem();
	}

	public void setState(GroupState value) {
		state.setSelectedItem(value);
	}

	public TrackSide getMode() {
		return (TrackSide) mode.getSelectedItem();
	}

	public void setMode(TrackSide value) {
		mode.setSelectedItem(value);
	}
}
