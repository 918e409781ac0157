/*
 * Formats user interaction events (view clicks, dialog button presses, list item clicks) into
 * one-line messages under the "[UserAction]" tag. Each public method resolves a readable name for
 * the control, builds the message text and hands it to the private level switch. That switch picks
 * the matching inherited WiLog method, so WiLog's level threshold still applies to these messages.
 */
package com.tormetra.android.log;

import android.app.Dialog;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;

public class WiActionLogger extends WiLog {

    public final static String USER_ACTION_TAG = "[UserAction]";

    public final static String ACTION_BTN_CLICK = "btn_click";
    public final static String ACTION_LIST_ITEM_CLICK = "list_item_click";

    public static void logBtnClick(final int logLevel, final View view, final String tag) {
        final String resourceName = resolveResourceName(view);
        // Example: tag "btn_click" on a view whose id resolves to "com.app:id/save" and that
        // carries no view tag gives "action = btn_click, resource = com.app:id/save, tag = null".
        log(logLevel, USER_ACTION_TAG,"action = " + tag + ", resource = " + resourceName + ", tag = " + view.getTag());
    }

    public static void logDialogBtnClick(final int logLevel, final int buttonType, final String tag) {
        final String resourceName = resolveDialogBtnName(buttonType);
        log(logLevel, USER_ACTION_TAG,"action = " + tag + ", buttonAction = " + resourceName);
    }

    public static void logListItemClick(final int logLevel, final View view, final String tag, final int position) {
        final String resourceName = resolveResourceName(view);
        log(logLevel, USER_ACTION_TAG,"action = " + tag + ", resource = " + resourceName + ", position = " + position + ", tag = " + view.getTag());
    }

    /**
     * Levels Log.VERBOSE to Log.ERROR are logged. Any other value, including Log.ASSERT, is
     * dropped without logging.
     */
    private static void log(final int logLevel, final String tag, final String message) {
        // Passing this switch is not enough: WiLog's own threshold check still runs, so a DEBUG
        // event is written only when the stored level is DEBUG or lower.
        switch (logLevel) {
            case Log.VERBOSE: v(tag, message); break;
            case Log.DEBUG: d(tag, message); break;
            case Log.INFO: i(tag, message); break;
            case Log.WARN: w(tag, message); break;
            case Log.ERROR: e(tag, message); break;
        }
    }

    /**
     * A null view, missing resources or an id of 0 get the fixed fallback text. An id that is not
     * found in the resources returns the exception's message instead, so no exception leaves this
     * method.
     */
    private static String resolveResourceName(final View view) {
        if(view != null) {
            final Resources resources = view.getResources();
            if(resources != null && view.getId() != 0) {
                try {
                    return resources.getResourceName(view.getId());
                } catch (Resources.NotFoundException ex) {
                    return ex.getMessage();
                }
            }
        }
        return "Failed to resolve Resourcename";
    }

    private static String resolveDialogBtnName(final int buttonType) {
        // Dialog inherits the button constants (-1 positive, -2 negative, -3 neutral). Any other
        // value, such as a list position, maps to "NOT_A_VALID_NUMBER".
        switch (buttonType) {
            case Dialog.BUTTON_POSITIVE: return "BUTTON_POSITIVE";
            case Dialog.BUTTON_NEUTRAL: return "BUTTON_NEUTRAL";
            case Dialog.BUTTON_NEGATIVE: return "BUTTON_NEGATIVE";
        }
        return "NOT_A_VALID_NUMBER";
    }
}
