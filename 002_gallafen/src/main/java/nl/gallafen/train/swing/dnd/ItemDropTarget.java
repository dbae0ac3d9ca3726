package nl.gallafen.train.swing.dnd;

import java.awt.Point;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;

/**
 * Base of the drop targets that take items dropped on the components they are added to. A
 * subclass turns a transferable into the value it was made from and decides which values it
 * takes.
 */
public abstract class ItemDropTarget extends DragSourceBase {

	protected ItemDropTarget(int actions) {
		super(actions);
	}

	/**
	 * Drops on the component come to this target.
	 */
	public void addFocusListener(JComponent component) {
		register(component);
	}

	/**
	 * The value the transferable was made from, or null when it holds none this target knows.
	 */
	protected abstract Object extractValue(Transferable transferable);

	/**
	 * Whether the value may be dropped at the point.
	 */
	protected abstract boolean acceptsValue(Object value, Point point, int dropAction);

	/**
	 * Drop the value at the point.
	 *
	 * @return whether the drop was done
	 */
	protected abstract boolean dropValue(Object value, Point point, int dropAction);

	@Override
	protected final Object sourceObjectFromTransferable(Transferable transferable) {
		return extractValue(transferable);
	}

	@Override
	protected final boolean isDropAllowed(Object item, Point point, int dropAction) {
		return acceptsValue(item, point, dropAction);
	}

	@Override
	protected final boolean isDropTarget(Object item, Point point, int dropAction) {
		return dropValue(item, point, dropAction);
	}
}
