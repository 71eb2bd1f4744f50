/*
 * Parses one entry of a more-games list into a name, image URL and package name, which are
 * read-only afterwards. MoreGameModel builds its list from these items.
 */
package app.game;

import org.json.JSONObject;

public class MoreGameItem {

    private String name = "";
    private String imageUrl = "";
    private String packageName = "";

    /**
     * Reads "gname", "gicon" and "pn". Any missing key makes getString throw, and the method then
     * returns null instead of a partial item, so lists built from these can contain nulls.
     */
    public static MoreGameItem fromJson(JSONObject jsonObject) {
        MoreGameItem gameItem = new MoreGameItem();
        try {
            gameItem.name = jsonObject.getString("gname");
            gameItem.imageUrl = jsonObject.getString("gicon");
            gameItem.packageName = jsonObject.getString("pn");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return gameItem;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    @Override
    public String toString() {
        return "\nMoreGameItem {\n" +
                "name = '" + name + '\'' + ",\n" +
                "imageUrl  = '" + imageUrl + '\'' + ",\n" +
                "packageName = '" + packageName + '\'' + "\n" +
                '}';
    }
}
