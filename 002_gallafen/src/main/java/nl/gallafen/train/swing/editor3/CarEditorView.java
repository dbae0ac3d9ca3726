package nl.gallafen.train.swing.editor3;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.swing.MainFrame;

/**
 * Presenter of the car tab: it shows the speed panel of the cars, whose selected car is the state
 * of the tab. The listeners hear of grid changes and of requests to go on to the next presenter.
 */
public final class CarEditorView implements Presenter {

	private final CarEditorPanel panel;
	private final List<PresenterListener> listeners = new ArrayList<>();

	public CarEditorView(final MainFrame app) {
		panel = new CarEditorPanel(app);
	}

	public void addListener(final PresenterListener listener) {
		listeners.add(listener);
	}

	public void removeListener(final PresenterListener listener) {
		listeners.remove(listener);
	}

	/**
	 * @return the car the panel shows, or null
	 */
	public Object getCurrentState() {
		return panel.getSelectedItem();
	}

	/**
	 * Selects the car in the panel and loads its measurements.
	 */
	public void setState(final ControlledVehicle car) {
		panel.selectCar(car);
	}

	@Override
	public JComponent getComponent() {
		return panel.getComponent();
	}

	@Override
	public void activate() {
		panel.getComponent().requestFocusInWindow();
	}

	public void close() {
		panel.close();
	}

	public void load(final ConfigElement node) {
		panel.load(node);
	}

	public void save(final ConfigElement node) {
		panel.save(node);
	}
}
