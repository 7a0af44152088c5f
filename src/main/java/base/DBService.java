/*
 * Declares the storage operations for user profiles, each of which may fail with an SQLException.
 */
package base;

import database.datasets.UserProfile;

import java.sql.SQLException;
import java.util.ArrayList;

public interface DBService {
    ArrayList<UserProfile> getUsers() throws SQLException;

    ArrayList<UserProfile> getTen() throws SQLException;

    boolean addUser(UserProfile user) throws SQLException;

    void shutdown() throws SQLException;
}
