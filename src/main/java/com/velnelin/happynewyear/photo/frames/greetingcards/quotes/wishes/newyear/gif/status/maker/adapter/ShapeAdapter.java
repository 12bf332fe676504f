/*
 * Shows each drawable in shapeResIds as a 64 dp square ImageView, with a blue background behind
 * the row at selectedPosition. A tap moves the selection to the tapped row, rebinds every row, and
 * then reports the index and the tapped view to the listener. The selection is kept only inside
 * this adapter, starting from the constructor's value. The caller learns of a change only through
 * the callback.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.adapter;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.AppUtils;

/**
 * A row of shapes; a tap marks the shape and calls back with its index.
 */
public class ShapeAdapter extends RecyclerView.Adapter<ShapeAdapter.ShapeHolder> {

    public interface OnShapeSelectedListener {
        void onStickerSelected(int index, ImageView imageView);
    }

    private final OnShapeSelectedListener listener;
    private final int[] shapeResIds;
    private int selectedPosition;

    /** type is the kind of list (SHAPES); selectedPosition is the shape marked at first. */
    public ShapeAdapter(OnShapeSelectedListener listener, int[] shapeResIds, AppUtils.CreationType type, int selectedPosition) {
        this.listener = listener;
        this.shapeResIds = shapeResIds;
        this.selectedPosition = selectedPosition;
    }

    @Override
    public ShapeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        // 64 dp in pixels, truncated. At density 2 this gives 128 px, and the padding of size / 8
        // is 16 px on each side.
        int size = (int) (64 * parent.getResources().getDisplayMetrics().density);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        imageView.setPadding(size / 8, size / 8, size / 8, size / 8);
        return new ShapeHolder(imageView);
    }

    @Override
    public void onBindViewHolder(final ShapeHolder holder, int position) {
        holder.imageView.setImageResource(shapeResIds[position]);
        // Rows other than the selected one are set back to transparent, because a recycled view
        // may still carry the highlight from an earlier row.
        holder.imageView.setBackgroundColor(position == selectedPosition ? Color.parseColor("#1E88E5") : Color.TRANSPARENT);
        holder.imageView.setOnClickListener(v -> {
            // The position is read at tap time, not captured at bind time, so it stays correct
            // after rows have moved.
            int index = holder.getAdapterPosition();
            selectedPosition = index;
            // Rebinding every row removes the highlight from the old selection and draws it on the
            // new one. This must run before the callback, so the listener sees the list already
            // updated.
            notifyDataSetChanged();
            listener.onStickerSelected(index, holder.imageView);
        });
    }

    @Override
    public int getItemCount() {
        return shapeResIds.length;
    }

    static class ShapeHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        ShapeHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }
}
