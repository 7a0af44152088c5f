/*
 * Sets up a pooled MySQL data source from the server configuration, creates the database and its
 * Game, UserProfile and UserGame tables if they are absent, and serves user queries. The
 * constructor must run configDatabase before configTables, because the table statements name the
 * database that the first step creates. Each public query borrows a pooled connection, points it
 * at the configured database, hands it to a DataUserDAO and closes it when the DAO call returns.
 * shutdown closes the pool that all these calls share.
 */
package database;

import base.DBService;

import database.dao.DataUserDAO;
import database.datasets.UserProfile;

import java.beans.PropertyVetoException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import org.apache.commons.dbcp.BasicDataSource;

import resourceSystem.resourceObjects.ServerConfig;

public class DBServiceImpl implements DBService {

    public DBServiceImpl() throws IOException, SQLException, PropertyVetoException {
        ServerConfig serverConfig = ServerConfig.getInstance();
        DBName = serverConfig.getDB_name();

        ds = new BasicDataSource();

        ds.setDriverClassName("com.mysql.jdbc.Driver");
        ds.setUsername(serverConfig.getDB_user());
        ds.setPassword(serverConfig.getDB_pass());
        // The URL names no database, because the database may not exist yet during construction;
        // getConnection selects it on each connection through setCatalog instead.
        ds.setUrl("jdbc:mysql://" + serverConfig.getDB_ip() + ":" + serverConfig.getDB_port() + '/' +
                "?autoreconnect=true&useUnicode=yes&characterEncoding=UTF-8");

        // Each connection is checked with the validation query when it is taken from the pool and
        // when it is returned, so a dropped connection is discarded rather than handed out.
        ds.setTestOnBorrow(true);
        ds.setValidationQuery("Select 1");
        ds.setTestOnReturn(true);

        configDatabase();
        configTables();
    }

    /**
     * Every connection used for user data should come through here, since a connection taken
     * straight from ds has no database selected.
     */
    public Connection getConnection() throws SQLException {
        Connection con = ds.getConnection();
        con.setCatalog(DBName);
        return con;
    }

    /**
     * IF NOT EXISTS makes this a no-op on every start after the first.
     */
    private void autoDBCreation(Connection con, Statement stat) throws SQLException, IOException {
        String dbExec = "CREATE DATABASE IF NOT EXISTS " + DBName;
        stat.executeUpdate(dbExec);
    }

    private void gameTableCreation(Statement stat) throws SQLException, IOException {

        stat.executeUpdate(
                "CREATE TABLE IF NOT EXISTS "+DBName+".Game (" +
                        "  id_game int(11) NOT NULL AUTO_INCREMENT," +
                        "  TeamWinner int(11) NOT NULL DEFAULT '0'," +
                        "  PRIMARY KEY (id_game)" +
                        ") ENGINE=InnoDB DEFAULT CHARSET=utf8;");
    }

    private void userTableCreation(Statement stat) throws SQLException, IOException {

        // user_name and user_email are each unique, which is what lets DataUserDAO.writeUser skip
        // duplicate users.
        stat.executeUpdate(
                "CREATE TABLE IF NOT EXISTS "+DBName+".UserProfile (" +
                        "        user_id int(11) NOT NULL AUTO_INCREMENT," +
                        "        user_name varchar(100) NOT NULL," +
                        "        user_password varchar(100) NOT NULL," +
                        "        user_email varchar(255) NOT NULL," +
                        "        win_count int(11) NOT NULL DEFAULT '0'," +
                        "        lose_count int(11) NOT NULL DEFAULT '0'," +
                        "        draw_count int(11) NOT NULL DEFAULT '0'," +
                        "            PRIMARY KEY (user_id)," +
                        "            UNIQUE KEY user_name_UNIQUE (user_name)," +
                        "        UNIQUE KEY user_email_UNIQUE (user_email)" +
                        "        ) ENGINE=InnoDB AUTO_INCREMENT=14 DEFAULT CHARSET=utf8;");
    }

    /**
     * The composite key allows one row per pair of user and game.
     */
    private void userToGameCreation(Statement stat) throws SQLException, IOException {

        stat.executeUpdate(
                "CREATE TABLE IF NOT EXISTS "+DBName+".UserGame (" +
                        "  id_user_game int(11) NOT NULL," +
                        "  id_game_user int(11) NOT NULL," +
                        "  score int(11) NOT NULL DEFAULT '0'," +
                        "  team int(11) NOT NULL," +
                        "  PRIMARY KEY (id_user_game,id_game_user)" +
                        ") ENGINE=InnoDB DEFAULT CHARSET=utf8;");
    }

    private void configDatabase() throws IOException, SQLException {

        try(Connection connect = ds.getConnection(); Statement statement = connect.createStatement()) {
            autoDBCreation(connect, statement);
        }
    }

    /**
     * Runs all three statements on one connection; each uses DBName-qualified names, so they work
     * before any catalog is selected.
     */
    private void configTables() throws IOException, SQLException {

        try(Connection connect = ds.getConnection(); Statement stat = connect.createStatement()) {
            gameTableCreation(stat);
            userTableCreation(stat);
            userToGameCreation(stat);
        }
    }

    @Override
    public ArrayList<UserProfile> getUsers() throws SQLException {

        // The DAO returns a fully built list before the connection is closed, so the result stays
        // usable after this method returns.
        try (Connection con = getConnection()) {
            DataUserDAO userDAO = new DataUserDAO(con);
            return userDAO.getAllUsers();
        }
    }

    @Override
    public ArrayList<UserProfile> getTen() throws SQLException {

        try (Connection con = getConnection()) {
            DataUserDAO userDAO = new DataUserDAO(con);
            return userDAO.getTenUsers();
        }
    }

    /**
     * Returns false when no row was inserted, for example when the name or email already exists.
     */
    @Override
    public boolean addUser(UserProfile user) throws SQLException {

        try (Connection con = getConnection()) {
            DataUserDAO userDAO = new DataUserDAO(con);
            return userDAO.writeUser(user);
        }
    }

    @Override
    public void shutdown() throws SQLException {
        ds.close();
    }

    /**
     * Created once in the constructor and released only by shutdown.
     */
    private BasicDataSource ds;

    private String DBName;
}
