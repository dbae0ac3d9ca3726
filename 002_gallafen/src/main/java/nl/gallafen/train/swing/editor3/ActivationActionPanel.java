package nl.gallafen.train.swing.editor3;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import nl.gallafen.train.model.BooleanState;

/**
 * Base of the action panels that set an element active or inactive. The panel adds the
 * activation input after the fields of the subclass.
 */
abstract class ActivationActionPanel extends BasicActionPanel {

	private final JComboBox<BooleanState> activation = new JComboBox<>(BooleanState.values());

	/**
	 * Create the panel.
	 *
	 * @param context list of actions this panel belongs to
	 */
	ActivationActionPanel(PanelContext context) {
		super(context);
		activation.addActionListener(e -> fireChanged());
	}

	@Override
	public void buildLayout() {
		super.buildLayout();
		getBuilder().add(new JLabel("activation"));
		getBuilder().addLast(activation);
	}

	@Override
	public void setInputEnabled(boolean state) {
		activation.setEnabled(state);
	}

	public BooleanState getActivation() {
		return (BooleanState) activation.getSelectedItem();
	}

	public void setActivation(BooleanState value) {
		activation.setSelectedItem(value);
	}
}
