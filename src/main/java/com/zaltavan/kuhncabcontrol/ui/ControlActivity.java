/*
 * Hosts the ControlFragment as the whole content of the screen. On a fresh start it adds the
 * fragment under its tag and runs the transaction at once, and in landscape it requests the action
 * bar window feature.
 */
package com.zaltavan.kuhncabcontrol.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.zaltavan.kuhncabcontrol.CabControlApplication;
import com.zaltavan.kuhncabcontrol.R;
import com.zaltavan.kuhncabcontrol.activities.BaseActivity;
import com.zaltavan.kuhncabcontrol.constants.FragmentConstants;
import com.zaltavan.kuhncabcontrol.ui.fragments.ControlFragment;

public class ControlActivity extends BaseActivity {

    private boolean portrait;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a duplicate.
        if(savedInstanceState == null)
        {
            //create our main fragment
            ControlFragment fragment = new ControlFragment();
            //add the main fragment
            getFragmentManager().beginTransaction().add(android.R.id.content, fragment, FragmentConstants.CONTROL_FRAGMENT_TAG).commit();

            // Runs the commit now, so the fragment is attached before onCreate goes on.
            getFragmentManager().executePendingTransactions();

        }

        //get orientation info
        portrait = getResources().getBoolean(R.bool.portraitOnly);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            // requests the action bar feature on landscape only
            getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        }
    }

    @Override
    public void onBackPressed() {
        if(CabControlApplication.getInstance().debugEnabled()) {
            Log.d("onbackpressed", "onbackpressed controlactivity");
        }

        super.onBackPressed();

        // finish is called explicitly after the default back handling so the activity ends.
        finish();
    }


    @Override
    protected void onPause() {
        super.onPause();

    }





}
