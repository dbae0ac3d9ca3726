package nl.gallafen.train.model.project;

import java.io.IOException;

/**
 * Where the project of the layout is kept: it writes the project to its file.
 */
public interface ProjectRepository {

	/**
	 * Writes the project to its file.
	 *
	 * @throws IOException when the file can't be written
	 */
	void save() throws IOException;
}
