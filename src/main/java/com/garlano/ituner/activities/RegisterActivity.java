package com.garlano.ituner.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.garlano.ituner.navigation.fragments.LoginFragment;
import com.garlano.itunerlib.R;

public class RegisterActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.register_container, new LoginFragment()).commit();
        }
    }
}
