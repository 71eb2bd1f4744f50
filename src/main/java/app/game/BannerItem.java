/*
 * Builds a banner entry from a JSON object and exposes its image URL, close-button image URL and
 * package name. fromJson is the only place the fields are filled, and toString prints all four for
 * logging.
 */
package app.game;

import org.json.JSONObject;

public class BannerItem {

    /**
     * Each field defaults to the empty string, and only fromJson overwrites it.
     */
    private String bannerName = "";
    private String bannerUrl = "";
    private String closeButtonUrl = "";
    private String packageName = "";

    /**
     * Reads "bname", "banner", "bcpath" and "pn" in that order. A missing key makes getString
     * throw; the trace is printed and null is returned, never a partly filled item, so callers
     * must check for null.
     */
    public static BannerItem fromJson(JSONObject jsonObject) {
        BannerItem bannerItem = new BannerItem();
        try {
            bannerItem.bannerName = jsonObject.getString("bname");
            bannerItem.bannerUrl = jsonObject.getString("banner");
            bannerItem.closeButtonUrl = jsonObject.getString("bcpath");
            bannerItem.packageName = jsonObject.getString("pn");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return bannerItem;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getCloseButtonUrl() {
        return closeButtonUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    @Override
    public String toString() {
        return "\nBannerItem {\n" +
                "bannerName = '" + bannerName + '\'' + ",\n" +
                "bannerUrl  = '" + bannerUrl + '\'' + ",\n" +
                "closeButtonUrl  = '" + closeButtonUrl + '\'' + ",\n" +
                "packageName = '" + packageName + '\'' + "\n" +
                '}';
    }

}
