/*
 * Static wrappers around framework calls for rounded window corners, ContentInfo builders and
 * expedited jobs, held in an abstract class that cannot be instantiated.
 */
package app.platform.api;

import android.app.job.JobInfo;
import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;
import android.view.RoundedCorner;
import android.view.WindowInsets;

public abstract class PlatformApi {
    public static RoundedCorner getTopRoundedCorner(WindowInsets windowInsets) {
        // Position 0 is RoundedCorner.POSITION_TOP_LEFT, and the result is null when the display
        // has no rounded corner there.
        return windowInsets.getRoundedCorner(0);
    }

    public static RoundedCorner getTopRightRoundedCorner(WindowInsets windowInsets) {
        // Position 1 is RoundedCorner.POSITION_TOP_RIGHT.
        return windowInsets.getRoundedCorner(1);
    }

    public static ContentInfo.Builder createContentInfoBuilder(ClipData clipData, int i) {
        // The int is the content source passed to ContentInfo.Builder.
        return new ContentInfo.Builder(clipData, i);
    }

    public static void setContentFlags(ContentInfo.Builder builder, int i) {
        builder.setFlags(i);
    }

    public static void setLinkUri(ContentInfo.Builder builder, Uri uri) {
        builder.setLinkUri(uri);
    }

    public static void setExtras(ContentInfo.Builder builder, Bundle bundle) {
        builder.setExtras(bundle);
    }

    public static void setExpedited(JobInfo.Builder builder) {
        builder.setExpedited(true);
    }
}
