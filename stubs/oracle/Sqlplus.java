/*
 * Stand-in for the Oracle client sqlplus and its database, which can't be had here. Takes
 * -L user/password@database [as privilege] @script [argument], checks the login against
 * accounts.properties (DBA accounts) and the users it created (state/users.properties), then
 * runs the script's statements plainly: CREATE USER adds an account, CREATE TABLESPACE records
 * one (state/tablespaces.properties), select 1 from dual answers a row, other statements are
 * echoed as done. Errors carry real Oracle message numbers (ORA-01017 for a bad login).
 *
 * Start: HOME=stubs/oracle, so that the setup jobs run $HOME/bin/sqlplus.
 */

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.Properties;

public class Sqlplus {

    static final Path HOME = Paths.get(System.getProperty("jdk.launcher.sourcefile", "x")).toAbsolutePath().getParent();

    public static void main(String[] args) throws IOException {
        Path state = Files.createDirectories(HOME.resolve("state"));
        Properties dba = load(HOME.resolve("accounts.properties"));
        Properties users = load(state.resolve("users.properties"));
        Properties tablespaces = load(state.resolve("tablespaces.properties"));

        int i = "-L".equalsIgnoreCase(args[0]) ? 1 : 0;
        String login = args[i++];
        if (i < args.length && "as".equalsIgnoreCase(args[i])) {
            i += 2;
        }
        String script = args[i++].substring(1);
        String argument = i < args.length ? args[i] : "";

        String user = login.substring(0, login.indexOf('/')).toLowerCase(Locale.ROOT);
        String password = login.substring(login.indexOf('/') + 1, login.contains("@") ? login.lastIndexOf('@') : login.length());
        boolean isDba = password.equals(dba.getProperty(user));
        if (!isDba && !password.equals(users.getProperty(user))) {
            System.out.println("ERROR:\nORA-01017: invalid username/password; logon denied\n");
            System.out.println("SP2-0751: Unable to connect to Oracle. Exiting SQL*Plus");
            System.exit(1);
        }
        System.out.println("Connected.");

        Path scriptPath = Paths.get(script.endsWith(".sql") ? script : script + ".sql");
        if (!Files.isRegularFile(scriptPath)) {
            System.out.println("SP2-0310: unable to open file \"" + script + "\"");
            System.exit(1);
        }
        StringBuilder statement = new StringBuilder();
        for (String line : Files.readAllLines(scriptPath, StandardCharsets.UTF_8)) {
            String trimmed = line.trim();
            String upper = trimmed.toUpperCase(Locale.ROOT);
            if (statement.length() == 0 && (trimmed.isEmpty() || trimmed.startsWith("--") || upper.startsWith("SET ")
                    || upper.startsWith("PROMPT"))) {
                continue;
            }
            if (statement.length() == 0 && (upper.startsWith("EXIT") || upper.startsWith("QUIT"))) {
                break;
            }
            statement.append(line.replace("&1", argument)).append('\n');
            if (trimmed.endsWith(";")) {
                String sql = statement.toString().trim();
                statement.setLength(0);
                System.out.println("SQL> " + sql);
                System.out.println(run(sql.substring(0, sql.length() - 1).trim(), isDba, users, tablespaces) + "\n");
            }
        }
        store(users, state.resolve("users.properties"));
        store(tablespaces, state.resolve("tablespaces.properties"));
        System.out.println("Disconnected.");
    }

    static String run(String sql, boolean isDba, Properties users, Properties tablespaces) {
        String[] words = sql.split("\\s+");
        String verb = words[0].toUpperCase(Locale.ROOT);
        String object = words.length > 1 ? words[1].toUpperCase(Locale.ROOT) : "";
        if (verb.equals("SELECT") && sql.toUpperCase(Locale.ROOT).matches("SELECT\\s+1\\s+FROM\\s+DUAL")) {
            return "\n         1\n----------\n         1\n\n1 row selected.";
        }
        if (verb.equals("CREATE") && (object.equals("USER") || object.equals("TABLESPACE"))) {
            if (!isDba) {
                return "ERROR at line 1:\nORA-01031: insufficient privileges";
            }
            String name = words[2].toLowerCase(Locale.ROOT);
            if (object.equals("USER")) {
                if (users.containsKey(name)) {
                    return "ERROR at line 1:\nORA-01920: user name '" + name.toUpperCase(Locale.ROOT) + "' conflicts with another user or role name";
                }
                users.setProperty(name, words[5]);
                return "User created.";
            }
            if (tablespaces.containsKey(name)) {
                return "ERROR at line 1:\nORA-01543: tablespace '" + name.toUpperCase(Locale.ROOT) + "' already exists";
            }
            tablespaces.setProperty(name, sql);
            return "Tablespace created.";
        }
        switch (verb) {
            case "INSERT": return "1 row created.";
            case "GRANT": return "Grant succeeded.";
            case "CREATE":
            case "ALTER":
            case "DROP": return object.charAt(0) + object.substring(1).toLowerCase(Locale.ROOT) + " "
                    + verb.toLowerCase(Locale.ROOT) + (verb.endsWith("E") ? "d." : "ed.");
            default: return "Statement processed.";
        }
    }

    static Properties load(Path path) throws IOException {
        Properties properties = new Properties();
        if (Files.exists(path)) {
            try (InputStream in = new FileInputStream(path.toFile())) {
                properties.load(in);
            }
        }
        return properties;
    }

    static void store(Properties properties, Path path) throws IOException {
        try (OutputStream out = new FileOutputStream(path.toFile())) {
            properties.store(out, "sqlplus stand-in state");
        }
    }
}
