package com.tormetra.android.session;

import com.tormetra.android.session.pojo.SessionContext;
import com.tormetra.android.session.pojo.SimpleUser;

import java.util.List;

/**
 * Users logged in side by side by user name and password. createContextByCredentials gives null
 * for wrong credentials.
 */
public interface MultiSessionController {
    SessionContext createContextByCredentials(String username, String password);
    List<SimpleUser> getAuthenticatedUsers();
    boolean hasActiveContext();
}
