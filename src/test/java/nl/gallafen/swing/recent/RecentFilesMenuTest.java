package nl.gallafen.swing.recent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import nl.gallafen.io.FilePath;
import nl.gallafen.properties.Node;
import nl.gallafen.train.event.FileStoreListener;
import nl.gallafen.train.model.FileStore;
import nl.gallafen.util.ImmutableList;

/**
 * The recent files menu that reopens layouts: order, size limit, saved state and stale entries.
 */
public class RecentFilesMenuTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Resolves paths below the temporary folder. */
	private FileStore store() {
		return new FileStore() {
			@Override
			public File getFile(FilePath path) {
				return path.toFile(folder.getRoot());
			}

			@Override
			public void addListener(FileStoreListener listener) {
			}

			@Override
			public void removeListener(FileStoreListener listener) {
			}
		};
	}

	@Test
	public void entriesMoveToFrontAndStayWithinMaxSize() {
		final RecentFilesMenu menu = new RecentFilesMenu(store(), 3, path -> { });
		final FilePath a = FilePath.rooted("a.xml");
		final FilePath b = FilePath.rooted("b.xml");
		final FilePath c = FilePath.rooted("dir/c.xml");
		final FilePath d = FilePath.rooted("d.xml");
		menu.addEntry(a);
		menu.addEntry(b);
		menu.addEntry(c);
		menu.addEntry(a);
		assertEquals(ImmutableList.of(a, c, b), menu.getEntries());
		menu.addEntry(d);
		assertEquals(ImmutableList.of(d, a, c), menu.getEntries());
		// the menu items follow the entries one to one
		assertEquals(3, menu.getMenu().getItemCount());
		assertEquals("d.xml", menu.getMenu().getItem(0).getText());
		assertEquals("c.xml", menu.getMenu().getItem(2).getText());
		assertTrue(menu.getMenu().isEnabled());
	}

	@Test
	public void savedEntriesLoadBackInOrder() {
		final RecentFilesMenu saved = new RecentFilesMenu(store(), path -> { });
		saved.addEntry(FilePath.rooted("old/layout.xml"));
		saved.addEntry(FilePath.rooted("new/layout.xml"));
		final Node node = new Node("recent");
		saved.childRemoved(node);
		assertEquals("new/layout.xml", node.getString("path1", ""));

		final RecentFilesMenu loaded = new RecentFilesMenu(store(), path -> { });
		loaded.childAdded(node);
		assertEquals(saved.getEntries(), loaded.getEntries());
		assertEquals(2, loaded.getMenu().getItemCount());
	}

	@Test
	public void openingAMissingFileDropsItsEntry() throws Exception {
		final List<Object> opened = new ArrayList<>();
		final Consumer onOpen = opened::add;
		final RecentFilesMenu menu = new RecentFilesMenu(store(), onOpen);
		final FilePath present = FilePath.rooted("present.xml");
		final FilePath gone = FilePath.rooted("gone.xml");
		folder.newFile("present.xml");
		menu.addEntry(gone);
		menu.addEntry(present);

		menu.openEntry(gone);
		assertTrue(opened.isEmpty());
		assertEquals(ImmutableList.of(present), menu.getEntries());
		assertEquals(1, menu.getMenu().getItemCount());

		menu.openEntry(present);
		assertEquals(List.of(present), opened);
		assertEquals(ImmutableList.of(present), menu.getEntries());
	}

	@Test
	public void removedPathStaysGoneAfterSavingAgain() {
		final FilePath a = FilePath.rooted("a.xml");
		final FilePath b = FilePath.rooted("b.xml");
		final RecentMenu menu = new RecentMenu(store(), path -> { });
		menu.setPaths(ImmutableList.of(a, b));
		final Node node = new Node("recent");
		menu.childRemoved(node);
		menu.removePath(b);
		menu.childRemoved(node);

		final RecentMenu loaded = new RecentMenu(store(), path -> { });
		loaded.childAdded(node);
		assertEquals(ImmutableList.of(a), loaded.getPaths());
	}
}

