/*
 * Runs the settings tab. It shows the version label, sells the premium upgrade through the Play
 * Billing library, and opens the rate, feedback, share, sources and other-apps screens.
 * onCreateView reads the premium flag, wires each row to onClick and starts the billing
 * connection. When setup succeeds, queryInAppProducts fills skuDetailsListCopy in the background,
 * and the upgrade click needs that list to launch the purchase flow. Purchase results reach the
 * listener built in onCreateView, which stores the premium flag, opens ThanksActivity and
 * acknowledges each purchased item. onDestroy ends the connection.
 */
package com.dalvonex.bilimate;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.dalvonex.bilimate.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ThreeFragment extends Fragment implements View.OnClickListener {

    /**
     * One shared callback for every acknowledgement request. It is assigned at the end of
     * onCreateView, before any click can start a purchase.
     */
    private AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener;
    /**
     * Built in onCreateView and closed in onDestroy. onClick and acknowledgePurchase also use it.
     */
    private BillingClient billingClient;
    /**
     * Null until the product query returns OK with a list. onClick treats null as "products not
     * loaded" and shows a toast.
     */
    private List<SkuDetails> skuDetailsListCopy;

    /**
     * Read once per onCreateView, so a purchase made on this tab does not update the layout. The
     * tab is left instead.
     */
    private boolean isPremium;

    private TextView tv_version;
    private TextView tv_upgrade;
    private TextView tv_rate;
    private TextView tv_feedback;
    private TextView tv_share;
    private TextView tv_sources;
    private TextView tv_apps;
    /**
     * Hidden together with the upgrade row so premium users see no leftover divider.
     */
    private TextView tv_separator1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_three, container, false);

        // Must run before the isPremium check below, or the free layout would always show.
        loadSharedPreferences();

        tv_upgrade = view.findViewById(R.id.tv_upgrade);
        tv_feedback = view.findViewById(R.id.tv_feedback);
        tv_rate = view.findViewById(R.id.tv_rate);
        tv_share = view.findViewById(R.id.tv_share);
        tv_sources = view.findViewById(R.id.tv_sources);
        tv_apps = view.findViewById(R.id.tv_apps);
        tv_version = view.findViewById(R.id.tv_version);
        tv_separator1 = view.findViewById(R.id.tv_separator1);

        // Without this call, onPrepareOptionsMenu would not run for this fragment.
        setHasOptionsMenu(true);

        tv_upgrade.setOnClickListener(this);
        tv_sources.setOnClickListener(this);
        tv_share.setOnClickListener(this);
        tv_rate.setOnClickListener(this);
        tv_feedback.setOnClickListener(this);
        tv_apps.setOnClickListener(this);

        // Example: with isPremium true, the upgrade row and separator disappear and the label
        // reads "BiliMate Premium v" plus the version string. Otherwise it reads "BiliMate v" plus
        // that string.
        if (isPremium) {
            tv_upgrade.setVisibility(View.GONE);
            tv_separator1.setVisibility(View.GONE);
            tv_version.setText("BiliMate Premium v" + getString(R.string.version_only));
        } else {
            tv_version.setText("BiliMate v" + getString(R.string.version_only));
        }
        closeKeyboard();

        PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

                // Only an OK result with a non-null list is handled. Cancellation and every other
                // code leave state unchanged.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                        && purchases != null) {


                    for (Purchase purchase : purchases) {

                        // Pending purchases are allowed by the builder but skipped here, because
                        // only the PURCHASED state counts.
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            // The premium item saves "isPremium" and opens ThanksActivity with the
                            // flag set, so that screen continues to the bottom-navigation
                            // activity. It also finishes the host activity.
                            if ("bilimate_premium".equals(purchase.getSku())) {
                                Utils.saveToSharedPreferences(getActivity(), "isPremium");
                                Log.d("bilimate", "Premium status enabled.");

                                //Launch the Thanks Activity with an Intent
                                Intent intent = new Intent(getActivity(), ThanksActivity.class);
                                intent.putExtra("calledFromBottomNavigationActivity", true);
                                startActivity(intent);
                                getActivity().finish();

                            }


                            // Runs for every purchased item, not only premium, so each one gets
                            // acknowledged.
                            acknowledgePurchase(purchase);

                        }
                    }

                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                    //A cancelled purchase flow is ignored
                } else {
                    //Other error codes are ignored
                }
            }
        };

        // The builder takes the host activity as context and sends every purchase result to the
        // listener above.
        billingClient = BillingClient.newBuilder(getActivity())
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();


        // The connection opens asynchronously, and the product query waits for an OK setup. A
        // disconnect is not retried, so the list stays null and the upgrade click shows the toast.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready, query the products.
                    queryInAppProducts();

                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });

        // Logs on every response; the result code is not checked.
        acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                Log.d("bilimate", "Purchase successfully acknowledged.");
            }
        };

        return view;
    }

    /**
     * Hides the soft keyboard if a view currently has focus.
     */
    private void closeKeyboard() {
        // this will give us the view
        // which is currently focus
        // in this layout
        View view = getActivity().getCurrentFocus();

        // if nothing is currently
        // focus then this will protect
        // the app from crash
        if (view != null) {

            // now assign the system
            // service to InputMethodManager
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // A flags value of 0 hides the keyboard with no extra conditions.
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    //Method where we can hide menu items if needed.
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hides the host menu's clear item while this tab is shown. The lookup expects the menu to
        // contain that id.
        MenuItem clear = menu.findItem(R.id.clear);
        clear.setVisible(false);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onClick(View view) {

        // Rows are matched by identity against the stored views. A view matching none of them does
        // nothing.
        if (view == tv_upgrade) {



            Log.d("bilimate", "Billing flow launched.");

            //Launch the Google Play billing flow to purchase the premium upgrade.

            BillingFlowParams flowParams;
            // Stays null if the loaded list holds no premium entry. If the id repeats, the last
            // match wins.
            SkuDetails skuDetailsPremium = null;

            if (skuDetailsListCopy != null) {
                for (SkuDetails skuDetails : skuDetailsListCopy) {
                    if (skuDetails.getSku().equals("bilimate_premium")) {
                        skuDetailsPremium = skuDetails;
                    }
                }

                flowParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetailsPremium)
                        .build();

                // Launch the billing flow
                billingClient.launchBillingFlow(getActivity(), flowParams);
            } else {
                // Shown while product details are missing, for example after a failed setup or
                // before the query returns.
                Toast.makeText(getActivity(), "Network error.", Toast.LENGTH_LONG).show();
            }


        } else if (view == tv_rate) {

            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.dalvonex.bilimate"));
            startActivity(i);

        } else if (view == tv_feedback) {

            String to = "feedback@bilimate.example";
            String subject = getString(R.string.main_mail_subject, getString(R.string.version_only));
            String message = getString(R.string.main_email_body);

            // Each part is URI-encoded so that spaces and symbols in the subject and body survive
            // inside the mailto string.
            String uriText =
                    "mailto:" + Uri.encode(to) +
                            "?subject=" + Uri.encode(subject) +
                            "&body=" + Uri.encode(message);

            Uri uri = Uri.parse(uriText);

            Intent emailSelectorIntent = new Intent(Intent.ACTION_SENDTO);
            emailSelectorIntent.setData(uri);

            // Carries the same recipient, subject and body as extras. The selector limits
            // resolution to apps that handle the mailto SENDTO intent, so the chooser lists email
            // apps only.
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {"feedback@bilimate.example"});
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.main_mail_subject, getString(R.string.version_only)));
            sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.main_email_body));

            sendIntent.setSelector(emailSelectorIntent);

            startActivity(Intent.createChooser(sendIntent, "Send email via..."));

        } else if (view == tv_share) {

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            // The escape is a bullet character placed between the app name and its tagline.
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "BiliMate \u2022 Neonatal Jaundice Tool");
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Check out BiliMate! An awesome app when assessing jaundiced newborns! https://play.google.com/store/apps/details?id=com.dalvonex.bilimate");

            Intent shareIntent = Intent.createChooser(sendIntent, "Share via...");
            startActivity(shareIntent);

        } else if (view == tv_sources) {

            // Opens inside the app without finishing the host, so back returns to this tab.
            Intent intent = new Intent(getActivity(), SourcesActivity.class);
            startActivity(intent);

        } else if (view == tv_apps) {

            // Opens the store's developer page in whatever app handles the view intent.
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("https://play.google.com/store/apps/developer?id=JS+Softworks"));
            startActivity(i);

        }
    }


    /**
     * Uses the same preferences file name as the other screens, so flags saved elsewhere are
     * visible here.
     */
    private void loadSharedPreferences() {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(
                "bilimate_shared_preferences", Context.MODE_PRIVATE);

        isPremium = sharedPreferences.getBoolean("isPremium", false);
    }

    /**
     * Asks for the single in-app product id. The callback stores the list only on an OK result
     * with a non-null list, so a failure keeps the earlier value, which starts as null.
     */
    private void queryInAppProducts() {

                    List<String> skuList = new ArrayList<>();
                    skuList.add("bilimate_premium");
                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

                    billingClient.querySkuDetailsAsync(params.build(),
                            new SkuDetailsResponseListener() {
                                @Override
                                public void onSkuDetailsResponse(BillingResult billingResult,
                                                                 List<SkuDetails> skuDetailsList) {
                                    // Process the result.
                                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {

                                        //Save a copy of the skuDetails list for later use, in case the user decides to upgrade.
                                        skuDetailsListCopy = skuDetailsList;

                                    }
                                }

            });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the billing connection opened in onCreateView. Each view creation builds a new
        // client.
        billingClient.endConnection();
    }

    /**
     * Acknowledges a purchase only once. An already acknowledged purchase is just logged, and new
     * requests report back through the shared listener.
     */
    private void acknowledgePurchase(Purchase purchase) {
        if (!purchase.isAcknowledged()) {

            AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
        } else {
            Log.d("bilimate", "The purchase is acknowledged already.");
        }
    }
}
