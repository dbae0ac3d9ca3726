package nl.gallafen.train.swing.editor3;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import nl.gallafen.util.Messages;

/**
 * Add, insert, remove, move and arrange buttons beside a table of trains. Adding, inserting and
 * arranging are possible while the panel is editable; the others also need a selected row.
 */
abstract class TrainTableToolbar {

	private final JPanel panel = new JPanel();

	private final JButton addButton = new JButton();

	private final JButton insertButton = new JButton();

	private final JButton removeButton = new JButton();

	private final JButton upButton = new JButton();

	private final JButton downButton = new JButton();

	private final JButton arrangeButton = new JButton();

	private boolean editable = true;

	private boolean selected;

	/**
	 * Create the buttons and put them on the panel.
	 */
	void initialize() {
		addButton.setText(Messages.get("edit.add"));
		insertButton.setText(Messages.get("edit.insert"));
		removeButton.setText(Messages.get("edit.remove"));
		upButton.setText(Messages.get("edit.move.up"));
		downButton.setText(Messages.get("edit.move.down"));
		arrangeButton.setText(Messages.get("block.trains.arrange"));

		addButton.addActionListener(e -> onAdd());
		insertButton.addActionListener(e -> onInsert());
		removeButton.addActionListener(e -> onRemove());
		upButton.addActionListener(e -> onMoveUp());
		downButton.addActionListener(e -> onMoveDown());
		arrangeButton.addActionListener(e -> onArrange());

		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.add(addButton);
		panel.add(insertButton);
		panel.add(removeButton);
		panel.add(upButton);
		panel.add(downButton);
		panel.add(arrangeButton);

		updateButtons();
	}

	JComponent getComponent() {
		return panel;
	}

	void setEditable(boolean editable) {
		this.editable = editable;
		updateButtons();
	}

	/**
	 * @param enabled whether a row is selected
	 */
	void setEnabled(boolean enabled) {
		this.selected = enabled;
		updateButtons();
	}

	private void updateButtons() {
		addButton.setEnabled(editable);
		insertButton.setEnabled(editable);
		removeButton.setEnabled(editable && selected);
		upButton.setEnabled(editable && selected);
		downButton.setEnabled(editable && selected);
		arrangeButton.setEnabled(editable);
	}

	protected abstract void onAdd();

	protected abstract void onInsert();

	protected abstract void onRemove();

	protected abstract void onMoveUp();

	protected abstract void onMoveDown();

	protected abstract void onArrange();
}
