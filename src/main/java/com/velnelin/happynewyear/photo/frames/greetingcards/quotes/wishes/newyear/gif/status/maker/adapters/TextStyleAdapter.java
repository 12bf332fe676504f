/*
 * Each row is a TextView showing sampleText in the font file
 * assets/fonts/<AppUtils.fontNames[position]>. The row count follows the length of fontNames.
 * selected marks the highlighted row: black text on white for it, white text on transparent for
 * the rest. A tap stores the new index, rebinds all rows, and then calls onFontSelected with it.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.adapters;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.AppUtils;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.sticker.DimensionUtils;

/**
 * A row of font samples, the sample text in each font of AppUtils.fontNames; the selected one is
 * highlighted, and a tap selects it and reports its index.
 */
public class TextStyleAdapter extends RecyclerView.Adapter<TextStyleAdapter.FontHolder> {

    public interface FontSelectListener {
        void onFontSelected(int position);
    }

    public interface TextStyleListener {
        void onTextStyleSelected(int position);
    }

    private int selected;
    private final FontSelectListener listener;
    private final String sampleText;

    public TextStyleAdapter(int selected, FontSelectListener listener, String sampleText, AppUtils.CreationType type) {
        this.selected = selected;
        this.listener = listener;
        this.sampleText = sampleText;
    }

    @Override
    public FontHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Text, padding, size and gravity are the same for every row, so they are set once here.
        // Binding changes only the typeface and colours.
        TextView sample = new TextView(parent.getContext());
        int padding = DimensionUtils.dpToPx(parent.getContext(), 8);
        sample.setPadding(padding, padding, padding, padding);
        sample.setGravity(Gravity.CENTER);
        // The single-argument setTextSize takes scaled pixels, so the samples follow the user's
        // font size setting.
        sample.setTextSize(20);
        sample.setText(sampleText);
        return new FontHolder(sample);
    }

    @Override
    public void onBindViewHolder(FontHolder holder, int position) {
        TextView sample = (TextView) holder.itemView;
        // The font file is decoded again on every bind. Each name in fontNames must match a file
        // under assets/fonts.
        sample.setTypeface(Typeface.createFromAsset(sample.getContext().getAssets(), "fonts/" + AppUtils.fontNames[position]));
        // Both colours are set on every bind, so a recycled row never keeps the highlight of an
        // earlier position.
        sample.setTextColor(position == selected ? Color.BLACK : Color.WHITE);
        sample.setBackgroundColor(position == selected ? Color.WHITE : Color.TRANSPARENT);
        sample.setOnClickListener(v -> {
            // selected is updated before the rebind so the tapped row is the one highlighted, and
            // the same value is then reported.
            selected = holder.getAdapterPosition();
            notifyDataSetChanged();
            listener.onFontSelected(selected);
        });
    }

    @Override
    public int getItemCount() {
        return AppUtils.fontNames.length;
    }

    static class FontHolder extends RecyclerView.ViewHolder {
        FontHolder(TextView view) {
            super(view);
        }
    }
}
