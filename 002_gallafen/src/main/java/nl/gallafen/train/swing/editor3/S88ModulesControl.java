package nl.gallafen.train.swing.editor3;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.train.control.s88.ModuleConfig;
import nl.gallafen.util.Messages;

/**
 * The number of S88 modules on each chain of a feedback bus, a spinner a chain; an interface
 * may offer fewer chains than the three of an S88 master.
 */
final class S88ModulesControl {

	/** The chains of an S88 master: I, II and III. */
	private static final int CHAINS = 3;

	/** The most modules one chain takes. */
	private static final int MAX_MODULES = 31;

	private static final String[] NAMES = {"I", "II", "III"};

	private final JLabel[] labels = new JLabel[CHAINS];
	private final JSpinner[] spinners = new JSpinner[CHAINS];
	private final List<ChangeListener> attached = new ArrayList<>();
	private int limit = CHAINS;

	S88ModulesControl() {
		for (int i = 0; i < CHAINS; i++) {
			labels[i] = new JLabel(Messages.get("interface.s88.chain") + " " + NAMES[i]);
			spinners[i] = new JSpinner(new SpinnerNumberModel(0, 0, MAX_MODULES, 1));
			labels[i].setLabelFor(spinners[i]);
		}
	}

	/**
	 * Offers only the first chains, as many as given.
	 */
	void setLimit(int chains) {
		limit = Math.max(1, Math.min(CHAINS, chains));
	}

	/**
	 * Offers all three chains again.
	 */
	void resetLimit() {
		limit = CHAINS;
	}

	/**
	 * Adds a row for each chain offered.
	 */
	void addTo(FormBuilder builder) {
		for (int i = 0; i < limit; i++) {
			builder.add(labels[i]);
			builder.add(spinners[i]);
			builder.nextLine();
		}
	}

	/**
	 * @return the module counts of the chains offered
	 */
	ModuleConfig getModules() {
		final int[] counts = new int[limit];
		for (int i = 0; i < limit; i++) {
			counts[i] = ((Number) spinners[i].getValue()).intValue();
		}
		return ModuleConfig.of(counts);
	}

	void setModules(ModuleConfig modules) {
		for (int i = 0; i < CHAINS; i++) {
			spinners[i].setValue(Integer.valueOf(modules != null ? modules.getModule(i) : 0));
		}
	}

	void addChangeListener(final ChangeListener listener) {
		final ChangeListener relay = event -> listener.stateChanged(new ChangeEvent(this));
		attached.add(relay);
		for (JSpinner spinner : spinners) {
			spinner.addChangeListener(relay);
		}
	}

	/**
	 * Stops telling the listeners of changes.
	 */
	void detach() {
		for (ChangeListener listener : attached) {
			for (JSpinner spinner : spinners) {
				spinner.removeChangeListener(listener);
			}
		}
		attached.clear();
	}

	void setEnabled(boolean enabled) {
		for (int i = 0; i < CHAINS; i++) {
			labels[i].setEnabled(enabled);
			spinners[i].setEnabled(enabled);
		}
	}
}
