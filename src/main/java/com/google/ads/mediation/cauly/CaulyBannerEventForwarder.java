/*
 * Receives Cauly custom-ad callbacks for a banner request and translates them into mediation
 * banner events. On a chargeable load it copies the first entry of the SDK's ads list into an
 * AdItem. It inflates a WebView layout for HTML creatives or an image layout otherwise, wires the
 * click and privacy handlers, then passes the view to onAdLoaded before sending the impression.
 * Empty lists, non-chargeable results and SDK failures map to mediation error codes. All callbacks
 * share the CaulyCustomAd, listener and app code given at construction.
 */
package com.google.ads.mediation.cauly;

import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.adxcorp.library.standard.R;
import com.adxcorp.util.ADXLogUtil;
import com.fsn.cauly.CaulyBrowserUtil;
import com.fsn.cauly.CaulyCustomAd;
import com.fsn.cauly.CaulyCustomAdListener;
import com.fsn.cauly.ImageCacheManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

import java.util.HashMap;
import java.util.List;

public class CaulyBannerEventForwarder implements CaulyCustomAdListener {
    private CaulyCustomAd mCaulyCustomAd;
    private CustomEventBannerListener mBannerListener;
    private String mAppCode;

    public CaulyBannerEventForwarder(CustomEventBannerListener bannerListener, CaulyCustomAd caulyCustomAd, String appCode) {
        mBannerListener = bannerListener;
        mCaulyCustomAd = caulyCustomAd;
        mAppCode = appCode;
    }

    @Override
    public void onLoadedAd(boolean isChargeableAd) {
        // A non-chargeable result is reported as no fill rather than shown.
        if (isChargeableAd) {
            List<HashMap<String, Object>> adsList = mCaulyCustomAd.getAdsList();
            if (adsList != null && adsList.size() > 0) {
                final AdItem adItem = convertToAdItem(adsList.get(0));
                if (adItem == null) {
                    ADXLogUtil.logEvent("Cauly", "Banner", "Failure, Ad Item is Invalid");
                    if (mBannerListener != null) {
                        mBannerListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
                    }
                    return;
                }
                View adView;
                // Only the exact value "html" loads the image field as a URL in a WebView. Any
                // other value, including null, treats the image field as an image address for the
                // cache manager.
                if("html".equals(adItem.image_content_type)) {
                    adView = View.inflate(mCaulyCustomAd.getContext(), R.layout.cauly_banner_webview, null);
                    WebView webView = adView.findViewById(R.id.webbanner);
                    // JavaScript and the wide viewport are enabled so the creative's scripts run
                    // and its viewport meta tag is honored.
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.setVerticalScrollBarEnabled(false);
                    webView.setHorizontalScrollBarEnabled(false);
                    webView.getSettings().setUseWideViewPort(true);
                    webView.loadUrl(adItem.image);

                    // Clicks are detected from raw touches. Only ACTION_UP opens the link and
                    // reports a click, and returning true for every event keeps the page itself
                    // from handling the touch.
                    webView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                ADXLogUtil.logEvent("Cauly", "Banner", "Click");
                                CaulyBrowserUtil.openBrowser(mCaulyCustomAd.getContext(), adItem.linkUrl);
                                if (mBannerListener != null) {
                                    mBannerListener.onAdClicked();
                                    mBannerListener.onAdLeftApplication();
                                }
                            }
                            return true;
                        }
                    });
                } else {
                    adView = View.inflate(mCaulyCustomAd.getContext(), R.layout.cauly_banner_view, null);

                    ImageView imageView = adView.findViewById(R.id.image);
                    // Appending an empty string turns a null image into the text "null" rather
                    // than passing null on.
                    ImageCacheManager.getInstance(mCaulyCustomAd.getContext()).setImageBitmap(adItem.image + "", imageView);
                    adView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ADXLogUtil.logEvent("Cauly", "Banner", "Click");
                            CaulyBrowserUtil.openBrowser(mCaulyCustomAd.getContext(), adItem.linkUrl);
                            if (mBannerListener != null) {
                                mBannerListener.onAdClicked();
                                mBannerListener.onAdLeftApplication();
                            }
                        }
                    });
                }

                // The privacy view opens the opt-out page for this app code and ad id. It reports
                // only that the user left the application, not a click.
                View imagePrivacy = adView.findViewById(R.id.imagePrivacy);
                imagePrivacy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CaulyBrowserUtil.openBrowser(mCaulyCustomAd.getContext(), mCaulyCustomAd.getOptoutUrl(mAppCode, adItem.id));
                        if (mBannerListener != null) {
                            mBannerListener.onAdLeftApplication();
                        }
                    }
                });

                ADXLogUtil.logEvent("Cauly", "Banner", "Success");
                // The view is handed to the listener first, and only then is the impression sent
                // for the ad id.
                if (mBannerListener != null) {
                    mBannerListener.onAdLoaded(adView);
                }
                mCaulyCustomAd.sendImpressInform(adItem.id);

            } else {
                ADXLogUtil.logEvent("Cauly", "Banner", "Failure, Ad List is Empty");
                if (mBannerListener != null) {
                    mBannerListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        } else {
            ADXLogUtil.logEvent("Cauly", "Banner", "Failure, isChargeableAd == false");
            if (mBannerListener != null) {
                mBannerListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        }
    }

    @Override
    public void onFailedAd(int statusCode, String description) {
        ADXLogUtil.logEvent("Cauly", "Banner", "Failure, " +
                statusCode + (statusCode == -200 || statusCode == 200 ? " (NO FILL)" : "(" + description + ")"));
        if (mBannerListener != null) {
            // -200 or 200 map to NO_FILL and 400 maps to INVALID_REQUEST; any other code, such as
            // 500, maps to INTERNAL_ERROR.
            if (statusCode == -200 || statusCode == 200) {
                mBannerListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            } else if (statusCode == 400) {
                mBannerListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            } else {
                mBannerListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
            }
        }
    }

    @Override
    public void onClikedAd() {
        ADXLogUtil.logEvent("Cauly", "Banner", "Click");
        if (mBannerListener != null) {
            mBannerListener.onAdClicked();
            mBannerListener.onAdLeftApplication();
        }
    }

    @Override
    public void onShowedAd() {

    }

    /**
     * Holds the string fields of one entry from the SDK's ads list.
     */
    private class AdItem {
        public String id;
        public String title;
        public String subtitle;
        public String description;
        public String icon;
        public String image;
        public String linkUrl;
        public String image_l;
        public String image_r;
        public String image_content_type;
    }

    /**
     * Each known key is copied by casting its value to String, and a missing key leaves that field
     * null. A value of another type makes the cast throw, which is caught and turns the whole
     * result into null, so onLoadedAd reports an internal error.
     */
    private AdItem convertToAdItem(HashMap<String, Object> adInfo) {
        AdItem adItem;
        try {
            adItem = new AdItem();
            adItem.id = (String) adInfo.get("id");
            adItem.title = (String) adInfo.get("title");
            adItem.subtitle = (String) adInfo.get("subtitle");
            adItem.icon = (String) adInfo.get("icon");
            adItem.image = (String) adInfo.get("image");
            adItem.linkUrl = (String) adInfo.get("linkUrl");
            adItem.image_l = (String) adInfo.get("image_l");
            adItem.image_r = (String) adInfo.get("image_r");
            adItem.image_content_type = (String) adInfo.get("image_content_type");
        } catch (Exception e) {
            adItem = null;
        }
        return adItem;
    }
}
