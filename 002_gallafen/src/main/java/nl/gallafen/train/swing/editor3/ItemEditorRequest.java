package nl.gallafen.train.swing.editor3;

import java.util.function.Consumer;

import nl.gallafen.train.swing.pages.PagePanel;
import nl.gallafen.util.ResourceItem;

/**
 * One edit of a board item in an editor page: the page, the item and how the page is prepared.
 * The request is begun before the editor dialog is shown and committed when it is confirmed.
 */
final class ItemEditorRequest {

	/** The edit context of the board that holds the item. */
	private final Object editContext;

	/** The page that edits the item. */
	private final PagePanel page;

	/** The edited item. */
	private final ResourceItem item;

	/** Prepares the page before the dialog is shown, or null. */
	private final Consumer initializer;

	/** Whether the request was committed. */
	private boolean changed;

	ItemEditorRequest(final Object editContext, final PagePanel page, final ResourceItem item) {
		this(editContext, page, item, null);
	}

	ItemEditorRequest(final Object editContext, final PagePanel page, final ResourceItem item,
			final Consumer initializer) {
		this.editContext = editContext;
		this.page = page;
		this.item = item;
		this.initializer = initializer;
	}

	PagePanel getPage() {
		return page;
	}

	ResourceItem getItem() {
		return item;
	}

	/**
	 * @return whether the request was committed, that is the dialog was confirmed
	 */
	boolean isChanged() {
		return changed;
	}

	/**
	 * Prepares the page for the edit.
	 */
	void begin() {
		changed = false;
		if (initializer != null) {
			initializer.accept(page);
		}
	}

	/**
	 * Marks the edit as confirmed.
	 */
	void commit() {
		changed = true;
	}
}
