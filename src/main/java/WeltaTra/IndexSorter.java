/*
 * In-place quicksort over any indexed collection. Subclasses supply compare and swap by position,
 * and sort(length) orders positions 0 to length-1 ascending. Ranges of more than 25 elements are
 * partitioned around a median-of-three pivot, and smaller ranges are finished by insertion sort.
 */
package WeltaTra;

abstract class IndexSorter {
    protected abstract void swap(int i, int j);
    protected abstract int compare(int i, int j);

    protected void sort(int length) {
        // Lengths of 0 or 1 are already sorted and touch nothing.
        if (length > 1) {
            quickSort(0, length - 1);
        }
    }

    private void quickSort(int lowIndex, int highIndex) {
        while (highIndex - lowIndex > 24) {
            // median of three, the median is then parked at highIndex - 1 as the pivot
            int middleIndex = lowIndex + (highIndex - lowIndex) / 2;
            if (compare(lowIndex, middleIndex) > 0)
                swap(lowIndex, middleIndex);
            if (compare(lowIndex, highIndex) > 0)
                swap(lowIndex, highIndex);
            // Afterwards low <= middle <= high. So the value at lowIndex stops the downward scan,
            // and the pivot itself stops the upward scan without a bounds check.
            if (compare(middleIndex, highIndex) > 0)
                swap(middleIndex, highIndex);

            int pivotIndex = highIndex - 1;

            swap(middleIndex, pivotIndex);
            int leftIndex = lowIndex;
            int rightIndex = highIndex - 1;

            while (true) {
                leftIndex++;
                if (compare(leftIndex, pivotIndex) < 0)
                    continue;

                do {
                    rightIndex--;
                } while (compare(rightIndex, pivotIndex) > 0);

                if (leftIndex >= rightIndex) break;
                swap(leftIndex, rightIndex);
            }

            // Puts the pivot between the two partitions, where it is in its final position.
            swap(leftIndex, pivotIndex);

            // Recursing into the smaller side and looping on the larger keeps the stack depth
            // logarithmic in the length.
            if (leftIndex - lowIndex < highIndex - leftIndex) {
                quickSort(lowIndex, leftIndex - 1);
                lowIndex = leftIndex + 1;
            } else {
                quickSort(leftIndex + 1, highIndex);
                highIndex = leftIndex - 1;
            }
        }

        insertionSort(lowIndex, highIndex);
    }

    private void insertionSort(int lowIndex, int highIndex) {
        for (int current = lowIndex + 1; current <= highIndex; current++) {
            int insertIndex = current;
            while (insertIndex > lowIndex && compare(insertIndex - 1, insertIndex) > 0) {
                swap(insertIndex - 1, insertIndex);
                insertIndex--;
            }
        }
    }
}
