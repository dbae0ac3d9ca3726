/*
 * Adds two buttons after the ones ButtonDialog provides. Apply has the switchboard panel save its
 * tabs. Save does the same and then asks the monitor view to save, passing false.
 */
package nl.gallafen.train.swing;

import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JComponent;

import nl.gallafen.swing.dialog.ButtonDialog;
import nl.gallafen.swing.i18n.Localizer;
import nl.gallafen.swing.layout.ButtonBar;
import nl.gallafen.train.swing.editor5.SwitchboardPanel3;

class ApplyDialog extends ButtonDialog {

	private static final long serialVersionUID = 461318764148102447L;
	/**
	 * The switchboard panel that both extra buttons tell to save its tabs.
	 */
	final SwitchboardPanel3 applyAction;
	final MonitorView owner;

	ApplyDialog(final MonitorView owner, final Frame parent, final String title, final JComponent content,
			final boolean isModal, final SwitchboardPanel3 applyAction) {
		super(parent, title, content, isModal);
		this.owner = owner;
		this.applyAction = applyAction;
	}

	@Override
	protected void addButtons(final ButtonBar buttons) {
		super.addButtons(buttons);

		final JButton applyBtn = new JButton();
		Localizer.setButton(applyBtn, "edit.apply");
		// The buttons are added while the superclass is built, before the fields are set, so the
		// listeners read the fields when clicked.
		applyBtn.addActionListener(e -> {
			applyAction.saveTabs();
		});
		buttons.addButton(applyBtn);

		final JButton saveBtn = new JButton();
		Localizer.setButton(saveBtn, "main.action.file.save");
		// The tabs are saved before the view's save is called, so the view's save comes after
		// saveTabs has run.
		saveBtn.addActionListener(e -> {
			applyAction.saveTabs();
			owner.save(false);
		});
		buttons.addButton(saveBtn);
	}

}
