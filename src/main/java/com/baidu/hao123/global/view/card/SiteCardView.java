/*
 * Shows a site shortcut as either an icon image or its domain text, with an optional background
 * tint taken from the card's image key. Two loads go through the image loader. loadSiteIcon
 * fetches the favicon, which SiteIconLoadingListener turns into a colour or a failure marker saved
 * as the image key. loadIcon shows the site icon in iconView, and its SiteLoadingListener may
 * change the logo state on failure. Both listeners save through CardController, and the
 * constructor reads the saved key and logo state the next time a card is built. The card's
 * highlighted and hidden flags mark a pending favicon load and a pending icon load.
 */
package com.baidu.hao123.global.view.card;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.R;
import com.baidu.hao123.global.config.AppConfig;
import com.baidu.hao123.global.log.UserLogStats;
import com.baidu.hao123.global.lib.pagedraggrid.CardInfo;
import com.baidu.hao123.global.lib.pagedraggrid.CardUtil;
import com.baidu.hao123.global.util.BitmapUtils;
import com.baidu.hao123.global.util.FileCacheUtils;
import com.baidu.hao123.global.util.Logger;
import com.baidu.hao123.global.network.NetworkClient;
import com.baidu.hao123.global.util.ResourceUtil;
import com.baidu.hao123.global.util.StringUtils;

public final class SiteCardView extends BaseCard {
    static String TAG = "SiteCardView";
    private ImageView iconView;
    private TextView titleView;
    private TextView domainView;
    private RelativeLayout cardLayout;
    private final int iconSize;
    private DisplayImageOptions imageOptions;
    Handler handler;

    public SiteCardView(ViewGroup parent, LayoutInflater inflater, CardInfo qk, Handler handler) {
        super(parent, inflater, R.layout.site_card, qk);
        this.handler = handler;
        this.iconSize = ResourceUtil.getDefaultItemColor();
        this.imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        this.iconView = (ImageView) this.view.findViewById(R.id.site_icon);
        this.titleView = (TextView) this.view.findViewById(R.id.site_title);
        this.domainView = (TextView) this.view.findViewById(R.id.site_domain);
        this.cardLayout = (RelativeLayout) this.view.findViewById(R.id.site_card_sec_parent);
        this.titleView.setVisibility(View.VISIBLE);
        this.titleView.setText(qk.getTitle());
        // The image key is empty, a failure marker, a colour value or an "img" reference
        String imageKey = this.cardData.getImageKey();
        // For example, "#FF0000" parses to -65536 and skips the integer step. "12345" has no
        // leading '#' and parses as 12345. A key starting with "img" fails both steps and starts a
        // favicon load. "not_exist" does nothing, and "net_error" retries only while the network
        // is available.
        int fixColor = 0;
        if (!StringUtils.isEmpty(imageKey)) {
            if (!imageKey.equals("not_exist")) {
                if (imageKey.equals("net_error")) {
                    if (NetworkClient.isNetworkAvailable(Hao123App.appContext)) {
                        loadSiteIcon();
                    }
                } else {
                    if (imageKey.charAt(0) == '#') {
                        try {
                            fixColor = Color.parseColor(imageKey);
                        } catch (IllegalArgumentException e1) {
                            Logger.error(TAG, "parseColor IllegalArgumentException .." + e1.getMessage());
                        }
                    }

                    if (fixColor == 0) {
                        try {
                            fixColor = Integer.parseInt(imageKey);
                        } catch (NumberFormatException e) {
                            if (imageKey != null && imageKey.startsWith("img")) {
                                loadSiteIcon();
                            }
                        }
                    }

                    // A key that resolves to 0 gets no tint. The colour is passed on as a decimal
                    // string, e.g. "-65536".
                    if (fixColor != 0) {
                        this.cardLayout.setBackgroundDrawable(CardUtil.createGradientBackground("" + fixColor, this.iconSize));
                    }

                }
            }
        } else {
            loadSiteIcon();
        }

        // Cards not yet marked visited show the domain first; a later successful icon load
        // switches to the image.
        if (!this.cardData.isVisited()) {
            this.showTitle();
        }

        Logger.info(TAG, "setLogoOrTitle...logoState .." + this.cardData.getLogoState() + ", url = " + this.cardData.getUrl());
        // Logo state 0 loads the icon. State 1, saved after a failure while offline, retries only
        // when the network is available. Any other value, such as the 2 saved after a failure
        // while online, keeps the domain text.
        int logoState = this.cardData.getLogoState();
        if (logoState == 1) {
            if (NetworkClient.isNetworkAvailable(Hao123App.appContext)) {
                this.loadIcon();
                return;
            } else {
                this.showTitle();
                return;
            }
        } else if (logoState == 0) {
            this.loadIcon();
            return;
        } else {
            this.showTitle();
            return;
        }
    }

    /**
     * Reached through loadIcon and from SiteLoadingListener; it hides the domain text so only the
     * image shows.
     */
    void showBitmap(Bitmap bmp) {
        this.iconView.setVisibility(View.VISIBLE);
        this.domainView.setVisibility(View.GONE);
        this.iconView.setImageBitmap(bmp);
    }

    /**
     * The hidden flag marks an icon load in flight, so further calls for the same card data do
     * nothing until SiteLoadingListener clears it.
     */
    private void loadRemoteIcon(String serverUrl) {
        if (!StringUtils.isEmpty(serverUrl) && !this.cardData.isHidden()) {
            this.cardData.setHidden(true);
            try {
                ImageLoader.getInstance().displayImage(serverUrl, this.iconView, this.imageOptions, new SiteLoadingListener(this, serverUrl));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * The icon is made invisible rather than gone, so it keeps its space in the layout. An empty
     * stored domain is replaced by one derived from the URL.
     */
    private void showTitle() {
        this.iconView.setVisibility(View.INVISIBLE);
        this.domainView.setVisibility(View.VISIBLE);
        String domain = this.cardData.getDomain();
        if (StringUtils.isEmpty(domain)) {
            domain = StringUtils.getDomain(this.cardData.getUrl());
        }
        this.domainView.setText(domain);
    }

    private void loadIcon() {
        String url = this.cardData.getUrl();
        String domain = this.cardData.getDomain();
        String serverUrl = StringUtils.resolveServerUrl(url, domain);
        // With an sdcard present the remote load starts at once; the cache and asset lookups below
        // only run without one.
        if (AppConfig.getInstance().isSdcardExist()) {
            this.loadRemoteIcon(serverUrl);
            return;
        }

        if (StringUtils.isBlank(serverUrl)) {
            showTitle();
            return;
        }

        // Without an sdcard, try the memory cache first, then the bundled asset icon
        String memKey = MemoryCacheUtils.generateKey(serverUrl, BitmapUtils.getTargetSize(this.context, this.iconView));
        Bitmap bmp = (Bitmap) ImageLoader.getInstance().getMemoryCache().get(memKey);
        Bitmap assetBmp;
        // A recycled bitmap can't be drawn, so it counts as a cache miss.
        if (bmp != null && !bmp.isRecycled()) {
            Logger.info(TAG, "sdcard not exist , bmp not null ! In memory cache ! serverUrl = " + serverUrl);
            this.showBitmap(bmp);
        } else {
            String assetIcon = StringUtils.buildAssetName(this.cardData.getUrl(), this.cardData.getDomain());
            assetBmp = BitmapUtils.loadBitmapByPath(this.context, assetIcon);
            if (assetBmp != null) {
                Logger.info(TAG, "sdcard not exist , bmp not null ! asset image exist !  serverUrl = " + serverUrl);
                this.showBitmap(assetBmp);
                // Stored under the same key, so the next card built for this URL and view size
                // finds it in memory.
                ImageLoader.getInstance().getMemoryCache().put(memKey, assetBmp);
            } else {
                Logger.info("sdcard not exist , bmp  null , asset img  not exist !  serverUrl =" + serverUrl);
                this.loadRemoteIcon(serverUrl);
            }
        }
    }

    private void loadSiteIcon() {
        // The highlighted flag marks a favicon load in flight, and SiteIconLoadingListener clears
        // it on every outcome. loadImage hands the bitmap only to the listener and sets no view.
        String faviconUrl = FileCacheUtils.getFaviconUrl(this.cardData.getUrl());
        if (!this.cardData.isHighlighted()) {
            this.cardData.setHighlighted(true);
            try {
                ImageLoader.getInstance().loadImage(faviconUrl, new SiteIconLoadingListener(this, faviconUrl));
            } catch (Exception e) {
                Logger.error(TAG, "loadSiteIco...Exception..." + e.getMessage());
            }
        }
    }

    @Override
    public final void onClick(View v) {
        try {
            Hao123App.getMainActivity().openUrl(this.cardData.getUrl());
            // A null specific key or a failure in openUrl is caught and printed, and the click is
            // then not logged.
            if (this.cardData.getSpecificKey().equals("game")) {
                UserLogStats.record(121);
            } else {
                UserLogStats.record(120);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
