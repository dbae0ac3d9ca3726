package nl.gallafen.train.swing.icon;

import nl.gallafen.train.layout.Bounds;

// Mutable class for setting bounds before each use in the same thread.
final class IconBounds extends Bounds {

    /**
     * Starts as one 21 pixel cell at the origin.
     */
    public IconBounds() {
        super(0, 0, 21, 21);
    }
    
    public void setCells(int nCells) {
        // Square area; for example 2 cells gives 42 by 42.
        width = height = nCells * 21;
    }
    
    public void setGrid(int nHorizontal, int nVertical) {
        width = nHorizontal * 21;
        height = nVertical * 21;
    }
    
}
