package nl.gallafen.swing;

import java.awt.Component;

import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.train.model.StateListener;

/**
 * Helper for asking the user in modal and non-modal dialogs.
 *
 */
public interface DialogFactory extends StateListener {
	
	/**
	 * The preference store the dialogs made by this factory read and write.
	 */
	ConfigElement getStore();
	
	/**
	 * Creates a modal or non-modal Dialog, sets the title and a preferred size.
	 *
	 * @param owner  the parent Component
	 * @param name   the owning Form name
	 * @param title  title key
	 * @param modeless if true, the dialog is modeless
	 *                 and can coexist with other application windows
	 * @return the answer the user gave
	 */
	DialogResult createDialog(Component owner, String name, String title, boolean modeless);
	
	
}
