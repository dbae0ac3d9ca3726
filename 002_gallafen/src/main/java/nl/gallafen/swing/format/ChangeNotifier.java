package nl.gallafen.swing.format;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Tells its listeners that one of the unit formatters it follows changed, so that whatever shows
 * values in those units can be drawn again.
 */
public final class ChangeNotifier implements ChangeListener {

	private final List<ChangeListener> listeners = new CopyOnWriteArrayList<>();

	/**
	 * @param sources the formatters whose changes are passed on
	 */
	public ChangeNotifier(EnumFormatterBase<?>... sources) {
		for (EnumFormatterBase<?> source : sources) {
			source.addListener(this);
		}
	}

	public void addChangeListener(ChangeListener listener) {
		listeners.add(listener);
	}

	public void removeChangeListener(ChangeListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Passes the change on to every listener.
	 */
	@Override
	public void stateChanged(ChangeEvent e) {
		for (ChangeListener listener : listeners) {
			listener.stateChanged(e);
		}
	}
}
