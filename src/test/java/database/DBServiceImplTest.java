/*
 * Integration tests for DBServiceImpl against the database it connects to. Each test gets a fresh
 * service with the UserProfile table emptied. The tests check table creation, refusal of
 * duplicates, listing limits, DAO lookup, counter updates and refusal after shutdown.
 */
package database;

import database.dao.DataUserDAO;
import database.datasets.UserProfile;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

public class DBServiceImplTest {

    @Before
    public void openWithEmptyUsers() throws Exception {
        service = new DBServiceImpl();
        try (Connection con = service.getConnection(); Statement stat = con.createStatement()) {
            // Clearing UserProfile makes row counts such as the 12 expected below independent of
            // earlier runs.
            stat.executeUpdate("DELETE FROM UserProfile");
        }
    }

    @After
    public void close() throws SQLException {
        // This also shuts down the service recreated inside openingCreatesDatabaseAndTables.
        service.shutdown();
    }

    @Test
    public void openingCreatesDatabaseAndTables() throws Exception {
        try (Connection con = service.getConnection(); Statement stat = con.createStatement()) {
            // Dropping the current catalog and then reopening checks that construction recreates
            // the database and its three tables.
            stat.executeUpdate("DROP DATABASE " + con.getCatalog());
        }
        service.shutdown();
        service = new DBServiceImpl();

        List<String> tables = new ArrayList<>();
        try (Connection con = service.getConnection();
             ResultSet set = con.getMetaData().getTables(con.getCatalog(), null, "%", null)) {
            while (set.next())
                tables.add(set.getString("TABLE_NAME"));
        }
        // Sorting by natural order makes the comparison independent of the order in which the
        // metadata returns tables.
        tables.sort(null);
        assertEquals(List.of("Game", "UserGame", "UserProfile"), tables);
    }

    @Test
    public void addUserRefusesTakenNameOrEmail() throws SQLException {
        assertTrue(service.addUser(user("alice")));
        // A taken login with a new email is refused, and the next line refuses a new login with a
        // taken email, so the row count stays at one.
        assertFalse(service.addUser(new UserProfile("alice", "x", "other@example.com", 0, 0, 0)));
        assertFalse(service.addUser(new UserProfile("other", "x", "alice@example.com", 0, 0, 0)));
        assertEquals(1, service.getUsers().size());
    }

    @Test
    public void getUsersListsAllAndGetTenGivesTen() throws SQLException {
        service.addUser(new UserProfile("alice", "hash", "alice@example.com", 3, 2, 1));
        service.addUser(user("bob"));

        UserProfile alice = service.getUsers().stream()
                .filter(user -> user.getLogin().equals("alice")).findFirst().orElseThrow();
        // Integers autobox, so List equality compares each stored field with the value given to
        // addUser.
        assertEquals(List.of("hash", "alice@example.com", 3, 2, 1), List.of(alice.getPasswordMD5(),
                alice.getEmail(), alice.getWinCount(), alice.getLoseCount(), alice.getDrawCount()));

        for (int i = 0; i < 10; i++)
            service.addUser(user("user" + i));
        // Alice, bob and ten more make 12 rows, of which getTen is expected to return exactly ten.
        assertEquals(12, service.getUsers().size());
        assertEquals(10, service.getTen().size());
    }

    @Test
    public void getUserFindsStoredProfileOrNull() throws SQLException {
        service.addUser(user("alice"));
        try (Connection con = service.getConnection()) {
            DataUserDAO userDAO = new DataUserDAO(con);
            assertEquals("alice@example.com", userDAO.getUser("alice").getEmail());
            assertNull(userDAO.getUser("nobody"));
        }
    }

    @Test
    public void updatesRaiseTheirOwnCountAndRefuseUnknownUser() throws SQLException {
        UserProfile alice = user("alice");
        service.addUser(alice);
        try (Connection con = service.getConnection()) {
            DataUserDAO userDAO = new DataUserDAO(con);
            // Each call is expected to add one to its own column only, so one win, two losses and
            // three draws read back as 1, 2, 3.
            assertTrue(userDAO.updateWinCount(alice));
            assertTrue(userDAO.updateLoseCount(alice));
            assertTrue(userDAO.updateLoseCount(alice));
            assertTrue(userDAO.updateDrawCount(alice));
            assertTrue(userDAO.updateDrawCount(alice));
            assertTrue(userDAO.updateDrawCount(alice));
            UserProfile stored = userDAO.getUser("alice");
            assertEquals(List.of(1, 2, 3), List.of(stored.getWinCount(), stored.getLoseCount(), stored.getDrawCount()));

            // A profile that was never added is expected to make each update report false.
            UserProfile unknown = user("nobody");
            assertFalse(userDAO.updateWinCount(unknown));
            assertFalse(userDAO.updateLoseCount(unknown));
            assertFalse(userDAO.updateDrawCount(unknown));
        }
    }

    @Test(expected = SQLException.class)
    public void serviceRefusesCallsAfterShutdown() throws SQLException {
        service.shutdown();
        // getUsers must throw SQLException here for the test to pass.
        service.getUsers();
    }

    private static UserProfile user(String name) {
        return new UserProfile(name, "", name + "@example.com", 0, 0, 0);
    }

    private DBServiceImpl service;
}
