package nl.gallafen.train.model;

import nl.gallafen.train.events.ChangeListener2;
import nl.gallafen.train.listener2.Listener;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.util.ResourceSet;

public interface Configurable extends Comparable, ResourceItem, ChainLink {
	

	public String getName();
	
	public void setName(String name);

	/**
	 * @return the owner the item hands its events to, or null when it has none.
	 */
	public Listener getHandler();

	public void setHandler(Listener handler);

	/**
	 * @return the context of the container the item is in, or null when it is in none.
	 */
	public TrainContext getContext();

	/**
	 * @return the resources the item holds.
	 */
	public ResourceSet getResources();

	/**
	 * Typed getters read one field of the item, chosen by the flag type.
	 */
	public Object getValue(StateFlags ft);

	public int getInt(StateFlags ft);
	
	public float getFloat(StateFlags ft);
	
	public boolean getBoolean(StateFlags ft);
	
	public String getString(StateFlags ft);
	/**
	 * zet een boolean waaarde
	 * @param ft	het type veld
	 * @param value	de waarde
	 */
	public void setBoolean(StateFlags ft, boolean value);
	/**
	 * zet een integer waaarde
	 * @param ft 	het type veld
	 * @param value	de waarde
	 */
	public void setInt(StateFlags ft, int value);
	
	/**
	 * zet een float waaarde
	 * @param ft 	het type veld
	 * @param value	de waarde
	 */
	public void setFloat(StateFlags ft, float value);
	
	/**
	 * controleer of in een veld dezelfde waarde heeft als opgegeven
	 * @param ft		het type veld
	 * @param value 	de waarde
	 */
	public boolean hasValue(StateFlags ft, Object value);
	
	public void addListener(ChangeListener2 listener);
	
	public void removeListener(ChangeListener2 listener);

	/**
	 * Sets a field and tells the listeners when its value changed.
	 * @return true when the value changed
	 */
	public boolean putValue(StateFlags ft, Object value);

	/**
	 * @return the name as kept in the item's fields
	 */
	public String getElementName();

	public void setStoredName(String name);

	public String getDescription();

	public void setDescription(String description);

	public String getNote();

	public void setNote(String note);

	/** The comment of the item: its note. */
	public default String getComment() {
		return getNote();
	}

	/** Sets the comment of the item, as {@link #setNote(String)}. */
	public default void setComment(String comment) {
		setNote(comment);
	}

	public Identifier getIdentifier();

	public void setIdentifier(Identifier identifier);

	/**
	 * Orders items by their names.
	 */
	public int compareElements(Configurable other);

	/**
	 * Releases the item's resources and tells the listeners it is gone.
	 */
	public void dispose();
	
	
}
