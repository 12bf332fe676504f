/*
 * Reuses ColorAdapter's swatch view and holder, but keeps the shades in the static colorCodes. The
 * listener receives only an index and looks up the shade string there. Binding and the item count
 * also read colorCodes, so every instance draws whichever array the newest adapter was given.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.adapters;

import android.graphics.Color;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of the shades of one main colour; a tap reports the shade's index, which the listener
 * reads back from colorCodes.
 */
public class SubColorAdapter extends RecyclerView.Adapter<ColorAdapter.SwatchHolder> {

    public interface SubColorSelectListener {
        void onSubColorSelected(int position);
    }

    /** The shades of the adapter made last. */
    public static String[] colorCodes;
    private final SubColorSelectListener listener;

    public SubColorAdapter(String[] colors, SubColorSelectListener listener) {
        // This assigns the static field shared by all instances, not a per-instance copy.
        colorCodes = colors;
        this.listener = listener;
    }

    @Override
    public ColorAdapter.SwatchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ColorAdapter.SwatchHolder(ColorAdapter.newSwatch(parent));
    }

    @Override
    public void onBindViewHolder(ColorAdapter.SwatchHolder holder, int position) {
        holder.itemView.setBackgroundColor(Color.parseColor(colorCodes[position]));
        // The listener turns this index into a colour through
        // SubColorAdapter.colorCodes[position], so the array must still match the row on screen.
        holder.itemView.setOnClickListener(v -> listener.onSubColorSelected(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return colorCodes.length;
    }
}
