/*
 * A color, held as a long, that can be read and set.
 */
package com.tormetra.android.common.poji;

public interface SelectableColored {
    long getColor();
    void setColor(long color);
}
