/*
 * Shows a paged list of pranks read from the Firestore "prank_list" collection, newest first by
 * prankTimeStamp, ten documents per page, with banner and interstitial ads around it. onCreate
 * wires the views and starts ad initialization, then getPranksList loads the first page, attaches
 * the adapter and installs a scroll listener. When the user scrolls down to the last loaded row,
 * the listener calls getMorePranks, which continues after the last document already fetched. The
 * flags loading and isLastItemReached and the lastVisible cursor are shared by the listener and
 * both query callbacks, and they keep extra page requests from overlapping.
 */
package com.calrotor.hairclipper;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.calrotor.utilities.DebugLogger;
import com.calrotor.utilities.GoogleAdsHelper;
import com.calrotor.utilities.RatingHelper;

import java.util.ArrayList;

public class PrankListActivity extends AppCompatActivity {
    ArrayList<PrankModel> prankModelArrayList;
    FirebaseFirestore rootRef;
    Query query;
    PrankListAdapter prankListAdapter;
    RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    /**
     * True while no extra page request is pending; the scroll listener sets it false before
     * calling getMorePranks, and only a non-empty page in getMorePranks sets it back to true.
     */
    private boolean loading = true;
    private final boolean isScrolling = false;
    private int visibleItemCount;
    private int totalItemCount;
    private int pastVisiblesItems;
    /**
     * Firestore cursor holding the last raw document of the latest non-empty page; getMorePranks
     * passes it to startAfter so the next page begins right after it.
     */
    private DocumentSnapshot lastVisible;
    /**
     * Set once any page returns fewer than ten documents, e.g. a page of 7, after which the scroll
     * listener stops asking for pages.
     */
    private boolean isLastItemReached = false;
    private InterstitialAd interstitialAd;
    /**
     * Lets only the first interstitial that finishes loading be shown automatically; later loads
     * are just stored.
     */
    boolean isFirstTime = true;
    LinearLayout ads_panel;
    FirebaseRemoteConfigRepository remoteConfigRepository;
    GoogleAdsHelper googleAdsHelper;
    CollectionReference prankListRef;
    AdView googleAdView;
    RatingHelper ratingHelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prank_list);
        remoteConfigRepository = new FirebaseRemoteConfigRepository();
        remoteConfigRepository.init(this);
        ratingHelper = new RatingHelper(this, this);
        recyclerView = findViewById(R.id.prankList);
        ads_panel = findViewById(R.id.ads_panel);
        googleAdView = findViewById(R.id.googleAdView);
        layoutManager = new LinearLayoutManager(this);

        // Ads are requested only inside the initialization callback, so they start after MobileAds
        // has finished initializing.
        MobileAds.initialize(this, initializationStatus -> {
            loadInterstitialAd();
            loadBannerAd(this,googleAdView);
            DebugLogger.logMessage("Google ads initialized successfully");
        });

        recyclerView.setLayoutManager(layoutManager);

        // Remote config hides the banner area here, but the banner request in the init callback is
        // still made.
        if(!remoteConfigRepository.getBannersAdsEnabled()){
            ads_panel.setVisibility(View.GONE);
        }
      getPranksList();
    }
    private void getPranksList(){

        // The adapter gets this same list object, so later pages show up by appending to the list
        // and reporting the inserted range.
        prankModelArrayList = new ArrayList<>();
        prankListAdapter = new PrankListAdapter(this, prankModelArrayList, PrankListActivity.this);
        rootRef = FirebaseFirestore.getInstance();
        prankListRef = rootRef.collection("prank_list");


            // First page: the ten most recent documents by prankTimeStamp.
            query = prankListRef.orderBy("prankTimeStamp", Query.Direction.DESCENDING)
                    .limit(10);

            query.get().addOnCompleteListener(task -> {
                if (task.isSuccessful() && task.getResult() != null) {

                        if (task.getResult().size() > 0) {
                            // Row count before this page is appended, used below to work out which
                            // positions are new.
                            int oldCount = prankListAdapter.getItemCount();

                            for (DocumentSnapshot snapshot : task.getResult()) {
                                if (snapshot.getData() != null) {

                                    // Documents without prankCreatorName are dropped, so a page of
                                    // ten documents can add fewer than ten rows.
                                    if (snapshot.getData().get("prankCreatorName") != null ) {

                                        PrankModel prankModel = new PrankModel();
                                        prankModel.setPrankId(snapshot.getId());

                                        prankModel.setPrankCreatorName((String) snapshot.getData().get("prankCreatorName"));
                                        prankModel.setPrankDescription((String) snapshot.getData().get("prankDescription"));
                                        prankModel.setPrankImageURL((String) snapshot.getData().get("prankImageURL"));

                                        prankModelArrayList.add(prankModel);
                                    }
                                }
                            }
                            // The adapter is attached only when the first page has documents; on
                            // an empty or failed first load the list has no adapter.
                            recyclerView.setAdapter(prankListAdapter);

                            // Counts rows actually added rather than documents returned; e.g. 0
                            // rows before, 10 documents with 2 lacking a creator name gives
                            // newCount 8 and inserts positions 0 to 7.
                            int newCount = prankListAdapter.getItemCount() - oldCount;
                            prankListAdapter.notifyItemRangeInserted(oldCount, newCount);

                            // Jumps to the top when the first rows arrive or when this page added
                            // nothing.
                            if (oldCount == 0 && newCount > 0) {
                                recyclerView.scrollToPosition(0);
                            } else if (newCount == 0) {
                                recyclerView.scrollToPosition(0);
                            }

                            // The cursor is the last returned document even if it was filtered
                            // out, so skipped documents are not fetched again.
                            lastVisible = task.getResult().getDocuments().get(task.getResult().size() - 1);

                        } else {
                            Toast.makeText(this, "No pranks" , Toast.LENGTH_LONG).show();
                        }

                        // A short page marks the end of the collection; an empty result also
                        // counts, since 0 is below 10.
                        if (task.getResult().size() < 10) {
                            isLastItemReached = true;
                        }

                } else {
                    Toast.makeText(this, "No pranks for now", Toast.LENGTH_LONG).show();
                }

            });

            // getMorePranks can only be reached through this listener, and it runs only after this
            // first query is issued.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    // Upward scrolls (dy of zero or less) never trigger paging.
                    if (dy > 0) //check for scroll down
                    {
                        visibleItemCount = layoutManager.getChildCount();
                        totalItemCount = layoutManager.getItemCount();
                        pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();

                        if (loading && !(isLastItemReached)) {
                            // The last loaded row is on screen when first visible position plus
                            // visible children reaches the total; e.g. 10 rows, first visible 4
                            // and 6 children gives 4 + 6 = 10, which triggers a load.
                            if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                                loading = false;
                                Log.d("prank-log", "loading more pranks");
                                getMorePranks();
                            }
                        }
                    }
                }
            });



    }


    /**
     * Fetches the next page with the same ordering and size as the first query, starting after
     * lastVisible; the listener only calls it once a first page has set lastVisible, because an
     * empty first page sets isLastItemReached.
     */
    private void getMorePranks() {


            prankListRef = rootRef.collection("prank_list");
            prankListRef.orderBy("prankTimeStamp", Query.Direction.DESCENDING)
                    .limit(10).startAfter(lastVisible)
                    .get().addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    if (task.getResult() != null) {

                        if (task.getResult().size() > 0) {
                            int oldCount = prankListAdapter.getItemCount();
                            for (DocumentSnapshot snapshot : task.getResult()) {
                                if (snapshot.getData() != null) {


                                    if (snapshot.getData().get("prankCreatorName") != null) {
                                        PrankModel prankModel = new PrankModel();
                                        prankModel.setPrankId(snapshot.getId());

                                        prankModel.setPrankCreatorName((String) snapshot.getData().get("prankCreatorName"));
                                        prankModel.setPrankDescription((String) snapshot.getData().get("prankDescription"));
                                        prankModel.setPrankImageURL((String) snapshot.getData().get("prankImageURL"));

                                        prankModelArrayList.add(prankModel);
                                    }
                                }
                            }

                            int newCount = prankListAdapter.getItemCount() - oldCount;
                            // Appended rows take positions oldCount up to oldCount + newCount - 1.
                            prankListAdapter.notifyItemRangeInserted(oldCount, newCount);

                            if (oldCount == 0 && newCount > 0) {
                                recyclerView.scrollToPosition(0);
                            } else if (newCount == 0) {
                                recyclerView.scrollToPosition(0);
                            }


                            // Advances the cursor so the following call continues after this page.
                            lastVisible = task.getResult().getDocuments().get(task.getResult().size() - 1);
                            // Re-enables paging only after a non-empty page; a failed or empty
                            // page leaves loading false.
                            loading = true;
                        }

                        // An empty page also lands here, since 0 is below 10.
                        if (task.getResult().size() < 10) {
                            isLastItemReached = true;
                        }
                    }

                }
            });


    }


    public void goBackPrankList(View view){
        // Takes a View so it can be bound as a click handler from the layout.
        super.onBackPressed();
    }


    /**
     * Builds a default ad request and loads it into the given AdView.
     */
    public void loadBannerAd(Context context, AdView adView){
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);
    }

    public void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad unit id comes from the main_page_interstitials string resource.
        InterstitialAd.load(this,getString(R.string.main_page_interstitials), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // Kept so showInterstitialAd can present it later.
                        PrankListActivity.this.interstitialAd = interstitialAd;
                        if(isFirstTime) {
                            isFirstTime = false;
                            // isFirstTime is cleared before showing, so the reload that
                            // showInterstitialAd starts does not show another ad when it finishes.
                            showInterstitialAd();
                        }
                        // The interstitialAd reference will be null until
                        // an ad is loaded.

                        DebugLogger.logMessage("Google ads InterstitialAd onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        DebugLogger.logMessage("Interstitial ad load error " + loadAdError.getMessage());
                    }
                });
    }


    // show the interstitial ad
    public void showInterstitialAd() {
        // show the interstitial ad
        if (interstitialAd != null) {
            // With no loaded ad nothing is shown, but a new load is still requested below.
            interstitialAd.show(this);
        }

        // Each show is followed by a fresh load, so an ad is usually ready for the next call.
        loadInterstitialAd();

    }
}
