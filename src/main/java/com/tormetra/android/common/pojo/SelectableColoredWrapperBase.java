/*
 * Lets list code treat any Identifiable as selectable and colored. Id and toString are always
 * forwarded, so setObject must come before getId, setId or toString. Selection and color check the
 * wrapped object's type on every call. Values kept in the local fields are neither copied into nor
 * read from an object that supports them once setObject swaps it in. Context is only stored for
 * callers.
 */
package com.tormetra.android.common.pojo;

import android.content.Context;

import com.tormetra.android.common.poji.Identifiable;
import com.tormetra.android.common.poji.Selectable;
import com.tormetra.android.common.poji.SelectableColored;
import com.tormetra.android.common.poji.SelectableColoredWrapper;

/**
 * Wraps an Identifiable. Selection and color are delegated to the
 * wrapped object if it supports them, otherwise they are stored here.
 */
public class SelectableColoredWrapperBase implements SelectableColoredWrapper {

    private Identifiable object;
    private Context context;
    private boolean selected;
    /**
     * Read back only while the wrapped object is not SelectableColored, and 0 until setColor
     * stores a value.
     */
    private long color;

    @Override
    public Identifiable getObject() {
        return object;
    }

    @Override
    public void setObject(Identifiable object) {
        this.object = object;
    }

    @Override
    public long getId() {
        return object.getId();
    }

    @Override
    public void setId(long id) {
        object.setId(id);
    }

    @Override
    public boolean isSelected() {
        // When the wrapped object is not Selectable and setSelected was never called, this yields
        // false.
        if(object instanceof Selectable) {
            return ((Selectable) object).isSelected();
        }
        else {
            return selected;
        }
    }

    @Override
    public void setSelected(boolean selected) {
        if(object instanceof Selectable) {
            ((Selectable) object).setSelected(selected);
        }
        else {
            this.selected = selected;
        }
    }

    @Override
    public String toString() {
        return object.toString();
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public long getColor() {
        if(object instanceof SelectableColored) {
            return ((SelectableColored) object).getColor();
        }
        else {
            return color;
        }
    }

    @Override
    public void setColor(long color) {
        if(object instanceof SelectableColored) {
            ((SelectableColored) object).setColor(color);
        }
        else {
            this.color = color;
        }
    }

}
