package nl.gallafen.swing;

import java.awt.event.ActionEvent;

/**
 * Action of a window that runs a task; its name and other properties come from the localizer
 * key, and its accelerator is the key stroke a window binds it to.
 */
public class WindowAction extends NamedAction {

	private static final long serialVersionUID = 5064410362651137372L;

	private final Runnable task;

	public WindowAction(String name, Runnable task) {
		super(name);
		this.task = task;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		task.run();
	}
}
