/*
 * Holds the editor's selection, current look and viewport flags for a layout document. Each value
 * sits in an AtomicReference and is replaced in one swap, and listeners are notified only when the
 * swap changed the value. Selection requests through setItems go to the active session's
 * switchboard when a session exists and are otherwise applied here, where onChanged swaps and then
 * fires. Each kind of change reaches listeners through a different callback: selection through
 * onEvent, look through onAdd, and viewport through onRemove.
 */
package nl.gallafen.train.item;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import nl.gallafen.io.PathName;
import nl.gallafen.train.cache.file.ActiveSession;
import nl.gallafen.train.cache.file.TrainDocument;
import nl.gallafen.train.model.Layout;
import nl.gallafen.util.FlagSet;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ListenerRegistry;
import nl.gallafen.util.SortedArraySet;

/**
 * Editor layout.
 */
public final class EditorModel implements Switchboard {
	private final TrainDocument layout;
	private final ListenerRegistry listeners = ListenerRegistry.create();

	/** Selected items. */
	private final AtomicReference<ImmutableList> selection;
	/**
	 * Current look, compared by identity when replaced.
	 */
	private final AtomicReference<Look> tool;
	private final AtomicReference<FlagSet> properties;

	//-----------------------------------------------------------------------------------------------------------------------------------

	/**
	 * Create constructor.
	 * @param layout Layout document.
	 */
	public EditorModel(final TrainDocument layout) {
		final ImmutableList selection = ImmutableList.empty();

		this.layout    = layout;
		this.selection = new AtomicReference<>(selection);
		this.tool      = new AtomicReference<>(Look.getDefault());
		// Viewport flags start with no ZoomSetting set.
		this.properties = new AtomicReference<>(FlagSet.noneOf(ZoomSetting.class));
	}

	//-----------------------------------------------------------------------------------------------------------------------------------

	@Override
	public Layout getModel() {
		return layout.getLayout();
	}

	@Override
	public final void reset() {
		// Clearing fires only if the previous selection was not already empty.
		onChanged(ImmutableList.empty());
	}

	@Override
	public ImmutableList getItems() {
		return selection.get();
	}

	@Override
	public void setItems(final ImmutableList items) {
		// With an active session, the change goes to that session's switchboard, and this model's
		// selection is not swapped directly here.
		final ActiveSession editor = layout.getSession();
		if(editor != null) {
			editor.getSwitchboard().onChanged(items);
		} else {
			onChanged(items);
		}
	}

	@Override
	public void onChanged(final ImmutableList items) {
		// The swap happens before the event, so listeners calling getItems already see the new
		// selection.
		if(replaceSelection(items)) {
			fireSelectionChanged();
		}
	}

	//-----------------------------------------------------------------------------------------------------------------------------------

	/**
	 * First replace the selection.
	 * @return Was the selection changed?
	 */
	protected final boolean replaceSelection(final ImmutableList items) {
		final ImmutableList prevItems = selection.getAndSet(items);
		// Replacing a list with one that has the same elements, by sameElements, counts as no
		// change and fires nothing.
		return !prevItems.sameElements(items);
	}

	/**
	 * Second, fire the event.
	 */
	public final void fireSelectionChanged() {
		listeners.forEach((Consumer<LayoutListener>)listener -> listener.onEvent(this));
	}

	//-----------------------------------------------------------------------------------------------------------------------------------

	@Override
	public final Set getListeners() {
		// Each selected item is cast to Board, so a non-Board in the selection throws
		// ClassCastException. Non-empty image paths of ImageItems on those boards are gathered
		// into a SortedArraySet.
		final SortedArraySet objects = SortedArraySet.empty();
		final Iterator iterator = getItems().iterator();
		while(iterator.hasNext()) {
			for(Item listenerItem: (Iterable<Item>)((Board)iterator.next()).getItems()) {
				if(listenerItem instanceof ImageItem) {
					final PathName image = ((ImageItem)listenerItem).getImage();
					if(!image.isEmpty()) {
						objects.insert(image);
					}
				}
			}
		}
		return objects;
	}

	//-----------------------------------------------------------------------------------------------------------------------------------

	@Override
	public Look getLook() {
		return tool.get();
	}

	@Override
	public void setLook(final Look look) {
		final Look prevTool = tool.getAndSet(look);
		// Identity comparison means setting the same look again fires nothing.
		if(prevTool != look) {
			fireToolChanged();
		}
	}

	//-----------------------------------------------------------------------------------------------------------------------------------

	/**
	 * Fire change of tool.
	 */
	public final void fireToolChanged() {
		listeners.forEach((Consumer<LayoutListener>)listener -> listener.onAdd(this));
	}

	//-----------------------------------------------------------------------------------------------------------------------------------

	@Override
	public FlagSet getViewport() {
		return properties.get();
	}

	@Override
	public void setViewport(final FlagSet viewport) {
		final FlagSet prevRights = properties.getAndSet(viewport);
		// An equal flag set fires nothing. The previous value must be non-null for equals to be
		// called, and the initial empty FlagSet guarantees this at the start.
		if(!prevRights.equals(viewport)) {
			firePropertiesChanged();
		}
	}

	//-----------------------------------------------------------------------------------------------------------------------------------

	/**
	 * Fire change of properties.
	 */
	public final void firePropertiesChanged() {
		listeners.forEach((Consumer<LayoutListener>)listener -> listener.onRemove(EditorModel.this));
	}

	//-----------------------------------------------------------------------------------------------------------------------------------

	@Override
	public final void addListener(final LayoutListener listener) {
		listeners.add(listener);
	}

	@Override
	public final void removeListener(final LayoutListener listener) {
		listeners.remove(listener);
	}
}
