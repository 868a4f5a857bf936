package utils;

public class GeneralMethods {

    // Names become SQLite column names and rule tags: a letter first, then only letters or digits
    public static boolean CheckVarName(String name) {
        return name != null && name.matches("[A-Za-z][A-Za-z0-9]*");
    }
}
