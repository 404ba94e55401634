/*
 * Returns a new FeedAd on every call, backed by TTFeedAdBigView or TTFeedAd3PicView depending on
 * which method is used.
 */
package app.ads;

import app.ads.api.FeedAd;

import com.ms.adlibrary.tt.adwidgets.feed.TTFeedAd3PicView;
import com.ms.adlibrary.tt.adwidgets.feed.TTFeedAdBigView;

public class FeedAdFactory {

    public static FeedAd createFeedBigAd() {
        return new TTFeedAdBigView();
    }

    public static FeedAd createFeed3PicAd() {
        return new TTFeedAd3PicView();
    }

}
