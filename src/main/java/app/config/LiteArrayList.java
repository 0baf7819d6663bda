package app.config;

import java.util.AbstractList;
import java.util.RandomAccess;

/** Array-backed LiteList that cannot be changed; EMPTY is the shared empty one. */
public final class LiteArrayList<E> extends AbstractList<E> implements LiteList<E>, RandomAccess {
    public static final LiteArrayList<Object> EMPTY = new LiteArrayList<>(new Object[0]);

    private final E[] elements;

    private LiteArrayList(E[] elements) {
        this.elements = elements;
    }

    @Override
    public E get(int index) {
        return elements[index];
    }

    @Override
    public int size() {
        return elements.length;
    }
}
