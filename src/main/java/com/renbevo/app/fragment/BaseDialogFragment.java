/*
 * Dialog fragment base whose @Bean field gives every subclass an injected ActivityHelper.
 */
package com.renbevo.app.fragment;

import android.app.DialogFragment;

import com.renbevo.app.util.ActivityHelper;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;

@EFragment
public class BaseDialogFragment extends DialogFragment {

    @Bean
    ActivityHelper mActivityHelper;
}
