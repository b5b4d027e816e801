package org.elvatro;

public interface IndexedSource<T> extends ElementSource<T> {

    int mapIndex(int originalIndex);
}
