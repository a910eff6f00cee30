package unnamed;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

public class UrlParser {

    /** Prepares a URL (or a command text) for the page that opens it: trimmed, never null. */
    public static String parse(String url) {
        return url == null ? "" : url.trim();
    }

    /**
     * Splits an app link such as "scheme://host/route?a=1" into the route ("route") and its query
     * values. A link of another host gives an empty route.
     */
    public static Pair<String, Bundle> parse(String url, String host) {
        Uri uri = toUri(url);
        Bundle bundle = new Bundle();
        String route = "";
        if (uri.isHierarchical()) {
            if (host == null || host.equals(uri.getHost())) {
                String path = uri.getPath();
                route = path == null ? "" : path.replaceAll("^/+|/+$", "");
            }
            for (String name : uri.getQueryParameterNames()) {
                bundle.putString(name, uri.getQueryParameter(name));
            }
        }
        return new Pair<>(route, bundle);
    }

    /** A link to hand to another app: it has a scheme that is not http(s), file or the app's shopapp. */
    public static boolean isExternalAppLink(String url) {
        String scheme = toUri(url).getScheme();
        return !TextUtils.isEmpty(scheme)
                && !scheme.equalsIgnoreCase("http") && !scheme.equalsIgnoreCase("https")
                && !scheme.equalsIgnoreCase("file") && !scheme.equalsIgnoreCase("shopapp");
    }

    public static Uri toUri(String url) {
        return Uri.parse(url == null ? "" : url.trim());
    }

    /** The text handed to the command transform page: trimmed, never null. */
    public static String parseContent(String content) {
        return parse(content);
    }
}
