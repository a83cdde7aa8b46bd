/*
 * Shows the fragment_control_new layout as this activity's whole content, with no further setup.
 */
package com.zaltavan.kuhncabcontrol.ui;

import android.app.Activity;
import android.os.Bundle;

import com.zaltavan.kuhncabcontrol.R;

public class TestActivity extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.fragment_control_new);

    }




}
