/*
 * Lists the apps that can receive a share, showing each app's label and icon from the
 * PackageManager. Tapping a row sends a prepared intent directly to that app's activity. The
 * caller supplies the resolved activities, the intent, the content URI and a source string. The
 * source string picks the branch: "gallery" or "photoshare_frame" for still images, "gif" or
 * "photoshare_gif" for GIFs, and any other value makes a tap do nothing. Before launching, the
 * target package is granted read and write access to the URI, and errors end in a toast.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.creations;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.R;

import java.util.ArrayList;
import java.util.List;

class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.ShareViewHolder> {
    Activity activity;
    private PackageManager packageManager = null;
    private LayoutInflater inflater;
    /**
     * The row count and each row's label, icon and target component all come from this list at the
     * same position.
     */
    List<ResolveInfo> resolveInfos = new ArrayList<ResolveInfo>();

    /**
     * The same Intent instance is changed in place on every tap; setComponent replaces the
     * previous target, and extras and categories carry over.
     */
    Intent shareIntent;
    String shareSource;
    Uri imageUri;
    /**
     * shareSource must be non-null, because a null makes equals throw on tap, which the generic
     * catch turns into the toast.
     */
    public ShareAdapter(PackageManager packageManager, List<ResolveInfo> resolveInfos, Activity activity, Intent shareIntent, Uri imageUri,String shareSource) {
        inflater = LayoutInflater.from(activity);
        this.packageManager = packageManager;
        this.resolveInfos = resolveInfos;
        this.activity = activity;

        this.shareSource = shareSource;
        this.shareIntent = shareIntent;
        this.imageUri = imageUri;
    }

    @Override
    public int getItemCount() {
        return resolveInfos.size();
    }

    @Override
    public void onBindViewHolder(ShareViewHolder holder, final int position) {

        // The label and icon are loaded on every bind rather than cached.
        holder.labelView.setText(resolveInfos.get(position)
                .loadLabel(packageManager));
        holder.iconView.setImageDrawable(resolveInfos.get(position)
                .loadIcon(packageManager));

        holder.iconView.setContentDescription("Share Image " + position);
        holder.iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (
                            shareSource.equals("gallery") || shareSource.equals("photoshare_frame"))
                    {
                        System.out.println(" bbbbbbb    gallllll");
                        // An explicit ComponentName sends the intent straight to the tapped app's
                        // activity with no system chooser.
                        ActivityInfo activityInfo = resolveInfos.get(position).activityInfo;
                        ComponentName name = new ComponentName(
                                activityInfo.applicationInfo.packageName,
                                activityInfo.name);

                        // The grant is made to the target package by name before launch, so it can
                        // read and write imageUri even though the intent carries no grant flag.
                        activity.grantUriPermission(activityInfo.applicationInfo.packageName, imageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION| Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                        shareIntent.addCategory(Intent.CATEGORY_OPENABLE);

                        // setFlags replaces every flag already on shareIntent, including any grant
                        // flags the caller set.
                        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

                        shareIntent.setComponent(name);
                        activity.startActivity(shareIntent);
                    }
                    else if (
                            // gif
                            shareSource.equals("gif") || shareSource.equals("photoshare_gif"))
                    {
                        System.out.println(" bbbbbbb    giffffffff");
                        ActivityInfo activityInfo = resolveInfos.get(position).activityInfo;
                        ComponentName name = new ComponentName(
                                activityInfo.applicationInfo.packageName,
                                activityInfo.name);

                        activity.grantUriPermission(activityInfo.applicationInfo.packageName, imageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION| Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                        shareIntent.addCategory(Intent.CATEGORY_OPENABLE);

                        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        // This is added after setFlags so the read grant survives the reset.
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // Forces the GIF type, while the still-image branch keeps whatever type
                        // the caller put on the intent.
                        shareIntent.setType("image/gif");
                        shareIntent.setComponent(name);
                        activity.startActivity(shareIntent);

                    }

                }

                catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(activity, "This app cannot take the picture", Toast.LENGTH_SHORT).show();
                }
                catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(activity, "This app cannot take the picture", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public ShareViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Each row comes from R.layout.row, which must contain the label and icon views looked up
        // below.
        View view = inflater.inflate(R.layout.row, null);
        return new ShareViewHolder(view);
    }

    class ShareViewHolder extends RecyclerView.ViewHolder {
        TextView labelView;
        ImageView iconView;

        ShareViewHolder(View view) {
            super(view);
            labelView = (TextView) view.findViewById(R.id.label);
            iconView = (ImageView) view.findViewById(R.id.icon);
        }
    }

}
