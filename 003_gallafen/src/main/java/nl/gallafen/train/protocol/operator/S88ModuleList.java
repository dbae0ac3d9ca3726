/*
 * Immutable list of S88 modules with an array lookup by bus address. The array is sized to the
 * highest address plus one, so getModule needs just a bounds check and an index. Iteration and
 * forEach visit the modules in their given order.
 */
package nl.gallafen.train.protocol.operator;

import java.util.Iterator;
import java.util.function.Consumer;

import nl.gallafen.util.ImmutableList;

/** List of S88 modules */
public final class S88ModuleList implements Iterable<S88Module> {

    public static final S88ModuleList EMPTY = new S88ModuleList(ImmutableList.<S88Module>empty());

    /**
     * Factory method
     *
     * @param modules the modules
     * @return a list of S88 modules
     */
    public static S88ModuleList of(ImmutableList<S88Module> modules) {
        // Every empty input returns the shared EMPTY.
        if (modules.isEmpty()) {
            return EMPTY;
        }
        return new S88ModuleList(modules);
    }

    private final ImmutableList<S88Module> modules;
    private final S88Module[] byAddress;

    private S88ModuleList(ImmutableList<S88Module> modules) {
        this.modules = modules;
        // Only reached when EMPTY itself is built, since of never builds any other empty instance.
        if (modules.isEmpty()) {
            byAddress = new S88Module[0];
            return;
        }

        // Addresses must be non-negative. For example, addresses 1 and 4 give an array of length 5
        // with null at 0, 2 and 3. A later module with the same address replaces an earlier one in
        // the lookup, but both stay in the iterated list.
        byAddress = new S88Module[maxAddressCount()];
        modules.forEach(m -> byAddress[m.getAddress()] = m);
    }

    public S88Module getModule(int address) {
        // Out-of-range addresses and unused slots both yield null.
        return (address >= 0 && address < byAddress.length ? byAddress[address] : null);
    }

    public int getModuleCount() {
        return modules.size();
    }

    // iterable

    @Override
    public Iterator<S88Module> iterator() {
        return modules.iterator();
    }

    @Override
    public void forEach(Consumer<? super S88Module> action) {
        modules.forEach(action);
    }

    public ImmutableList<S88Module> getModules() {
        return modules;
    }

    @Override
    public String toString() {
        return "S88-Modules: " + modules;
    }

    // private

    private int maxAddressCount() {
        // Starting at -1 makes an empty list yield a size of 0.
        int max = -1;
        for (S88Module m : modules) {
            int addr = m.getAddress();
            max = (addr > max ? addr : max);
        }
        return (max + 1);
    }
}
