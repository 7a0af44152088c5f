/*
 * Command-line demo that stores one profile per argument, raises the first user's wins and the
 * second user's losses through a DAO on its own connection, then prints the first stored user and
 * the getTen result before shutting the service down.
 */
package example;

import database.DBServiceImpl;
import database.dao.DataUserDAO;
import database.datasets.UserProfile;

import java.sql.Connection;
import java.util.ArrayList;

public class Example {

    public static void main(String[] args) throws Exception {
        // At least two names are needed because the first and second profiles are indexed below.
        if (args.length < 2) {
            System.out.println("usage: Example <name> <name> [name ...]");
            return;
        }
        DBServiceImpl service = new DBServiceImpl();

        ArrayList<UserProfile> users = new ArrayList<>();
        for (String name : args) {
            UserProfile user = new UserProfile(name, "", name + "@example.com", 0, 0, 0);
            users.add(user);
            System.out.println("addUser " + name + ": " + service.addUser(user));
        }

        // Try-with-resources closes this connection before getTen, which goes through the service
        // rather than the DAO.
        try (Connection con = service.getConnection()) {
            DataUserDAO userDAO = new DataUserDAO(con);
            userDAO.updateWinCount(users.get(0));
            userDAO.updateLoseCount(users.get(1));
            System.out.println("getUser " + args[0] + ": " + describe(userDAO.getUser(args[0])));
        }

        for (UserProfile user : service.getTen()) {
            System.out.println(describe(user));
        }
        service.shutdown();
    }

    private static String describe(UserProfile user) {
        return user.getLogin() + " <" + user.getEmail() + "> wins " + user.getWinCount() +
                ", losses " + user.getLoseCount() + ", draws " + user.getDrawCount();
    }
}
