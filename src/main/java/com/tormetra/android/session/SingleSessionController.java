package com.tormetra.android.session;

import com.tormetra.android.session.pojo.SessionContext;
import com.tormetra.android.session.pojo.SimpleUser;

/**
 * One user at a time, logged in by tag or barcode. The create methods give null for an unknown code.
 */
public interface SingleSessionController {
    SessionContext createContextByTag(String tag);
    SessionContext createContextByBarcode(String barcode);
    SimpleUser getAuthenticatedUser();
    boolean hasActiveContext();
}
