package com.belrolia.helpers.utils;

import java.util.Comparator;
import java.util.Random;

/**
 * Class contains algorithms for searching and sorting arrays.
 */
public class Algorithms {


    /**
     * Checks the expressions fromIndex > toIndex, fromIndex < 0 and toIndex > length.
     *
     * @param length    is a length of an Array.
     * @param fromIndex is a start position of a search of an Array.
     * @param toIndex   is a end position of a search of an Array.
     */

    private static void rangeCheck(int length, int fromIndex, int toIndex) {
        // The range is half-open, [fromIndex, toIndex), so fromIndex == toIndex is allowed and
        // means an empty segment; toIndex == length is valid.
        if (fromIndex > toIndex)
            throw new IllegalArgumentException(
                    "fromIndex(" + fromIndex + ") > toIndex(" + toIndex + ")");
        if (fromIndex < 0)
            throw new ArrayIndexOutOfBoundsException(fromIndex);
        if (toIndex > length)
            throw new ArrayIndexOutOfBoundsException(toIndex);
    }

    /**
     * Swaps elements with given positions in the Array
     *
     * @param array is the source array.
     * @param i     is the position of an element.
     * @param j     is the position of an element.
     */
    public static <T> void swap(T[] array, int i, int j) {
        // Both indices must lie inside the array; i == j leaves the array unchanged.
        T temp = array[i];
        array[i] = array[j];
        array[j] = temp;
    }

    /**
     * Finds minimum value in the segment of an array.
     *
     * @param arrayToFind is an array to find a minimum value.
     * @param comparator  compares to find a minimum of an array.
     * @param from        min value includes a first element of the search.
     * @param to          min value includes a last element of the search.
     */
    public static <T> T min(T[] arrayToFind, Comparator<T> comparator, int from, int to) {
        // For an empty range (from == to) the loop never runs and null is returned.
        rangeCheck(arrayToFind.length,from,to);
        T min = null;
        // The null check takes the first element as the start value; with a strict > 0 test, the
        // earliest of several equal minimums is kept.
        for (int i = from; i < to; i++)
            if (min == null || comparator.compare(min, arrayToFind[i]) > 0)
                min = arrayToFind[i];

        return min;
    }


    /**
     * Finds minimum value in the array.
     *
     * @param arrayToFind is an array to find a minimum value.
     * @param comparator  compares to find a minimum of an array.
     */
    public static <T> T min(T[] arrayToFind, Comparator<T> comparator) {
        return min(arrayToFind, comparator, 0, arrayToFind.length);
    }


    /**
     * Finds maximum value in the segment of an array.
     *
     * @param arrayToFind is an Array to find a minimum value.
     * @param comparator  compares to find a maximum of an Array.
     * @param from        max value includes a first element of the search.
     * @param to          max value includes a last element of the search.
     */
    public static <T> T max(T[] arrayToFind, Comparator<T> comparator, int from, int to) {
        // For an empty range null is returned, as in min.
        rangeCheck(arrayToFind.length,from,to);
        T max = null;
        for (int i = from; i < to; i++)
            if (max == null || comparator.compare(max, arrayToFind[i]) < 0)
                max = arrayToFind[i];

        return max;
    }

    /**
     * Finds maximum of an array.
     *
     * @param arrayToFind is an Array to find a minimum value.
     * @param comparator  compares to find a maximum of an Array.
     */
    public static <T> T max(T[] arrayToFind, Comparator<T> comparator) {
        return max(arrayToFind, comparator, 0, arrayToFind.length);
    }

    /**
     * Checks is an array is sorted.
     *
     * @param arrayToCheck is an Array to check.
     * @param comparator   is used to compare elements of an array.
     * @param from         isAscending includes a first element of the search.
     * @param to           isAscending includes a last element of the search.
     */
    public static <T> boolean isAscending(T[] arrayToCheck, Comparator<T> comparator, int from, int to) {
        rangeCheck(arrayToCheck.length,from,to);
        // Starts at from + 1 so every element is compared with its left neighbour; empty and
        // single-element ranges count as ascending.
        for (int i = from + 1; i < to; i++)
            if (comparator.compare(arrayToCheck[i], arrayToCheck[i - 1]) < 0)
                return false;
        return true;
    }

    /**
     * Checks is an array is sorted..
     *
     * @param arrayToCheck is an Array to check.
     * @param comparator   is used to compare elements of an array.
     */
    public static <T> boolean isAscending(T[] arrayToCheck, Comparator<T> comparator) {
        return isAscending(arrayToCheck, comparator, 0, arrayToCheck.length);
    }


    /**
     * Searches are shuffled elements of the source array.
     *
     * @param arrayToSearch is a source Array to search.
     * @param from          shuffled includes a first element of the search.
     * @param to            shuffled includes a last element of the search.
     */
    public static <T> void shuffle(T[] arrayToSearch, int from, int to) {
        rangeCheck(arrayToSearch.length,from,to);
        // Seeded from the clock, so each call gives a different order that cannot be repeated.
        Random ran = new Random(System.nanoTime());
        for (int i = from; i < to; i++) {
            // The swap partner is drawn from the part not yet placed, [i, to), so every order is
            // equally likely; to - i is at least 1 inside the loop.
            int index = i + ran.nextInt(to - i);
            swap(arrayToSearch, i, index);
        }
    }


    /**
     * Searches are shuffled elements of the source array.
     *
     * @param arrayToSearch is a source Array to search.
     */
    public static <T> void shuffle(T[] arrayToSearch) {
        shuffle(arrayToSearch, 0, arrayToSearch.length);
    }


    /**
     * Sorts the segment of an array by selection sort algorithm.
     *
     * @param arrayToSort is a source Array to sort.
     * @param comparator  compares to sort an Array.
     * @param from        shuffled includes a first element of the search.
     * @param to          shuffled includes a last element of the search.
     */
    public static <T> void selectionSort(T[] arrayToSort, Comparator<T> comparator, int from, int to) {
        rangeCheck(arrayToSort.length,from,to);
        // After pass i, position i holds the smallest element of [i, to).
        for (int i = from; i < to - 1; i++) {
            for (int j = i + 1; j < to; j++)
                if (comparator.compare(arrayToSort[i], arrayToSort[j]) > 0)
                    swap(arrayToSort, i, j);
        }
    }

    /**
     * Sorts the array by selection sort algorithm.
     *
     * @param arrayToSort is a source Array to sort.
     * @param comparator  compares to sort an Array.
     */
    public static <T> void selectionSort(T[] arrayToSort, Comparator<T> comparator) {
        selectionSort(arrayToSort, comparator, 0, arrayToSort.length);
    }

    /**
     * Sorts the segment of an array by insertion sort algorithm.
     *
     * @param arrayToSort is a source Array to sort.
     * @param comparator  compares to sort an Array.
     * @param from        shuffled includes a first element of the search.
     * @param to          shuffled includes a last element of the search.
     */
    public static <T> void insertionSort(T[] arrayToSort, Comparator<T> comparator, int from, int to) {
        rangeCheck(arrayToSort.length,from,to);
        // Invariant: [from, i) is already sorted when step i begins.
        for (int i = from + 1; i < to; i++) {
            int j = i - 1;
            T key = arrayToSort[i];
            // The strict > 0 test stops at equal elements, so their original order is kept.
            while (j >= from && comparator.compare(arrayToSort[j], key) > 0) {
                arrayToSort[j + 1] = arrayToSort[j];
                j--;
            }
            // j + 1 is the gap left after shifting the larger elements one slot right.
            arrayToSort[j + 1] = key;
        }
    }

    /**
     * Sorts the array by insertion sort algorithm.
     *
     * @param arrayToSort is a source Array to sort.
     * @param comparator  compares to sort an Array.
     */
    public static <T> void insertionSort(T[] arrayToSort, Comparator<T> comparator) {
        insertionSort(arrayToSort, comparator, 0, arrayToSort.length);
    }

    /**
     * Sorts the segment of an array by bubble sort algorithm.
     *
     * @param arrayToSort is a source Array to sort.
     * @param comparator  compares to sort an Array.
     * @param from        shuffled includes a first element of the search.
     * @param to          shuffled includes a last element of the search.
     */
    public static <T> void bubbleSort(T[] arrayToSort, Comparator<T> comparator, int from, int to) {
        rangeCheck(arrayToSort.length,from,to);
        // Full passes repeat until one makes no swap; an already sorted segment costs a single
        // pass.
        while (true) {
            boolean changed = false;
            for (int i = from; i < to - 1; i++) {
                if (comparator.compare(arrayToSort[i], arrayToSort[i + 1]) > 0) {
                    swap(arrayToSort, i, i + 1);
                    changed = true;
                }
            }
            if (!changed)
                break;
        }
    }

    /**
     * Sorts the segment of an array by bubble sort algorithm.
     *
     * @param arrayToSort is a source Array to sort.
     * @param comparator  compares to sort an Array.
     */
    public static <T> void bubbleSort(T[] arrayToSort, Comparator<T> comparator) {
        bubbleSort(arrayToSort, comparator, 0, arrayToSort.length);
    }


    /**
     * Sorts the segment of an array by shell sort algorithm.
     *
     * @param arrayToSort is a source Array to sort.
     * @param comparator  compares to sort an Array.
     * @param from        shuffled includes a first element of the search.
     * @param to          shuffled includes a last element of the search.
     */

    public static <T> void shellSort(T[] arrayToSort, Comparator<T> comparator, int from, int to) {
        rangeCheck(arrayToSort.length,from,to);
        int length = to - from;
        int h = 1;

        // Gaps follow 1, 4, 13, 40, ... (h = 3h + 1), kept below a third of the length. For length
        // 100, h stops at 40, then runs 13, 4, 1.
        while (h < length / 3)
            h = 3 * h + 1;

        while (h >= 1) {
            // Each pass insertion-sorts the elements that lie h apart; the last pass with h == 1
            // is a plain insertion sort, which is what guarantees sorted output.
            for (int i = from + h; i < to; i++) {
                // The lower bound from + h keeps j - h inside the segment.
                for (int j = i; j >= from + h && comparator.compare(arrayToSort[j], arrayToSort[j - h]) < 0; j -= h)
                    swap(arrayToSort, j, j - h);
            }
            // Integer division walks back down the same sequence: 40 gives 13, then 4, then 1,
            // then 0, which ends the loop.
            h = h / 3;
        }
    }

    /**
     * Sorts an array by shell sort algorithm.
     *
     * @param arrayToSort is a source Array to sort.
     * @param comparator  compares to sort an Array.
     */
    public static <T> void shellSort(T[] arrayToSort, Comparator<T> comparator) {
        shellSort(arrayToSort, comparator, 0, arrayToSort.length);
    }


    /**
     * Merges two sorted array segments.
     *
     * @param arrayToSort is a source Array to sort.
     * @param comparator  is used to compare elements of an array.
     * @param left        is a start of the left array segment.
     * @param center      is a end of the left array segment and start of the right array segment.
     * @param right       is a end of the right array segment.
     */
    private static <T> void merge(T[] arrayToSort, Comparator<T> comparator, int left, int center, int right) {
        //lazy merge
        if (comparator.compare(arrayToSort[center], arrayToSort[center + 1]) <= 0)
            return;

        // Copies the whole range [left, right] inclusive into an Object[], because a generic T[]
        // cannot be created directly.
        Object[] array = new Object[right - left + 1];
        System.arraycopy(arrayToSort, left, array, 0, array.length);

        int leftIdx = 0;
        // In the copy, the right half starts at center - left + 1; for left = 10, center = 14, it
        // starts at index 5.
        int rightIdx = center - left + 1;

        for (int i = left; i <= right; i++) {
            // The left half in the copy ends at center - left; past that, only right elements
            // remain.
            if (leftIdx > center - left) {//left array is over
                arrayToSort[i] = (T) array[rightIdx];
                rightIdx = rightIdx + 1;
            } else if (rightIdx > right - left) {//right array is over
                arrayToSort[i] = (T) array[leftIdx];
                leftIdx = leftIdx + 1;
            } else if (comparator.compare((T) array[leftIdx], (T) array[rightIdx]) < 0) {
                arrayToSort[i] = (T) array[leftIdx];
                leftIdx = leftIdx + 1;
            } else {
                arrayToSort[i] = (T) array[rightIdx];
                rightIdx = rightIdx + 1;
            }
        }
    }

    /**
     * Sorts an array by merge sort algorithm(divide and conquer).
     *
     * @param arrayToSort is a source Array to sort.
     * @param comparator  is used to compare elements of an array.
     * @param left        is a start of the array segment.
     * @param right       is a end of the array segment.
     */
    private static <T> void mergeSortInternal(T[] arrayToSort, Comparator<T> comparator, int left, int right) {
        // Segments of at most 20 elements (right - left < 20) are insertion-sorted instead of
        // split further.
        if (right - left < 20) {
            // InsertionSort part
            for (int i = left + 1; i <= right; i++) {
                T insertElem = arrayToSort[i];
                int j;
                for (j = i; j > left; j--) {
                    // Stops at an element that is not greater, so equal elements keep their order.
                    if (comparator.compare(arrayToSort[j - 1], insertElem) <= 0)
                        break;
                    arrayToSort[j] = arrayToSort[j - 1];
                }
                arrayToSort[j] = insertElem;

            }
        } else {
            // Written as left + (right - left) / 2 so the sum cannot overflow int.
            int center = left + (right - left) / 2;
            mergeSortInternal(arrayToSort, comparator, left, center);
            mergeSortInternal(arrayToSort, comparator, center + 1, right);
            // Both halves must already be sorted; merge relies on that for its early return and
            // for the two-run merge.
            merge(arrayToSort, comparator, left, center, right);
        }
    }

    /**
     * Sorts an array by merge sort algorithm(divide and conquer).
     *
     * @param arrayToSort is a source Array to sort.
     * @param comparator  is used to compare elements of an array.
     * @param from        is a start of the array segment.
     * @param to          is a end of the array segment.
     */
    public static <T> void mergeSort(T[] arrayToSort, Comparator<T> comparator, int from, int to) {
        rangeCheck(arrayToSort.length,from,to);
        // The internal methods use inclusive bounds, hence to - 1. An empty range gives right <
        // left, and the insertion loop does nothing.
        mergeSortInternal(arrayToSort, comparator, from, to - 1);
    }


    /**
     * Sorts an array by merge sort algorithm(divide and conquer).
     *
     * @param arrayToSort is a source Array to sort.
     * @param comparator  is used to compare elements of an array.
     */
    public static <T> void mergeSort(T[] arrayToSort, Comparator<T> comparator) {
        mergeSort(arrayToSort, comparator, 0, arrayToSort.length);
    }


    /**
     * Puts pivot value in the right place within the array.
     *
     * @param arrayToSort is a source Array to sort.
     * @param comparator  is used to compare elements of an array.
     * @param begin       is a start position of an array segment.
     * @param end         is a end position of an array segment.
     */
    private static <T> int partition(T[] arrayToSort, Comparator<T> comparator, int begin, int end) {
        // Takes the middle element as pivot and parks it at end, so the scan over [begin, end)
        // never moves it.
        int pivotIndex = (begin + end) / 2;
        T pivotValue = arrayToSort[pivotIndex];
        swap(arrayToSort, pivotIndex, end);

        int storeIndex = begin;

        // Invariant: [begin, storeIndex) holds elements <= pivot, and [storeIndex, i) holds larger
        // ones.
        for (int i = begin; i < end; i++)
            if (comparator.compare(arrayToSort[i], pivotValue) <= 0) {
                swap(arrayToSort, storeIndex, i);
                storeIndex += 1;
            }
        // Moves the pivot from end to its final sorted position; the returned index is excluded
        // from both recursive calls.
        swap(arrayToSort, storeIndex, end);
        return storeIndex;
    }

    /**
     * Sorts an array by quick sort algorithm(divide and conquer).
     *
     * @param arrayToSort is a source Array to sort.
     * @param comparator  is used to compare elements of an array.
     * @param begin       is a start of the array segment.
     * @param end         is a end of the array segment.
     */
    private static <T> void quickSortInternal(T[] arrayToSort, Comparator<T> comparator, int begin, int end) {
        // Segments of zero or one element need no work; an empty range arrives here with end ==
        // begin - 1.
        if (end > begin) {
            int pivotNewIndex = partition(arrayToSort, comparator, begin, end);
            quickSortInternal(arrayToSort, comparator, begin, pivotNewIndex - 1);
            quickSortInternal(arrayToSort, comparator, pivotNewIndex + 1, end);
        }
    }

    /**
     * Sorts an array by quick sort algorithm(divide and conquer).
     *
     * @param arrayToSort is a source Array to sort.
     * @param comparator  is used to compare elements of an array.
     * @param from        is a start of the array segment.
     * @param to          is a end of the array segment.
     */
    public static <T> void quickSort(T[] arrayToSort, Comparator<T> comparator, int from, int to) {
        rangeCheck(arrayToSort.length,from,to);
        // Switches to inclusive bounds; from == to becomes end < begin and does nothing.
        quickSortInternal(arrayToSort, comparator, from, to - 1);
    }


    /**
     * Sorts an array by quick sort algorithm(divide and conquer).
     *
     * @param arrayToSort is a source Array to sort.
     * @param comparator  is used to compare elements of an array.
     */
    public static <T> void quickSort(T[] arrayToSort, Comparator<T> comparator) {
        quickSort(arrayToSort, comparator, 0, arrayToSort.length);
    }


    /**
     * Sorts an array by dual pivot quick sort algorithm(divide and conquer).
     *
     * @param arrayToSort is a source Array to sort.
     * @param comparator  is used to compare elements of an array.
     * @param left        is a start of the array segment.
     * @param right       is a end of the array segment.
     */
    private static <T> void dualPivotQuickSortReal(T[] arrayToSort, Comparator<T> comparator, int left, int right) {

        // Five sample positions split the segment into roughly even sixths. For left = 0, right =
        // 35: sixth = 6, and the samples are 6, 11, 17, 23, 29.
        int sixth = (right - left + 1) / 6;

        int index1 = left + sixth;
        int index5 = right - sixth;
        // The unsigned shift gives the midpoint without int overflow.
        int index3 = (left + right) >>> 1;
        int index4 = index3 + sixth;
        int index2 = index3 - sixth;

        T el1 = arrayToSort[index1];
        T el2 = arrayToSort[index2];
        T el3 = arrayToSort[index3];
        T el4 = arrayToSort[index4];
        T el5 = arrayToSort[index5];

        // These nine compare-and-swap steps form a sorting network, leaving el1 <= el2 <= el3 <=
        // el4 <= el5.
        if (comparator.compare(el1, el2) > 0) {
            T tmp = el1;
            el1 = el2;
            el2 = tmp;
        }

        if (comparator.compare(el4, el5) > 0) {
            T tmp = el4;
            el4 = el5;
            el5 = tmp;
        }

        if (comparator.compare(el1, el3) > 0) {
            T tmp = el1;
            el1 = el3;
            el3 = tmp;
        }

        if (comparator.compare(el2, el3) > 0) {
            T tmp = el2;
            el2 = el3;
            el3 = tmp;
        }

        if (comparator.compare(el1, el4) > 0) {
            T tmp = el1;
            el1 = el4;
            el4 = tmp;
        }

        if (comparator.compare(el3, el4) > 0) {
            T tmp = el3;
            el3 = el4;
            el4 = tmp;
        }

        if (comparator.compare(el2, el5) > 0) {
            T tmp = el2;
            el2 = el5;
            el5 = tmp;
        }

        if (comparator.compare(el2, el3) > 0) {
            T tmp = el2;
            el2 = el3;
            el3 = tmp;
        }

        if (comparator.compare(el4, el5) > 0) {
            T tmp = el4;
            el4 = el5;
            el5 = tmp;
        }

        // The sorted outer samples are written back; el2 and el4 become the pivots and are held in
        // locals.
        arrayToSort[index1] = el1;
        arrayToSort[index3] = el3;
        arrayToSort[index5] = el5;

        // The pivot slots take the boundary elements, so left and right can be overwritten freely
        // until the pivots are placed.
        arrayToSort[index2] = arrayToSort[left];
        arrayToSort[index4] = arrayToSort[right];
        T pivot1 = el2;
        T pivot2 = el4;

        // Pivots that compare equal take the single-pivot branch.
        boolean diffPivots = comparator.compare(pivot1, pivot2) != 0;

        // left and right are excluded from the scan; they receive the pivots once partitioning
        // ends.
        int less = left + 1;
        int great = right - 1;

        if (diffPivots) {
            // Invariant: (left, less) < pivot1, [less, k) lies between the pivots, (great, right)
            // > pivot2, and [k, great] is still unscanned.
            l1:
            for (int k = less; k <= great; k++) {
                T ak = arrayToSort[k];
                if (comparator.compare(ak, pivot1) < 0) {
                    if (k != less) {
                        arrayToSort[k] = arrayToSort[less];
                        arrayToSort[less] = ak;
                    }
                    less++;
                } else if (comparator.compare(ak, pivot2) > 0) {
                    // Skips elements already greater than pivot2 on the right; reaching k means
                    // everything left is placed, so the scan ends.
                    while (comparator.compare(arrayToSort[great], pivot2) > 0) {
                        if (great-- == k) {
                            break l1;
                        }
                    }
                    // The element pulled from great goes to the left part if it is below pivot1,
                    // otherwise into the middle.
                    if (comparator.compare(arrayToSort[great], pivot1) < 0) {
                        arrayToSort[k] = arrayToSort[less];
                        arrayToSort[less++] = arrayToSort[great];
                        arrayToSort[great--] = ak;
                    } else {
                        arrayToSort[k] = arrayToSort[great];
                        arrayToSort[great--] = ak;
                    }
                }
            }
        } else {
            // Single-pivot path: elements equal to pivot1 stay in the middle, which needs no
            // further sorting.
            for (int k = less; k <= great; k++) {

                T ak = arrayToSort[k];
                if (comparator.compare(ak, pivot1) == 0)
                    continue;
                if (comparator.compare(ak, pivot1) < 0) {
                    if (k != less) {
                        arrayToSort[k] = arrayToSort[less];
                        arrayToSort[less] = ak;
                    }
                    ++less;
                } else {
                    // No bound on great here; the scan relies on the element at right being no
                    // greater than pivot1.
                    while (comparator.compare(arrayToSort[great], pivot1) > 0)
                        --great;

                    if (comparator.compare(arrayToSort[great], pivot1) < 0) {
                        arrayToSort[k] = arrayToSort[less];
                        arrayToSort[less++] = arrayToSort[great];
                        arrayToSort[great--] = ak;
                    } else {
                        arrayToSort[k] = pivot1;
                        arrayToSort[great--] = ak;
                    }
                }
            }
        }


        // Puts each pivot at its final position next to its part, moving the displaced boundary
        // element to left or right.
        arrayToSort[left] = arrayToSort[less - 1];
        arrayToSort[less - 1] = pivot1;
        arrayToSort[right] = arrayToSort[great + 1];
        arrayToSort[great + 1] = pivot2;

        // The outer parts exclude the pivot slots at less - 1 and great + 1.
        dualPivotQuickSortInternal(arrayToSort, comparator, left, less - 2);
        dualPivotQuickSortInternal(arrayToSort, comparator, great + 2, right);


        if (diffPivots) {

            // When the middle part covers more than four sixths of the segment, elements equal to
            // a pivot are moved out of it first, so that many duplicates do not keep it large.
            if (less < index1 && great > index5) {
                while (comparator.compare(arrayToSort[less], pivot1) == 0) {
                    less++;
                }

                while (comparator.compare(arrayToSort[great], pivot2) == 0) {
                    great--;
                }

                l2:
                for (int k = less; k <= great; k++) {

                    T ak = arrayToSort[k];
                    // Elements equal to pivot2 go to the right end of the middle part, and those
                    // equal to pivot1 to its left end.
                    if (comparator.compare(ak, pivot2) == 0) {
                        while (comparator.compare(arrayToSort[great], pivot2) == 0) {
                            if (great-- == k) {
                                break l2;
                            }
                        }
                        if (comparator.compare(arrayToSort[great], pivot1) == 0) {
                            arrayToSort[k] = arrayToSort[less];
                            arrayToSort[less++] = pivot1;
                        } else {
                            arrayToSort[k] = arrayToSort[great];
                        }
                        arrayToSort[great--] = pivot2;

                    } else if (comparator.compare(ak, pivot1) == 0) {
                        arrayToSort[k] = arrayToSort[less];
                        arrayToSort[less++] = pivot1;
                    }
                }
            }

            // Only the middle part between the pivots is still unsorted; in the single-pivot path
            // it holds only equal elements, so there is nothing to sort.
            dualPivotQuickSortInternal(arrayToSort, comparator, less, great);
        }
    }

    /**
     * Sorts an array by insertion sort algorithm or by dual pivot quick sort algorithm(divide and conquer).
     *
     * @param arrayToSort is a source Array to sort.
     * @param comparator  is used to compare elements of an array.
     * @param left        is a start of the array segment.
     * @param right       is a end of the array segment.
     */
    private static <T> void dualPivotQuickSortInternal(T[] arrayToSort, Comparator<T> comparator, int left, int right) {
        // Segments shorter than 32 elements are insertion-sorted; this also ends the recursion,
        // and an empty segment (right < left) does nothing.
        if (right - left + 1 < 32) {
            for (int i = left + 1; i <= right; i++) {
                int j = i - 1;
                T key = arrayToSort[i];
                // The strict < test keeps equal elements in their original order.
                while (j >= left && comparator.compare(key, arrayToSort[j]) < 0) {
                    arrayToSort[j + 1] = arrayToSort[j];
                    j--;
                }
                arrayToSort[j + 1] = key;
            }
            return;
        } else {
            dualPivotQuickSortReal(arrayToSort, comparator, left, right);
        }
    }

    /**
     * Sorts an array by dual pivot quick sort algorithm(divide and conquer).
     *
     * @param arrayToSort is a source Array to sort.
     * @param comparator  is used to compare elements of an array.
     * @param from        is a start of the array segment.
     * @param to          is a end of the array segment.
     */
    public static <T> void dualPivotQuickSort(T[] arrayToSort, Comparator<T> comparator, int from, int to) {
        rangeCheck(arrayToSort.length,from,to);
        dualPivotQuickSortInternal(arrayToSort, comparator, from, to - 1);
    }


    /**
     * Sorts an array by dual pivot quick sort algorithm(divide and conquer).
     *
     * @param arrayToSort is a source Array to sort.
     * @param comparator  is used to compare elements of an array.
     */
    public static <T> void dualPivotQuickSort(T[] arrayToSort, Comparator<T> comparator) {
        // Calls the internal sort directly with inclusive bounds; an empty array gives right == -1
        // and returns at once.
        dualPivotQuickSortInternal(arrayToSort, comparator, 0, arrayToSort.length - 1);
    }


    /**
     * Moves the element down the heap until its children are not greater.
     *
     * @param arrayToSort is a source Array to sort.
     * @param comparator  is used to compare elements of an array.
     * @param nodeIdx     is the index of the array element.
     * @param heapSize    is the size of the heap array.
     */
    private static <T> void sink(T[] arrayToSort, Comparator<T> comparator, int nodeIdx, int heapSize) {
        // Max-heap stored from index 0: the children of n are 2n + 1 and 2n + 2, and only indices
        // below heapSize belong to the heap.
        while (2 * nodeIdx + 1 < heapSize) {
            int leftIdx = 2 * nodeIdx + 1;
            // Picks the larger child, so the parent moved up is at least as large as both
            // children.
            if (leftIdx + 1 < heapSize && comparator.compare(arrayToSort[leftIdx], arrayToSort[leftIdx + 1]) < 0)
                leftIdx = leftIdx + 1;
            // Stops once the node is no smaller than its larger child, which restores the heap
            // order.
            if (comparator.compare(arrayToSort[nodeIdx], arrayToSort[leftIdx]) >= 0)
                break;

            swap(arrayToSort, nodeIdx, leftIdx);

            nodeIdx = leftIdx;
        }
    }

    /**
     * Sorts an array by heap sort algorithm.
     *
     * @param arrayToSort is a source Array to sort.
     * @param comparator  is used to compare elements of an array.
     */
    private static <T> void heapSortInternal(T[] arrayToSort, Comparator<T> comparator) {
        int heapSize = arrayToSort.length;
        // (n - 2) / 2 is the last node that has a child; for n = 10 it is 4. For n = 0 it is -1
        // and heap building is skipped.
        int k = (heapSize - 2) / 2;

        while (k >= 0) {
            sink(arrayToSort, comparator, k, heapSize);
            k = k - 1;
        }

        int i = heapSize;
        while (i > 0) {
            // Moves the current maximum to the end of the heap; the shrinking tail [i - 1, length)
            // ends up sorted ascending.
            swap(arrayToSort, 0, i - 1);
            heapSize = heapSize - 1;
            i = i - 1;

            sink(arrayToSort, comparator, 0, heapSize);
        }
    }


    /**
     * Sorts an array by heap sort algorithm.
     *
     * @param arrayToSort is a source Array to sort.
     * @param comparator  is used to compare elements of an array.
     */
    public static <T> void heapSort(T[] arrayToSort, Comparator<T> comparator, int from, int to) {
        // Sorts a copy of [from, to) and writes it back; there is no rangeCheck, so bad bounds
        // fail inside System.arraycopy or the array allocation.
        Object[] array = new Object[to - from];
        System.arraycopy(arrayToSort, from, array, 0, to - from);
        heapSortInternal((T[]) array, comparator);
        System.arraycopy(array, 0, arrayToSort, from, to - from);
    }


    /**
     * Sorts an array by heap sort algorithm.
     *
     * @param arrayToSort is a source Array to sort.
     * @param comparator  is used to compare elements of an array.
     */
    public static <T> void heapSort(T[] arrayToSort, Comparator<T> comparator) {
        heapSortInternal(arrayToSort, comparator);
    }


    /**
     * Finds the index of the element in the array by linear search algorithm.
     *
     * @param arrayToSearch is a source Array to search.
     * @param comparator    is used to compare elements of an array.
     * @param object        is a value to search.
     * @param from          linearSearch includes a first element of the search.
     * @param to            linearSearch includes a last element of the search.
     */
    public static <T> int linearSearch(T[] arrayToSearch, Comparator<T> comparator, T object, int from, int to) {
        //if array is empty
        if (arrayToSearch.length == 0)
            return -1;

        //change if from > to
        if (from > to) {
            // Unlike the sorting methods, reversed bounds are swapped here, and out-of-range ones
            // are clamped below, instead of throwing.
            int temp = to;
            to = from;
            from = temp;
        }

        //change if from, to not in array
        if (from < 0)
            from = 0;
        if (to > arrayToSearch.length - 1)
            to = arrayToSearch.length - 1;

        // to is inclusive here. Returns the first index where the comparator reports equality, or
        // -1.
        for (int i = from; i <= to; i++)
            if (comparator.compare(arrayToSearch[i], object) == 0)
                return i;

        return -1;
    }


    /**
     * Finds the index of the element in the array by linear search algorithm.
     *
     * @param arrayToSearch is a source Array to search.
     * @param comparator    is used to compare elements of an array.
     */
    public static <T> int linearSearch(T[] arrayToSearch, Comparable<T> comparator, int from, int to) {
        //if array is empty
        if (arrayToSearch.length == 0)
            return -1;

        //change if from > to
        if (from > to) {
            // Same bound handling as the Comparator version: swap, then clamp to the array.
            int temp = to;
            to = from;
            from = temp;
        }

        //change if from, to not in array
        if (from < 0)
            from = 0;
        if (to > arrayToSearch.length - 1)
            to = arrayToSearch.length - 1;

        // The probe itself is compared against each element, so equality is decided by its
        // compareTo.
        for (int i = from; i <= to; i++)
            if (comparator.compareTo(arrayToSearch[i]) == 0)
                return i;

        return -1;
    }


    /**
     * Finds the index of the element in the array by binary search algorithm.
     *
     * @param arrayToSearch is a source Array to search.
     * @param comparator    is used to compare elements of an array.
     * @param value         is a value to search.
     * @param from          binarySearch includes a first element of the search.
     * @param to            binarySearch includes a last element of the search.
     */
    public static <T> int binarySearch(T[] arrayToSearch, Comparator<T> comparator, T value, int from, int to) {
        // Bounds are inclusive and the range must be sorted ascending by the comparator; with
        // duplicates, any matching index may be returned.
        int lo = from;
        int hi = to;

        while (lo <= hi) {
            // The unsigned shift keeps the midpoint correct even if lo + hi overflows int.
            int mid = (lo + hi) >>> 1;
            int midVal = comparator.compare(arrayToSearch[mid], value);

            if (midVal < 0)
                lo = mid + 1;
            else if (midVal == 0)
                return mid;
            else
                hi = mid - 1;

        }
        return -1;
    }


    /**
     * Finds the index of the element in the array by binary search algorithm.
     *
     * @param arrayToSearch is a source Array to search.
     * @param comparator    is used to compare elements of an array.
     * @param value         is a value to search.
     */
    public static <T> int binarySearch(T[] arrayToSearch, Comparator<T> comparator, T value) {
        // An empty array gives hi = -1, so the loop never runs and -1 is returned.
        return binarySearch(arrayToSearch, comparator, value, 0, arrayToSearch.length - 1);
    }

    /**
     * Finds the index of the element in the array by binary search algorithm.
     *
     * @param arrayToSearch is a source Array to search.
     * @param comparator    is used to compare elements of an array.
     * @param from          binarySearch includes a first element of the search.
     * @param to            binarySearch includes a last element of the search.
     */
    public static <T> int binarySearch(T[] arrayToSearch, Comparable<T> comparator, int from, int to) {
        int lo = from;
        int hi = to;

        while (lo <= hi) {
            int mid = (lo + hi) >>> 1;
            // The probe is compared against the element, so the sign is reversed from the
            // Comparator version: a positive result means the value lies to the right.
            int midVal = comparator.compareTo(arrayToSearch[mid]);

            if (midVal > 0)
                lo = mid + 1;
            else if (midVal == 0)
                return mid;
            else
                hi = mid - 1;

        }
        return -1;
    }


    /**
     * Finds the index of the element in the array by binary search algorithm.
     *
     * @param arrayToSearch is a source Array to search.
     * @param comparator    is used to compare elements of an array.
     */
    public static <T> int binarySearch(T[] arrayToSearch, Comparable<T> comparator) {
        return binarySearch(arrayToSearch, comparator, 0, arrayToSearch.length - 1);
    }


    /**
     * Builds array for kmp search.
     *
     * @param arrayToSearch is a source Array to search.
     * @param comparator    is used to compare elements of an array.
     */
    private static <T> int[] buildNextArray(T[] arrayToSearch, Comparator<T> comparator) {
        // An empty pattern makes next[0] throw; the pattern needs at least one element.
        int[] next = new int[arrayToSearch.length];
        int j = 0;
        int t = -1;
        // -1 is a sentinel: after a mismatch at pattern index 0, the search moves on to the next
        // source element.
        next[0] = -1;

        while (j < arrayToSearch.length - 1) {
            if (t >= 0 && comparator.compare(arrayToSearch[j], arrayToSearch[t]) != 0)
                t = next[t];
            else {
                j++;
                t++;
                // If the next element equals the one at the fallback position, it falls back
                // further, because that position would fail the same way.
                next[j] = comparator.compare(arrayToSearch[j], arrayToSearch[t]) != 0 ? t : next[t];
            }
        }
        return next;
    }


    /**
     * Finds a subarray in the source array by Knuth-Morris-Pratt algorithm.
     *
     * @param arrayToSearch is a source Array to search.
     * @param comparator    is used to compare elements of an array.
     * @param subArray      is a subarray to search.
     * @param from          kmp includes a first element of the search.
     * @param to            kmp includes a last element of the search.
     */
    public static <T> int kmpSearch(T[] arrayToSearch, Comparator<T> comparator, T[] subArray, int from , int to) {
        int[] next = buildNextArray(subArray, comparator);
        int i = from;
        int j = 0;
        // to is inclusive, and the search stops as soon as j passes the end of the pattern.
        while (j < subArray.length && i <= to) {
            // j == -1 skips the comparison and advances both indices, restarting the pattern at 0.
            if (j >= 0 && comparator.compare(arrayToSearch[i], subArray[j]) != 0) {
                j = next[j];
            } else {
                i++;
                j++;
            }
        }
        // After a full match, i is just past it, so i - j is the start index of the match.
        return j >= subArray.length ? i - j : -1;
    }


    /**
     * Finds a subarray in the source array by Knuth-Morris-Pratt algorithm.
     *
     * @param arrayToSearch is a source Array to search.
     * @param comparator    is used to compare elements of an array.
     * @param subArray      is a subarray to search.
     * @param from          kmp includes a first element of the search.
     */
    public static <T> int kmpSearch(T[] arrayToSearch, Comparator<T> comparator, T[] subArray, int from ) {
        return kmpSearch(arrayToSearch, comparator, subArray, from, arrayToSearch.length - 1);
    }


    /**
     * Finds a subarray in the source array by Knuth-Morris-Pratt algorithm.
     *
     * @param arrayToSearch is a source Array to search.
     * @param comparator    is used to compare elements of an array.
     * @param subArray      is a subarray to search.
     */
    public static <T> int kmpSearch(T[] arrayToSearch, Comparator<T> comparator, T[] subArray) {
        return kmpSearch(arrayToSearch, comparator, subArray, 0);
    }


    /**
     * Counts an offset of a bm search algorithm.
     *
     * @param arrayToSearch is a source Array to search.
     * @param comparator    is used to compare elements of an array.
     * @param ch            is an element to search.
     */
    private static <T> int getDistance(final T[] arrayToSearch, Comparator<T> comparator, T ch) {
        int len = arrayToSearch.length;

        // A match only at the last pattern position, or no match at all, gives a full-length
        // shift. For pattern A B C A: B gives 2, C gives 1, A gives 4.
        if (comparator.compare(ch, arrayToSearch[len - 1]) == 0)
            return len;
        // The last occurrence before the final position decides the shift, len - 1 - i.
        for (int i = len - 2; i >= 0; i--)
            if (comparator.compare(ch, arrayToSearch[i]) == 0)
                return len - 1 - i;//the offset constant

        return len;
    }


    /**
     * Finds a subarray in the source array by Boyer–Moore algorithm.
     *
     * @param arrayToSearch is a source Array to search.
     * @param comparator    is used to compare elements of an array.
     * @param subArray      is a subarray to search.
     * @param from          bm includes a first element of the search.
     * @param to            bm includes a last element of the search.
     */
    public static <T> int bmSearch(T[] arrayToSearch, Comparator<T> comparator, T[] subArray, int from , int to) {

        int m = subArray.length;//subString length
        // Pattern elements are compared right to left, starting at the end of the first window.
        int i = from + m - 1;//source array starting position
        int j = m - 1;//subArray length

        while (j >= 0 && i <= to) {
            if (comparator.compare(arrayToSearch[i], subArray[j]) == 0) {
                i--;
                j--;
            } else {
                //get the offset
                int distance = getDistance(subArray, comparator, arrayToSearch[i]);
                // The window moves right by at least one; as i already went back m - 1 - j places,
                // the step from i is at least m - j. The pattern restarts from its last element.
                i = i + Math.max(m - j, distance);
                j = m - 1;
            }
        }
        // After a full match, i sits one before the window, so i + 1 is the start index.
        return j < 0 ? i + 1 : -1;
    }

    /**
     * Finds a subarray in the source array by Boyer–Moore algorithm.
     *
     * @param arrayToSearch is a source Array to search.
     * @param comparator    is used to compare elements of an array.
     * @param subArray      is a subarray to search.
     * @param from          bm includes a first element of the search.
     */
    public static <T> int bmSearch(T[] arrayToSearch, Comparator<T> comparator, T[] subArray, int from ) {
        return bmSearch(arrayToSearch, comparator, subArray, from, arrayToSearch.length - 1);
    }


    /**
     * Finds a subarray in the source array by Boyer–Moore algorithm.
     *
     * @param arrayToSearch is a source Array to search.
     * @param comparator    is used to compare elements of an array.
     * @param subArray      is a subarray to search.
     */
    public static <T> int bmSearch(T[] arrayToSearch, Comparator<T> comparator, T[] subArray) {
        return bmSearch(arrayToSearch, comparator, subArray, 0);
    }


    /**
     * Finds a subarray in the source array by brute force algorithm.
     *
     * @param arrayToSearch is a source Array to search.
     * @param comparator    is used to compare elements of an array.
     * @param subArray      is a subarray to search.
     * @param from          bf includes a first element of the search.
     * @param to            bf includes a last element of the search.
     */
    public static <T> int bfSearch(T[] arrayToSearch, Comparator<T> comparator, T[] subArray, int from , int to) {
        // end is the last start index where the pattern still fits within to (inclusive); for to =
        // 9 and a pattern of length 3, end = 7.
        int end = to - subArray.length + 1;

        for (int i = from; i <= end; i++) {
            // An empty pattern never reaches the return inside this loop, so it yields -1.
            for (int j = 0; j < subArray.length; j++) {
                if (comparator.compare(arrayToSearch[i + j], subArray[j]) != 0)
                    break;
                if (j == subArray.length - 1)
                    return i;
            }
        }
        return -1;
    }


    /**
     * Finds a subarray in the source array by brute force algorithm.
     *
     * @param arrayToSearch is a source Array to search.
     * @param comparator    is used to compare elements of an array.
     * @param subArray      is a subarray to search.
     * @param from          bf includes a first element of the search.
     */
    public static <T> int bfSearch(T[] arrayToSearch, Comparator<T> comparator, T[] subArray, int from ) {
        return bfSearch(arrayToSearch, comparator, subArray, from, arrayToSearch.length - 1);
    }


    /**
     * Finds a subarray in the source array by brute force algorithm.
     *
     * @param arrayToSearch is a source Array to search.
     * @param comparator    is used to compare elements of an array.
     * @param subArray      is a subarray to search.
     */
    public static <T> int bfSearch(T[] arrayToSearch, Comparator<T> comparator, T[] subArray) {
        return bfSearch(arrayToSearch, comparator, subArray, 0);
    }

}
