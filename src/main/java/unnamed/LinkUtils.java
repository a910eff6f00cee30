package unnamed;

import android.net.Uri;

/** Tells goods pages of the shopping platforms from other web links. */
public class LinkUtils {
    private static final String[] GOODS_HOSTS = {
            "item.taobao.com", "detail.tmall.com", "m.tb.cn", "item.jd.com", "item.m.jd.com",
            "mobile.yangkeduo.com", "haohuo.jinritemai.com", "detail.vip.com"};

    public static boolean isGoodsLink(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        String scheme = uri.getScheme();
        // Only web links are goods pages: an app's scheme with a goods host is not.
        if (host == null || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
            return false;
        }
        for (String goodsHost : GOODS_HOSTS) {
            if (host.equalsIgnoreCase(goodsHost)) {
                return true;
            }
        }
        return false;
    }
}
