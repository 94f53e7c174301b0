/*
 * Presents an existing Stack as a read-only Stack. Every query is forwarded to the wrapped mStack,
 * while each mutating method of Stack, Vector, List and their iterators throws
 * UnsupportedOperationException with one shared message. Because the view holds only a reference,
 * later changes made directly to the wrapped stack show through it. createUnmodifiableStack is the
 * typed entry point, and the constructor substitutes an empty stack for null so the delegating
 * reads never see a null target.
 */
package amazon.fluid.widget;

import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Stack;

/**
 * An unmodifiable view of a JDK Stack.
 *
 * @param <T> the element type
 */
class UnmodifiableStack<T> extends Stack<T> {
    /**
     * Single message shared by every rejected mutation, including those from the iterators, so
     * callers see the same text whichever method they hit.
     */
    static final String UNSUPPORTED_OPERATION_ERROR = "This Stack is read-only and cannot be modified.";

    /**
     * Live target of every read; the constructor keeps it non-null, and elements the owner pushes
     * onto it are visible here immediately.
     */
    final Stack<T> mStack;

    /**
     * Creates a new unmodifiable view on top of a Stack.
     */
    UnmodifiableStack(final Stack<T> stack) {
        // A null argument yields an empty backing stack, so size() returns 0 and isEmpty() true
        // instead of failing; peek() on it throws EmptyStackException as for any empty Stack.
        mStack = (stack == null) ? new Stack<T>() : stack;
    }

    /**
     * Creates an unmodifiable view of a Stack
     *
     * @param stack the stack to wrap and make unmodifiable
     * @param <T> the element type
     * @return an unmodifiable view
     */
    @SuppressWarnings("unchecked")
    static <T> Stack<T> createUnmodifiableStack(final Stack<? extends T> stack) {
        // The unchecked cast from Stack<? extends T> to Stack<T> holds because the view never
        // inserts elements; it only hands out existing ones as T, which every element of the
        // wrapped stack already is.
        return new UnmodifiableStack<T>((Stack<T>) stack);
    }

    // Delegate read-only methods to the underlying Stack
    @Override
    public T peek() {
        // Returns the top element without removing it; an empty wrapped stack makes this throw
        // EmptyStackException.
        return mStack.peek();
    }

    @Override
    public boolean empty() {
        return mStack.empty();
    }

    @Override
    public int search(Object o) {
        // Stack.search counts from the top starting at 1: with a, b, c pushed in that order,
        // search(c) is 1, search(a) is 3, and an absent object gives -1.
        return mStack.search(o);
    }

    // Throw UnsupportedOperationException on modification attempt because the view is unmodifiable.
    @Override
    public T pop() {
        // Pop and push are rejected before the wrapped stack is touched, so a failed call leaves
        // it unchanged.
        throw new UnsupportedOperationException(UNSUPPORTED_OPERATION_ERROR);
    }

    @Override
    public T push(T object) {
        throw new UnsupportedOperationException(UNSUPPORTED_OPERATION_ERROR);
    }

    // Delegate read-only methods to the underlying Stack, same as Vector, List
    @Override
    public int capacity() {
        // Reports the wrapped stack's capacity, not that of this object's own inherited storage.
        return mStack.capacity();
    }

    @Override
    public boolean contains(Object o) {
        return mStack.contains(o);
    }

    @Override
    public boolean containsAll(Collection<?> c) {
        return mStack.containsAll(c);
    }

    @Override
    public void copyInto(Object[] a) {
        // Copies from index 0, the bottom of the stack, upward; Vector.copyInto throws if the
        // array is shorter than size().
        mStack.copyInto(a);
    }

    @Override
    public T elementAt(int index) {
        return mStack.elementAt(index);
    }

    @Override
    public Enumeration<T> elements() {
        return mStack.elements();
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hashCode both come from the wrapped stack, so the view equals any List with
        // the same elements in the same order, and the two methods stay consistent.
        return mStack.equals(o);
    }

    @Override
    public T firstElement() {
        return mStack.firstElement();
    }

    @Override
    public T get(int index) {
        // Index 0 is the bottom of the stack and size() - 1 the top, the element peek() returns.
        return mStack.get(index);
    }

    @Override
    public int hashCode() {
        return mStack.hashCode();
    }

    @Override
    public int indexOf(Object o) {
        return mStack.indexOf(o);
    }

    @Override
    public int indexOf(Object o, int index) {
        return mStack.indexOf(o, index);
    }

    @Override
    public boolean isEmpty() {
        return mStack.isEmpty();
    }

    @Override
    public T lastElement() {
        return mStack.lastElement();
    }

    @Override
    public int lastIndexOf(Object o) {
        return mStack.lastIndexOf(o);
    }

    @Override
    public int lastIndexOf(Object o, int index) {
        return mStack.lastIndexOf(o, index);
    }

    @Override
    public int size() {
        return mStack.size();
    }

    @Override
    public List<T> subList(int start, int end) {
        // The sub-list is a view of the wrapped stack, so it is made read-only as well.
        return Collections.unmodifiableList(mStack.subList(start, end));
    }

    @Override
    public Object[] toArray() {
        return mStack.toArray();
    }

    @Override
    public <T> T[] toArray(T[] array) {
        // The method's own type parameter T hides the class's T, so the returned array type
        // follows the argument array.
        return mStack.toArray(array);
    }

    @Override
    public String toString() {
        return mStack.toString();
    }

    // Throw UnsupportedOperationException on modification attempt because the view is unmodifiable.
    @Override
    public void insertElementAt(T object, int index) {
        // Every Vector and List mutator from here on throws, including ensureCapacity and
        // trimToSize, which change capacity without changing contents.
        throw new UnsupportedOperationException(UNSUPPORTED_OPERATION_ERROR);
    }

    @Override
    public boolean add(T object) {
        throw new UnsupportedOperationException(UNSUPPORTED_OPERATION_ERROR);
    }

    @Override
    public void add(int index, T object) {
        throw new UnsupportedOperationException(UNSUPPORTED_OPERATION_ERROR);
    }

    @Override
    public boolean addAll(Collection<? extends T> collection) {
        throw new UnsupportedOperationException(UNSUPPORTED_OPERATION_ERROR);
    }

    @Override
    public boolean addAll(int index, Collection<? extends T> collection) {
        throw new UnsupportedOperationException(UNSUPPORTED_OPERATION_ERROR);
    }

    @Override
    public void clear() {
        throw new UnsupportedOperationException(UNSUPPORTED_OPERATION_ERROR);
    }

    @Override
    public void ensureCapacity(int capacity) {
        throw new UnsupportedOperationException(UNSUPPORTED_OPERATION_ERROR);
    }

    @Override
    public boolean remove(Object object) {
        throw new UnsupportedOperationException(UNSUPPORTED_OPERATION_ERROR);
    }

    @Override
    public T remove(int position) {
        throw new UnsupportedOperationException(UNSUPPORTED_OPERATION_ERROR);
    }

    @Override
    public boolean removeAll(Collection<?> collection) {
        throw new UnsupportedOperationException(UNSUPPORTED_OPERATION_ERROR);
    }

    @Override
    public boolean retainAll(Collection<?> collection) {
        throw new UnsupportedOperationException(UNSUPPORTED_OPERATION_ERROR);
    }

    @Override
    public void removeAllElements() {
        throw new UnsupportedOperationException(UNSUPPORTED_OPERATION_ERROR);
    }

    @Override
    public boolean removeElement(Object object) {
        throw new UnsupportedOperationException(UNSUPPORTED_OPERATION_ERROR);
    }

    @Override
    public void removeElementAt(int index) {
        throw new UnsupportedOperationException(UNSUPPORTED_OPERATION_ERROR);
    }

    @Override
    public void removeRange(int start, int end) {
        throw new UnsupportedOperationException(UNSUPPORTED_OPERATION_ERROR);
    }

    @Override
    public T set(int index, T object) {
        throw new UnsupportedOperationException(UNSUPPORTED_OPERATION_ERROR);
    }

    @Override
    public void setElementAt(T object, int index) {
        throw new UnsupportedOperationException(UNSUPPORTED_OPERATION_ERROR);
    }

    @Override
    public void setSize(int size) {
        throw new UnsupportedOperationException(UNSUPPORTED_OPERATION_ERROR);
    }

    @Override
    public void trimToSize() {
        throw new UnsupportedOperationException(UNSUPPORTED_OPERATION_ERROR);
    }

    @Override
    public Iterator<T> iterator() {
        return new Iterator<T>() {
            // One wrapped iterator per call; Vector iterators fail fast, so changing the wrapped
            // stack during iteration makes next() throw ConcurrentModificationException.
            private final Iterator<? extends T> mIterator = mStack.iterator();

            @Override
            public boolean hasNext() {
                return mIterator.hasNext();
            }

            @Override
            public T next() {
                return mIterator.next();
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException(UNSUPPORTED_OPERATION_ERROR);
            }
        };
    }

    @Override
    public ListIterator<T> listIterator() {
        // Starts before index 0, the bottom of the stack.
        return listIterator(0);
    }

    @Override
    public ListIterator<T> listIterator(final int location) {
        return new ListIterator<T>() {
            // Created when the anonymous iterator is constructed, so an out-of-range location
            // throws IndexOutOfBoundsException from listIterator itself, not on first use.
            private final ListIterator<T> mListIterator = mStack.listIterator(location);

            @Override
            public boolean hasNext() {
                return mListIterator.hasNext();
            }

            @Override
            public boolean hasPrevious() {
                return mListIterator.hasPrevious();
            }

            @Override
            public T next() {
                return mListIterator.next();
            }

            @Override
            public int nextIndex() {
                return mListIterator.nextIndex();
            }

            @Override
            public T previous() {
                return mListIterator.previous();
            }

            @Override
            public int previousIndex() {
                return mListIterator.previousIndex();
            }

            @Override
            public void remove() {
                // remove, set and add are the three ListIterator mutators, and each is rejected.
                throw new UnsupportedOperationException(UNSUPPORTED_OPERATION_ERROR);
            }

            @Override
            public void set(T object) {
                throw new UnsupportedOperationException(UNSUPPORTED_OPERATION_ERROR);
            }

            @Override
            public void add(T object) {
                throw new UnsupportedOperationException(UNSUPPORTED_OPERATION_ERROR);
            }
        };
    }
}
