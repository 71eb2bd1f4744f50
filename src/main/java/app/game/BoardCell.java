/*
 * Board square at float coordinates x, y that records which player numbers stand on it and whether
 * it is active.
 */
package app.game;

import java.util.ArrayList;

public class BoardCell {
    float x, y;
    /**
     * May hold the same player number more than once, because addPlayer appends without checking.
     */
    ArrayList<Integer> players = new ArrayList<>();
    boolean active = true;

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public ArrayList<Integer> getPlayers() {
        return players;
    }

    public void addPlayer(Integer player) {
        players.add(player);
    }



    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    @Override
    public boolean equals(Object obj) {
        // Two cells are equal when their x and y match exactly, whatever their players or active
        // state.
        return this.x == ((BoardCell) obj).x && this.y == ((BoardCell) obj).y;
    }

    public void removePlayer(Integer index) {
        // An Integer argument selects the remove(Object) overload, so this removes the first entry
        // equal to that player number, not the element at that position; a player not present is a
        // no-op.
        if (players.contains(index))
            players.remove(index);
    }

    @Override
    public String toString() {
        return "x : " + x + " y : " + y + " players : " + players.toString();
    }
}
