/*
 * Plain clickable preference whose row is styled like the list and switch items whenever the
 * framework binds its view. The base class fills the row, then the title gets a size from a
 * dimension resource, a bold face and the theme title color, and the summary gets its own size and
 * the theme subtitle color. The constructors only pass through to Preference.
 */
package com.fendato.cwallpaper.module.setting.preference;

import android.content.Context;
import android.graphics.Typeface;
import android.preference.Preference;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.utils.ui.ThemeManager;

/**
 * Usage： Preference
 */
public class TuringPreference extends Preference {

    @RequiresApi(api = 21)
    public TuringPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public TuringPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TuringPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TuringPreference(Context context) {
        super(context);
    }

    @Override
    protected void onBindView(View view) {
        // super must run first so the title and summary views hold their text before the styling
        // is applied.
        super.onBindView(view);

        TextView title = (TextView) view.findViewById(android.R.id.title);
        // getDimension returns pixels, so the size is set in COMPLEX_UNIT_PX to avoid scaling it
        // again.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.title_text_size));
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextColor(ContextCompat.getColor(getContext(), R.color.contentHint));
        title.setTextColor(ThemeManager.getThemeTitleColor(getContext()));

        TextView summary = (TextView) view.findViewById(android.R.id.summary);
        summary.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.subtitle_text_size));
        // Color comes from ThemeManager, so the summary follows the current theme.
        summary.setTextColor(ThemeManager.getThemeSubtitleColor(getContext()));
    }
}
