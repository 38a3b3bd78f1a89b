/*
 * Shows a list that previews the host activity's main text in each bundled font and applies the
 * chosen font to that main text. onCreateView fills items with one copy of the text per entry in
 * fonts and hands it to the inner adapter. The adapter's getCustomView builds each row, loads its
 * typeface from the app assets and checks the row matching selectedPosition. Tapping a row, its
 * text or its checkbox calls changeMainTextTypeFace, which reads TextActivity's static mainText,
 * so that field must be set before the view is created. A text watcher on TextActivity.change_text
 * keeps the preview text in step with edits.
 */
package com.dalritia;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public class FontFragment extends Fragment {

    /**
     * Static and reassigned on every row bind, so it refers to the TextView of the most recently
     * built row, which is the one the text watcher writes to.
     */
    public static TextView textView;
    private Fonts_Fragment_Adapter adapter;

    /**
     * Asset file names; a row's position indexes this array, so its 15 entries give list positions
     * 0 to 14, and items is sized from its length to match.
     */
    private String[] fonts =
            {
                    "actionis.ttf", "backtoblackdemo.ttf", "forte.ttf", "brushscriptstd.ttf", "rundkursiv.ttf", "modeschrift.ttf", "gooddp.ttf", "arabella.ttf", "immortal.ttf", "nickainley.ttf", "blkchcry.ttf", "gladifilthefte.ttf", "psychedeliahm.ttf", "selya.ttf", "varianescript.ttf",
            };

    /**
     * Stays null if the host is not a TextActivity, since onAttach then only prints the cast
     * failure.
     */
    public TextActivity activity;

    /**
     * Loads the typeface from assets on every call, with no caching; position must be a valid
     * index into fonts or the array access throws.
     */
    private void changeMainTextTypeFace(int position){
        Typeface tf = Typeface.createFromAsset(this.getActivity().getAssets(), fonts[position]);
        TextActivity.mainText.setTypeface(tf);

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            activity = (TextActivity)getActivity();
        }catch (ClassCastException e){
            e.printStackTrace();
        }
    }


    public FontFragment(){
    }

    /**
     * Kept across view recreation; only its size matters for the rows, because getCustomView shows
     * mainText directly rather than the stored strings.
     */
    public ArrayList<String> items = new ArrayList<String>();


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.font_tab, container, false);


        // Adds one entry per font, each holding the current main text, so every row previews that
        // same text in a different font. The list outlives the view, so a recreated view starts
        // it afresh.
        items.clear();
        for (int i = 0; i < fonts.length; i++) {
            items.add(TextActivity.mainText.getText().toString());
        }

        ListView listView = (ListView) view.findViewById(R.id.font_listview);
        // The single-choice layout id is handed to ArrayAdapter, but rows come from getCustomView,
        // which inflates its own layout instead.
        adapter = new Fonts_Fragment_Adapter(getActivity(), android.R.layout.simple_list_item_single_choice, items);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list's own click applies the font at the tapped position; invalidate asks
                // mainText to redraw with it.
                changeMainTextTypeFace(position);
                TextActivity.mainText.invalidate();
            }
        });

        return view;
    }


    public class Fonts_Fragment_Adapter extends ArrayAdapter {

        public SharedPreferences sp;
        /**
         * Row whose checkbox is shown checked; starts from the stored "position" preference, or 0
         * (the first font) when none is stored.
         */
        public int selectedPosition;
        private Context context;
        private TextWatcher watcher;


        public Fonts_Fragment_Adapter(Context context, int textViewResourceId, ArrayList    objects) {
            super(context, textViewResourceId,    objects);

            sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
            sp.edit();
            selectedPosition = sp.getInt("position", 0);
            this.context = context;


        }


        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        /**
         * Inflates a fresh row on every call and ignores convertView, so each bind also reloads
         * that row's typeface from assets.
         */
        public View getCustomView(final int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = getActivity().getLayoutInflater();


            View row = inflater.inflate(R.layout.font_list_layout1, parent, false);
            textView = (TextView) row.findViewById(R.id.text_font1);
            textView.setText(TextActivity.mainText.getText());
            final CheckBox checkBox = (CheckBox) row.findViewById(R.id.checkbox1);


            // Only the row whose position equals selectedPosition is checked; every other row is
            // explicitly unchecked.
            if (position == selectedPosition) checkBox.setChecked(true);
            else
                checkBox.setChecked(false);


            // Mirror the edited text into the font preview row; the watcher of the previous bind
            // is removed first, so only one is registered
            TextActivity.change_text.removeTextChangedListener(watcher);
            TextActivity.change_text.addTextChangedListener(watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // notifyDataSetChanged makes the list rebind its visible rows, each of which
                    // reads mainText afresh and re-registers this watcher.
                    textView.setText(TextActivity.change_text.getText().toString());
                    adapter.notifyDataSetChanged();

                }

                @Override
                public void afterTextChanged(Editable s) {
                    textView.setText(TextActivity.change_text.getText().toString());
                }
            });

            Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), fonts[position]);
            textView.setTypeface(tf);

                // Clearing then setting the box leaves it checked, so the test below takes the
                // first branch and tapping the text selects this row; for example, tapping the
                // third row sets selectedPosition to 2 and applies fonts[2].
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        checkBox.setChecked(false);
                        checkBox.setChecked(true);

                        if (checkBox.isChecked()) {
                            selectedPosition = position;
                            changeMainTextTypeFace(selectedPosition);
                            TextActivity.mainText.invalidate();
                        }
                        else
                            selectedPosition = 0;
                        notifyDataSetChanged();
                    }
                });


                // The checkbox has already toggled when this runs; unchecking it resets
                // selectedPosition to 0, so the first row becomes marked while the main text keeps
                // its current font.
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (checkBox.isChecked()) {
                            selectedPosition = position;
                            changeMainTextTypeFace(selectedPosition);
                            TextActivity.mainText.invalidate();
                        }
                        else
                            selectedPosition = 0;
                        // Rebinds the rows so the checkmark moves to the new selection.
                        notifyDataSetChanged();
                    }
                });



            return row;
            }
        }

}
