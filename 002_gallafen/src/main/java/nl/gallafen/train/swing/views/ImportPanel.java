package nl.gallafen.train.swing.views;

import java.awt.GridLayout;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.train.callbacks.TrainLicense;
import nl.gallafen.train.model.CarType;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.ImportData;
import nl.gallafen.train.model.LocomotiveType;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.util.Messages;

/**
 * Offers the rolling stock of an import file, one check box per kind, and adds the chosen kinds to
 * the layout. Cars are offered only when the licence opens them.
 */
public final class ImportPanel {

	private final JPanel panel = new JPanel(new GridLayout(0, 1, 0, 4));
	private final JCheckBox locomotivesBox = new JCheckBox();
	private final JCheckBox wagonsBox = new JCheckBox();
	private final JCheckBox carsBox = new JCheckBox();

	private final TrainContext context;
	private final ImportData data;
	private final boolean carsAllowed;

	public ImportPanel(TrainContext context, ImportData data, TrainLicense license) {
		this.context = context;
		this.data = data;
		this.carsAllowed = license != null && license.hasCars();

		panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
		addBox(locomotivesBox, "locomotives", data.getLocomotives());
		addBox(wagonsBox, "wagons", data.getWagons());
		if (carsAllowed) {
			addBox(carsBox, "cars", data.getCars());
		}
	}

	private void addBox(JCheckBox box, String key, List items) {
		box.setText(Messages.get(key) + " (" + items.size() + ")");
		box.setSelected(!items.isEmpty());
		box.setEnabled(!items.isEmpty());
		panel.add(box);
	}

	public JComponent getComponent() {
		return panel;
	}

	/**
	 * True when the file holds nothing that can be imported.
	 */
	public boolean isEmpty() {
		return data.getLocomotives().isEmpty() && data.getWagons().isEmpty()
				&& (!carsAllowed || data.getCars().isEmpty());
	}

	/**
	 * Adds the items of the chosen kinds to the layout, by the names of the file.
	 */
	public void apply() {
		if (locomotivesBox.isSelected()) {
			for (Object name : data.getLocomotives()) {
				context.getLocomotiveFactory().createLocomotive(name.toString(), "", LocomotiveType.MISC, false,
						Direction2.FORWARD);
			}
		}
		if (wagonsBox.isSelected()) {
			for (Object name : data.getWagons()) {
				context.getWagonFactory().createWagon(name.toString(), "", false);
			}
		}
		if (carsAllowed && carsBox.isSelected()) {
			for (Object name : data.getCars()) {
				context.getCarFactory().createCar(name.toString(), "", CarType.DEFAULT, true);
			}
		}
	}

	public void loadSettings(ConfigElement node) {
		locomotivesBox.setSelected(locomotivesBox.isEnabled() && node.getBoolean("locomotives", true));
		wagonsBox.setSelected(wagonsBox.isEnabled() && node.getBoolean("wagons", true));
		carsBox.setSelected(carsBox.isEnabled() && node.getBoolean("cars", true));
	}

	public void saveSettings(ConfigElement node) {
		node.putBoolean("locomotives", locomotivesBox.isSelected());
		node.putBoolean("wagons", wagonsBox.isSelected());
		node.putBoolean("cars", carsBox.isSelected());
	}
}
