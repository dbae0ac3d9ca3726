/*
 * Interface that exposes five formatter objects through getters; each getter returns a different
 * formatter type, and the names of the getters are kept as they stand.
 */
package nl.gallafen.train.swing;

import nl.gallafen.train.swing.format.DecimalUnitFormatter;
import nl.gallafen.train.swing.format.FloatUnitFormatter;
import nl.gallafen.train.swing.format.InfoFormatter;
import nl.gallafen.train.swing.format.ItemFormatter;
import nl.gallafen.train.swing.format.TrainFormatter;

public interface TrainDataAccess {

    public FloatUnitFormatter getViewModel();
    
    public DecimalUnitFormatter getMeasureModel();
    
    public TrainFormatter getLayout();
    
    public ItemFormatter getDrawing();
    
    public InfoFormatter getPalette();
}
