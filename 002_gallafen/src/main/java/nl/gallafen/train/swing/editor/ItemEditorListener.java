package nl.gallafen.train.swing.editor;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.train.swing.editor2.ItemTableListener;
import nl.gallafen.util.ResourceItem;

/**
 * Passes what happens in the item list of an {@link ItemEditor} to the editor.
 */
final class ItemEditorListener implements ItemTableListener {
	
	private final ItemEditor editor;
	
	ItemEditorListener(ItemEditor editor) {
		this.editor = editor;
	}
	
	@Override
	public void onSelect(Object src, ResourceItem item) {
		editor.selectItem(item);
	}
	
	/**
	 * An opened item is shown in the editor's own form.
	 */
	@Override
	public boolean itemOpened(Object src, Object item) {
		editor.selectItem((ResourceItem) item);
		return true;
	}
	
	/**
	 * The changed list is committed when the editor closes.
	 */
	@Override
	public void onChange(Object src, ImmutableList items) {
		editor.markDirty();
		editor.updateTitle(items.size());
	}
}
