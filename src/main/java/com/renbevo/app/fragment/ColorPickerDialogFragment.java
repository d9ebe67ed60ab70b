/*
 * Shows a non-cancelable dialog with a grid of colors and reports the tapped one. newInstance
 * stores the current color as a fragment argument and the listener as a plain field.
 * onCreateDialog builds the grid through addColors, and onItemClick forwards the choice and closes
 * the dialog.
 */
package com.renbevo.app.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.renbevo.app.R;
import com.renbevo.app.adapter.ColorAdapter;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

/**
 * Dialog showing a color picker.
 */
@EFragment
public class ColorPickerDialogFragment extends BaseDialogFragment implements AdapterView.OnItemClickListener {

    /**
     * Not kept in the arguments bundle, so a fragment rebuilt by the system has it null;
     * onItemClick checks for that before calling it.
     */
    private OnColorPickerListener mColorPickerListener;
    @FragmentArg
    int mSelectedColor;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_color_picker, null);

        GridView colorGridView = (GridView) v.findViewById(R.id.colorGridView);
        addColors(colorGridView);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.select_color))
                .setView(v)
                .setCancelable(false)
                .setIcon(R.mipmap.ic_launcher_white);

        // The dialog fragment's own flag decides, over the builder's.
        setCancelable(false);
        return builder.create();
    }

    /**
     * Load all available colors to grid view.
     *
     * @param colorGridView grid view showing the colors.
     */
    private void addColors(GridView colorGridView) {
        // mSelectedColor comes from the fragment arguments set through newInstance, and is handed
        // to the adapter with the activity.
        ColorAdapter colorAdapter = new ColorAdapter(getActivity(), mSelectedColor);
        colorGridView.setAdapter(colorAdapter);
        colorGridView.setOnItemClickListener(this);
    }

    /**
     * This will invoked when user click on any color.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mColorPickerListener != null) {
            // The grid position is passed, not a color value, so the listener has to map it using
            // the same order that ColorAdapter uses.
            mColorPickerListener.onColorPicked(position);
        }
        // The dialog has no buttons, so a color tap is what closes it.
        dismiss();
    }

    /**
     * The builder puts selectedColor into the arguments bundle, which is read back into
     * mSelectedColor; the listener is set straight on the new instance.
     */
    public static ColorPickerDialogFragment newInstance(int selectedColor, OnColorPickerListener colorPicker) {
        ColorPickerDialogFragment colorPickerDialogFragment = ColorPickerDialogFragment_.builder()
                .mSelectedColor(selectedColor).build();
        colorPickerDialogFragment.mColorPickerListener = colorPicker;
        return colorPickerDialogFragment;
    }

    /**
     * OnColorPickerListener handle color selection.
     */
    public interface OnColorPickerListener {
        void onColorPicked(int selectedColor);
    }
}
