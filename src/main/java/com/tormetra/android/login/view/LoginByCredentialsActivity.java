/*
 * Login screen where a user signs in with username and password through the multi-session
 * controller. setLayout wires the login button through a single-click listener to onBeforeLogin
 * and then doLogin. resumeGUI either forwards an already active session to onLoggedIn or enables
 * login.
 */
package com.tormetra.android.login.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
import com.tormetra.android.core.wibase.R;
import com.tormetra.android.log.WiLog;
import com.tormetra.android.session.pojo.SessionContext;
import com.tormetra.android.view.OnSingleClickListener;

public class LoginByCredentialsActivity extends LoginActivity {

    private static final String LOGTAG = LoginByCredentialsActivity.class.getCanonicalName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_login_by_credentials);
        final Button loginButton = findViewById(R.id.buttonLogin);
        final OnSingleClickListener listener = new OnSingleClickListener() {
            public void onSingleClick(View v) {
                onBeforeLogin(v);
            }
        };
        loginButton.setOnClickListener(listener);
    }

    @Override
    protected void resumeGUI() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        // Several sessions may exist; the first authenticated user in the list is the one handed
        // to the success screen.
        if(getMultiSessionController().hasActiveContext()){
            setLoginActive(false);
            onLoggedIn(getMultiSessionController().getAuthenticatedUsers().get(0));
        } else {
            WiLog.d(LOGTAG, "not logged in");
            setLoginActive(true);
            checkTimeSettings();
        }
    }

    public void doLogin() {
        WiLog.d(LOGTAG, "doLogin()");
        final EditText usernameInput = this
                .findViewById(R.id.username);
        final EditText passwordInput = this
                .findViewById(R.id.password);

        final TextInputLayout usernameLayout = findViewById(R.id.usernameInputLayout);
        // A null context means the credentials were rejected. The error appears only if the layout
        // contains the username input layout; otherwise the failure is silent.
        SessionContext sessionContext = getMultiSessionController().createContextByCredentials(usernameInput.getText().toString(), passwordInput.getText().toString());
        if (sessionContext != null) {
            onLoginSuccess(sessionContext);
        }
        else if(usernameLayout != null) {
            usernameLayout.setError("Benutzername/Passwort fehlerhaft. Bitte auf Groß- und Kleinschreibung achten.");
        }
    }

    /**
     * Entry point for button clicks; overriding it lets a subclass act before doLogin or instead
     * of it.
     */
    public void onBeforeLogin(View v){
        doLogin();
    }


    @Override
    public boolean isLoggedIn() {
        return getMultiSessionController().hasActiveContext();
    }
}
