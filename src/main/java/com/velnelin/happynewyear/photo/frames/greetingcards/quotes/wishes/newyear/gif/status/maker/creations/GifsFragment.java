/*
 * Shows the images and GIFs in the "New Year Frames Gifs_AD" media bucket as a two-column grid,
 * newest first, and adds native ads when online. onCreateView first fills mediaList with content
 * URIs and the shared AppUtils.gifPaths with file paths, then reverses both. An empty gifPaths
 * shows the empty text. Otherwise addRandomSplashItems or addDefaultAds builds the parallel items
 * and itemPositions lists for CreationsAdapter2, and if neither ad source is usable a plain
 * CreationsAdapter is used. sourceCount has to be set before addRandomSplashItems is called.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.creations;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.AppUtils;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.R;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.Splash;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.onlineframes.OnlineFramesFragment2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class GifsFragment extends Fragment {

    private RecyclerView recyclerView;
    /**
     * Set only in the two ad branches; the span lookups read this field when the grid lays out.
     */
    private CreationsAdapter2 adapter;
    /**
     * items holds indices into AppUtils.gifPaths or ad objects, and itemPositions holds a value
     * for the same position. Both are emptied and refilled each time the view is created.
     */
    private List<Object> items = new ArrayList<>();
    private List<Integer> itemPositions = new ArrayList<>();


    TextView emptyView;

    /**
     * Size of Splash.nativeAds, used as the exclusive bound of the random ad index; it is set only
     * when online.
     */
    int sourceCount = 0;
    public Toast toast;
    /**
     * Built by loadGifMedia and reversed in onCreateView; both adapter kinds receive it.
     */
    private ArrayList<MediaItem> mediaList = new ArrayList<MediaItem>();

    /**
     * Requires empty items and itemPositions and a positive sourceCount; ad slots get ads chosen
     * at random from Splash.nativeAds.
     */
    private void addRandomSplashItems() {

        try {
            // Each gif path adds its own index as the item and the same index to itemPositions.
            for (int i = 0; i < AppUtils.gifPaths.size(); i++) {
                items.add(i);
                // The list holds i entries at this point, so this appends; four paths give [0, 1,
                // 2, 3] in both lists.
                itemPositions.add(i, i);
            }

            // Insert a randomly chosen ad at every 13th position, starting at index 2
            Random random = new Random();
            // The bound is re-read as items grows. With four paths, the ad goes in at i = 2,
            // giving [0, 1, ad, 2, 3], and no later index reaches 15.
            for (int i = 0; i < items.size(); i++) {
                if (i % 13 == 2) {
                    // The insert pushes the path index at i and everything after it one place
                    // right.
                    items.add(i, Splash.nativeAds.get(random.nextInt(sourceCount)));
                    // A 0 is added at the matching index, so itemPositions stays as long as items
                    // and aligned with it.
                    itemPositions.add(i, 0);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like addRandomSplashItems, but every ad slot takes the same
     * OnlineFramesFragment2.nativeAd object and no random pick is made.
     */
    private void addDefaultAds() {


        try {
            for (int i = 0; i < AppUtils.gifPaths.size(); i++) {
                items.add(i);
                itemPositions.add(i, i);
            }

            // Insert the default ad at every 13th position, starting at index 2
            for (int i = 0; i < items.size(); i++) {
                if (i % 13 == 2) {
                    items.add(i, OnlineFramesFragment2.nativeAd);
                    itemPositions.add(i, 0);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Keeps a Toast built on the my_toast layout in the public toast field without showing it.
     */
    private void createToast(View view) {
        View layout = getLayoutInflater().inflate(R.layout.my_toast,
                (ViewGroup) view.findViewById(R.id.custom_toast_layout));

        TextView text = (TextView) layout.findViewById(R.id.toasttext);

        // Toast...
        toast = new Toast(getContext());
        toast.setView(layout);
    }

    /**
     * Appends a MediaItem with a content URI for each image in the bucket, oldest first by
     * DATE_TAKEN. The list is emptied first.
     */
    public void loadGifMedia() {

        // Emptied up front so that recreating the view does not duplicate entries.
        mediaList.clear();
        try {

            String selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=? ";
            // Bound to the ? in the selection; only rows whose bucket display name matches exactly
            // are returned.
            String[] selectionArgs = {"New Year Frames Gifs_AD"};

            String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME};
            // Oldest first here; onCreateView flips the order afterwards.
            String sortOrder = MediaStore.Files.FileColumns.DATE_TAKEN + " ASC";
            Cursor cursor = getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, sortOrder);
            if (cursor != null) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    String data = "";

                    System.out.println(" dataaaa  dcdcdcd " + cursor.getColumnName(0));
                    cursor.moveToPosition(i);
                    data = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME));
                    if (data.endsWith(".jpg") || data.endsWith(".jpeg") || data.endsWith(".png") || data.endsWith(".gif")) {
                        System.out.println(" dataaaa  sssss " + data);

                        long mediaId = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID));

                        Uri contentUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaId);
                        MediaItem mediaItem = new MediaItem();
                        mediaItem.setUri(contentUri.toString());
                        mediaItem.setName(data);
                        mediaItem.setId(mediaId);
                        mediaList.add(mediaItem);
                    }
                }
                cursor.close();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Repopulates AppUtils.gifPaths with the DATA file paths from the same bucket, using the same
     * four suffixes as loadGifMedia.
     */
    public void loadGifPaths() {

        // Passing the list to its own removeAll clears it in place.
        AppUtils.gifPaths.removeAll(AppUtils.gifPaths);

        try {


            String selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=? ";
            String[] selectionArgs = {"New Year Frames Gifs_AD"};

            String[] projection = {MediaStore.Images.Media.DATA};
            String sortOrder = MediaStore.Files.FileColumns.DATE_TAKEN + " ASC";
            Cursor cursor = getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, sortOrder);
            if (cursor != null) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    String data = "";
                    cursor.moveToPosition(i);

                    data = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));

                    // Suffixes are matched case sensitively on the full path.
                    if (data.endsWith(".jpg") || data.endsWith(".jpeg") || data.endsWith(".png") || data.endsWith(".gif")) {
                        AppUtils.gifPaths.add(data);
                    }
                }
                cursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
// Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.gifs_viewer_lyt,
                container, false);

        try {
            createToast(rootView);
            recyclerView = rootView.findViewById(R.id.recyclerView);


            loadGifMedia();
            loadGifPaths();
            // The add methods append only, and this method can run more than once per fragment
            // instance, so both lists are reset first.
            items.clear();
            itemPositions.clear();

            // Reversing the ascending query results puts the newest item first.
            Collections.reverse(mediaList);
            Collections.reverse(AppUtils.gifPaths);

            System.out.println("framesss giff ");
            final CardView adCard = rootView.findViewById(R.id.ad_card);

            emptyView = rootView.findViewById(R.id.textempty);

            // gifPaths alone decides between the empty text and the grid.
            if (AppUtils.gifPaths.size() == 0) {

                emptyView.setVisibility(View.VISIBLE);

            }
             else {

                emptyView.setVisibility(View.INVISIBLE);

                if (AppUtils.gifPaths.size() != 0) {
                    emptyView.setVisibility(View.GONE);
                    ConnectivityManager connectivityManager =
                            (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

                    // Null means there is no active network; isConnectedOrConnecting also counts a
                    // network that is still connecting.
                    NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                    boolean isConnected = activeNetwork != null &&
                            activeNetwork.isConnectedOrConnecting();




                    if (isConnected) {
                        sourceCount = Splash.nativeAds.size();

                        if (sourceCount > 0) {
                            addRandomSplashItems();

                            adapter = new CreationsAdapter2(getActivity(), mediaList, AppUtils.gifPaths , items, itemPositions, AppUtils.CreationType.GIF_CREATION);
                            GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
                            // Type 0 takes one of the two columns and type 1 spans both. The
                            // adapter field read here was assigned just above.
                            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                @Override
                                public int getSpanSize(int position) {


                                    switch (adapter.getItemViewType(position)) {
                                        case 0:
                                            return 1;
                                        case 1:
                                            return 2;
                                        default:
                                            return -1;
                                    }
                                }
                            });

                            recyclerView.setLayoutManager(manager);
                            recyclerView.setAdapter(adapter);



                        } else if (OnlineFramesFragment2.adLoaded) {
                            addDefaultAds();

                            adapter = new CreationsAdapter2(getActivity(), mediaList, AppUtils.gifPaths  , items, itemPositions, AppUtils.CreationType.GIF_CREATION);
                            GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
                            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                @Override
                                public int getSpanSize(int position) {


                                    switch (adapter.getItemViewType(position)) {
                                        case 0:
                                            return 1;
                                        case 1:
                                            return 2;
                                        default:
                                            return -1;
                                    }
                                }
                            });

                            recyclerView.setLayoutManager(manager);
                            recyclerView.setAdapter(adapter);
                        } else {
                            // With no ad source, CreationsAdapter gets only the media and path
                            // lists, and every cell keeps the default span of one column.
                            GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
                            recyclerView.setLayoutManager(manager);
                            CreationsAdapter adapter = new CreationsAdapter(getActivity(), mediaList,  AppUtils.gifPaths  , AppUtils.CreationType.GIF_CREATION);
                            recyclerView.setAdapter(adapter);
                        }

                    }
                    else
                    {
                        GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
                        recyclerView.setLayoutManager(manager);
                        CreationsAdapter adapter = new CreationsAdapter(getActivity(), mediaList,  AppUtils.gifPaths  , AppUtils.CreationType.GIF_CREATION);
                        recyclerView.setAdapter(adapter);
                    }
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }
}
