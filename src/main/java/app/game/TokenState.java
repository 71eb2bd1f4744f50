/*
 * Tracks one token's id, team code and position, where 0 counts as not moved and 57 as finished.
 * canMove decides whether a die roll may be applied from the current position.
 */
package app.game;

public class TokenState {
    int tokenId = -1;
    boolean moved = false;
    int position = 0;
    int teamCode;

    public void setTeamCode(int teamCode) {
        this.teamCode = teamCode;
    }

    public int getTokenId() {
        return tokenId;
    }

    public void setTokenId(int tokenId) {
        this.tokenId = tokenId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean hasMoved() {
        return position > 0;
    }

    public int remainingSquares() {
        return 57 - position;
    }

    public boolean canMove(int roll) {
        if (getPosition() == 0 && roll == 6) return true;
        // From 0 only a 6 moves. Otherwise the roll must not pass 57: at 54, three squares remain,
        // so a roll of 3 is allowed and a roll of 4 is not.
        return getPosition() != 0 && ((remainingSquares() - roll) >= 0);
    }


    public boolean isNearEnd() {
        // True for positions 52 through 57.
        return position > 51;
    }

    public boolean isFinished() {
        return position == 57;
    }


    @Override
    public String toString() {
        return position + " " + tokenId;
    }
}
