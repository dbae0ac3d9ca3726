package nl.gallafen.train.swing;

import nl.gallafen.app.ProjectFile;
import nl.gallafen.swing.Worker;

class ProjectExportWorker extends Worker {
	final MainFrame owner;
	final ProjectFile projectFile;

	ProjectExportWorker(MainFrame owner, String name, ProjectFile projectFile) {
		super(name);
		this.owner = owner;
		this.projectFile = projectFile;
	}

	@Override
	protected Object doInBackground() {
		owner.writeDocument(projectFile);
		return null;
	}
}
