package nl.gallafen.train.swing.editor3;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import nl.gallafen.train.application.TrainService;
import nl.gallafen.train.control4.Train2;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.model.TrainType;
import nl.gallafen.train.model.TrainType2;
import nl.gallafen.train.model.TrainTypes;
import nl.gallafen.train.swing.data.binding.BlockBinding;
import nl.gallafen.train.swing.data.binding.TrainTypeBinding;
import nl.gallafen.train.swing.data.model.BlockModelSource;
import nl.gallafen.train.swing.data.model.TrainTypeSource;
import nl.gallafen.train.control.StationStreams;

/**
 * The station form's train types: the layout's types are listed, the checked ones are the station's.
 */
public class TrainTypePanelTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void checkedLayoutTrainTypeBelongsToTheStation() {
		final TrainType2 ic = new Train2("IC", "", true);
		final TrainType2 ice = new Train2("ICE", "", true);
		final TrainTypeSource source = new TrainTypeSource();
		final TrainTypePanel panel = new TrainTypePanel(null);
		panel.setTrainTypeSource(source);
		panel.setTrainTypes(TrainTypes.empty);
		source.setItems(Arrays.asList(ic, ice));
		assertEquals(2, panel.tableModel.getRowCount());
		panel.tableModel.setValueAt(Boolean.TRUE, 1, 0);
		final StringBuilder names = new StringBuilder();
		for (final TrainType type : panel.getTrainTypes()) {
			names.append(type.isNone() ? "-" : type.getType().getName()).append(' ');
		}
		assertEquals("- ICE ", names.toString());
		assertEquals(Boolean.TRUE, panel.tableModel.getValueAt(1, 0));
		assertEquals(Boolean.FALSE, panel.tableModel.getValueAt(0, 0));
	}

	/**
	 * A train type or block made while a station form listens reaches the form's lists, as the
	 * form registers them on the layout's lists.
	 */
	@Test
	public void layoutChangesReachTheStationFormLists() throws Exception {
		final TrainService service = StationStreams.localService(TrainTypePanelTest.class, folder.getRoot().getPath(), null);
		final TrainContext context = service.getSoundRoute();
		final TrainTypeSource types = new TrainTypeSource();
		final BlockModelSource blocks = new BlockModelSource(context.getBlocks());
		context.getTrainTypeFactory().addListener(new TrainTypeBinding(types));
		context.getBlockEditor().addListener(new BlockBinding(blocks));
		final TrainType2 ice = context.getTrainTypeFactory().createTrainType("ICE", "", true);
		context.getTrainTypeFactory().add(ice);
		final Block2 block = context.getBlockEditor().createBlock("B1", "");
		context.getBlockEditor().add(block);
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals(0, types.indexOf(ice));
		assertEquals(0, blocks.indexOf(block));
		service.close();
	}
}
