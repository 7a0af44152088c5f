/*
 * Holds one user's login, password hash, email and win, loss and draw counts as an immutable value
 * that the constructor sets once.
 */
package database.datasets;

public class UserProfile {

    public UserProfile(String login, String passwordMD5, String email, int winCount, int loseCount, int drawCount) {
        this.login = login;
        this.passwordMD5 = passwordMD5;
        this.email = email;
        this.winCount = winCount;
        this.loseCount = loseCount;
        this.drawCount = drawCount;
    }

    public String getLogin() {
        return login;
    }

    public String getPasswordMD5() {
        return passwordMD5;
    }

    public String getEmail() {
        return email;
    }

    public int getWinCount() {
        return winCount;
    }

    public int getLoseCount() {
        return loseCount;
    }

    public int getDrawCount() {
        return drawCount;
    }

    /**
     * Every field is final, so showing a changed count takes a new instance, for example one
     * reread from storage.
     */
    private final String login;

    private final String passwordMD5;

    private final String email;

    private final int winCount;

    private final int loseCount;

    private final int drawCount;
}
