/*
 * Stand-in for the Oracle client sqlplus and its database, which can't be had here. Takes
 * -L user[/password]@database [as privilege] @script [argument]; without a password in the logon
 * it asks for one and reads it from the first line of its standard input. Checks the login against
 * accounts.properties (DBA accounts) and the users it created (state/users.properties), then
 * runs the script's statements. The account statements that PostgreSQL has no counterpart for are
 * kept here: CREATE USER adds an account (password plain or in quote marks), CREATE TABLESPACE
 * name DATAFILE ... records one
 * (state/tablespaces.properties), ALTER USER and GRANT are accepted, select 1 from dual answers a
 * row. Every other statement is handed to PostgreSQL through psql (where: postgres.properties), in
 * a schema named after the logged-in user, made when missing; what PostgreSQL answers is printed.
 * Errors carry Oracle message numbers (ORA-01017 for a bad login; a statement that PostgreSQL
 * refuses prints ORA-00955, ORA-00001, ORA-00942 or ORA-20000 with PostgreSQL's message).
 *
 * Start: HOME=stubs/oracle, so that the setup jobs run $HOME/bin/sqlplus.
 */

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Sqlplus {

    static final Path HOME = Paths.get(System.getProperty("jdk.launcher.sourcefile", "x")).toAbsolutePath().getParent();

    static final Map<String, String> ORACLE_ERRORS = Map.of("42P07", "ORA-00955", "42710", "ORA-00955", "23505", "ORA-00001",
            "42P01", "ORA-00942");
    static final Pattern PSQL_ERROR = Pattern.compile("^(?:psql: )?(?:ERROR|FATAL|error):\\s+(?:(\\w{5}): )?(.*)");

    public static void main(String[] args) throws IOException, InterruptedException {
        Path state = Files.createDirectories(HOME.resolve("state"));
        Properties dba = load(HOME.resolve("accounts.properties"));
        Properties users = load(state.resolve("users.properties"));
        Properties tablespaces = load(state.resolve("tablespaces.properties"));
        Properties postgres = load(HOME.resolve("postgres.properties"));

        int i = "-L".equalsIgnoreCase(args[0]) ? 1 : 0;
        String login = args[i++];
        if (i < args.length && "as".equalsIgnoreCase(args[i])) {
            i += 2;
        }
        String script = args[i++].substring(1);
        String argument = i < args.length ? args[i] : "";

        String account = login.contains("@") ? login.substring(0, login.lastIndexOf('@')) : login;
        String user = account.replaceFirst("/.*", "").toLowerCase(Locale.ROOT);
        String password;
        if (account.contains("/")) {
            password = account.substring(account.indexOf('/') + 1);
        } else {
            System.out.print("Enter password: ");
            password = String.valueOf(new BufferedReader(new InputStreamReader(System.in)).readLine());
            System.out.println();
        }
        boolean isDba = password.equals(dba.getProperty(user));
        if (!isDba && !password.equals(users.getProperty(user))) {
            System.out.println("ERROR:\nORA-01017: invalid username/password; logon denied\n");
            System.out.println("SP2-0751: Unable to connect to Oracle. Exiting SQL*Plus");
            System.exit(1);
        }
        System.out.println("Connected.");
        String schema = "\"" + user.replace("\"", "\"\"") + "\"";
        boolean schemaMade = false;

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
                sql = sql.substring(0, sql.length() - 1).trim();
                String answer = run(sql, isDba, users, tablespaces);
                if (answer == null) {
                    if (!schemaMade) {
                        psql(postgres, "public", "CREATE SCHEMA IF NOT EXISTS " + schema);
                        schemaMade = true;
                    }
                    answer = psql(postgres, schema, sql);
                }
                System.out.println(answer + "\n");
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
                users.setProperty(name, words[5].startsWith("\"") ? sql.substring(sql.indexOf('"') + 1, sql.lastIndexOf('"')) : words[5]);
                return "User created.";
            }
            if (words.length < 4 || !words[3].equalsIgnoreCase("DATAFILE")) {
                return "ERROR at line 1:\nORA-02180: invalid option for CREATE TABLESPACE";
            }
            if (tablespaces.containsKey(name)) {
                return "ERROR at line 1:\nORA-01543: tablespace '" + name.toUpperCase(Locale.ROOT) + "' already exists";
            }
            tablespaces.setProperty(name, sql);
            return "Tablespace created.";
        }
        if (verb.equals("GRANT")) {
            return "Grant succeeded.";
        }
        if (verb.equals("ALTER") && object.equals("USER")) {
            return "User altered.";
        }
        return null;
    }

    /** Runs one statement in psql with the schema as search path; an error becomes an ORA- line. */
    static String psql(Properties postgres, String schema, String sql) throws IOException, InterruptedException {
        ProcessBuilder builder = new ProcessBuilder("psql", "-X", "-h", postgres.getProperty("host"), "-p", postgres.getProperty("port"),
                "-U", postgres.getProperty("user"), "-d", postgres.getProperty("database"), "-v", "VERBOSITY=verbose", "-c", sql)
                .redirectErrorStream(true);
        builder.environment().put("PGOPTIONS", "-c search_path=" + schema);
        Process process = builder.start();
        List<String> lines = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).lines().toList();
        process.waitFor();
        StringBuilder answer = new StringBuilder();
        for (String line : lines) {
            if (line.startsWith("LOCATION:") || line.matches("[A-Z]+ NAME:.*")) {
                continue;
            }
            Matcher error = PSQL_ERROR.matcher(line);
            answer.append(answer.length() == 0 ? "" : "\n").append(error.matches() ? "ERROR at line 1:\n"
                    + ORACLE_ERRORS.getOrDefault(String.valueOf(error.group(1)), "ORA-20000") + ": " + error.group(2) : line);
        }
        return answer.toString();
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

    /**
     * Writes the state to a temporary file beside the state file, then moves it into place, so that
     * a client that kills sqlplus while it writes leaves the former state whole, not a truncated file.
     */
    static void store(Properties properties, Path path) throws IOException {
        Path temporary = Files.createTempFile(path.getParent(), path.getFileName().toString(), ".tmp");
        try (OutputStream out = new FileOutputStream(temporary.toFile())) {
            properties.store(out, "sqlplus stand-in state");
        }
        Files.move(temporary, path, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }
}
