/*
 * A selected flag that can be read and set; SelectableWrapper adds it to an Identifiable.
 */
package com.tormetra.android.common.poji;

public interface Selectable {
    boolean isSelected();
    void setSelected(boolean selected);
}
