/*
 * Combines SelectableWrapper with a color and adds no members of its own.
 */
package com.tormetra.android.common.poji;

public interface SelectableColoredWrapper extends SelectableWrapper, SelectableColored {
}
