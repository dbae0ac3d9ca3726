/*
 * Adds a settable symbol kind and integer speed to a stateful item.
 */
package nl.gallafen.train.model;

public interface SpeedControl extends StatefulItem {

    SymbolKind getSymbolKind();
    void setRoute(SymbolKind route);

    int getSpeed();
    void setSpeed(int value);
}
