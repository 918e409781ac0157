/*
 * Turns whole numbers into sorted runs of consecutive values; the Collection overload copies them
 * into a long array and hands off to the array overload.
 */
package com.tormetra.android.common.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public final class MathUtils {

    public synchronized static List<LongRange> calcLongRanges(Collection<Long> numbers) {
        long[] longs = new long[numbers.size()];

        int pos = 0;
        for(Long number : numbers) {
            // Unboxing a null element throws NullPointerException.
            longs[pos++] = number;
        }

        return calcLongRanges(longs);
    }

    /**
     * Sorts the given numbers and groups consecutive values into ranges.
     */
    public synchronized static List<LongRange> calcLongRanges(long[] given) {
        List<LongRange> result = new ArrayList<LongRange>();

        // The loop below needs at least two elements, so a single value becomes its own range
        // here; an empty input returns an empty list.
        if(given.length == 1) {
            result.add(new LongRange(given[0], given[0]));
        }

        // Sorts the caller's array in place. Example: {5,1,2,3,7,8} sorts to {1,2,3,5,7,8}; the
        // gaps after 3 and 5 close [1,3] and [5,5], and at i=4 the last run [7,8] is added. Equal
        // values differ by 0 and stay in one run.
        Arrays.sort(given);
        int from = 0;
        for(int i=0; i < given.length-1; i++) {
            long current = given[i];
            long next = given[i+1];
            if(next - current > 1) {
                result.add(new LongRange(given[from], current));
                from = i+1;
            }
            if(i == given.length-2) {
                result.add(new LongRange(given[from], given[i+1]));
            }
        }

        return result;
    }

    public static class LongRange {
        private long min;
        private long max;

        public LongRange(long min, long max) {
            this.min = min;
            this.max = max;
        }

        public long getMax() {
            return max;
        }

        public long getMin() {
            return min;
        }
    }

}
