/*
 * Typed getters and setters over the app's private preferences file MY_SHARED_PREF, covering
 * gesture actions and margins for a left, right and bottom bar, on/off switches, first-run flags
 * and a feedback level. Each setter opens a fresh editor, writes one key and commits
 * synchronously, so a value is stored before the call returns. Static methods use a second file,
 * MY_PREMIUM, which holds a premium flag and a version number and is kept apart from the
 * per-instance file. A backup pair serializes the whole MY_SHARED_PREF map to a file on external
 * storage and later restores it, clearing current values first. Instance methods need the
 * constructor to have run, since it is the only place prefs is set.
 */
package globe.trotter.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MySharedPreferences {

    /**
     * Names passed to getSharedPreferences. MY_PREFERENCES backs all instance methods and
     * MY_PREMIUM backs only the static ones.
     */
    private static String MY_PREFERENCES = "MY_SHARED_PREF";
    private static String MY_PREMIUM = "MY_PREMIUM";
    /**
     * PREMIUM is read as a boolean from MY_PREMIUM by getPremium and as a string from
     * MY_SHARED_PREF by getPREMIUM. The two entries are independent even though they share a key
     * name.
     */
    private static String PREMIUM = "PREMIUM";
    /**
     * VERSION is likewise stored in both files, with the static and instance getVersion methods
     * each reading their own copy.
     */
    private static String VERSION = "VERSION";
    
    /**
     * Holds the editor from the last write. Every setter assigns a new one before writing, so no
     * uncommitted change carries over from one call to the next.
     */
    private SharedPreferences.Editor editor;
    /**
     * Assigned once in the constructor and read by every instance method.
     */
    SharedPreferences prefs;

    //preference name
    private String L_HOLD = "L_HOLD";
    /**
     * These strings are the keys as stored on disk. Changing one makes existing saved values
     * unreachable, and its getter then returns the default.
     */
    private String L_LEFT = "L_LEFT";
    private String L_RIGHT = "L_RIGHT";
    private String L_UP = "L_UP";
    private String L_DOWN = "L_DOWN";
    private String L_DOUBLE = "L_DOUBLE";
    /**
     * Margin keys hold ints, while gesture keys such as L_LEFT hold strings. Reading a key with
     * the other type's getter would fail.
     */
    private String L_TOP_MARGIN = "L_TOP_MARGIN";
    private String L_BOTTOM_MARGIN = "L_BOTTOM_MARGIN";
    private String R_TOP_MARGIN = "R_TOP_MARGIN";
    private String R_BOTTOM_MARGIN = "R_BOTTOM_MARGIN";
    private String L_CENTER_MARGIN = "L_CENTER_MARGIN";
    private String R_CENTER_MARGIN = "R_CENTER_MARGIN";
    private String B_CENTER_MARGIN = "B_CENTER_MARGIN";
    private String B_LEFT_MARGIN = "B_LEFT_MARGIN";
    private String B_RIGHT_MARGIN = "B_RIGHT_MARGIN";
    private String FEEDBACK = "FEEDBACK";

    private String FIRST_TIME = "FIRST_TIME";
    private String START_ON_BOOT = "START_ON_BOOT";
    private String SHOW_NOTIFICATION = "SHOW_NOTIFICATION";
    private String DISABLE_ON_KEYBOARD_UP = "DISABLE_ON_KEYBOARD_UP";
    private String MUSIC_FEEDBACK = "MUSIC_FEEDBACK";
    private String ROTATION_MODE = "ROTATION_MODE";
    private String HIDE_BAR = "HIDE_BAR";
    private String ENABLE_LEFT_BAR = "ENABLE_LEFT_BAR";
    private String ENABLE_RIGHT_BAR = "ENABLE_RIGHT_BAR";
    private String ENABLE_BOTTOM_BAR = "ENABLE_BOTTOM_BAR";
    private String EDIT_BAR = "EDIT_BAR";
    private String ESCLUDED_APPS = "ESCLUDED_APPS";
    private String SCREEN_OFF_EVERY_WHERE = "SCREEN_OFF_EVERY_WHERE";

    private String R_HOLD = "R_HOLD";
    private String R_LEFT = "R_LEFT";
    private String R_RIGHT = "R_RIGHT";
    private String R_UP = "R_UP";
    private String R_DOWN = "R_DOWN";
    private String R_DOUBLE = "R_DOUBLE";

    private String B_HOLD = "B_HOLD";
    private String B_LEFT = "B_LEFT";
    private String B_RIGHT = "B_RIGHT";
    private String B_UP = "B_UP";
    private String B_DOUBLE = "B_DOUBLE";

    private String ALREADY_STARTED = "ALREADY_STARTED";
    private String ALREADY_SHORTCUTS = "ALREADY_SHORTCUTS";

    /**
     * Both values start with a slash and are appended to the external storage path, giving
     * <external>/Nav Layer/backup_nav_layer.xml.
     */
    private String FILE_BACKUP = "/backup_nav_layer.xml";
    private String DIR_BACKUP = "/Nav Layer";

    // classes that may appear in a backup written by saveSharedPreferencesToFile
    private static final Set<String> BACKUP_CLASSES = new HashSet<String>(Arrays.asList(
            "java.util.HashMap",
            "java.util.HashSet",
            "java.lang.String",
            "java.lang.Number",
            "java.lang.Boolean",
            "java.lang.Float",
            "java.lang.Integer",
            "java.lang.Long"));

    public MySharedPreferences(Context context) {
        // MODE_PRIVATE keeps the file to this app. All instances, whatever Context they were built
        // from, read and write the same named file.
        this.prefs = context.getSharedPreferences(MY_PREFERENCES,
                Context.MODE_PRIVATE);
    }

    public static boolean getPremium(Context context){
        // Returns false until setPremium has stored a value in MY_PREMIUM.
        SharedPreferences prem = context.getSharedPreferences(MY_PREMIUM, Context.MODE_PRIVATE);
        return prem.getBoolean(PREMIUM, false);
    }

    public static void setPremium(Context context, boolean value){
        SharedPreferences prem = context.getSharedPreferences(MY_PREMIUM, Context.MODE_PRIVATE);
        // commit writes synchronously; its success result is not checked.
        prem.edit().putBoolean(PREMIUM, value).commit();
    }

    public boolean getStartOnBoot(){
        // Defaults to true, unlike most switches here, which default to false.
        return prefs.getBoolean(START_ON_BOOT, true);
    }
    public void setStartOnBoot(boolean val){
        // The same edit, put and commit sequence is repeated in every setter below.
        editor = prefs.edit();
        editor.putBoolean(START_ON_BOOT, val);
        editor.commit();
    }

    public boolean getHideBar(){
        return prefs.getBoolean(HIDE_BAR, false);
    }
    public void setHideBar(boolean val){
        editor = prefs.edit();
        editor.putBoolean(HIDE_BAR, val);
        editor.commit();
    }

    public Set<String> getEscludedApps(){
        Set<String> tmp = new HashSet<String>();
        tmp.add(Costants.INSTALLER);
        // The default set, holding only Costants.INSTALLER, is returned only while the key has
        // never been written. After the first add or remove, the stored set replaces it entirely.
        return prefs.getStringSet(ESCLUDED_APPS, tmp);
    }
    public void addEscludedApps(String val){
        editor = prefs.edit();
        // copy: the set returned by getStringSet must not be modified in place
        Set<String> tmp = new HashSet<String>(getEscludedApps());
        // Adding a value already present leaves the set unchanged. Example: with no stored key,
        // adding "x" stores {INSTALLER, "x"}.
        tmp.add(val);
        editor.putStringSet(ESCLUDED_APPS, tmp);
        editor.commit();
    }
    public void removeEscludedApps(String val){
        editor = prefs.edit();
        Set<String> tmp = new HashSet<String>(getEscludedApps());
        // Removing an absent value is a no-op. Removing INSTALLER stores a set without it, and
        // because the key now exists the default no longer restores it.
        tmp.remove(val);
        editor.putStringSet(ESCLUDED_APPS, tmp);
        editor.commit();
    }

    public boolean getNotification(){
        return prefs.getBoolean(SHOW_NOTIFICATION, false);
    }
    public void setNotification(boolean val){
        editor = prefs.edit();
        editor.putBoolean(SHOW_NOTIFICATION, val);
        editor.commit();
    }

    public boolean getStandbyEverywhere(){
        return prefs.getBoolean(SCREEN_OFF_EVERY_WHERE, false);
    }
    public void setStandbyEverywhere(boolean val){
        editor = prefs.edit();
        editor.putBoolean(SCREEN_OFF_EVERY_WHERE, val);
        editor.commit();
    }

    public boolean getDisableOnKeyboardUp(){
        return prefs.getBoolean(DISABLE_ON_KEYBOARD_UP, false);
    }
    public void setDisableOnKeyboardUp(boolean val){
        editor = prefs.edit();
        editor.putBoolean(DISABLE_ON_KEYBOARD_UP, val);
        editor.commit();
    }

    public boolean getMusicFeedback(){
        return prefs.getBoolean(MUSIC_FEEDBACK, false);
    }
    public void setMusicFeedback(boolean val){
        editor = prefs.edit();
        editor.putBoolean(MUSIC_FEEDBACK, val);
        editor.commit();
    }

    public boolean getRotationMode(){
        return prefs.getBoolean(ROTATION_MODE, false);
    }
    public void setRotationMode(boolean val){
        editor = prefs.edit();
        editor.putBoolean(ROTATION_MODE, val);
        editor.commit();
    }

    public boolean getEnableBottomBar(){
        return prefs.getBoolean(ENABLE_BOTTOM_BAR, false);
    }
    public void setEnableBottomBar(boolean val){
        editor = prefs.edit();
        editor.putBoolean(ENABLE_BOTTOM_BAR, val);
        editor.commit();
    }

    public boolean getEnableLeftBar(){
        // Left and right bars default to enabled, while the bottom bar defaults to disabled.
        return prefs.getBoolean(ENABLE_LEFT_BAR, true);
    }
    public void setEnableLeftBar(boolean val){
        editor = prefs.edit();
        editor.putBoolean(ENABLE_LEFT_BAR, val);
        editor.commit();
    }
    public boolean getEnableRightBar(){
        return prefs.getBoolean(ENABLE_RIGHT_BAR, true);
    }
    public void setEnableRightBar(boolean val){
        editor = prefs.edit();
        editor.putBoolean(ENABLE_RIGHT_BAR, val);
        editor.commit();
    }

    public boolean firstTime(){
        // Stays true until setFirstTime(false) or commit() writes the key.
        return prefs.getBoolean(FIRST_TIME, true);
    }

    public void setFirstTime(boolean val){
        editor = prefs.edit();
        editor.putBoolean(FIRST_TIME, val);
        editor.commit();
    }

    /**
     * Writes only FIRST_TIME = false, the same effect as setFirstTime(false). It does not flush
     * changes made through other methods.
     */
    public void commit(){
        editor = prefs.edit();
        editor.putBoolean(FIRST_TIME, false);
        editor.commit();
    }

    public void savePremium(){
        // Commits an editor with no changes, so no stored value is altered.
        editor = prefs.edit();
        editor.commit();
    }

    //setters and getters for left bar settings
    public String getL_HOLD(){
        // Gesture actions are kept as strings. Each key has its own default, returned until a
        // setter writes it.
        return prefs.getString(L_HOLD, "5");
    }
    public void setL_HOLD(String l_HOLD){
        editor = prefs.edit();
        editor.putString(L_HOLD, l_HOLD);
        editor.commit();
    }

    public String getL_LEFT(){
        return prefs.getString(L_LEFT, "5");
    }
    public void setL_LEFT(String val){
        editor = prefs.edit();
        editor.putString(L_LEFT, val);
        editor.commit();
    }

    public String getL_RIGTH(){
        // Reads key L_RIGHT, and its setter writes the same key.
        return prefs.getString(L_RIGHT, "3");
    }
    public void setL_RIGTH(String val){
        editor = prefs.edit();
        editor.putString(L_RIGHT, val);
        editor.commit();
    }

    public String getL_UP(){
        return prefs.getString(L_UP, "2");
    }
    public void setL_UP(String val){
        editor = prefs.edit();
        editor.putString(L_UP, val);
        editor.commit();
    }

    public String getL_DOWN(){
        return prefs.getString(L_DOWN, "1");
    }
    public void setL_DOWN(String val){
        editor = prefs.edit();
        editor.putString(L_DOWN, val);
        editor.commit();
    }

    //setters and getters for right bar settings
    public String getR_HOLD(){
        // Defaults to the string "def" rather than a numeric string such as L_HOLD's "5".
        return prefs.getString(R_HOLD, "def");
    }
    public void setR_HOLD(String val){
        editor = prefs.edit();
        editor.putString(R_HOLD, val);
        editor.commit();
    }

    public String getR_LEFT(){
        return prefs.getString(R_LEFT, "5");
    }
    public void setR_LEFT(String val){
        editor = prefs.edit();
        editor.putString(R_LEFT, val);
        editor.commit();
    }

    public String getR_RIGTH(){
        return prefs.getString(R_RIGHT, "13");
    }
    public void setR_RIGTH(String val){
        editor = prefs.edit();
        editor.putString(R_RIGHT, val);
        editor.commit();
    }

    public String getR_UP(){
        return prefs.getString(R_UP, "2");
    }
    public void setR_UP(String val){
        editor = prefs.edit();
        editor.putString(R_UP, val);
        editor.commit();
    }

    public String getR_DOWN(){
        return prefs.getString(R_DOWN, "1");
    }
    public void setR_DOWN(String val){
        editor = prefs.edit();
        editor.putString(R_DOWN, val);
        editor.commit();
    }

    public String getPREMIUM(){
        // A string setting in MY_SHARED_PREF that defaults to "Lite". It is not linked to the
        // boolean returned by the static getPremium.
        return prefs.getString(PREMIUM, "Lite");
    }
    public void setPREMIUM(String val){
        editor = prefs.edit();
        editor.putString(PREMIUM, val);
        editor.commit();
    }

    public String getR_DOUBLE(){
        return prefs.getString(R_DOUBLE, "4");
    }
    public void setR_DOUBLE(String val){
        editor = prefs.edit();
        editor.putString(R_DOUBLE, val);
        editor.commit();
    }

    public String getL_DOUBLE(){
        return prefs.getString(L_DOUBLE, "4");
    }
    public void setL_DOUBLE(String val){
        editor = prefs.edit();
        editor.putString(L_DOUBLE, val);
        editor.commit();
    }

    //setters and getters for bottom bar
    public String getB_HOLD(){
        // Every bottom-bar gesture defaults to "def". The bottom bar has no DOWN key, unlike the
        // left and right bars.
        return prefs.getString(B_HOLD, "def");
    }
    public void setB_HOLD(String val){
        editor = prefs.edit();
        editor.putString(B_HOLD, val);
        editor.commit();
    }

    public String getB_LEFT(){
        return prefs.getString(B_LEFT, "def");
    }
    public void setB_LEFT(String val){
        editor = prefs.edit();
        editor.putString(B_LEFT, val);
        editor.commit();
    }

    public String getB_RIGTH(){
        return prefs.getString(B_RIGHT, "def");
    }
    public void setB_RIGTH(String val){
        editor = prefs.edit();
        editor.putString(B_RIGHT, val);
        editor.commit();
    }

    public String getB_UP(){
        return prefs.getString(B_UP, "def");
    }
    public void setB_UP(String val){
        editor = prefs.edit();
        editor.putString(B_UP, val);
        editor.commit();
    }

    public String getB_DOUBLE(){
        return prefs.getString(B_DOUBLE, "def");
    }
    public void setB_DOUBLE(String val){
        editor = prefs.edit();
        editor.putString(B_DOUBLE, val);
        editor.commit();
    }

    public boolean getAlreadyStarted(){
        return prefs.getBoolean(ALREADY_STARTED, false);
    }
    public void setAlreadyStarted(boolean val){
        editor = prefs.edit();
        editor.putBoolean(ALREADY_STARTED, val);
        editor.commit();
    }

    public boolean getAlreadyShortcuts(){
        return prefs.getBoolean(ALREADY_SHORTCUTS, false);
    }
    public void setAlreadyShortcuts(boolean val){
        editor = prefs.edit();
        editor.putBoolean(ALREADY_SHORTCUTS, val);
        editor.commit();
    }

    public boolean getEditBar(){
        return prefs.getBoolean(EDIT_BAR, false);
    }
    public void setEditBar(boolean val){
        editor = prefs.edit();
        editor.putBoolean(EDIT_BAR, val);
        editor.commit();
    }

    public void setL_BottomMargin(int val){
        editor = prefs.edit();
        editor.putInt(L_BOTTOM_MARGIN, val);
        editor.commit();
    }
    public int getL_BottomMargin(){
        // Left and right bars share the same top and bottom defaults, 100 and 270, but their
        // center defaults differ, 20 and 15.
        return prefs.getInt(L_BOTTOM_MARGIN, 270);
    }

    public void setL_TopMargin(int val){
        editor = prefs.edit();
        editor.putInt(L_TOP_MARGIN, val);
        editor.commit();
    }
    public int getL_TopMargin(){
        return prefs.getInt(L_TOP_MARGIN, 100);
    }

    public void setR_BottomMargin(int val){
        editor = prefs.edit();
        editor.putInt(R_BOTTOM_MARGIN, val);
        editor.commit();
    }
    public int getR_BottomMargin(){
        return prefs.getInt(R_BOTTOM_MARGIN, 270);
    }

    public void setR_TopMargin(int val){
        editor = prefs.edit();
        editor.putInt(R_TOP_MARGIN, val);
        editor.commit();
    }
    public int getR_TopMargin(){
        return prefs.getInt(R_TOP_MARGIN, 100);
    }

    public void setL_CenterMargin(int val){
        editor = prefs.edit();
        editor.putInt(L_CENTER_MARGIN, val);
        editor.commit();
    }
    public int getL_CenterMargin(){
        return prefs.getInt(L_CENTER_MARGIN, 20);
    }

    public void setR_CenterMargin(int val){
        editor = prefs.edit();
        editor.putInt(R_CENTER_MARGIN, val);
        editor.commit();
    }
    public int getR_CenterMargin(){
        return prefs.getInt(R_CENTER_MARGIN, 15);
    }

    public void setB_CenterMargin(int val){
        editor = prefs.edit();
        editor.putInt(B_CENTER_MARGIN, val);
        editor.commit();
    }
    // falls back to 5 when the stored value is outside 0..80
    public int getB_CenterMargin(){
        // Reads the key up to three times. Example: stored 90 fails the upper bound and yields 5;
        // stored 40 yields 40; stored -1 yields 5; no stored value yields 5.
        return (prefs.getInt(B_CENTER_MARGIN, 5)<=80 && prefs.getInt(B_CENTER_MARGIN, 5)>=0) ? prefs.getInt(B_CENTER_MARGIN, 5) : 5;
    }

    public void setB_LeftMargin(int val){
        editor = prefs.edit();
        editor.putInt(B_LEFT_MARGIN, val);
        editor.commit();
    }
    public int getB_LeftMargin(){
        return prefs.getInt(B_LEFT_MARGIN, 10);
    }

    public void setB_RightMargin(int val){
        editor = prefs.edit();
        editor.putInt(B_RIGHT_MARGIN, val);
        editor.commit();
    }
    public int getB_RightMargin(){
        return prefs.getInt(B_RIGHT_MARGIN, 10);
    }

    public void setFeedBack(int val){
        editor = prefs.edit();
        editor.putInt(FEEDBACK, val);
        editor.commit();
    }
    public int getFeedBack(){
        // 0 until set. clearActionAndFeedback also returns it to 0 by removing the key.
        return prefs.getInt(FEEDBACK, 0);
    }

    public void setVersion(int val){
        editor = prefs.edit();
        editor.putInt(VERSION, val);
        editor.commit();
    }
    public int getVersion(){
        // Reads MY_SHARED_PREF, while the static overload below reads MY_PREMIUM. Values written
        // through one are not seen by the other.
        return prefs.getInt(VERSION, 0);
    }

    public static int getVersion(Context context){
        SharedPreferences prem = context.getSharedPreferences(MY_PREMIUM, Context.MODE_PRIVATE);
        return prem.getInt(VERSION, 0);
    }

    public static void setVersion(Context context, int value){
        SharedPreferences prem = context.getSharedPreferences(MY_PREMIUM, Context.MODE_PRIVATE);
        prem.edit().putInt(VERSION, value).commit();
    }

    public void clearAll(){
        // Removes every key in MY_SHARED_PREF, so firstTime() returns true again and every getter
        // falls back to its default. MY_PREMIUM is not touched.
        editor = prefs.edit();
        editor.clear();
        editor.commit();
    }

    public void clearActionAndFeedback(){
        // Removes all 18 gesture and feedback keys in one commit: six for each side bar, five for
        // the bottom bar, and FEEDBACK. Margins, switches and the excluded-app set keep their
        // values.
        editor = prefs.edit().remove(R_DOWN);

        editor.remove(L_DOWN);

        editor.remove(R_LEFT);

        editor.remove(L_LEFT);

        editor.remove(B_LEFT);

        editor.remove(R_RIGHT);

        editor.remove(L_RIGHT);

        editor.remove(B_RIGHT);

        editor.remove(R_UP);

        editor.remove(L_UP);

        editor.remove(B_UP);

        editor.remove(R_HOLD);

        editor.remove(L_HOLD);

        editor.remove(B_HOLD);

        editor.remove(R_DOUBLE);

        editor.remove(L_DOUBLE);

        editor.remove(B_DOUBLE);

        editor.remove(FEEDBACK);

        editor.commit();
    }

    /**
     * Returns true only when the whole map was written. Any IOException is printed and yields
     * false.
     */
    public boolean saveSharedPreferencesToFile() {
        boolean res = false;

        ObjectOutputStream out = null;
        FileOutputStream file = null;
        try {
            File tmp = new File(Environment
                    .getExternalStorageDirectory() + DIR_BACKUP);

            // The result of mkdirs is ignored. If the directory cannot be made, the
            // FileOutputStream below throws FileNotFoundException and the method returns false.
            tmp.mkdirs();

            // clear the backup directory before writing the new backup
            String[] files = tmp.list();
            // list() returns null when the path is not a directory or cannot be read, and the loop
            // is skipped.
            if (files != null) {
                for (String temp: files){
                    File fileDelete = new File(tmp, temp);
                    // delete() returns false for a non-empty subdirectory, and that result is
                    // ignored. Because the directory is emptied first, a failure later on leaves
                    // no backup file there.
                    fileDelete.delete();
                }
            }

            file = new FileOutputStream(Environment
                    .getExternalStorageDirectory() + DIR_BACKUP + FILE_BACKUP);
            out = new ObjectOutputStream(file);

            // getAll returns every entry of every type, string sets included, and the whole map is
            // written as one serialized object.
            out.writeObject(prefs.getAll());
            res = true;
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            // Closing out also closes the underlying file. The else branch runs only when the
            // ObjectOutputStream constructor failed after the file was opened.
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            } else if (file != null) {
                try {
                    file.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }

        return res;
    }

    /**
     * Returns true only after the backup has been read and committed. A missing file, an I/O error
     * or a rejected class is printed and yields false.
     */
    public boolean loadSharedPreferencesFromFile() {
        boolean res = false;
        ObjectInputStream in = null;
        FileInputStream file = null;
        try {
            file = new FileInputStream(Environment
                    .getExternalStorageDirectory() + DIR_BACKUP + FILE_BACKUP);
            in = new ObjectInputStream(file) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc)
                        throws IOException, ClassNotFoundException {
                    // Every class descriptor in the stream is checked by name, superclasses
                    // included, which is why Number is listed alongside Integer and the others. A
                    // rejection throws InvalidClassException, an IOException caught below.
                    if (!BACKUP_CLASSES.contains(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "unexpected class in backup");
                    }
                    return super.resolveClass(desc);
                }
            };

            editor = prefs.edit();
            // The clear is only pending until commit, so an exception before the commit leaves the
            // stored preferences unchanged. Once committed, any key missing from the backup reads
            // its default.
            editor.clear();

            @SuppressWarnings("unchecked")
            Map<String, ?> entries = (Map<String, ?>) in.readObject();

            for (Map.Entry<String, ?> entry : entries.entrySet()) {
                Object v = entry.getValue();
                String key = entry.getKey();

                // Only Boolean, Float, Integer, Long and String values are written back, and an
                // entry of any other type is skipped. Since clear() runs first, a skipped key is
                // left without a value.
                if (v instanceof Boolean)
                    editor.putBoolean(key, ((Boolean) v).booleanValue());
                else if (v instanceof Float)
                    editor.putFloat(key, ((Float) v).floatValue());
                else if (v instanceof Integer)
                    editor.putInt(key, ((Integer) v).intValue());
                else if (v instanceof Long)
                    editor.putLong(key, ((Long) v).longValue());
                else if (v instanceof String)
                    editor.putString(key, ((String) v));
            }

            // Applies the clear and all puts in a single synchronous write.
            editor.commit();
            res = true;
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (ClassNotFoundException ex) {
            ex.printStackTrace();
        } finally {
            // As in the save method, closing in also closes the file. The else branch covers a
            // failure in the ObjectInputStream constructor, such as an unreadable stream header.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            } else if (file != null) {
                try {
                    file.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }

        return res;
    }
}
