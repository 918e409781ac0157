/*
 * Tests for ArrayAdapterBase sorting, driven by the header spinner and toggle, and for the
 * confirm-then-delete flow of IdentifiableDeleteAdapter. The adapters work on the very list passed
 * to them, so the tests check the row list itself after each action. Dialog buttons post their
 * work, so the main looper is idled before each check.
 */
package com.tormetra.android.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.tormetra.android.common.poji.Identifiable;
import com.tormetra.android.common.widget.ArrayAdapterBase;
import com.tormetra.android.common.widget.ComparatorBase;
import com.tormetra.android.common.widget.IdentifiableDeleteAdapter;
import com.tormetra.android.core.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ListAdaptersTest {

    /**
     * Comparator and sorter in one: nulls go through compareNulls, and handleAscending then
     * applies the toggle's direction. The test shows null first when ascending and last when
     * reversed.
     */
    static class ByText extends ComparatorBase<String> implements ArrayAdapterBase.Sorter<String> {
        public int compare(String a, String b) {
            return handleAscending(a == null || b == null ? compareNulls(a, b) : a.compareTo(b));
        }
        public ArrayAdapterBase.Comparator<String> getComparator() { return this; }
        public String getLabel() { return "text"; }
    }

    /**
     * JUnit makes a new instance for each test, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void sortsBySelectedSorterAndToggleReverses() {
        List<String> rows = new ArrayList<>(Arrays.asList("b", null, "c", "a"));
        ArrayAdapterBase<String> adapter = new ArrayAdapterBase<>(activity, R.layout.sort_spinner_item, rows);
        View layout = activity.getLayoutInflater().inflate(R.layout.sort_header, null);
        List<ArrayAdapterBase.Sorter> sorters = new ArrayList<>();
        sorters.add(new ByText());
        adapter.setUpSorting(layout, "Sortierung", sorters);
        Spinner spinner = layout.findViewById(R.id.sort_spinner);
        ToggleButton toggle = layout.findViewById(R.id.sort_toggle);
        // The toggle starts checked, and that state gives ascending order below.
        assertTrue(toggle.isChecked());

        // Selecting spinner position 0 picks ByText and sorts the backing list in place.
        adapter.onItemSelected(spinner, null, 0, 0);
        assertEquals(Arrays.asList(null, "a", "b", "c"), rows);
        assertEquals("c", adapter.getItem(3));

        // Clicking the toggle reverses the order and swaps the toggle background to the descending
        // drawable.
        toggle.performClick();
        assertEquals(Arrays.asList("c", "b", "a", null), rows);
        assertEquals(R.drawable.sort_desc, shadowOf(toggle.getBackground()).getCreatedFromResId());

        // The direction survives updateData: sorting the new data again still gives descending
        // order, so "z" comes first.
        adapter.updateData(Arrays.asList("x", "z", "y"));
        assertEquals(3, adapter.getCount());
        adapter.onItemSelected(spinner, null, 0, 0);
        assertEquals("z", adapter.getItem(0));
    }

    @Test
    public void deleteAsksAndRemovesEveryEntryWithTheId() {
        // Two entries share id 1, so deleting the first row must remove both and leave only
        // "zwei".
        List<Identifiable> rows = new ArrayList<>(Arrays.asList(new Item(1, "eins"), new Item(2, "zwei"), new Item(1, "uno")));
        List<Identifiable> deleted = new ArrayList<>();
        IdentifiableDeleteAdapter adapter = new IdentifiableDeleteAdapter(activity, rows, deleted::add);
        View row = adapter.getView(0, null, new ListView(activity));
        assertEquals("eins", ((android.widget.TextView) row.findViewById(android.R.id.text1)).getText().toString());

        row.findViewById(R.id.delete).performClick();
        // The negative button cancels, and idling the main looper lets any posted work finish
        // before the size is checked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, rows.size());

        row.findViewById(R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The listener is called once for the clicked entry, although two rows with that id are
        // removed.
        assertEquals(1, deleted.size());
        assertEquals(1, rows.size());
        assertEquals("zwei", adapter.getItem(0).toString());
    }
}
