/*
 * Holds app-wide mutable static settings: an on/off flag, two link strings and one shared list of
 * entries.
 */
package unnamed;

import java.util.ArrayList;

public class AppConfig
{
    public static boolean enabled = true;

    public static String developerUrl = "https://play.google.com/store/apps/developer?id=Example+Developer";

    public static String websiteUrl = "https://sites.google.com/view/example-developer/home";

    public static ArrayList<String> entries = new ArrayList<>();


}
