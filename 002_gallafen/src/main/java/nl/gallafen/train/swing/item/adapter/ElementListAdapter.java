package nl.gallafen.train.swing.item.adapter;

import java.util.function.Consumer;

import javax.swing.SwingUtilities;

import nl.gallafen.train.listener2.Listener;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.swing.item.model.ElementList;

/**
 * Keeps an element list in step with the collection it listens to: elements added, removed and
 * changed there are added, removed and changed in the list, on the event thread. The change
 * handler hears of each changed element.
 *
 * @param <T> the kind of element
 */
public class ElementListAdapter<T> implements Listener {

	private final ElementList list;
	private Consumer<T> changeHandler;

	public ElementListAdapter(ElementList list) {
		this.list = list;
	}

	public final ElementList getList() {
		return list;
	}

	public final void setChangeHandler(Consumer<T> handler) {
		this.changeHandler = handler;
	}

	public void onAdded(final T element) {
		runOnEventThread(() -> list.addItem(element));
	}

	public void onRemoved(final T element) {
		runOnEventThread(() -> list.removeItem(element));
	}

	public void onChanged(final T element, final StateFlags property) {
		runOnEventThread(() -> {
			list.changeItem(element, property);
			if (changeHandler != null) {
				changeHandler.accept(element);
			}
		});
	}

	private static void runOnEventThread(Runnable task) {
		if (SwingUtilities.isEventDispatchThread()) {
			task.run();
		} else {
			SwingUtilities.invokeLater(task);
		}
	}
}
