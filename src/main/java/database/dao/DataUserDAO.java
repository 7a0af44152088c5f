/*
 * Reads and writes UserProfile rows over one JDBC connection supplied by the caller, who keeps
 * ownership of it and must close it. Lookups run parameterized queries and map each row to a
 * UserProfile through userFromResult, and the list queries share getUsersWithQuery. Inserts and
 * counter updates count as successful only when exactly one row is affected. The SQL uses
 * unqualified table names, so the database must already be selected on the connection, as
 * DBServiceImpl.getConnection does.
 */
package database.dao;

import database.datasets.UserProfile;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.jetbrains.annotations.Nullable;

public class DataUserDAO {

    public DataUserDAO(Connection connection) {
        this.connect = connection;
    }

    /**
     * user_name is unique, so at most one row can match; when none matches this returns null
     * rather than throwing.
     */
    @Nullable
    public UserProfile getUser(String login) throws SQLException {

        try (PreparedStatement stm = connect.prepareStatement(getQuery)) {
            stm.setString(1, login);

            try (ResultSet set = stm.executeQuery()) {
                if (set.next())
                    return userFromResult(set);
                else
                    return null;
            }
        }
    }

    public ArrayList<UserProfile> getAllUsers() throws SQLException {
        return getUsersWithQuery(getAllQuery);
    }

    public ArrayList<UserProfile> getTenUsers() throws SQLException {
        return getUsersWithQuery(getTenQuery);
    }

    /**
     * The placeholders follow the column order in writeUserQuery. INSERT IGNORE turns a duplicate
     * name or email into zero affected rows, so registering a second user with a login that is
     * already taken returns false instead of throwing.
     */
    public boolean writeUser(UserProfile user) throws SQLException {
        try (PreparedStatement stm = connect.prepareStatement(writeUserQuery)) {
            stm.setString(1, user.getLogin());
            stm.setString(2, user.getPasswordMD5());
            stm.setString(3, user.getEmail());
            stm.setInt(4, user.getWinCount());
            stm.setInt(5, user.getLoseCount());
            stm.setInt(6, user.getDrawCount());
            int rowCount = stm.executeUpdate();
            return rowCount == 1;
        }
    }

    /**
     * The increment happens in SQL, so the count held in the passed profile is neither read nor
     * changed; an unknown login updates zero rows and returns false.
     */
    public boolean updateWinCount(UserProfile user) throws SQLException {
        try (PreparedStatement stm = connect.prepareStatement(updateWinCount)) {
            stm.setString(1, user.getLogin());
            int affectedRows = stm.executeUpdate();
            return affectedRows ==1;
        }
    }

    public boolean updateLoseCount(UserProfile user) throws SQLException {
        try (PreparedStatement stm = connect.prepareStatement(updateLoseCount)) {
            stm.setString(1, user.getLogin());
            int affectedRows = stm.executeUpdate();
            return affectedRows ==1;
        }
    }

    public boolean updateDrawCount(UserProfile user) throws SQLException {
        try (PreparedStatement stm = connect.prepareStatement(updateDrawCount)) {
            stm.setString(1, user.getLogin());
            int affectedRows = stm.executeUpdate();
            return affectedRows ==1;
        }
    }

    private UserProfile userFromResult(ResultSet set) throws SQLException {

        return new UserProfile(set.getString("user_name"),set.getString("user_password"),
                set.getString("user_email"),set.getInt("win_count"),set.getInt("lose_count"),
                set.getInt("draw_count"));
    }

    /**
     * An empty table yields an empty list, not null.
     */
    private ArrayList<UserProfile> getUsersWithQuery(String Query) throws SQLException {

        try (PreparedStatement stm = connect.prepareStatement(Query)) {

            try (ResultSet rs = stm.executeQuery()) {

                ArrayList<UserProfile> result = new ArrayList<>();
                while (rs.next()) {
                    result.add(userFromResult(rs));
                }
                return result;
            }
        }
    }

    String getQuery = "select * from UserProfile where user_name = ?";
    String getAllQuery = "select * from UserProfile";
    /**
     * The query has no ORDER BY, so which ten rows come back is up to the server.
     */
    String getTenQuery = "select * from UserProfile limit 10";
    String writeUserQuery = "INSERT IGNORE INTO UserProfile(user_name, user_password, user_email, " +
                            "win_count, lose_count, draw_count) VALUES (?,?,?,?,?,?)";

    String updateWinCount = "update UserProfile set win_count = win_count + 1 where user_name = ?";
    String updateLoseCount = "update UserProfile set lose_count = lose_count + 1 where user_name = ?";
    String updateDrawCount = "update UserProfile set draw_count = draw_count + 1 where user_name = ?";

    /**
     * Set only by the constructor and never closed here.
     */
    private Connection connect = null;
}
