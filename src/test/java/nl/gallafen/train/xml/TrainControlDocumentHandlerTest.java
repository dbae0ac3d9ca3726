package nl.gallafen.train.xml;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.lang.reflect.Proxy;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.InputSource;

import nl.gallafen.train.application.TrainService;
import nl.gallafen.train.control.StationStreams;
import nl.gallafen.train.controller.Controller;
import nl.gallafen.train.model.Project;
import nl.gallafen.train.model.TrainContext;

/**
 * A document read with a delegate handler: the delegate's own element and its children reach it.
 */
public class TrainControlDocumentHandlerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static <T> T stub(Class<T> type, Object answer) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type },
                (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.FALSE : answer));
    }

    @Test
    public void delegateReadsItsOwnElement() throws Exception {
        TrainService service = StationStreams.localService(TrainControlDocumentHandlerTest.class, folder.getRoot().getPath(), null);
        TrainContext layout = service.getSoundRoute();
        Project.Bus bus = stub(Project.Bus.class, stub(Controller.class, null));
        Project.AccessoryList accessories = stub(Project.AccessoryList.class, null);
        Project project = (Project) Proxy.newProxyInstance(Project.class.getClassLoader(), new Class[] { Project.class },
                (proxy, method, args) -> "getLayout".equals(method.getName()) ? layout
                        : "getBus".equals(method.getName()) ? bus
                        : "getAccessories".equals(method.getName()) ? accessories : null);
        TrainControlDocumentHandler document = new TrainControlDocumentHandler(project);
        TotalHandler total = new TotalHandler(document);
        document.setDelegate(total);
        String xml = "<total><distance unit=\"m\">2.5</distance><time>1.5</time></total>";
        SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(xml)), document);
        assertEquals(2.5, total.getDistance(), 1e-6);
        assertEquals(1500000000L, total.getTime());
        service.close();
    }
}
