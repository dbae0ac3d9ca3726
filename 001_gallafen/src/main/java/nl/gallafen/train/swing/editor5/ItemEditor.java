/*
 * Ties an item to its editor tab and the item manager. The constructor takes a handle from the
 * manager, open puts the item and the handle into the view, and save either stores the view's
 * current item under that handle or releases the handle when the view holds no item.
 */
package nl.gallafen.train.swing.editor5;

import java.util.function.Consumer;

import nl.gallafen.common.Handle;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.ItemManager;
import nl.gallafen.train.swing.editor2.EditorTab;

public class ItemEditor {

	public ItemEditor(ItemManager manager, EditorTab view, Item2 item) {
		this(manager, view, item, null);
	}

	/**
	 * For an item the caller holds under the type of its kind; the item is the Item2 its factory
	 * made.
	 */
	public ItemEditor(ItemManager manager, EditorTab view, Object item) {
		this(manager, view, (Item2) item, null);
	}

	public <V extends EditorTab> ItemEditor(ItemManager manager, V view, Object item, Consumer<? super V> init) {
		this(manager, view, (Item2) item, init);
	}

	public <V extends EditorTab> ItemEditor(ItemManager manager, V view,
			Item2 item, Consumer<? super V> init) {
		this.manager = manager;
		this.view = view;
		this.handle = manager.acquire(item);
		this.item = item;
		this.init = init;
	}

	/**
	 * @return the view
	 */
	public EditorTab getView() {
		return view;
	}

	public void open() {
		view.setItem(item);
		view.setItem(handle);
		// The init callback runs only for a new editor, one opened with a null item.
		if (item == null && init != null) {
			init.accept(view);
		}
	}

	protected void onUpdate() {
	}

	public void save() {
		// The view's current item replaces the field, so getItem and isNew then report what was
		// saved.
		item = view.getCurrentItem();
		if (item != null) {
			manager.store(handle, view.getItem(), item);
		} else if (handle != null) {
			manager.release(handle);
		}
	}

	public Item2 getItem() {
		return item;
	}

	public boolean isNew() {
		return item == null;
	}

	private Item2 item;
	private final ItemManager manager;
	private final EditorTab view;
	private final Handle handle;
	private final Consumer init;
}
