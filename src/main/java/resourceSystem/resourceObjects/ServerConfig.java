/*
 * Lazily loads server.properties from the class path root once and exposes its database name,
 * user, password, host and port as strings.
 */
package resourceSystem.resourceObjects;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ServerConfig {

    private ServerConfig(Properties properties) {
        this.properties = properties;
    }

    /**
     * Synchronized so that concurrent first calls load the file only once; if loading throws,
     * instance stays null and the next call tries again.
     */
    public static synchronized ServerConfig getInstance() throws IOException {
        if (instance == null) {
            // The leading slash resolves the name from the class path root, not relative to this
            // class's package.
            try (InputStream in = ServerConfig.class.getResourceAsStream('/' + FILE_NAME)) {
                if (in == null)
                    throw new FileNotFoundException(FILE_NAME + " is not on the class path");
                Properties properties = new Properties();
                properties.load(in);
                instance = new ServerConfig(properties);
            }
        }
        return instance;
    }

    /**
     * Each getter returns null when its key is absent from the file.
     */
    public String getDB_name() {
        return properties.getProperty("DB_name");
    }

    public String getDB_user() {
        return properties.getProperty("DB_user");
    }

    public String getDB_pass() {
        return properties.getProperty("DB_pass");
    }

    public String getDB_ip() {
        return properties.getProperty("DB_ip");
    }

    public String getDB_port() {
        return properties.getProperty("DB_port");
    }

    private static final String FILE_NAME = "server.properties";

    private static ServerConfig instance;

    private final Properties properties;
}
