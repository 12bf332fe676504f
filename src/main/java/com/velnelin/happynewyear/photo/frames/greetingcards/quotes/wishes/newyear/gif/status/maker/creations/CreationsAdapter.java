/*
 * Shows saved creations as a grid of thumbnail cards and lets the user open or share each one.
 * Behaviour depends on the creation type given to the constructor. For any one position, the row
 * count comes from paths, the thumbnail and viewer payload from items, and the shared file from
 * the static AppUtils.framePaths or AppUtils.gifPaths. Tapping a thumbnail starts ImageViewer and
 * finishes the host, so context must be an Activity. Frames are shared straight from the click
 * handler, while GIFs go through shareFile.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.creations;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.AppUtils;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.R;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

public class CreationsAdapter extends RecyclerView.Adapter<CreationsAdapter.CreationViewHolder> {

    /**
     * The empty list set here is always replaced by the constructor argument.
     */
    private ArrayList<MediaItem> items = new ArrayList<>();

    /**
     * Only read for the row count; its entries are never looked at here.
     */
    private ArrayList<String> paths;

    private Context context;
    private LayoutInflater inflater;
    /**
     * Only FRAME_CREATION and GIF_CREATION are handled, and neither switch has a default, so any
     * other value leaves buttons untouched and makes clicks do nothing.
     */
    private AppUtils.CreationType mode;
    /**
     * Read once in the constructor and used by every CreationViewHolder to size its card, so it
     * must be set before the first holder is built.
     */
    DisplayMetrics displayMetrics;

    public CreationsAdapter(Context context, ArrayList<MediaItem> items, ArrayList<String> paths, AppUtils.CreationType type) {
        this.paths = paths;
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        displayMetrics = this.context.getResources().getDisplayMetrics();
        this.mode = type;

    }

    @Override
    public int getItemCount() {
        // Row count comes from paths, yet binding reads items, AppUtils.framePaths and
        // AppUtils.gifPaths at the same position, so all must be index-aligned and at least this
        // long.
        return paths.size();
    }

   @Override
    public void onBindViewHolder(final CreationViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Gives each row a distinct accessibility label, for example "Creation Image3" at position
        // 3.
        holder.thumbnail.setContentDescription("Creation Image" + position);
        // Visibility is set in both cases because a recycled holder keeps whatever visibility its
        // previous row left.
        switch (mode) {
            case FRAME_CREATION:
                holder.setWallButton.setVisibility(View.VISIBLE);
                break;
            case GIF_CREATION:
                holder.setWallButton.setVisibility(View.GONE);
                break;
        }
        // A failure to read or parse the item's URI is only logged, and the row still gets its
        // click handlers below.
        try {

            Glide.with(context).load(Uri.parse(items.get(position).getUri())).into(holder.thumbnail);

        } catch (Exception e) {
            e.printStackTrace();

        }

        // The listener keeps the position passed to this bind, not one looked up at click time.
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    switch (mode) {
                        case FRAME_CREATION:
                        {
                            System.out.println("frameeeeeeeeeeee   ");
                            Intent intent = new Intent(context,ImageViewer.class);
                            Bundle bundle = new Bundle();
                            // The viewer receives the MediaItem under "media_object" plus its
                            // position, and "from" tells it which list it came from.
                            bundle.putParcelable("media_object",items.get(position));

                            intent.putExtras(bundle);
                            intent.putExtra("position",position);
                            intent.putExtra("from","gallery");
                            // The Activity cast runs after startActivity, so with a non-Activity
                            // context the viewer still opens, and the ClassCastException is logged
                            // by the outer catch.
                            context.startActivity(intent);
                            ((Activity)context).finish();
                        }
                        break;
                        case GIF_CREATION:
                            {
                                System.out.println("frameeeeeeeeeeee   gggggggg");
                                Intent intent = new Intent(context, ImageViewer.class);
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("media_object", items.get(position));

                                intent.putExtras(bundle);
                                intent.putExtra("position", position);
                                // This is the only difference from the frame branch: "gif" instead
                                // of "gallery".
                                intent.putExtra("from", "gif");
                                context.startActivity(intent);
                                ((Activity)context).finish();
                            }
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        });

        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    switch (mode) {
                        case FRAME_CREATION: {
                            Uri imageUri;
                            // API 23 and up get a content URI from the FileProvider with authority
                            // package name plus ".fileprovider" (for example com.x.fileprovider),
                            // and older releases get a plain file URI.
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                                imageUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(AppUtils.framePaths.get(position)));
                            } else {
                                imageUri = Uri.fromFile(new File(AppUtils.framePaths.get(position)));
                            }
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            // NEW_TASK lets the chooser start even if context is not an Activity.
                            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            shareIntent.setType("image/png");
                            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                            context.startActivity(Intent.createChooser(shareIntent, "Send Image via"));
                            break;
                        }
                        case GIF_CREATION: {
                            // shareFile looks the path up again in AppUtils.gifPaths by position,
                            // so the file built here only has to match it.
                            File file = new File(AppUtils.gifPaths.get(position));
                            shareFile(file, position);
                            System.out.println("giddddddddd ");
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public CreationViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated without a parent, so the root's layout attributes are not resolved against the
        // RecyclerView, and card size comes from the holder instead.
        View view = inflater.inflate(R.layout.creations_adapter_item, null);
        return new CreationViewHolder(view);
    }

    class CreationViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        ImageView setWallButton;
        ImageView shareButton;
        CardView cardView;

        CreationViewHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.imageView1);
            ImageView deleteButton = (ImageView) view.findViewById(R.id.ic_delete);
            setWallButton = (ImageView) view.findViewById(R.id.ic_setwall);
            shareButton = (ImageView) view.findViewById(R.id.ic_share);
            cardView = (CardView) view.findViewById(R.id.cardView);
            // Each card is half the screen width and the screen height divided by 3.8, for example
            // 540 by 600 pixels on a 1080 by 2280 display.
            cardView.getLayoutParams().width = (int)(displayMetrics.widthPixels / 2f);
            cardView.getLayoutParams().height = (int)(displayMetrics.heightPixels / 3.8f);
        }
    }

    /**
     * Builds a chooser that sends the GIF at this position, using the same API-level URI choice as
     * the frame share.
     */
    public void shareFile(File file, int position) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Uri gifUri;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                gifUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(AppUtils.gifPaths.get(position)));
            } else {
                gifUri = Uri.fromFile(new File(AppUtils.gifPaths.get(position)));
            }
            // setType below replaces this type and clears the data field, so the GIF reaches the
            // target through EXTRA_STREAM.
            intent.setDataAndType(gifUri, "MY_DATA_STRING");
            // The read grant lets the receiving app open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setType("image/gif");
            intent.putExtra(Intent.EXTRA_STREAM,gifUri);
            context.startActivity(Intent.createChooser(intent, "Share Emoji"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
