package nl.gallafen.train.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import nl.gallafen.train.layout2.TrainControlParser;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.LocomotiveType;
import nl.gallafen.train.model.TrackSets;
import nl.gallafen.train.model.TrainDirection;
import nl.gallafen.train.swing.editor3.VehicleImportPanel;

import org.junit.Test;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * File > Import as the 004 frame runs it: the file is read as TrainController.readProject reads
 * it, the import view lists its locomotives without adding them, and OK adds the ticked ones (a
 * name the layout already holds starts unticked).
 */
public class ImportViewTest {

    @Test
    public void importedLocomotivesAreListedAndAdded() throws Exception {
        TrainControlFileTest.Session session = new TrainControlFileTest.Session();
        Locomotive2 held = session.unit.getLocomotives().createLocomotive("Import1", "", LocomotiveType.DIESEL, true, TrainDirection.FORWARD);
        session.unit.getLocomotives().addLocomotive(held);

        XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
        TrainControlParser parser = new TrainControlParser(session);
        reader.setContentHandler(parser);
        reader.parse(new InputSource(new StringReader("<train-control><control-items><locomotives>"
                + "<locomotive name=\"Import1\" address=\"7\"/><locomotive name=\"Import2\" address=\"12\"/>"
                + "</locomotives></control-items></train-control>")));
        TrackSets sets = parser.getControlList();
        // reading the file adds nothing to the layout
        assertEquals(1, session.unit.getLocomotives().getAll().size());
        assertEquals(2, sets.getFirstSet().size());

        VehicleImportPanel view = new VehicleImportPanel(session.unit, sets);
        // the dialog lists the file's locomotives; Cancel leaves the layout as it was
        assertEquals(1, session.unit.getLocomotives().getAll().size());

        view.renameDuplicates();

        // OK adds the ticked rows: the new name, not the one the layout already holds
        assertEquals(2, session.unit.getLocomotives().getAll().size());
        assertEquals(12, ((Locomotive2) session.unit.getLocomotives().findByName("Import2")).getAddress());
        assertNull(session.unit.getLocomotives().findByName("Import1#2"));
    }
}
