package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.listener2.LocationHolder;

public interface RouteView extends LocationHolder, SelectionHolder {
}
