package nl.gallafen.swing;

import java.awt.event.ActionEvent;

import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.swing.icon.ResourceIcon;

/**
 * A named action that runs a command; its name and tooltip come from a resource key and both
 * its icons from one icon resource.
 */
public class RunnableAction extends NamedAction {
	
	private static final long serialVersionUID = 2911458372519447731L;
	
	private final Runnable command;
	
	/**
	 * Creates an action without icons.
	 * 
	 * @param nameKey resource key of the name and tooltip
	 * @param command a command to execute
	 */
	public RunnableAction(final String nameKey, final Runnable command) {
		super(nameKey);
		this.command = command;
	}
	
	/**
	 * Creates an action whose action command is the icon name.
	 * 
	 * @param nameKey resource key of the name and tooltip
	 * @param iconName name of the icon resource
	 * @param command a command to execute
	 */
	public RunnableAction(final String nameKey, final String iconName, final Runnable command) {
		this(nameKey, iconName, iconName, command);
	}
	
	/**
	 * @param nameKey resource key of the name and tooltip
	 * @param iconName name of the icon resource
	 * @param command a command to execute
	 */
	public RunnableAction(final String nameKey, final String actionCommand, final String iconName, final Runnable command) {
		super(nameKey, ResourceIcon.create(iconName, IconSize.NORMAL), ResourceIcon.create(iconName, IconSize.LARGE));
		putValue(ACTION_COMMAND_KEY, actionCommand);
		this.command = command;
	}
	
	@Override
	public void actionPerformed(final ActionEvent e) {
		command.run();
	}
}
