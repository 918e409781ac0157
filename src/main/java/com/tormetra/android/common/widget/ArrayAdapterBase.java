/*
 * Array adapter that keeps its own reference to the shown list and sorts it with a Sorter the user
 * picks. setUpSorting wires a layout's heading, spinner and toggle button. Choosing a spinner
 * entry makes it the active sorter and sorts. Clicking the toggle flips the direction, swaps its
 * icon and sorts again. sort pushes the direction into the active sorter, sorts getData in place
 * and notifies the view, so the displayed order only changes when data is the list the adapter
 * shows.
 */
package com.tormetra.android.common.widget;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.tormetra.android.core.R;
import com.tormetra.android.log.WiLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * ArrayAdapterBase does extend ArrayAdapter and implements OnItemSelectedListener for easy sorting of the ListEntrys.
 */

public class ArrayAdapterBase<T>
        extends ArrayAdapter<T>
        implements AdapterView.OnItemSelectedListener {

    private static final String LOGTAG = ArrayAdapterBase.class.getName();

    /**
     * Left null by the two constructors that take no objects; setData must supply a list before a
     * sorter is chosen, because sort passes it straight to Collections.sort.
     */
    protected List<T> data;

    /**
     * This is the sorter, which user has selected in sort spinner.
     */
    protected Sorter activeSorter;

    /**
     * default is true, will toggle
     */
    protected boolean sortAscending = true;

    /**
     * The spinner lists Sorter objects, so each row's text comes from its toString, as
     * ArrayAdapter does for its items.
     */
    public interface Sorter<T> {
        Comparator<? super T> getComparator();
        boolean isAscending();
        void setAscending(boolean ascending);
        String getLabel();
    }

    /**
     * Adds a direction flag to java.util.Comparator so implementations such as ComparatorBase can
     * reverse their results.
     */
    public interface Comparator<T> extends java.util.Comparator<T> {
        boolean isAscending();
        void setAscending(boolean ascending);
    }

    public ArrayAdapterBase(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
    }

    public ArrayAdapterBase(Context context, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId);
    }

    public ArrayAdapterBase(Context context, int textViewResourceId, List<T> objects) {
        super(context, textViewResourceId, objects);
        setData(objects);
    }

    public ArrayAdapterBase(Context context, int resource, int textViewResourceId, List<T> objects) {
        super(context, resource, textViewResourceId, objects);
        setData(objects);
    }

    public ArrayAdapterBase(Context context, int textViewResourceId, T[] objects) {
        super(context, textViewResourceId, objects);
        setData(Arrays.asList(objects));
    }

    public ArrayAdapterBase(Context context, int resource, int textViewResourceId, T[] objects) {
        super(context, resource, textViewResourceId, objects);
        setData(Arrays.asList(objects));
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    /**
     * Puts the rows of data in place of the shown ones. The shown list stays the same object, so
     * getData and later sorts keep working on the rows shown.
     */
    public void updateData(List<T> data) {
        // The rows are copied first because the argument may be the shown list itself, which clear
        // would empty before addAll could read it.
        List<T> rows = new ArrayList<T>(data);
        clear();
        addAll(rows);
        this.notifyDataSetChanged();
    }

    /**
     * The layout must contain sort_heading, sort_spinner and sort_toggle views; a null or empty
     * label hides the heading.
     */
    public void setUpSorting(View layout, String label, List<Sorter> sorters) {
        TextView sortLabel = layout.findViewById(R.id.sort_heading);
        if(label == null || label.isEmpty()) {
            sortLabel.setVisibility(View.GONE);
        }
        else {
            sortLabel.setText(label);
            sortLabel.setVisibility(View.VISIBLE);
        }
        ArrayAdapter<Sorter> sortAdapter = new ArrayAdapter<Sorter>(getContext(), R.layout.sort_spinner_item, sorters);
        sortAdapter.setDropDownViewResource(R.layout.sort_spinner_dropdown_item);

        Spinner sortTypeSpinner = layout.findViewById(R.id.sort_spinner);
        sortTypeSpinner.setAdapter(sortAdapter);
        sortTypeSpinner.setOnItemSelectedListener(this);

        final ToggleButton toggle = layout.findViewById(R.id.sort_toggle);
        if(sorters != null && !sorters.isEmpty()) {
            // The toggle and the direction flag start from the first sorter's direction; with no
            // sorters, both keep their current state.
            boolean ascending = sorters.get(0).isAscending();
            toggle.setChecked(ascending);
            setSortAscending(toggle, ascending);
        }

        toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isChecked already holds the state after the click, and sort does nothing until a
                // spinner entry has been chosen.
                if(toggle.isChecked())
                    setSortAscending(toggle, true);
                else
                    setSortAscending(toggle, false);
                sort();
            }
        });
    }

    /**
     * Item is Sorter, that user has selected in Sort Spinner.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        Object item = adapterView.getItemAtPosition(position);
        // Entries that are not Sorter objects leave the active sorter and the order unchanged.
        if(item instanceof Sorter) {
            Sorter sorter = (Sorter) item;
            activeSorter = sorter;
            sort();
        }
    }

    /**
     * update Field sortAscending and change Image of sortButton.
     */
    protected void setSortAscending(ToggleButton sortButton, boolean sortAsc) {
        this.sortAscending = sortAsc;
        if(sortAscending) {
            sortButton.setBackgroundResource(R.drawable.sort_asc);
        } else {
            sortButton.setBackgroundResource(R.drawable.sort_desc);
        }
    }

    /**
     * Sorts the data with the active sorter in the current direction.
     **/
    protected void sort() {
        if(activeSorter != null) {
            // The direction is stored before getComparator is called, so the sorter can hand out a
            // comparator that uses it.
            activeSorter.setAscending(sortAscending);
            Collections.sort(getData(), activeSorter.getComparator());
            this.notifyDataSetChanged();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        WiLog.d(LOGTAG, "onNothingSelected");
    }
}
