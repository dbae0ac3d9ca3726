package nl.gallafen.train.control4;

import nl.gallafen.file.FileLocation;
import nl.gallafen.train.decoding.ChangeKind;

/**
 * File store of a slave instance. The files live with the master, so every request is sent to it
 * through the client handler; with no handler attached the request is dropped.
 */
public final class SlaveLocomotiveFactory extends FileCache {

	public SlaveLocomotiveFactory(ContextProvider context) {
		super(context);
	}

	@Override
	public void registerKey(FileLocation location) {
		sendKind(location, ChangeKind.OPEN);
	}

	@Override
	public void unregisterKey(FileLocation location) {
		sendKind(location, ChangeKind.SAVE);
	}

	@Override
	public void removeEntry(FileLocation location) {
		sendKind(location, ChangeKind.LOAD);
	}

	@Override
	public void writeBytes(FileLocation location, byte[] values) {
		ClientHandler gateway = getTrainSettings();
		if(gateway != null) {
			gateway.getDispatcher().sendFileData(location, ChangeKind.STORE, values);
		}
	}

	@Override
	public void deleteKey(FileLocation location) {
		sendKind(location, ChangeKind.DIR);
	}

	private void sendKind(FileLocation location, ChangeKind kind) {
		ClientHandler gateway = getTrainSettings();
		if(gateway != null) {
			gateway.getDispatcher().sendFileKind(location, kind);
		}
	}
}
