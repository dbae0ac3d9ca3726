package nl.gallafen.train.codec;

import java.util.Iterator;
import java.util.List;

import nl.gallafen.common.bean.EcosObject;
import nl.gallafen.train.control.ResultCode2;

/**
 * A block received from an ECoS station: a <tt>&lt;REPLY ...&gt;</tt> or <tt>&lt;EVENT ...&gt;</tt>
 * header, its object lines and the closing <tt>&lt;END ...&gt;</tt> status.
 */
final class EcosResponse implements Iterable<EcosObject> {
	private final boolean event;
	private final String header;
	private final String id;
	private final List<EcosObject> objects;
	private final ResultCode2 status;

	EcosResponse(boolean event, String header, String id, List<EcosObject> objects, ResultCode2 status) {
		this.event = event;
		this.header = header;
		this.id = id;
		this.objects = objects;
		this.status = status;
	}

	/** True for an event the station sent on its own, false for the reply to a command. */
	public boolean isEvent() {
		return event;
	}

	/**
	 * The object ID the block is about: the ID of an event, or the first argument of the
	 * command a reply answers.
	 */
	public String getId() {
		return id;
	}

	public ResultCode2 getStatus() {
		return status;
	}

	public Iterator<EcosObject> iterator() {
		return objects.iterator();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append('<').append(header).append(">\n");
		for (EcosObject object : objects) {
			sb.append(object).append('\n');
		}
		sb.append("<END ").append(status).append('>');
		return sb.toString();
	}
}
