package com.dalritia;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

/**
 * Text editor. The typed text is shown in mainText, which the Font, Color and Shadow tabs style.
 * Done returns RESULT_OK with the extra "text" set, and the caller then reads the static mainText.
 */
public class TextActivity extends AppCompatActivity {

    /**
     * Static, so the calling preview can read the edited text after this screen has finished.
     */
    public static StrokeTextView mainText;
    public static EditText change_text;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);

        // Assigned before the tabs are created, since the fragments read them in onCreateView.
        mainText = findViewById(R.id.main_text);
        change_text = findViewById(R.id.change_text);
        change_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mainText.setText(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        findViewById(R.id.back).setOnClickListener(view -> finish());
        findViewById(R.id.done).setOnClickListener(view -> doneClick(view));

        TabLayout tabLayout = findViewById(R.id.tab_layout);
        ViewPager2 viewPager = findViewById(R.id.pager);

        viewPager.setAdapter(new FragmentStateAdapter(getSupportFragmentManager(), getLifecycle()) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                return position == 0 ? new FontFragment() : position == 1 ? new Color_fragment() : new Shadow_fragment();
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        // Swiping would fight with the colour rows and the bars, so pages change by tab only.
        viewPager.setUserInputEnabled(false);

        String[] strings = {"Font", "Color", "Shadow"};
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> tab.setText(strings[position])).attach();
    }

    private void doneClick(View view) {
        if (mainText.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "Enter text", Toast.LENGTH_SHORT).show();
            return;
        }
        // Always an Intent: the callers read the extra without a null check.
        setResult(RESULT_OK, new Intent().putExtra("text", true));
        finish();
    }
}
