/*
 * Lazily creates two feed ads, a primary one from createFeed3PicAd and a fallback one from
 * createFeedBigAd, inside a double-checked singleton. It hands them out only to users whose VIP
 * level is 0. Each ad is created on its first request and reused afterwards. showFallbackAd loads
 * one fallback ad after the privacy agreement is accepted, and isFallbackReady reports whether it
 * holds any ad. preload makes its checks and then does nothing.
 */
package app.settings;

import app.ads.FeedAdFactory;
import app.ads.api.FeedAd;
import app.core.MainApplication;
import app.privacy.PrivacyAgreement;
import e.f.b.login.UserController;

public class AdManager {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    public static volatile AdManager instance;

    public FeedAd primaryAd;
    public FeedAd fallbackAd;

    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    public FeedAd getPrimaryAd() {
        // A non-zero VIP level gets null, so callers must handle a missing ad.
        if (UserController.getInstance().getVipLevel() != 0) {
            return null;
        }
        // isBlocked returns false here, so the VIP level is the only gate that applies.
        if (isBlocked()) {
            return null;
        }
        if (primaryAd == null) {
            primaryAd = FeedAdFactory.createFeed3PicAd();
        }
        return primaryAd;
    }

    /**
     * Unlike the primary ad, this getter does not check isBlocked.
     */
    public FeedAd getFallbackAd() {
        if (UserController.getInstance().getVipLevel() != 0) {
            return null;
        }
        if (fallbackAd == null) {
            fallbackAd = FeedAdFactory.createFeedBigAd();
        }
        return fallbackAd;
    }

    public boolean isFallbackReady() {
        // Ready only after the fallback ad exists and reports a loaded ad.
        return fallbackAd != null && fallbackAd.getAdCount() > 0;
    }

    public void preload() {
        if (!PrivacyAgreement.isAgreed()) {
            return;
        }
        if (UserController.getInstance().getVipLevel() != 0) {
            // 目前不执行预加载
        }
    }

    public void showFallbackAd() {
        if (!PrivacyAgreement.isAgreed()) {
            return;
        }
        if (UserController.getInstance().getVipLevel() != 0) {
            return;
        }
        FeedAd fallback = getFallbackAd();
        // Requests one ad using the application context; afterwards isFallbackReady can turn true.
        fallback.loadAd(MainApplication.getInstance(), 1);
    }

    public FeedAd createPrimaryAd() {
        return null;
    }

    public boolean isBlocked() {
        return false;
    }
}
