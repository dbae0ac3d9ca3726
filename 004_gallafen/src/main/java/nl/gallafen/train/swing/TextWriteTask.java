package nl.gallafen.train.swing;

import java.io.Writer;

/**
 * Runs writeStream on the event thread with the given writer and encoding name.
 */
class TextWriteTask implements Runnable {
	final Writer writer;
	final String encoding;
	final TrainController owner;

	TextWriteTask(TrainController owner, Writer writer, String encoding) {
		this.owner = owner;
		this.writer = writer;
		this.encoding = encoding;
	}

	public void run() {
		owner.writeStream(writer, encoding);
	}
}
