/*
 * Robolectric tests for shared helpers: selectable wrappers, hex encoding, grouping numbers into
 * ranges, reflection lookups, and getting the device phone number. Each test builds its own inputs
 * and checks the results directly. The phone test relies on call order: the first call reads the
 * number from the shadowed telephony service, and the second opens an input dialog whose accepted
 * value becomes the second entry in the same list.
 */
package com.tormetra.android.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.tormetra.android.common.poji.SelectableColored;
import com.tormetra.android.common.pojo.SelectableColoredWrapperBase;
import com.tormetra.android.common.pojo.SelectableWrapperBase;
import com.tormetra.android.common.util.CodecUtils;
import com.tormetra.android.common.util.DeviceUtils;
import com.tormetra.android.common.util.MathUtils;
import com.tormetra.android.common.util.ReflectionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CommonTest {

    /**
     * Adds a colour to Item so that the coloured wrapper has an object to keep its colour on. With
     * Item's id, name and active fields plus color, ReflectionUtils.getAllFields counts 4 fields
     * below.
     */
    static class ColoredItem extends Item implements SelectableColored {
        long color;
        public long getColor() { return color; }
        public void setColor(long color) { this.color = color; }
    }

    @Test
    public void wrappersKeepStateOnTheObjectWhenItSupportsIt() {
        SelectableWrapperBase plain = new SelectableWrapperBase();
        plain.setObject(new Item(4, "vier"));
        plain.setSelected(true);
        assertTrue(plain.isSelected());
        assertEquals(4, plain.getId());

        ColoredItem colored = new ColoredItem();
        SelectableColoredWrapperBase wrapper = new SelectableColoredWrapperBase();
        // Before an object is set, the colour is kept on the wrapper itself.
        wrapper.setColor(7);
        wrapper.setObject(colored);
        // Once a SelectableColored object is set, reads go to the object (still at the long
        // default 0) and the write of 9 goes to it too. After switching to a plain Item, the
        // wrapper's own 7 shows again.
        assertEquals(0, wrapper.getColor());
        wrapper.setColor(9);
        assertEquals(9, colored.getColor());
        wrapper.setObject(new Item(1, "x"));
        assertEquals(7, wrapper.getColor());
    }

    @Test
    public void utilities() throws Exception {
        // Byte -1 is 0xFF and 10 is 0x0A, so each byte becomes two upper-case hex digits,
        // zero-padded.
        assertEquals("FF0A00", CodecUtils.toHex(new byte[]{-1, 10, 0}));

        // Unsorted input with a duplicate 2 is sorted to 1,2,3,7,8 and split where a gap appears,
        // giving 1..3 and 7..8. The duplicate does not break the run.
        List<MathUtils.LongRange> ranges = MathUtils.calcLongRanges(Arrays.asList(8L, 1L, 3L, 2L, 2L, 7L));
        assertEquals(2, ranges.size());
        assertEquals(1, ranges.get(0).getMin());
        assertEquals(3, ranges.get(0).getMax());
        assertEquals(7, ranges.get(1).getMin());
        assertEquals(8, ranges.get(1).getMax());
        // A single value gives one range with min and max both 5. An empty list gives no ranges.
        assertEquals(5, MathUtils.calcLongRanges(new long[]{5}).get(0).getMax());
        assertTrue(MathUtils.calcLongRanges(new ArrayList<>()).isEmpty());

        Item item = new Item();
        ReflectionUtils.tryToSetValue(item, "name", String.class, "neu");
        assertEquals("neu", ReflectionUtils.tryToGetValue(item, "name"));
        // The field is found through the subclass although Item declares it, and the getter for a
        // boolean field uses the "is" prefix.
        assertEquals("isActive", ReflectionUtils.getGetter(Item.class, ReflectionUtils.getField(ColoredItem.class, "active")).getName());
        assertEquals(4, ReflectionUtils.getAllFields(ColoredItem.class).size());
        // An unknown field name yields null instead of an exception.
        assertNull(ReflectionUtils.tryToGetValue(item, "missing"));
        assertEquals("Item", ReflectionUtils.getClassNameWithoutPackage(Item.class));
    }

    @Test
    public void phonenumberFromDeviceOrDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With the last argument false, the number from the telephony service goes straight to the
        // callback.
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("00491711234567");
        List<String> numbers = new ArrayList<>();
        DeviceUtils.getPhonenumber(activity, numbers::add, false);
        assertEquals(Arrays.asList("00491711234567"), numbers);

        // With true, a dialog is shown instead. Each rejected input (too short, containing a
        // letter, too long) sets an error on the field and keeps the dialog open.
        DeviceUtils.getPhonenumber(activity, numbers::add, true);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText input = (EditText) shadowOf(dialog).getView();
        for (String wrong : new String[]{"0171123", "0049171123456a", "004917112345678901234"}) {
            input.setText(wrong);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            assertNotNull(input.getError());
            assertTrue(dialog.isShowing());
        }
        input.setText("00491719876543");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("00491719876543", numbers.get(1));
        assertFalse(dialog.isShowing());
    }
}
