package nl.gallafen.train.swing.blink;

import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.control4.Route;

/**
 * handleTile is called first, and tileInfo and isActive are read only after the editor is
 * confirmed.
 */
public interface TileHandler extends TileBase {

    /**
     * Called when a tile was clicked on the board.
     * 
     * @param tile The tile that was clicked.
     */
    void handleTile( Turnout tile );
    
    /**
     * Returns the route to assign to the given <code>tile</code>.
     * 
     * @param tile The tile to get the route for.
     * 
     * @return The route for the given <code>tile</code>.
     */
    Route tileInfo( Turnout tile );
    
    /**
     * Returns the active flag that is applied to handled tiles.
     * 
     * @return <code>true</code> if handled tiles are set active, <code>false</code> otherwise.
     */
    boolean isActive();
    
}
