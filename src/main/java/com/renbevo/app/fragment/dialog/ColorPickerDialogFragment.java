/*
 * Shows a non-cancelable grid of colors. The previously chosen value travels in the arguments and
 * is handed to the adapter. When a cell is tapped, its grid position is reported to a listener and
 * then the dialog closes. The listener can be set only through the two-argument factory, which
 * assigns it straight to the field rather than through the arguments.
 */
package com.renbevo.app.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.renbevo.app.R;
import com.renbevo.app.adapter.ColorAdapter;

public class ColorPickerDialogFragment extends DialogFragment implements AdapterView.OnItemClickListener {
    private static final String KEY_SELECTED_COLOR = "key-selected-color";
    /**
     * Set only by the two-argument newInstance; otherwise it stays null and a tap simply closes
     * the dialog.
     */
    private OnColorPickerListener mColorPickerListener;

    public static ColorPickerDialogFragment newInstance(int selectedColor) {
        Bundle args = new Bundle();
        args.putInt(KEY_SELECTED_COLOR, selectedColor);
        ColorPickerDialogFragment fragment = new ColorPickerDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View view = layoutInflater.inflate(R.layout.fragment_color_picker, null);

        // Falls back to 0 when the fragment has no arguments.
        int previousSelectedColor = 0;
        Bundle arguments = getArguments();
        if (arguments != null) {
            previousSelectedColor = arguments.getInt(KEY_SELECTED_COLOR);
        }

        GridView gridView = (GridView) view.findViewById(R.id.colorGridView);
        addColors(gridView, previousSelectedColor);

        return new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.select_color))
                .setView(view)
                .setCancelable(false)
                .setIcon(R.mipmap.ic_launcher_white)
                .create();
    }

    private void addColors(GridView gridView, int selectedColor) {
        // The previous selection is passed to ColorAdapter together with the context; how it is
        // rendered is up to that adapter.
        ColorAdapter colorAdapter = new ColorAdapter(getActivity(), selectedColor);
        gridView.setAdapter(colorAdapter);
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mColorPickerListener != null) {
            // The grid position is reported, not a color value: tapping the fifth cell sends 4, so
            // the listener must map positions in the same order ColorAdapter lists them.
            mColorPickerListener.onColorPicked(position);
        }
        dismiss();
    }

    /*****************************************************************************************
     * Public Interface
     */

    public interface OnColorPickerListener {
        void onColorPicked(int color);
    }

    /**
     * Builds the same arguments as the one-argument factory and also attaches the listener
     * directly on the new instance.
     */
    public static ColorPickerDialogFragment newInstance(int selectedColor, OnColorPickerListener listener) {
        Bundle args = new Bundle();
        args.putInt(KEY_SELECTED_COLOR, selectedColor);
        ColorPickerDialogFragment fragment = new ColorPickerDialogFragment();
        fragment.setArguments(args);
        fragment.mColorPickerListener = listener;
        return fragment;
    }
}
