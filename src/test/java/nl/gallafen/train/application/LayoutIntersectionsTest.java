package nl.gallafen.train.application;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import nl.gallafen.train.data.PartFactory;
import nl.gallafen.train.model.Catalog;
import nl.gallafen.train.model.PartKind;
import nl.gallafen.train.model.PartSource;

/**
 * The intersections of the layout as the intersection editor creates them: the editor takes the
 * layout's intersection catalog as the maker of a new intersection, fills it in and, once saved,
 * adds it to that catalog, which then lists it and finds it by name, as does the intersection
 * model of the layout; the train catalog is left as it was.
 */
public class LayoutIntersectionsTest {

    @Test
    public void createdIntersectionIsListedOnceSaved() {
        LayoutHost host = new LayoutHost(null, null, null, null, null);
        Catalog intersections = host.getIntersections();

        PartSource crossing = ((PartFactory) intersections).create("Crossing 1", "East end", PartKind.OTHER);
        assertFalse("a new intersection is listed before it is saved", intersections.contains(crossing));

        assertTrue(intersections.add(crossing));
        assertTrue(intersections.contains(crossing));
        assertSame(crossing, intersections.findByName("Crossing 1"));
        assertTrue(intersections.getItems().contains(crossing));
        assertTrue(host.getIntersectionModel().getItems().contains(crossing));
        assertFalse(host.getTrainCatalog().contains(crossing));
    }
}
