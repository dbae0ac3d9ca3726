package nl.gallafen.swing;

import javax.swing.Action;
import javax.swing.Icon;

import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.swing.icon.ResourceIcon;
import nl.gallafen.swing.i18n.Localizer;
import nl.gallafen.util.Messages;

/**
 * An Action that can show two appearances.
 *
 */
public final class ToggleAction extends RunnableAction {
	
	private static final long serialVersionUID = 8780619697504118964L;
	
	private final String nameKey;
	
	private final String descriptionKey;
	
	private final Icon smallIcon;
	
	private final Icon largeIcon;
	
	private final String selectedName;
	
	private final String selectedDescription;
	
	private final Icon selectedSmallIcon;
	
	private final Icon selectedLargeIcon;
	
	private boolean selected;
	
	/**
	 * Constructor.
	 *
	 * @param nameKey key to use as default name and short description
	 * @param selectedNameKey key to use as alternate name and description, via {@link Messages#getMessage(String)}
	 * @param actionCommand the command
	 * @param iconName resource name
	 * @param command a command to execute
	 */
	public ToggleAction(final String nameKey, final String selectedNameKey, final String actionCommand, final String iconName, final Runnable command) {
		super(nameKey, actionCommand, actionCommand, command);
		
		// The unselected look as set up by the super constructor; updateAppearance puts it back
		// when the action is deselected.
		this.nameKey = getName();
		this.descriptionKey = getShortDescription();
		this.smallIcon = getSmallIcon();
		this.largeIcon = getLargeIcon();
		
		// The selected look comes from the second key, and both selected icons come from the same
		// icon resource.
		this.selectedName = Messages.getMessage(selectedNameKey);
		this.selectedDescription = Localizer.getTooltip(selectedNameKey);
		this.selectedSmallIcon = ResourceIcon.create(iconName, IconSize.NORMAL);
		this.selectedLargeIcon = ResourceIcon.create(iconName, IconSize.LARGE);
	}
	
	/* Updates the appearance. */
	private void updateAppearance() {
		if (selected) {
			setName(selectedName);
			setShortDescription(selectedDescription);
			setSmallIcon(selectedSmallIcon);
			setLargeIcon(selectedLargeIcon);
		} else {
			setName(nameKey);
			setShortDescription(descriptionKey);
			setSmallIcon(smallIcon);
			setLargeIcon(largeIcon);
		}
	}
	
	/**
	 * Return the selection status.
	 * @return {@code true} if selected
	 */
	public boolean isSelected() {
		return selected;
	}
	
	/**
	 * Select this instance.
	 * 
	 * @param b flag indicating whether selected ({@code true}) or deselected ({@code false})
	 */
	public void setSelected(final boolean b) {
		// Only a real change is applied, so SELECTED_KEY listeners do not fire for repeated
		// values.
		if (selected != b) {
			selected = b;
			putValue(Action.SELECTED_KEY, selected);
			updateAppearance();
		}
	}
	
}
