/*
 * An instance-based phrase loader. It reads a .lng file from the asset root into its own
 * line-indexed phrase list and lists every .lng asset at that root. Unlike Translation, it saves
 * no setting, does not exclude Numbers.lng, and lets a null language name throw out of Initialize.
 */
package com.melnetor.blackboxair.utils;

import android.app.Activity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class TranslationFix {

	private BufferedReader translationBr = null;
	private List<String> Phrases = null;
	public List<String> LanguageList = null;
	
	public void Initialize(String Language, Activity activity)
	{
		
		//Load language
		LoadFile(Language, activity);
		
		//Build list of languages
		BuildLanguageList(activity);
	}
	
	public void LoadFile(String Language, Activity activity) 
	{
		if (Language.equals("")) {
			Language = "English";
		}
		Language = Language +  ".lng";
		
		// If the asset is missing, Phrases stays empty; a read error mid-file keeps the lines read
		// so far.
		try {
			
			//New phrase list
			Phrases = new ArrayList<>();
		
			//Open file
			translationBr = new BufferedReader(new InputStreamReader(activity.getAssets().open(Language)));
			
			//Read through the file
			for (;;) {
				
				String textLine = translationBr.readLine();
					
				//Check for end of file
				if (textLine == null) break;
				
				Phrases.add(textLine);
					
			}
		}
		catch (Exception ignore) {}
		
	}
	
	/**
	 * No Text when unloaded or out of range; a negative index throws.
	 */
	public String GetPhrase(int line) 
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
	
	private void BuildLanguageList(Activity activity)
	{
	    try {
	    	
	    	// Lists the asset root, so every .lng file there is offered, whatever its name.
	    	String[] fileNames = activity.getAssets().list("");
	    	
	    	LanguageList = new ArrayList<>();
	    	    	
	    	for (int i=0; i < fileNames.length; i++) {
	    		
	    		if ( fileNames[i].contains(".lng") ) {
	    			String langItem = fileNames[i].replace(".lng", "");
	    			LanguageList.add(langItem);
	    		}
	    	}
	    	
	    }
	    catch (Exception ignore) {}

	}
	
}
