/*
 * Each hex string in colors becomes a 40 dp square swatch with that colour as its background. A
 * tap passes the swatch's current position to the listener; no selection is kept here. newSwatch
 * builds the view for this adapter and for SubColorAdapter, so both rows share size and spacing.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.adapters;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.sticker.DimensionUtils;

/** A row of main colour swatches; a tap reports the swatch's index. */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.SwatchHolder> {

    public interface ColorSelectListener {
        void onColorSelected(int position);
    }

    private final String[] colors;
    private final ColorSelectListener listener;

    public ColorAdapter(String[] colors, ColorSelectListener listener) {
        this.colors = colors;
        this.listener = listener;
    }

    /** A square swatch view, shared with SubColorAdapter. */
    static View newSwatch(ViewGroup parent) {
        View swatch = new View(parent.getContext());
        // At density 3 the swatch is 120 px with 15 px margins on each side, so each swatch takes
        // 150 px of the row.
        int size = DimensionUtils.dpToPx(parent.getContext(), 40);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.setMargins(size / 8, size / 8, size / 8, size / 8);
        swatch.setLayoutParams(params);
        return swatch;
    }

    @Override
    public SwatchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SwatchHolder(newSwatch(parent));
    }

    @Override
    public void onBindViewHolder(SwatchHolder holder, int position) {
        // Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB" and throws
        // IllegalArgumentException otherwise. Every entry of colors must parse, or binding that
        // row fails.
        holder.itemView.setBackgroundColor(Color.parseColor(colors[position]));
        // The position is read at tap time, so it stays correct if rows moved after binding.
        holder.itemView.setOnClickListener(v -> listener.onColorSelected(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    /**
     * The holder has no fields of its own; binding sets the background and click listener directly
     * on itemView.
     */
    static class SwatchHolder extends RecyclerView.ViewHolder {
        SwatchHolder(View view) {
            super(view);
        }
    }
}
