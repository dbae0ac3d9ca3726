/*
 * Combo box of all BlockMarker values, each drawn as a MarkerIcon through an IconRenderer, with
 * NONE chosen by selectDefault.
 */
package nl.gallafen.train.swing.type;

import nl.gallafen.swing.choice.ComboBase;
import nl.gallafen.swing.label2.IconRenderer;
import nl.gallafen.train.route.BlockMarker;
import nl.gallafen.train.swing.icon.MarkerIcon;

/**
 * Route block marker selector.
 *
 */
public class RouteBlockMarkerSelector extends ComboBase {

    public RouteBlockMarkerSelector() {
        this("route.block.marker");
    }

    public RouteBlockMarkerSelector(String key) {
        super(key, null);

        // The renderer is set before the items are loaded.
        setRenderer(new IconRenderer(new MarkerIcon()));
        setItems(BlockMarker.values());
    }

    @Override
    public void selectDefault() {
        setValue(BlockMarker.NONE);
    }
}
