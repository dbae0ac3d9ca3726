package nl.gallafen.train.swing.controls.choice;

import javax.swing.JComponent;
import javax.swing.ListModel;

import nl.gallafen.swing.input.ChoiceField;

/**
 * Selector for a block of the layout.
 */
public final class BlockSelector extends ChoiceField {

	/**
	 * The style the blocks are shown with, or null for none.
	 */
	private final Object style;

	public static BlockSelector create(String key, Object style) {
		return new BlockSelector(key, style);
	}

	private BlockSelector(String key, Object style) {
		super(key, null);
		this.style = style;
	}

	public Object getStyle() {
		return style;
	}

	/**
	 * Offers the blocks of the list.
	 */
	public void setBlocks(ListModel blocks) {
		setModel(blocks);
	}

	/**
	 * Chooses no block.
	 */
	public void clear() {
		clearSelection();
	}

	/**
	 * In a form the caption comes first and the editor beside it.
	 */
	@Override
	public JComponent getComponent() {
		return getLabel();
	}

	public JComponent getEditor() {
		return getControl();
	}

	public Object getValue() {
		return getSelected();
	}

	public void setValue(Object value) {
		setSelected(value);
	}
}
