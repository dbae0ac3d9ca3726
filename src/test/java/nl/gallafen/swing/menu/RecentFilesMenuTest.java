package nl.gallafen.swing.menu;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.file.FileLocation;
import nl.gallafen.train.application.TrainService;
import nl.gallafen.train.control.StationStreams;
import nl.gallafen.train.model.ProjectStore;

/**
 * The recent files menu of the main window, saved with the preferences and loaded back.
 */
public class RecentFilesMenuTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final List<String> errors = new ArrayList<>();

	@Test
	public void fewerEntriesThanTheMaximumLoadBackWithoutBlankItems() {
		final TrainService service = StationStreams.localService(RecentFilesMenuTest.class, folder.getRoot().getPath(), errors::add);
		final ProjectStore store = service.getSoundRoute().getProjectStore();
		final RecentFilesMenu saved = new RecentFilesMenu(store, file -> { });
		saved.addRecent(FileLocation.of("old/layout.tcdz"));
		saved.addRecent(FileLocation.of("new/layout.tcdz"));
		final ConfigElement node = new ConfigElement("recent-files");
		saved.save(node);

		final RecentFilesMenu loaded = new RecentFilesMenu(store, file -> { });
		loaded.load(node);
		assertEquals(2, loaded.getRecentFiles().size());
		assertEquals(2, loaded.getMenu().getItemCount());
		assertEquals("layout.tcdz", loaded.getMenu().getItem(1).getText());
		service.close();
	}
}
