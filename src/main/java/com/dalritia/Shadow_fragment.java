/*
 * A fragment that edits the shadow drawn behind TextActivity.mainText. A radius seek bar, a color
 * seek bar and a dialog color picker each change one of the shared fields (radius, x and y offset,
 * color) and then reapply all four with setShadowLayer. The offsets start at 0 and are only set,
 * to 2, by the color bar's default branch. The picker button's listener calls onPickerClick, which
 * opens the dialog.
 */
package com.dalritia;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import yuku.ambilwarna.AmbilWarnaDialog;

public class Shadow_fragment extends Fragment  {

    public int screenWidth;

    public SeekBarColorPicker colorPicker;

    public ImageView pickerButton;
    public AmbilWarnaDialog colorDialog;
    public int shadowRadius, shadowDx, shadowDy;
    public int shadowColor = Color.BLACK;
    public View rootView;
    public int previousColor;

    /**
     * Lets code outside this class open the private color dialog for a given fragment.
     */
    public static void onPickerClick(Shadow_fragment shadowFragment, View v) {
        shadowFragment.showColorDialog(v);
    }

    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        TextActivity activity = null;
        try {
            activity = (TextActivity) getActivity();
        } catch (ClassCastException e) {
            System.out.println(e.getMessage());
        }
    }

    @Nullable
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        rootView = layoutInflater.inflate(R.layout.shadow_fragment2, viewGroup, false);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Needs the fragment attached to an activity, since the window manager comes from
        // getActivity().
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        screenWidth = displayMetrics.widthPixels;
        pickerButton = (ImageView) rootView.findViewById(R.id.picker2);
        pickerButton.setOnClickListener(new ShadowPickerClickListener(this, 1));

        colorPicker = (SeekBarColorPicker) rootView.findViewById(R.id.sc);
        // The color bar gets 80% of the screen width, e.g. 864 px on a 1080 px screen.
        int newWidth = (int) (screenWidth * .8);
        colorPicker.getLayoutParams().width = newWidth;
        SeekBar seekBar = rootView.findViewById(R.id.radius);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(final SeekBar seekBar, final int progress,
                                          final boolean fromUser) {
                // Radius comes straight from progress and keeps the current offsets and color;
                // with offsets still 0 the shadow stays centered behind the text.
                shadowRadius = progress;
                TextActivity.mainText.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

        });
        colorPicker.setOnSeekBarColorChangedListener(new SeekBarColorPicker.OnColorChangedListener() {
            public void onProgressColorChanged(final int color, final int progress) {
                // The picked color is used only when radius, both offsets and color are all
                // nonzero; otherwise the defaults below are set. From the initial state (radius 0,
                // offsets 0) the first drag gives a black shadow of radius 1 at offset 2,2, and
                // the next drag applies the picked color.
                if (shadowColor != 0 && shadowDx != 0 && shadowDy != 0 && shadowRadius != 0) {
                    // Clears any shader on the text paint, so a gradient or texture fill is
                    // dropped when the shadow color changes.
                    TextActivity.mainText.getPaint().setShader(null);
                    shadowColor = color;
                } else {
                    shadowRadius = 1;
                    shadowColor = Color.BLACK;
                    shadowDx = 2;
                    shadowDy = 2;
                }
                TextActivity.mainText.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
            }

            public void onStartColorChanged(final int color, final int progress) {
            }

            public void onStopColorChanged(final int color, final int progress) {
            }
        });
        return rootView;
    }

    private void showColorDialog(View v) {
        Animation bounceAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.bounce);
        pickerButton.startAnimation(bounceAnimation);
        // The dialog opens on previousColor.
        colorDialog = new AmbilWarnaDialog(getActivity(), previousColor,
                new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {
                    }

                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        // previousColor keeps the color this pick replaces, so the next dialog
                        // opens on that earlier color.
                        previousColor = shadowColor;
                        shadowColor = color;
                        TextActivity.mainText.setShadowLayer(shadowRadius, shadowDx, shadowDy, color);
                    }
                });

        colorDialog.show();

        Window window = colorDialog.getDialog().getWindow();
        // Multiplying RGB by 0 and adding 255 per channel paints the dialog's window background
        // white.
        window.getDecorView().getBackground().setColorFilter(new LightingColorFilter(0xFF000000, 0xFFFFFFFF));
    }
}
