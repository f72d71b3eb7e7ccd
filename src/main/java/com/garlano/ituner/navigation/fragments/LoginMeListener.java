/*
 * Listener that LoginSessionCallback passes to LoginUtils.makeMeRequest; it keeps a reference back
 * to that callback.
 */
package com.garlano.ituner.navigation.fragments;

import com.garlano.ituner.utils.LoginUtils;

class LoginMeListener implements LoginUtils.LoginListener {

    final LoginSessionCallback callback;

    LoginMeListener(LoginSessionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onFail() {

    }

}
