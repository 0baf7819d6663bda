package app.config;

import java.util.AbstractList;
import java.util.List;
import java.util.RandomAccess;

/**
 * List that cannot be changed, over a slice of an array (Guava's ImmutableList shape). This base form
 * holds the whole array; subList gives a SubList that reads through this list.
 */
public class ReadOnlyList extends AbstractList<Object> implements RandomAccess {
    private final Object[] array;

    public ReadOnlyList(Object... array) {
        this.array = array;
    }

    @Override
    public Object get(int i) {
        return this.array[i];
    }

    @Override
    public int size() {
        return this.array.length;
    }

    public Object[] internalArray() {
        return this.array;
    }

    /** Where this list starts in internalArray(). */
    public int getEndIndex() {
        return 0;
    }

    /** Where this list ends in internalArray(). */
    public int getBackingSize() {
        return this.array.length;
    }

    public ReadOnlyList createSubList(int fromIndex, int toIndex) {
        return new SubList(this, fromIndex, toIndex - fromIndex);
    }

    @Override
    public List<Object> subList(int fromIndex, int toIndex) {
        IndexChecks.checkPositionIndexes(fromIndex, toIndex, size());
        return createSubList(fromIndex, toIndex);
    }
}
