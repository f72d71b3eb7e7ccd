package com.garlano.ituner.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.navigation.fragments.LoginSplashFragment;
import com.garlano.itunerlib.R;

public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.splash_container, new LoginSplashFragment()).commit();
        }
    }

    /**
     * Leaves the splash for the main activity of the device: the drawer activity on a phone, the
     * tablet activity on a tablet.
     *
     * @param clearTask start the main activity as the only task of the app
     */
    public void openMainActivity(boolean clearTask) {
        Class<?> main = MyApplication.getInstance().isTablet() ? TabletMainActivity.class
                : DrawerMainActivity.class;
        Intent intent = new Intent(this, main);
        if (clearTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        startActivity(intent);
        finish();
    }
}
