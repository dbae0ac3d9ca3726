/*
 * Immutable result of one read frame: its kind, the header text, the end result with code and
 * text, and the parsed body items. Iteration, size and indexed access delegate to the items.
 * Equality compares all four parts, with items compared by sameElements. toString rebuilds the
 * frame layout, with the kind's enum name in the header and each item on its own line.
 */
package nl.gallafen.train.listener;

import java.util.Iterator;
import java.util.function.Consumer;

import nl.gallafen.train.accessory.MessageKind;
import nl.gallafen.train.control.Result;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.text.TextItem;

public final class ReplyMessage implements Iterable
{
	private final MessageKind kind;
	private final String text;
	private final Result endMessage;
	private final ImmutableList items;

	public ReplyMessage(MessageKind kind, String text, Result endMessage, ImmutableList items)
	{
		this.kind = kind;
		this.text = text;
		this.endMessage = endMessage;
		this.items = items;
	}

	public MessageKind getKind() { return kind; }

	public String getText() { return text; }

	public Result getEndMessage() { return endMessage; }

	public ImmutableList getItems() { return items; }

	public int size() { return items.size(); }

	/**
	 * Items are stored untyped, so each is cast to TextItem on access.
	 */
	public TextItem get(int index) { return (TextItem) items.get(index); }

	@Override
	public Iterator iterator() { return items.iterator(); }	

	@Override
	public void forEach(Consumer cons) { items.forEach(cons); }

	@Override
	public int hashCode() { return text.hashCode(); }

	@Override
	public boolean equals(Object o)
	{
		boolean rc;

		if (this == o)
		{
			rc = true;
		}
		else
		{
			if (o == null || getClass() != o.getClass())
			{
				rc = false;
			}
			else
			{
				ReplyMessage other = (ReplyMessage) o;
				rc = kind == other.kind 
						&& text.equals(other.text)
						&& endMessage.equals(other.endMessage) && items.sameElements(other.items);
			}
		}

		return(rc);
	}

	@Override
	public String toString()
	{
		final StringBuilder sb = new StringBuilder();
		sb.append('<');
		sb.append(kind.name());
		sb.append(' ');
		sb.append(text);
		sb.append('>');

		items.forEach(obj -> 
		{
			sb.append('\n');
			((TextItem) obj).appendTo(sb);
		});
        // The end line is rebuilt in the same "<END code (text)>" shape that MessageReader parses.
        sb.append("\n<END ");
		sb.append(endMessage.getCode());
		sb.append(" (");
		sb.append(endMessage.getText());
		sb.append(")>");

		return(sb.toString());
	}
}
