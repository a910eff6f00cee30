/*
 * Puts the platform tag in corner brackets before a goods name, mapping the item source code to a
 * platform name.
 */
package unnamed;

/** A goods title led by its platform's tag, e.g. "【天猫】name". */
public class TitleFormatter {

    /** tagSpaces: spaces between the tag and the name. */
    public static CharSequence format(String name, int itemSource, boolean isTMall, int tagSpaces) {
        String tag = platformName(itemSource, isTMall);
        StringBuilder title = new StringBuilder();
        // An unknown source gets neither tag nor spaces, so format("x", 7, false, 2) gives just
        // "x". A null name becomes empty, so a known source with a null name yields only the tag
        // and its spaces.
        if (tag != null) {
            title.append('【').append(tag).append('】');
            for (int i = 0; i < tagSpaces; i++) {
                title.append(' ');
            }
        }
        return title.append(name == null ? "" : name).toString();
    }

    private static String platformName(int itemSource, boolean isTMall) {
        switch (itemSource) {
            case 1:
                // Source 1 is the only case where isTMall changes the tag.
                return isTMall ? "天猫" : "淘宝";
            case 2:
                return "京东";
            case 3:
                return "拼多多";
            case 5:
                return "唯品会";
            case 9:
                return "抖音";
            case 11:
                return "快手";
            case 13:
                return "闲鱼";
            case 14:
                return "1688";
            default:
                return null;
        }
    }
}
