/*
 * An action that switches between two sets of text, tooltip and icons depending on a selected
 * flag. The unselected set is whatever the superclass constructor set up. The selected set comes
 * from altText and iconName. setSelected stores the flag, publishes it under SELECTED_KEY, and
 * applies the matching set.
 */
package nl.gallafen.swing;

import javax.swing.Icon;

import nl.gallafen.swing.icon.ResourceIcon;
import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.swing.i18n.Localizer;
import nl.gallafen.util.Messages;

/**
 * An action representing an on/off state that, when chosen, not necessarly
 * turns itself on or off.
 */
public final class ToggleAction extends NamedAction {
  
  private static final long serialVersionUID = 8780619697504118964L;
  
  public ToggleAction(String text, String altText, final String desc, String iconName, Runnable listener) {
    super(text, desc, desc, listener);
    
    // altText serves both as the message key for the text and as the key for the tooltip lookup.
    this.selectedText = Messages.getString(altText);
    this.selectedTooltip = Localizer.getTooltip(altText);
    this.selectedSmallIcon = ResourceIcon.create(iconName, IconSize.NORMAL);
    this.selectedLargeIcon = ResourceIcon.create(iconName, IconSize.LARGE);
  }
  
  /**
   * Java runs these initializers after super() returns and before the constructor body, so they
   * capture the values the superclass constructor set.
   */
  private final String unselectedText = getText();
  private final String unselectedTooltip = getTooltip();
  private final Icon unselectedSmallIcon = getSmallIcon();
  private final Icon unselectedLargeIcon = getLargeIcon();
  
  private final String selectedText;
  private final String selectedTooltip;
  private final Icon selectedSmallIcon;
  private final Icon selectedLargeIcon;
  
  /**
   * Starts false, so the action first shows the unselected set.
   */
  private boolean selected;
  
  private void applyState() {
    if (selected) {
      setText(this.selectedText);
      setTooltip(this.selectedTooltip);
      setSmallIcon(this.selectedSmallIcon);
      setLargeIcon(this.selectedLargeIcon);
    } else {
      setText(this.unselectedText);
      setTooltip(this.unselectedTooltip);
      setSmallIcon(this.unselectedSmallIcon);
      setLargeIcon(this.unselectedLargeIcon);
    }
  }
  
  public boolean isSelected() {
    return this.selected;
  }
  
  public void setSelected(boolean b) {
    // Only a real change stores the flag, updates SELECTED_KEY for bound buttons, and swaps the
    // labels and icons.
    if (this.selected != b) {
      this.selected = b;
      putValue(SELECTED_KEY, b);
      applyState();
    }
  }
  
}
