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
        String host = Uri.parse(url).getHost();
        if (host == null) {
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
