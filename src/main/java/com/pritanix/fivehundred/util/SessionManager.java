/*
 * Stores win and loss counts in private shared preferences and one whole serialized Game in a
 * private file. The constructor opens the preferences and one editor that logWin reuses, and
 * saveGame and loadGame share one file name, so loadGame reads what saveGame last wrote.
 */
package com.pritanix.fivehundred.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SessionManager {
    // Shared Preferences
    SharedPreferences pref;

    // Editor for Shared preferences
    SharedPreferences.Editor editor;

    // Context
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    // Sharedpref file name
    private static final String PREF_NAME = "Pref500Hive";

    public SessionManager(Context c) {
        this._context = c;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    /**
     * Replaces the save file with this Game; write errors are thrown as IOException.
     */
    public void saveGame(Game g) throws IOException
    {
        FileOutputStream fos = _context.openFileOutput("US500Storage", Context.MODE_PRIVATE);

        ObjectOutputStream oos = new ObjectOutputStream(fos);
        oos.writeObject(g);
        oos.close();
        fos.close();
    }
    public int getWins()
    {
        return pref.getInt("Wins", 0);
    }
    public int getLosses()
    {
        return pref.getInt("Losses", 0);
    }
    /**
     * Adds one to the wins or the losses count, then commits before returning.
     */
    public void logWin(boolean us)
    {
        if(us)
        {
            editor.putInt("Wins", getWins()+1);
        }
        else
        {
            editor.putInt("Losses", getLosses()+1);
        }
        editor.commit();
    }

    /**
     * Never returns null: a missing, unreadable or null save gives a new Game, and the error is
     * logged.
     */
    public Game loadGame()
    {
        Game g = null;
        FileInputStream fis = null;
        try
        {
            fis = _context.openFileInput("US500Storage");

            ObjectInputStream ois = new ObjectInputStream(fis);
            g = (Game) ois.readObject();
            ois.close();
            fis.close();
            if (g == null)
            {
                g = new Game();
            }
        }
        catch (Exception e)
        {
            LogHelper.printError(e);
            g = new Game();
            try
            {
                if (fis != null) fis.close();
            }
            catch (IOException ignored)
            {
            }
        }
        return g;
    }
}
