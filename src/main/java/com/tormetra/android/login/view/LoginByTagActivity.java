/*
 * Login screen driven by NFC tags or barcodes through the single-session controller. tagIdRead
 * turns the tag bytes into hex and, like applyBarcode, ends in applyTagOrBarcode. That method
 * creates a session and hands it to onLoginSuccess, or records an error text. resumeGUI forwards
 * an authenticated user to onLoggedIn or enables login.
 */
package com.tormetra.android.login.view;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.tormetra.android.common.util.CodecUtils;
import com.tormetra.android.core.wibase.R;
import com.tormetra.android.log.WiLog;
import com.tormetra.android.session.pojo.SessionContext;
import com.tormetra.android.session.pojo.SimpleUser;

public class LoginByTagActivity extends LoginActivity {

    private static final String LOGTAG = LoginByTagActivity.class.getCanonicalName();

    /**
     * Holds the message from the last failed attempt. It is reset at the start of each attempt and
     * written to the screen only in onResume.
     */
    protected String errorText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The lookup runs after the base resume, which may have set the layout. While
        // initialisation is still pending, the view is absent and the text is not shown.
        TextView errorDisplay = findViewById(R.id.errorDisplay);
        if (errorDisplay != null) {
            errorDisplay.setText(errorText);
        }
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_login_by_tag);
    }

    @Override
    public void tagIdRead(byte[] tagId) {
        applyTag(CodecUtils.toHex(tagId));
    }

    protected void applyTag(String tagid) {
        applyTagOrBarcode(true, tagid);
    }

    protected void applyBarcode(String barcode) {
        applyTagOrBarcode(false, barcode);
    }

    private void applyTagOrBarcode(boolean applyTag, String code) {

        errorText = "";

        // Codes that arrive while no login is expected, including after a successful login, are
        // dropped; the only effect is that errorText is cleared.
        if (isLoginActive()) {
            SessionContext sessionContext = null;
            if (code == null || code.isEmpty()) {
                errorText = getString(R.string.unknown_person_genderboth);
            }
            else {
                if (applyTag) {
                    sessionContext = getSingleSessionController().createContextByTag(code);
                } else {
                    sessionContext = getSingleSessionController().createContextByBarcode(code);
                }
                if (sessionContext == null) {
                    errorText = getString(R.string.unknown_person_genderboth);
                } else {
                    onLoginSuccess(sessionContext);
                }
            }
        }
    }

    @Override
    protected void resumeGUI() {

        Toolbar toolbar = findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);

        // Unlike isLoggedIn, which asks hasActiveContext, this path needs the user object itself
        // to pass to onLoggedIn.
        SimpleUser authenticatedUser = getSingleSessionController().getAuthenticatedUser();
        if(authenticatedUser != null){
            WiLog.d(LOGTAG, "logged in as " + authenticatedUser.getFirstname());
            setLoginActive(false);
            onLoggedIn(authenticatedUser);
        }
        else{
            WiLog.d(LOGTAG, "not logged in");
            setLoginActive(true);
            checkTimeSettings();
        }
    }

    @Override
    public boolean isLoggedIn() {
        return getSingleSessionController().hasActiveContext();
    }

    @Override
    public void activationCancelled(){
    }

}
