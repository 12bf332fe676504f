/*
 * Shows every sticker drawable in a grid with no ads, one row per array entry. A tapped sticker is
 * reported to the hosting context through OnPlainStickerClickListener.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.stickers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.R;

public class PlainStickerAdapter extends RecyclerView.Adapter<PlainStickerAdapter.PlainStickerViewHolder> {
    private int[] stickerResIds;
    private Context context;
    DisplayMetrics displayMetrics;
    private LayoutInflater inflater;

    class PlainStickerViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;

        /**
         * Makes each image a square half the screen width on each side, so two fit in a two-column
         * row. FIT_XY stretches the drawable to fill it.
         */
        PlainStickerViewHolder(View view) {
            super(view);
            this.imageView = (ImageView) view.findViewById(R.id.iv_recycle);
            this.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            this.imageView.getLayoutParams().width = displayMetrics.widthPixels / 2;
            this.imageView.getLayoutParams().height = displayMetrics.widthPixels / 2;
        }
    }

    public interface OnPlainStickerClickListener {
        void onStickerClick(int position);
    }

    public PlainStickerAdapter(Context context, int[] stickers) {
        stickerResIds = stickers;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.displayMetrics = this.context.getResources().getDisplayMetrics();
    }

    @Override
    public PlainStickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, the layout_ attributes on the item's root element in the XML are not
        // applied, and RecyclerView supplies default layout params.
        View itemView = inflater.inflate(R.layout.bg_recycle1, null);
        return new PlainStickerViewHolder(itemView);
    }

    /**
     * Here the adapter position equals the index into stickerResIds, so it is both what Glide
     * loads and what a tap reports.
     */
    @Override
    public void onBindViewHolder(PlainStickerViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        try {
            Glide.with(context)
                    .load(stickerResIds[position])
                    .into(holder.imageView);
            holder.imageView.setContentDescription("Stickers " + " " + position);

            // If the context does not implement OnPlainStickerClickListener, the cast throws
            // ClassCastException when tapped. That happens inside onClick, outside the try block
            // around the binding.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((OnPlainStickerClickListener) context).onStickerClick(position);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return stickerResIds.length;
    }
}
