/*
 * Keeps an in-memory list of farms, each with its own list of field names, and loads it from or
 * saves it to a text file in the program's root data folder. Every method works on the one static
 * FarmNames list, so all callers share the same state. Each add re-sorts the list it touched,
 * ignoring case. Lookups, renames and deletes match names exactly and with case.
 * ReadFarmFieldNames clears and rebuilds the list from the file, and WriteFarmFieldNames
 * overwrites the file with the current list in the same layout.
 */
package com.melnetor.blackboxair.fileutil;

import android.content.Context;

import com.melnetor.blackboxair.utils.ProgramPath;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FarmFieldNamesFile {

	/**
	 * Every method below shares this list. The add methods keep it in case-insensitive
	 * alphabetical order, but RenameFarm does not re-sort it.
	 */
	public static ArrayList<FarmFieldNamesFileType> FarmNames = new ArrayList();

	//================================================================================
	// Add FarmName to Names Array list
	//================================================================================
	public static  int AddFarmName(String inputName)
	{
		// No check for an existing farm of the same name is made here, so a repeated call leaves
		// duplicate entries. CheckForFarmAndFieldNameAndUpdate looks the name up first.
		FarmNames.add(new FarmFieldNamesFileType(inputName));

		// Now sort the Names List

		Collections.sort(FarmNames, new Comparator()
		{ 
			// The raw Comparator passes both arguments as Object, so they are cast back. Ordering
			// ignores case, so "apple" and "Apple" sort next to each other.
			public int compare(Object o1, Object o2) {

				FarmFieldNamesFileType p1 = (FarmFieldNamesFileType) o1;
				FarmFieldNamesFileType p2 = (FarmFieldNamesFileType) o2;

				return p1.FarmName.compareToIgnoreCase(p2.FarmName);  
			} 
		}); 

		// The index is looked up after sorting because the new entry's position moves. Example:
		// [Alpha, Zulu] plus "Mike" sorts to [Alpha, Mike, Zulu] and returns 1. With duplicates,
		// the first exact match is returned.
		return FindFarmIndex(inputName);
	}

	//================================================================================
	// Add Field to a named farm by name
	//================================================================================
	public static void AddFieldToFarmByName(String farmName,String inputName)
	{
		// Only the first farm whose name matches exactly gets the field; if none matches, the call
		// does nothing.
		int thisFarmIndex = FindFarmIndex(farmName);

		if (thisFarmIndex!=-1){
			// There is no duplicate check, so adding the same field twice stores it twice.
			FarmNames.get(thisFarmIndex).FieldNames.add(new String(inputName));

			// now sort the list

			Collections.sort(FarmNames.get(thisFarmIndex).FieldNames, new Comparator()
			{ 
			public int compare(Object o1, Object o2) {

					return ((String) o1).compareToIgnoreCase((String)o2);
			} 
			});
		}		
	}

	//================================================================================
	// Add Field to a named farm by index
	//================================================================================
	public static void AddFieldToFarmByIndex(int farmIndex,String inputName)
	{
		// A null field name is ignored and -1 (not found) is skipped. Any other out-of-range index
		// throws inside the try and is swallowed, so the call just does nothing.
		if (inputName==null) return;
		
		if (farmIndex!=-1){
			try{
			FarmNames.get(farmIndex).FieldNames.add(new String(inputName));

			// now sort the list

			Collections.sort(FarmNames.get(farmIndex).FieldNames, new Comparator()
			{ 
				public int compare(Object o1, Object o2) {

					return ((String) o1).compareToIgnoreCase((String)o2);
				} 
			});
			} catch(Exception e){}
		}
	}
	//================================================================================
	// Find the index of a Farm Name in the names list
	//================================================================================

	public static  int FindFarmIndex(String farmName)
	{
		for (int i = 0; i < FarmNames.size() ; i++) {
			// This is an exact, case-sensitive match even though the list is sorted ignoring case,
			// so "north" does not find "North". farmName must not be null when the list is
			// non-empty.
			if (farmName.equals(FarmNames.get(i).FarmName))
			{
				return i;
			}
		}		
		return -1;
	}
	//================================================================================
	// Find the index of a field name in the names list
	//================================================================================

	public static  int FindFieldIndexByFarmIndex(int thisFarmIndex, String inputName)
	{
		// -1 passes straight through, so a failed FindFarmIndex result can be passed in directly.
		// Any other invalid index throws IndexOutOfBoundsException.
		if (thisFarmIndex == -1) return -1;
		
		for (int i = 0; i < FarmNames.get(thisFarmIndex).FieldNames.size() ; i++) {
			if (inputName.equals(FarmNames.get(thisFarmIndex).FieldNames.get(i)))
			{
				return i;
			}
		}		
		return -1;
	}

	//================================================================================
	// Does Farm/Field Name exist - Add it if required
	//================================================================================
	public static void CheckForFarmAndFieldNameAndUpdate(String inputFarm,String inputField) {

		// Both checks are case-sensitive, so names that differ only by case are added as new
		// entries.
		int thisFarmIndex = FindFarmIndex(inputFarm);
		if (thisFarmIndex != -1){
			if (FindFieldIndexByFarmIndex(thisFarmIndex,inputField) == -1){			
				AddFieldToFarmByIndex(thisFarmIndex,inputField);
			}		
		}else{
			// the farm name doesn't exist so it can't have the field either so add both

			int idx = AddFarmName(inputFarm);
			
			// idx is the new farm's position after sorting, so the field is attached to the right
			// farm.
			AddFieldToFarmByIndex(idx,inputField);
		}
		
	}

	//================================================================================
	// Read Farm/Field Names File
	//================================================================================
	public static  void ReadFarmFieldNames(Context activity) {

		// The list is cleared before the file is opened. A missing or unreadable file therefore
		// leaves it empty, and a parse error partway through leaves only the farms and fields read
		// up to that point.
		FarmNames.clear();

		File file = new File(ProgramPath.GetRootDataFolder(), "farmfields.txt"); 

		try {
			BufferedReader br = new BufferedReader(new FileReader(file));

			int numberOfFarms =  Integer.parseInt(br.readLine());

			for (int i = 0; i < numberOfFarms ; i++) {
				
				String farmName = br.readLine(); 
				
				// Only the text before the first comma is kept, so "Home,extra" becomes "Home".
				if (farmName.contains(",")){
					String[] tempName =  farmName.split(",");
					farmName = tempName[0];
				}
				
				// Entries go through the add methods, so they end up sorted whatever their order
				// in the file.
				int farmIndex = AddFarmName(farmName);
				
				int numberOfFields =  Integer.parseInt(br.readLine());

				for (int j = 0; j < numberOfFields ; j++) {

					
					String fieldName = br.readLine();
					
					// Field lines get the same comma trimming as farm names.
					if (fieldName.contains(",")){
						String[] tempName =  fieldName.split(",");
						fieldName = tempName[0];
					}
					AddFieldToFarmByIndex(farmIndex,fieldName);
				}
			}

			br.close();
		} catch (Exception e) {
		}
	}

	//================================================================================
	// Write Farm/Field Names File
	//================================================================================
	public static  void WriteFarmFieldNames(Context context) {
		// the file is overwritten

		try {

			File root = ProgramPath.GetRootDataFolder();

			File file = new File(root, "farmfields.txt");

			FileWriter fw = new FileWriter(file);

			// The file is written in the layout ReadFarmFieldNames expects, with CRLF line ends,
			// which readLine accepts.
			fw.append(String.valueOf(FarmNames.size())+"\r\n");

			for (int i = 0; i < FarmNames.size(); i++) {

				fw.append(FarmNames.get(i).FarmName+"\r\n");
				
				fw.append(String.valueOf(FarmNames.get(i).FieldNames.size())+"\r\n");

				for (int j = 0; j < FarmNames.get(i).FieldNames.size(); j++) {

					fw.append(FarmNames.get(i).FieldNames.get(j)+"\r\n");
				}
			}

			fw.flush();
			fw.close();

		} catch (Exception E) {
			E.printStackTrace();
		}

	}

	//================================================================================
	// Delete one of the selected farm
	//================================================================================

	public static  void DeleteFarm(String farmName)
	{
		for (int i = 0; i < FarmNames.size() ; i++) {
			// Only the first farm with this exact name is removed, along with its field list.
			// Returning right after the removal avoids stepping over the shifted index.
			if (FarmNames.get(i).FarmName.equals(farmName)) {
				FarmNames.remove(i);
				return;
			}
		}
	}

	//================================================================================
	// Rename one of the selected farm
	//================================================================================

	public static  void RenameFarm(String originalFarmName, String newFarmName)
	{
		for (int i = 0; i < FarmNames.size() ; i++) {
			
			if (FarmNames.get(i).FarmName.equals(originalFarmName)) {
				// The list is not re-sorted, so it may be out of alphabetical order until the next
				// AddFarmName.
				FarmNames.get(i).FarmName = newFarmName;
				return;
			}
		}
	}

	//================================================================================
	// Delete a selected field if it exists in a farm
	//================================================================================

	public static  void DeleteField(String farmName, String fieldName)
	{
		for (int i = 0; i < FarmNames.size() ; i++) {
			// If a farm with this name lacks the field, the search moves on to later farms with
			// the same name. The first match found is removed.
			if (FarmNames.get(i).FarmName.equals(farmName)) {

				for (int j = 0; j < FarmNames.get(i).FieldNames.size(); j++) {
					if (FarmNames.get(i).FieldNames.get(j).equals(fieldName)) {
						FarmNames.get(i).FieldNames.remove(j);
						return;
					}
				}				
			}
		}
	}

	//================================================================================
	// Rename a selected field if it exists in a farm
	//================================================================================

	public static  void RenameField(String farmName, String originalFieldName, String newFieldName)
	{
		for (int i = 0; i < FarmNames.size() ; i++) {
			if (FarmNames.get(i).FarmName.equals(farmName)) {

				for (int j = 0; j < FarmNames.get(i).FieldNames.size(); j++) {
					if (FarmNames.get(i).FieldNames.get(j).equals(originalFieldName)) {
						
						// The name is replaced in place, without re-sorting the field list or
						// checking whether newFieldName is already present.
						FarmNames.get(i).FieldNames.set(j,newFieldName);

						return;
					}
				}				
			}
		}
	}
	
}
