package nl.gallafen.swing.event;

import nl.gallafen.swing.mouse.MenuAdapter;

/**
 * A menu listener that ignores every event; subclasses override the ones they need.
 */
public abstract class MenuListenerAdapter extends MenuAdapter {
}
