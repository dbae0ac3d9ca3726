package nl.gallafen.train.swing.editor3;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import nl.gallafen.train.control4.Train2;
import nl.gallafen.train.model.TrainType;
import nl.gallafen.train.model.TrainType2;
import nl.gallafen.train.model.TrainTypes;
import nl.gallafen.train.swing.data.model.TrainTypeSource;

/**
 * The station form's train types: the layout's types are listed, the checked ones are the station's.
 */
public class TrainTypePanelTest {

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
}
