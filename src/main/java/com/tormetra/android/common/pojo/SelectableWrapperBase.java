/*
 * Gives the same selection handling as the colored wrapper, without color. Id and toString are
 * always forwarded, so setObject must be called first. The instanceof test runs on each call, so a
 * flag stored while wrapping a non-Selectable is ignored once a Selectable is wrapped, and it is
 * not copied across.
 */
package com.tormetra.android.common.pojo;

import android.content.Context;

import com.tormetra.android.common.poji.Identifiable;
import com.tormetra.android.common.poji.Selectable;
import com.tormetra.android.common.poji.SelectableWrapper;

/**
 * Wraps an Identifiable. Selection is delegated to the wrapped object
 * if it implements Selectable, otherwise it is stored here.
 */
public class SelectableWrapperBase implements SelectableWrapper {

    private Identifiable object;
    private Context context;
    /**
     * Fallback flag, false until setSelected is called on a wrapper around a non-Selectable
     * object.
     */
    private boolean selected;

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
}
