/*
 * Collects DeviceInfo entries and serves them as a snapshot sorted by device address. The sorted
 * field also works as a dirty flag: add moves its contents back into the builder and sets it to
 * null, and getSorted rebuilds and caches a new list only when it is null. Every read method goes
 * through getSorted, so the first read after an add pays for the rebuild.
 */
package nl.gallafen.train.device;

import java.util.Comparator;
import java.util.Iterator;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import nl.gallafen.train.model.DeviceAddress;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ListBuilder;

public final class DeviceList implements Iterable {

    private final ListBuilder builder;
    private ImmutableList sorted;

    public DeviceList() {
        this.builder = ListBuilder.create();
        this.sorted = ImmutableList.empty();
    }

    public boolean add(DeviceInfo info) {
        if (info == null) {
            return false;
        }

        // The lock on this matches the synchronized getSorted, so a rebuild never runs while
        // sorted is being folded back into the builder.
        synchronized (this) {
            // Move the sorted snapshot back into the builder before adding
            if (this.sorted != null) {
                this.builder.addAll(this.sorted);
                this.sorted = null;
            }

            this.builder.add(info);
        }

        return true;
    }

    public synchronized ImmutableList getSorted() {
        if (this.sorted == null) {
            this.builder.setComparator((Comparator<DeviceInfo>) (g1, g2) -> g1.getDevice().compareTo(g2.getDevice()));

            this.sorted = this.builder.build();
        }

        return this.sorted;
    }

    public DeviceInfo findByDevice(DeviceAddress device) {
        return (DeviceInfo) getSorted().findBy((Function<DeviceInfo, DeviceAddress>) DeviceInfo::getDevice, device);
    }

    public DeviceInfo findWhere(Predicate predicate) {
        return (DeviceInfo) getSorted().findFirst(predicate);
    }

    @Override
    public Iterator iterator() {
        return getSorted().iterator();
    }

    @Override
    public void forEach(Consumer consumer) {
        getSorted().forEach(consumer);
    }

    public ImmutableList mapAll(Function function) {
        return getSorted().map(function);
    }
}
