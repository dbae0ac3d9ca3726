package nl.gallafen.train.rmx;

import nl.gallafen.util.ObjectList;

/**
 * Message listener collecting the full vehicle database.
 */
class LocDatabaseListener
    implements MessageListener
{
    final ObjectList list;
    final RmxStation owner;

    /**
     * Creates a new instance of the listener.
     *
     * @param owner the owner.
     * @param list the list to fill with resulting messages.
     */
    LocDatabaseListener(RmxStation owner, ObjectList list)
    {
        this.owner = owner;
        this.list = list;
    }

    @Override
    public boolean handleStart(RmxMessage msg)
    {
        // The transfer starts with an ACK whose first byte is 1; when present, the word after it
        // is the expected entry count and is only used to presize the list.
        if (msg.getType() == MessageType.ACK &&
                msg.getDataByte(0) == 1)
        {
            if (msg.length() > 2)
            {
                int count = msg.getWord(1);
                list.ensureCapacity(count);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean handleData(RmxMessage msg)
    {
        if (msg.getType() == MessageType.LOC_DATABASE)
        {
            list.add(msg);
            return true;
        }
        return false;
    }

    @Override
    public boolean isDone(RmxMessage msg)
    {
        // Any later ACK ends the transfer, whatever its payload.
        return msg.getType() == MessageType.ACK;
    }
}
