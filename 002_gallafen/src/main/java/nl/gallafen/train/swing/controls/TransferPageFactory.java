package nl.gallafen.train.swing.controls;

import nl.gallafen.train.swing.settings.Panel;

/**
 * The table of transfer tables on the transfer table page, with the view settings the accessories are shown
 * with.
 */
public final class TransferPageFactory extends ItemTableView {

	private final Panel settings;

	public static TransferPageFactory create(String key, Panel settings) {
		return new TransferPageFactory(key, settings);
	}

	private TransferPageFactory(String key, Panel settings) {
		super(key);
		this.settings = settings;
	}

	public Panel getSettings() {
		return settings;
	}
}
