/*
 * Shows, read-only, the phone number passed in EXTRA_PHONE; nothing can be edited or sent back.
 */
package com.alrilio.boss.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.alrilio.boss.util.IdLoader;

public class PhoneBindActivity extends Activity {

    public static final String EXTRA_PHONE = "phone";

    private TextView phone;
    private String bindedPhone;

    private IdLoader idLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        idLoader = new IdLoader(this);
        setContentView(idLoader.getLayout("txbossaccount_phone_bind"));

        retrieveUIComponents();
        // Must follow retrieveUIComponents, since it writes into the phone view found there.
        retrieveIntentData();
    }

    private void retrieveIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            bindedPhone = intent.getStringExtra(EXTRA_PHONE);
            // A missing extra gives null, which TextView shows as empty text.
            phone.setText(bindedPhone);
        }
    }

    private void retrieveUIComponents() {
        phone = (TextView) findViewById(idLoader.getId("phone"));
    }
}
