/*
 * Wraps an ArrayList with a circular cursor and the index it last moved from; iteration,
 * previous() and removeCurrent() all move this one cursor, so a loop changes getPosition()
 * afterwards.
 */
package com.ralrolix.falcon.falconphys.util;

import java.util.ArrayList;
import java.util.Iterator;

public class CircularList<T> implements Iterable<T> {

    private final ArrayList<T> items;
    private int previousPosition;
    private int position;

    /**
     * Keeps the passed list, not a copy; both indices start at position.
     */
    public CircularList(ArrayList<T> items, int position) {
        this.items = items;
        this.position = position;
        this.previousPosition = position;
    }

    @Override
    public Iterator<T> iterator() {
        return new Iterator<T>() {

            int index = 0;

            @Override
            public boolean hasNext() {
                return index < size();
            }

            @Override
            public T next() {
                // Advances the shared position, wrapping to the start after the last item.
                if (position < size() - 1) {
                    previousPosition = position;
                    position++;
                } else {
                    previousPosition = size() - 1;
                    position = 0;
                }
                index++;
                // Yields the item after the start first: three items at position 1 yield 2, 0,
                // then 1, ending back on 1.
                return items.get(position);
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }

    public int getPosition() {
        return position;
    }

    public int getPreviousPosition() {
        return previousPosition;
    }

    /**
     * Returns the new position, wrapping 0 to the last index: size 3 at 0 returns 2.
     */
    public int previous() {
        if (position > 0) {
            previousPosition = position - 1;
            position--;
        } else {
            previousPosition = size() - 1;
            position = size() - 1;
        }
        return previousPosition;
    }

    public void removeCurrent() {
        items.remove(position);
        int size = size();
        // Removing the last element leaves position equal to size, so it wraps; size 3 at position
        // 2 gives position 0, previousPosition 1.
        if (position == size) {
            position = 0;
        }
        previousPosition = position - 1 >= 0 ? position - 1 : Math.max(size - 1, 0);
    }

    public int size() {
        return items != null ? items.size() : 0;
    }

    public T get(int position) {
        // Indices at or past the end give null, not an exception.
        return items != null && items.size() > position ? items.get(position) : null;
    }

    public ArrayList<T> getItems() {
        return items;
    }
}
