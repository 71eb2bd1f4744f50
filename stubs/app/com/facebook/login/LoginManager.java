// Stand-in for com.facebook.login.LoginManager of the Facebook Android SDK (not served): no Facebook
// session exists here, so logOut has nothing to end.
package com.facebook.login;

public class LoginManager {

    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void logOut() {
    }
}
