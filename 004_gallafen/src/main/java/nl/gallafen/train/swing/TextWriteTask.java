package nl.gallafen.train.swing;

import java.io.Writer;

/**
 * Runs writeStream on the event thread; the text field holds the encoding name, not content.
 */
class TextWriteTask implements Runnable {
	final Writer writer;
	final String text;
	final TrainController owner;

	TextWriteTask(TrainController owner, Writer writer, String text) {
		this.owner = owner;
		this.writer = writer;
		this.text = text;
	}

	public void run() {
		owner.writeStream(writer, text);
	}
}
