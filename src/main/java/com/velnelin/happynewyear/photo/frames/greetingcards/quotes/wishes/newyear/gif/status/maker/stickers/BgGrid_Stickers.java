/*
 * Lets the user pick a sticker and returns its index to the caller as the result extra
 * "sticker_position", then finishes. onCreate picks the sticker set from the "from" extra and
 * builds one of three grids. With a network connection and ads in Splash.nativeAds, stickers are
 * mixed with randomly chosen ads. If there are none but OnlineFramesFragment2.adLoaded is set,
 * stickers are mixed with that fragment's single ad. Otherwise, or offline, a plain sticker grid
 * is shown. Leaving may first show the interstitial held in Splash, gated by the same Splash flags
 * the app-open ad uses.
 */
package com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.stickers;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.AppUtils;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.R;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.Splash;
import com.velnelin.happynewyear.photo.frames.greetingcards.quotes.wishes.newyear.gif.status.maker.onlineframes.OnlineFramesFragment2;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BgGrid_Stickers extends AppCompatActivity implements AdStickerAdapter.OnStickerClickListener, PlainStickerAdapter.OnPlainStickerClickListener {

    private RecyclerView recyclerView;
    /**
     * Row data for AdStickerAdapter: an Integer for each sticker, plus ad objects inserted between
     * them.
     */
    private List<Object> items = new ArrayList<>();
    /**
     * Sticker index for each row of items, with 0 at ad rows. The fill methods change both lists
     * together so they stay aligned.
     */
    private List<Object> itemPositions = new ArrayList<>();
    /**
     * Spacing of ads in the mixed list: ads land at every index whose remainder by 13 is 2, that
     * is 2, 15, 28 and so on.
     */
    public static int adInterval = 13;
    /**
     * Count of ads in Splash.nativeAds, taken in onCreate before fillWithLocalStickers uses it as
     * the random bound.
     */
    public static int nativeAdCount;
    AdStickerAdapter adapter;
    private String fromSource;

    TextView toolText;
    RelativeLayout onlineBack;

    /**
     * The first loop lists each sticker index once in both lists. The second inserts an ad and a 0
     * at every index whose remainder by adInterval is 2. Because the loop bound is read again
     * after each insert, the grown list keeps getting ads. With 30 stickers, ads land at 2, 15 and
     * 28, giving 33 rows, and the sticker that was at 2 moves to 3.
     */
    private void fillWithLocalStickers(int[] stickers) {
        for (int i = 0; i < stickers.length; i++) {
            items.add((i));
            itemPositions.add(i,(i));

        }
        // Each ad slot draws on its own, so the same ad may appear in several slots.
        Random random = new Random();
        for (int i = 0; i < items.size(); i++) {
            if (i % adInterval == 2) {
                // Picks one of the preloaded native ads at random. nativeAdCount must be above
                // zero, which onCreate checks before calling.
                int randomNumber = random.nextInt(nativeAdCount);
                items.add(i,Splash.nativeAds.get(randomNumber));
                itemPositions.add(i,(0));

            }

        }
    }
    /**
     * Same layout as fillWithLocalStickers, but every ad slot holds
     * OnlineFramesFragment2.nativeAd, so all ad rows show that one ad.
     */
    private void fillWithDefaultStickers(int[] stickers) {
        for (int i = 0; i < stickers.length; i++) {
            items.add((i));
            itemPositions.add(i,(i));

        }
        for (int i = 0; i < items.size(); i++) {
            if (i % adInterval == 2) {
                items.add(i,OnlineFramesFragment2.nativeAd);
                itemPositions.add(i,(0));

            }

        }
    }
    @Override
    public void onStickerClick2(int position) {
        try {
            Intent data = new Intent();
            // The value comes from AdStickerAdapter and is already an index into the sticker
            // array, not a row position.
            data.putExtra("sticker_position", position);
            setResult(RESULT_OK, data);
            finish();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void onBackPressed() {
        try {
            // The close listener is attached first. If the ad is shown below, closing it finishes
            // the screen, counts the shown ad, restarts the Splash timer and requests the next
            // interstitial.
            if(Splash.interstitialAd!=null)
            {
                Splash.interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        finish();
                        overridePendingTransition(R.anim.fade_in_backpress, R.anim.zoom_out_backpress);
                        Splash.adShownCount++;
                        if (Splash.splashTimer != null) {
                            Splash.splashTimer.start();
                        }
                        AdRequest.Builder adRequest = new AdRequest.Builder();

                        // The request is tagged with a test device id read from resources.
                        adRequest.addTestDevice(getString(R.string.test_device));
                        // a new request is built each time
                        AdRequest request = adRequest.build();

                        // load the next interstitial ad
                        Splash.interstitialAd.loadAd(request);
                    }
                });
            }else {
                finish();
                overridePendingTransition(R.anim.fade_in_backpress, R.anim.zoom_out_backpress);
            }
            // Same gate as the app-open ad: an ad may show only while timeExpired is false with
            // nothing shown yet, or once timeExpired is true after at least one show.
            if(!Splash.timeExpired&&Splash.adShownCount==0 || Splash.timeExpired&&Splash.adShownCount>0){
                if (Splash.interstitialAd==null) {
                    // With no interstitial, the else branch above has already finished the
                    // activity, so returning only skips the trailing transition call.
                    return;
                }
                if(Splash.interstitialAd.isLoaded() ){
                    Splash.interstitialAd.show();
                    // Returning leaves the activity open until the ad closes, when the close
                    // listener finishes it.
                    return;
                }else {
                    finish();
                }
            }
            else {
                finish();
            }
            overridePendingTransition(R.anim.fade_in_backpress, R.anim.zoom_out_backpress);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            setContentView(R.layout.bg_grid);

            MobileAds.initialize(this, getString(R.string.admob_app_id));

            Bundle extras = getIntent().getExtras();
            // "photoframes" selects AppUtils.photoFrameStickers, and any other value selects
            // AppUtils.defaultStickers.
            fromSource = extras.getString("from");

            toolText = (TextView) findViewById(R.id.sticker_tool_text);
            onlineBack = (RelativeLayout) findViewById(R.id.online_back);

            toolText.setTypeface(Splash.fontTypeface);
            toolText.setText("Choose Stickers");
            // This typeface replaces the Splash.fontTypeface set two lines earlier.
            toolText.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/f"+8+".ttf"));

            onlineBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            int widthPixels = displayMetrics.widthPixels;

            recyclerView = findViewById(R.id.recyclerView);
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            // Mixed grids are built only with a network connection. Offline, the plain adapter is
            // used in every case.
            if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                nativeAdCount = Splash.nativeAds.size();
                // nativeAdCount must be above zero, because random.nextInt in
                // fillWithLocalStickers throws for a zero bound.
                if (nativeAdCount > 0) {
                    if (fromSource.equals("photoframes")) {
                        fillWithLocalStickers(AppUtils.photoFrameStickers);
                        adapter = new AdStickerAdapter(BgGrid_Stickers.this, items, itemPositions, AppUtils.photoFrameStickers);
                    } else {
                        fillWithLocalStickers(AppUtils.defaultStickers);
                        adapter = new AdStickerAdapter(BgGrid_Stickers.this, items, itemPositions, AppUtils.defaultStickers);

                    }
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
                    // Ad rows span both columns and sticker rows take one, so each ad fills a full
                    // row between pairs of stickers.
                    gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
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
                    recyclerView.setLayoutManager(gridLayoutManager);
                    recyclerView.setAdapter(adapter);
                } else {
                    // adLoaded decides whether OnlineFramesFragment2.nativeAd can fill every ad
                    // slot.
                    if(OnlineFramesFragment2.adLoaded){
                        if (fromSource.equals("photoframes")) {
                            fillWithDefaultStickers(AppUtils.photoFrameStickers);
                            adapter = new AdStickerAdapter(BgGrid_Stickers.this, items, itemPositions, AppUtils.photoFrameStickers);
                        } else {
                            fillWithDefaultStickers(AppUtils.defaultStickers);
                            adapter = new AdStickerAdapter(BgGrid_Stickers.this, items, itemPositions, AppUtils.defaultStickers);

                        }
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
                        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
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
                        recyclerView.setLayoutManager(gridLayoutManager);
                        recyclerView.setAdapter(adapter);
                    }else {
                        // With no ad available, the plain adapter lists the same stickers without
                        // ad rows, and taps arrive through onStickerClick.
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
                        recyclerView.setLayoutManager(gridLayoutManager);


                        if (fromSource.equals("photoframes")) {
                            PlainStickerAdapter plainAdapter = new PlainStickerAdapter(BgGrid_Stickers.this, AppUtils.photoFrameStickers);
                            recyclerView.setAdapter(plainAdapter);
                        } else {
                            PlainStickerAdapter plainAdapter = new PlainStickerAdapter(BgGrid_Stickers.this, AppUtils.defaultStickers);
                            recyclerView.setAdapter(plainAdapter);
                        }
                    }
                }
            } else {
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
                recyclerView.setLayoutManager(gridLayoutManager);

                if (fromSource.equals("photoframes")) {
                    PlainStickerAdapter plainAdapter = new PlainStickerAdapter(BgGrid_Stickers.this, AppUtils.photoFrameStickers);
                    recyclerView.setAdapter(plainAdapter);
                } else {
                    PlainStickerAdapter plainAdapter = new PlainStickerAdapter(BgGrid_Stickers.this, AppUtils.defaultStickers);
                    recyclerView.setAdapter(plainAdapter);
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            // Called after onBackPressed, this asks for no animation in place of any set there.
            overridePendingTransition(0, 0);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Same result as onStickerClick2. PlainStickerAdapter passes its adapter position, which
     * equals the sticker index because that grid has no ad rows.
     */
    @Override
    public void onStickerClick(int position) {
       try {
           Intent data = new Intent();
           data.putExtra("sticker_position", position);
           setResult(RESULT_OK, data);
           finish();
       }catch (Exception e){
           e.printStackTrace();
       }
    }
}
