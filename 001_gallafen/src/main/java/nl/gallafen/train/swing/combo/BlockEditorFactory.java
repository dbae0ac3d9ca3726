package nl.gallafen.train.swing.combo;

import javax.swing.JComponent;
import javax.swing.ListModel;
import javax.swing.event.ChangeListener;


/**
 * Combo box for choosing a block.
 */
public final class BlockEditorFactory extends BaseComboModel {

	/** The setting the blocks are chosen under. */
	private final Object setting;

	public static BlockEditorFactory create(String label, Object setting) {
		return new BlockEditorFactory(label, setting);
	}

	/*
	 * constructor
	 */
	private BlockEditorFactory(String label, Object setting) {
		super(label);

		this.setting = setting;
	}

	/**
	 * Shows the blocks of the list.
	 */
	public void setSource(ListModel blocks) {
		setModel(blocks);
	}

	public void setItems(ListModel blocks) {
		setSource(blocks);
	}

	public void bindTo(ListModel blocks) {
		setSource(blocks);
	}

	public void addListener(ChangeListener listener) {
		addChangeListener(listener);
	}

	public JComponent getField() {
		return getInputComponent();
	}

	public JComponent getEditor() {
		return getInputComponent();
	}

	public Object getValue() {
		return getSelected();
	}

	public void setValue(Object value) {
		setSelected(value);
	}
}
