package com.tormetra.android.common.widget;

/**
 * Holds the direction flag for the adapter's comparators. When descending, handleAscending turns
 * any positive result into -1 and any negative one into 1, so 7 becomes -1 and 0 stays 0.
 * compareNulls sorts null first, but returns 1 for any non-null arg0.
 */
public abstract class ComparatorBase<T> implements ArrayAdapterBase.Comparator<T> {

    protected boolean ascending = true;

    @Override
    public boolean isAscending() {
        return ascending;
    }

    @Override
    public  void setAscending(boolean ascending) {
        this.ascending = ascending;
    }

    protected int handleAscending(int result) {
        if(!isAscending()) {
            if(result > 0)
                result = -1;
            else if(result < 0) {
                result = 1;
            }
        }
        return result;
    }

    protected int compareNulls(Object arg0, Object arg1) {
        if(arg0 == null && arg1 == null) {
            return 0;
        } else if(arg0 == null && arg1 != null) {
            return -1;
        } else
            return 1;
    }
}
