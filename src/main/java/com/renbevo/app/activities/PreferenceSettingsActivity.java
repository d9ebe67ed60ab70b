/*
 * Settings screen that hosts SettingsFragment and remembers whether any setting changed. The
 * fragment reports each change through onSettingChanged. The flag survives recreation through the
 * saved state. When the screen finishes, a set flag becomes a result code for the screen that
 * launched it.
 */
package com.renbevo.app.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.renbevo.app.R;
import com.renbevo.app.fragment.SettingsFragment;
import com.renbevo.app.util.ThemeUtil;

public class PreferenceSettingsActivity extends AppCompatActivity implements
        SettingsFragment.OnSettingChangeListener {

    private boolean mSettingChanged = false;
    private static final String KEY_SETTINGS_CHANGED = "key-setting-changed";

    /**
     * Result code returned when at least one setting changed; otherwise no result is set and the
     * caller gets the default canceled result.
     */
    public static final int SETTINGS_CHANGED_RESPONSE_CODE = 5500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so the views inflated afterward use it.
        setTheme(ThemeUtil.getFancyTheme());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The fragment is added only on first creation, because on recreation the framework
        // restores it; the changed flag is restored instead.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().
                    add(R.id.settingsContainer, new SettingsFragment(), SettingsFragment.class.getSimpleName()).commit();
        } else
            mSettingChanged = savedInstanceState.getBoolean(KEY_SETTINGS_CHANGED);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(KEY_SETTINGS_CHANGED, mSettingChanged);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void finish() {
        // Back presses and the toolbar click both end here through finish, so the result is set on
        // either path.
        if (mSettingChanged)
            setResult(SETTINGS_CHANGED_RESPONSE_CODE);
        super.finish();
    }

    @Override
    public void onSettingChanged() {
        mSettingChanged = true;
    }
}
