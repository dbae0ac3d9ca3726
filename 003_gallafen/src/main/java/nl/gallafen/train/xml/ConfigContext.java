/*
 * Extends ElementStack with what handlers query while parsing; PermissionHandler, for one, takes
 * its block editor from getLayout().
 */
package nl.gallafen.train.xml;

import nl.gallafen.train.accessory.BusType;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.xml.parse.ElementStack;

public interface ConfigContext extends ElementStack {
    TrainContext getLayout();


    LoadMode getLoadMode();


    NestedTagHandler getHandlers();


    boolean accepts( BusType type );
}
