package nl.gallafen.train.model;

import java.util.Collection;
import java.util.List;

import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ResourceItem;

/**
 * Named item list with per-item properties given as int, boolean or object values.
 */
public interface PropertyContainer 
	extends NamedList {
	
void putItem(String name, ResourceItem item);

/**
 * Puts an item a peer has added into this list, without sending it on.
 */
void insert(ResourceItem item);

/**
 * Replaces the whole list by the items a peer has sent, without sending them on.
 */
void setAll(List items);

void setProperty(ResourceItem item, StateFlags property, int value);

void setProperty(ResourceItem item, StateFlags property, boolean value);

void setProperty(ResourceItem item, StateFlags property, Object value);

void unsetProperty(ResourceItem item, StateFlags property, int value);

void unsetProperty(ResourceItem item, StateFlags property, boolean value);

void unsetProperty(ResourceItem item, StateFlags property, Object value);

boolean contains(ResourceItem item);

boolean isPresent(ResourceItem item);

ImmutableList filter(Collection items);

/**
 * Whether the list's owner has a controller.
 */
boolean isReady();

}
