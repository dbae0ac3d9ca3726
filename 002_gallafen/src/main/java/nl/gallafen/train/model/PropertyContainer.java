package nl.gallafen.train.model;

import java.util.Collection;

import nl.gallafen.util.ImmutableList;

/**
 * Named item list with per-item properties given as int, boolean or object values.
 */
public interface PropertyContainer 
	extends NamedList {
	
void putItem(String name, Item item);

void setProperty(Item item, StateFlags property, int value);

void setProperty(Item item, StateFlags property, boolean value);

void setProperty(Item item, StateFlags property, Object value);

void unsetProperty(Item item, StateFlags property, int value);

void unsetProperty(Item item, StateFlags property, boolean value);

void unsetProperty(Item item, StateFlags property, Object value);

boolean contains(Item item);

boolean isPresent(Item item);

ImmutableList filter(Collection items);

}
