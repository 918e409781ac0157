package com.tormetra.android.common.poji;

import android.content.Context;

/**
 * Wraps an Identifiable so that it can be selected in a list.
 */
public interface SelectableWrapper extends Identifiable, Selectable {
    Identifiable getObject();
    void setObject(Identifiable object);
    Context getContext();
    void setContext(Context context);
}
