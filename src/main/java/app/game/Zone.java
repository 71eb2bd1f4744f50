/*
 * Groups a list of player numbers with a y coordinate.
 */
package app.game;

import java.util.ArrayList;

public class Zone {

    ArrayList<Integer> players;
    float y;

    public ArrayList<Integer> getPlayers() {
        return players;
    }

    public void setPlayers(ArrayList<Integer> players) {
        this.players = players;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    @Override
    public String toString() {
        // players starts null, so toString throws until setPlayers supplies a list.
        return "Y : " + y + " ArrayList : " + players.toString();
    }
}
