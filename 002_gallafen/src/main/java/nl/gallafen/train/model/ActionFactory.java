/*
 * Creates actions and orders them within a named list.
 */
package nl.gallafen.train.model;

public interface ActionFactory
		extends NamedList {

void setOrder(ActionElement action, int order);

ActionElement createAction(String name, String description, boolean locked);

}
