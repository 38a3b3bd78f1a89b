/*
 * Shows a two-row color picker for the host TextActivity's mainText. The top row lists base colors
 * from R.array.color, and the bottom row lists the shades of the last tapped base color, starting
 * with the first palette. A tap in either row sets the text color, and a top-row tap also swaps
 * the bottom row's shades and scrolls it back to the start. A seek bar sets the text's alpha.
 * Everything reaches the text through the activity field set in onAttach, so it needs a
 * TextActivity host.
 */
package com.dalritia;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.SeekBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.dalritia.adapters.ColorAdapter3;
import com.dalritia.adapters.ColorAdapter4;
import com.dalritia.interfaces.ColorAdapterInterface3;
import com.dalritia.interfaces.ColorAdapterInterface4;

public class Color_fragment extends Fragment implements ColorAdapterInterface3,ColorAdapterInterface4
{
    public View rootView;
    /**
     * Static, so the last alpha chosen is kept across fragment instances; starts at 255.
     */
    public static int alpha_progress=255;
    /**
     * Cast from the host in onAttach; if the host is not a TextActivity the cast failure is only
     * logged and this stays null.
     */
    public TextActivity activity;

    public RecyclerView recyclerView1, recyclerView2;

    public ColorAdapter3 colorAdapter1;
    public ColorAdapter4 colorAdapter2;

    public static int initialcolor;

    public LinearLayoutManager linearLayoutManager2;
    public Animation bounce;

    /**
     * Position i in the base-color row selects colorArrayIds[i], so R.array.color must list its
     * colors in this order and have no more than these 19 entries.
     */
    public int colorArrayIds[] = {  R.array.color_Grey, R.array.color_red, R.array.color_Pink, R.array.color_Purple,
            R.array.color_DeepPurple, R.array.color_Indigo, R.array.color_Blue, R.array.color_LightBlue, R.array.color_Cyan,
            R.array.color_Teal, R.array.color_Green, R.array.color_LightGreen, R.array.color_Lime,
            R.array.color_Yellow, R.array.color_Amber, R.array.color_Orange,
            R.array.color_DeepOrange, R.array.color_Brown, R.array.color_BlueGrey};

    public int colors2[];
    public int colors3[];

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        rootView=inflater.inflate(R.layout.color_fragment,container,false);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        recyclerView1 = (RecyclerView) rootView.findViewById(R.id.recyclerView1);
        recyclerView2 = (RecyclerView) rootView.findViewById(R.id.recyclerView2);

        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView1.setLayoutManager(linearLayoutManager1);

        linearLayoutManager2 = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView2.setLayoutManager(linearLayoutManager2);

        // activity is already set here, because the fragment lifecycle runs onAttach before
        // onCreateView.
        bounce = AnimationUtils.loadAnimation(activity, R.anim.slide_in_left);

        colors2 = getResources().getIntArray(R.array.color);
        colors3 = getResources().getIntArray(colorArrayIds[0]);

        colorAdapter1 = new ColorAdapter3(this, activity, colors2, 1);
        colorAdapter2 = new ColorAdapter4(this, activity, colors3);

        recyclerView1.setAdapter(colorAdapter1);
        recyclerView2.setAdapter(colorAdapter2);

        SeekBar alphaBar=(SeekBar)rootView.findViewById(R.id.alpha);
        alphaBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                alpha_progress=progress;
                // Scales progress to 0..1 by the bar's maximum, e.g. progress 128 on a maximum of
                // 255 gives about 0.50.
                float alpha=(float)progress/seekBar.getMax();
                activity.mainText.setAlpha(alpha);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        return rootView;
    }
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        try {
            activity = (TextActivity) getActivity();

        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void colorClick(View view, int position)
    {
        view.startAnimation(bounce);
        view.setBackgroundColor(Color.CYAN);

        activity.mainText.setColor(colors2[position]);
        activity.mainText.invalidate();

        colorAdapter1.notifyDataSetChanged();

        // position indexes both colors2 and colorArrayIds, e.g. tapping the third base color loads
        // the palette at colorArrayIds[2].
        colors3 = getResources().getIntArray(colorArrayIds[position]);
        colorAdapter2.changeColor(colors3);
        colorAdapter2.notifyDataSetChanged();

        // SNAP_TO_START aligns the first shade with the row's leading edge instead of stopping as
        // soon as it becomes visible.
        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(activity) {
            @Override
            public final int getHorizontalSnapPreference() { return LinearSmoothScroller.SNAP_TO_START; }
        };
        smoothScroller.setTargetPosition(0);
        linearLayoutManager2.startSmoothScroll(smoothScroller);
    }

    @Override
    public void colorChanged(View view, int position) {

        // position refers to the shade row, so it is read from colors3, the palette loaded by the
        // latest base-color tap.
        activity.mainText.setColor(colors3[position]);
        activity.mainText.invalidate();
        colorAdapter2.notifyDataSetChanged();

        recyclerView2.invalidate();

    }
}
