/*
 * Manages the interface language. It loads one phrase per line from the asset Languages/<name>.lng
 * into a shared list looked up by line index, and lists the available .lng assets. It keeps the
 * chosen language in Language.txt in the data folder: names are stored in English and turned into
 * their native spelling when read back. Initialize loads a language and then builds the list. I/O
 * errors are swallowed, which leaves defaults or partly filled lists.
 */
package com.melnetor.blackboxair.utils;

import android.app.Activity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class Translation {

	private static BufferedReader translationBr = null;
	/**
	 * Null until LoadFile runs; index 0 is the first line of the .lng file.
	 */
	private static List<String> Phrases = null;
    /**
     * Asset file names with .lng removed, filled by BuildLanguageList.
     */
    public static List<String> LanguageList = null;

    /**
     * Returns the native spelling of the saved language, so a file holding German yields Deutsche.
     */
    public static String ReadLanguageNameFromFile() {

        try {
            File file = new File(ProgramPath.GetRootDataFolder(), "Language.txt");

            if ( file.exists() )
            {
                BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));

                String LanguageName = br.readLine();

                //Convert English to foreign
                LanguageName = GetForeignLanguageString(LanguageName);

                br.close();
                return LanguageName;
            }
        }
        catch (Exception ignore) {};


        // Reached when the file is absent or any step above threw, for example an empty file where
        // readLine returns null and the switch on null throws. English is saved so the next read
        // finds a file.
        WriteLanguageSettingsFile("English");

        return "English";
    }

    public static void WriteLanguageSettingsFile(String language)
    {
        try {

            File file = new File(ProgramPath.GetRootDataFolder(), "Language.txt");

            // FileOutputStream replaces the previous file contents; a failure leaves the old
            // setting in place without notice.
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file)));

            String newLanguage = language;

            //Convert to English
            newLanguage = GetEnglishLanguageString(newLanguage);

            bw.write(newLanguage);

            bw.flush();
            bw.close();
        }
        catch (Exception ignore) {};
    }

    /**
     * Any name not listed, including English, passes through unchanged. A null argument throws in
     * the switch.
     */
    private static String GetEnglishLanguageString(String langString)
    {
        switch (langString) {
            case "Deutsche":
                langString = "German";
                break;
            case "Gaeilge":
                langString = "Irish";
                break;
            case "Dansk":
                langString = "Danish";
                break;
            case "\u0639\u0631\u0628\u0649":
                langString = "Arabic";
                break;
            case "Fran\u00e7ais":
                langString = "French";
                break;
            case "Italiano":
                langString = "Italian";
                break;
            case "Portugu\u00eas":
                langString = "Portuguese";
                break;
            case "\u0431\u044a\u043b\u0433\u0430\u0440\u0441\u043a\u0438":
                langString = "Bulgarian";
                break;
        }

        return langString;
    }

    /**
     * Mirror of GetEnglishLanguageString; the two tables must match so that a name survives the
     * round trip through Language.txt.
     */
    private static String GetForeignLanguageString(String langString)
    {
        switch (langString) {
            case "German":
                langString = "Deutsche";
                break;
            case "Irish":
                langString = "Gaeilge";
                break;
            case "Danish":
                langString = "Dansk";
                break;
            case "Arabic":
                langString = "\u0639\u0631\u0628\u0649";
                break;
            case "French":
                langString = "Fran\u00e7ais";
                break;
            case "Italian":
                langString = "Italiano";
                break;
            case "Portuguese":
                langString = "Portugu\u00eas";
                break;
            case "Bulgarian":
                langString = "\u0431\u044a\u043b\u0433\u0430\u0440\u0441\u043a\u0438";
                break;
        }

        return langString;
    }

    /**
     * A null Language throws inside LoadFile before its own try, so this catch then skips
     * BuildLanguageList.
     */
    public static void Initialize(String Language, Activity activity)
	{
		try {
			
			//Load language
			LoadFile(Language, activity);
			
			//Build list of languages
			BuildLanguageList(activity);
			
		}
		catch (Exception ignore) {};
		
	}
	
	public static void LoadFile(String Language, Activity activity) 
	{
		// An empty name falls back to English.lng; a null name throws here.
		if (Language.equals("")) {
			Language = "English";
		}
		Language = Language +  ".lng";
		
		// If the asset cannot be opened, Phrases stays a new empty list and no setting is written,
		// so every GetPhrase returns No Text.
		try {
			
			//New phrase list
			Phrases = new ArrayList<>();
		
			//Open file
			translationBr = new BufferedReader(new InputStreamReader(activity.getAssets().open("Languages/" +Language)));
			
			//Read through the file
			try {
				// A read error mid-file keeps the lines read so far, and the language is still
				// saved below.
				for (;;) {

					String textLine = translationBr.readLine();

					//Check for end of file
					if (textLine == null) break;

					Phrases.add(textLine);

				}
			}
			catch (Exception ignore) {}

            // Example: Deutsche.lng becomes Deutsche, which is saved as German.
            String LanguageProperName = Language.replace(".lng", "");
            LanguageProperName = GetEnglishLanguageString(LanguageProperName);

            WriteLanguageSettingsFile(LanguageProperName);
		}
		catch (Exception ignore) {}
		
	}
	
	/**
	 * Returns No Text when nothing is loaded or the index is past the end; a negative index throws
	 * from List.get.
	 */
	public static String GetPhrase(int line) 
	{
		if ( Phrases != null ) {
			
			if (line >= Phrases.size()) {
				return "No Text";
			} else {
				return Phrases.get(line);
			}
		}
		else {
			return "No Text";
		}
	}
	
	private static void BuildLanguageList(Activity activity)
	{
	    try {
	    	
	    	// If listing throws, LanguageList keeps its previous value, which is null on the first
	    	// run.
	    	String[] fileNames = activity.getAssets().list("Languages");
	    	
	    	LanguageList = new ArrayList<>();
	    	
	    	for (int i=0; i < fileNames.length; i++) {
	    		
	    		//If this is not the Numbers file, add to the list
                if ( fileNames[i].contains(".lng") && (!fileNames[i].contains("Numbers.lng")) ) {

                        // Example: French.lng becomes French; contains matches .lng anywhere in
                        // the name, not only at the end.
                        String langItem = fileNames[i].replace(".lng", "");

	    			LanguageList.add(langItem);
	    		}
	    	}
	    	
	    }
	    catch (Exception ignore) {}

	}
	
}
