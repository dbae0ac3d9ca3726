package nl.gallafen.common.bean;

import java.util.Iterator;
import java.util.List;

/**
 * One line of an ECoS reply or event: the object ID followed by its fields.
 */
public final class EcosObject implements Iterable<EcosField> {
    private final int id;
    private final List<EcosField> fields;

    public static EcosObject of(int id, List<EcosField> fields) {
        return new EcosObject(id, fields);
    }

    private EcosObject(int id, List<EcosField> fields) {
        this.id = id;
        this.fields = fields;
    }

    public int getId() {
        return id;
    }

    /** The field at the given position on the line. */
    public EcosField property(int index) {
        return fields.get(index);
    }

    /**
     * The value of the first field with the given name.
     * @return the value; <code>null</code> if the line has no such field
     */
    public String getField(String name) {
        for (EcosField field : fields) {
            if (field.getName().equals(name)) {
                return field.getValue();
            }
        }
        return null;
    }

    public Iterator<EcosField> iterator() {
        return fields.iterator();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(id);
        for (EcosField field : fields) {
            sb.append(' ').append(field);
        }
        return sb.toString();
    }
}
