/*
 * Parses the more-games payload from its "game" object: two on/off flags, the list of game entries
 * and a banner array. MoreGameItem and BannerItem objects are built only when the matching flag is
 * 1. UserSession's loader stores the result in AppConfig.
 */
package app.game;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoreGameModel {

    /**
     * Stays null unless moreGames_flag is 1; entries may be null where an item failed to parse.
     */
    public ArrayList<MoreGameItem> moreGameItems;
    /**
     * Null unless banner_flag is 1 and the banner array has at least one entry.
     */
    public BannerItem bannerItem;
    public boolean moreGamesEnabled = false;
    public boolean bannerEnabled = false;

    public static MoreGameModel fromJson(JSONObject jsonObject) {
        MoreGameModel gameModel = new MoreGameModel();
        try {
            // "moreGames" is read with getJSONArray before the flags are checked, so a payload
            // without it fails the whole parse even when its flag is 0.
            JSONArray moreGames = jsonObject.getJSONObject("game").getJSONArray("moreGames");

            // optInt gives 0 for a missing or non-numeric flag, so only an explicit 1 enables a
            // section.
            gameModel.moreGamesEnabled = (jsonObject.getJSONObject("game").optInt("moreGames_flag") == 1);
            gameModel.bannerEnabled = (jsonObject.getJSONObject("game").optInt("banner_flag") == 1);

            if (gameModel.moreGamesEnabled) {
                gameModel.moreGameItems = new ArrayList<MoreGameItem>();
                for (int i = 0; i < moreGames.length(); i++) {
                    gameModel.moreGameItems.add(MoreGameItem.fromJson(moreGames.getJSONObject(i)));
                }
            }

            if (gameModel.bannerEnabled) {
                JSONArray banner = jsonObject.getJSONObject("game").getJSONArray("banner");
                // Only the first banner is used; an empty array leaves bannerItem null.
                if (banner.length() > 0) {
                    gameModel.bannerItem = BannerItem.fromJson(banner.getJSONObject(0));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure returns null rather than a partly filled model.
            return null;
        }
        return gameModel;
    }

    @Override
    public String toString() {
        return "\nMoreGameModel {\n" +
                "moreGameItems = '" + ((moreGameItems != null) ? moreGameItems.toString() : "NULL") + '\'' + ",\n" +
                "bannerItem  = " + ((bannerItem != null) ? bannerItem.toString() : "'NULL") + '\'' + ",\n" +
                "isMoreGame = " + moreGamesEnabled + ",\n" +
                "isBanner = " + bannerEnabled + "\n" +
                '}';
    }

}
