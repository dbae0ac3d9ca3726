package nl.gallafen.train.swing.column;

import javax.swing.JComponent;

import nl.gallafen.train.events.SpeedSample;

/**
 * A column of a row table that renders each row through one reused component.
 */
public interface Column {

	public abstract boolean isExpanding();

	public boolean isActive();

	public void setActive(boolean active);

	public abstract String getName();

	public abstract String getTitle();

	/**
	 * Implementations cast the argument to their own row type.
	 */
	public abstract JComponent render(Object item);

	public abstract boolean isVisible();

	public abstract int getColumnWidth();

	public abstract int getMinimumWidth();
	
	public abstract int getPreferredWidth();

	public abstract int getHeight();

	/**
	 * Whether a double click on the column opens the editor of the row's item.
	 */
	default boolean isEditable() {
		return true;
	}

	/**
	 * Lets a column adjust a sample when measurements restart; the default does nothing.
	 */
	void reset(SpeedSample trigger);

}
