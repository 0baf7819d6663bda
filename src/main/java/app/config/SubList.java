/*
 * Presents a window of length elements of a parent ReadOnlyList, starting at offset, and
 * translates every index onto the parent.
 */
package app.config;

import java.util.List;

public final class SubList extends ReadOnlyList {
    public final transient int length;
    public final transient int offset;
    public final ReadOnlyList parent;

    public SubList(ReadOnlyList parent, int offset, int length) {
        this.parent = parent;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public final Object get(int i) {
        IndexChecks.checkElementIndex(i, this.length);
        // Index i is checked against length and then shifted by offset. With offset 2, get(1)
        // reads parent element 3.
        return this.parent.get(i + this.offset);
    }

    @Override
    public final int size() {
        return this.length;
    }

    @Override
    public final Object[] internalArray() {
        return this.parent.internalArray();
    }

    @Override
    public final int getEndIndex() {
        return this.parent.getEndIndex() + this.offset;
    }

    @Override
    public final int getBackingSize() {
        // With a parent value of 0, offset 2 and length 3, getEndIndex gives 2 and this gives 5.
        return getEndIndex() + this.length;
    }

    @Override
    public final ReadOnlyList createSubList(int fromIndex, int toIndex) {
        IndexChecks.checkPositionIndexes(fromIndex, toIndex, this.length);
        ReadOnlyList parent = this.parent;
        int offset = this.offset;
        // Shifts both bounds into parent coordinates and asks the parent. With offset 2,
        // subList(0, 2) becomes parent.subList(2, 4).
        return (ReadOnlyList) parent.subList(fromIndex + offset, toIndex + offset);
    }

    @Override
    public final List subList(int fromIndex, int toIndex) {
        return createSubList(fromIndex, toIndex);
    }
}
