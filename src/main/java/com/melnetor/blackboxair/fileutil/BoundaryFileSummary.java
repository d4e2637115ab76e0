/*
 * Keeps an in-memory index of field boundaries, with one entry per farm and field pair holding its
 * filename and bounding box, and mirrors it to summary.txt in the root data folder.
 * CheckBoundarySummary loads that file and rebuilds it from the boundary folder when the counts
 * disagree. FindFieldFromGPS uses the boxes to pick candidate boundaries before running a full
 * inside test. The delete and rename methods edit summaryFileList, the farm and field names list,
 * and the files in the boundary and job folders, then write summary.txt and the names file back.
 * The list is the shared state all of them rely on.
 */
package com.melnetor.blackboxair.fileutil;

import android.app.Activity;
import android.content.Context;

import com.melnetor.blackboxair.utils.ProgramPath;
import com.melnetor.blackboxair.utils.Settings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;

public class BoundaryFileSummary {

    /**
     * Shared by every method here. Entries keep the order they were read or added, and
     * FindFieldFromGPS returns positions in this list, so those indexes shift whenever entries are
     * removed or the list is rebuilt.
     */
    public static ArrayList<BoundaryFileSummaryType> summaryFileList = new ArrayList<BoundaryFileSummaryType>();

    /**
     * Call before the list is used. It always reloads summary.txt first, then compares it with the
     * boundary folder. A rebuild happens only when the number of files differs from the number of
     * entries, for example three boundary files but two summary entries, or when no farm names are
     * loaded while boundary files exist. Equal counts with different contents do not trigger a
     * rebuild.
     */
    public static void CheckBoundarySummary(Context context){

        ReadBoundarySummary();

        File[] fileList = ProgramPath.GetBoundaryDataFolder().listFiles();
        Boolean BuildRequired = false;
        // listFiles returns null when the folder is missing or unreadable, and in that case the
        // loaded summary is kept as it is.
        if(fileList != null) {
            if(fileList.length != summaryFileList.size()) BuildRequired = true;
            if(FarmFieldNamesFile.FarmNames.size() == 0 && fileList.length > 0) BuildRequired = true;
            if(BuildRequired) ReBuildBoundarySummary(context, fileList);
        }
    }

    /**
     * Regenerates the summary by reading every boundary file. Files whose farm or field name comes
     * back null are left out, so the entry count can still be smaller than the file count
     * afterwards, and the next check will then rebuild again.
     */
    private static void ReBuildBoundarySummary(Context context, File[] fileList){

        summaryFileList.clear();

        // Farm and field names are read in before the loop, so each boundary's names are checked
        // against the current list, which is written back after the summary.
        FarmFieldNamesFile.ReadFarmFieldNames(context);

        for(int i = 0;i < fileList.length; i++){

            BoundaryFile bf = new BoundaryFile();

            bf.ReadBoundaryFile(fileList[i].getName(), null);

            if(bf.thisBoundary.FarmName != null && bf.thisBoundary.FieldName != null) {

                AddBoundaryToSummaryList(bf);
                FarmFieldNamesFile.CheckForFarmAndFieldNameAndUpdate(bf.thisBoundary.FarmName, bf.thisBoundary.FieldName);
            }
        }

        WriteBoundarySummary();

        FarmFieldNamesFile.WriteFarmFieldNames(context);

    }

    /**
     * Adds or replaces the entry for this boundary, then rewrites the whole of summary.txt.
     */
    public static void UpdateBoundarySummaryFile(BoundaryFile bf){
        AddBoundaryToSummaryList(bf);
        WriteBoundarySummary();
    }

    /**
     * Copies the names, filename and extents into a new entry. An existing entry with the same
     * farm and field is replaced in place and keeps its position; otherwise the new entry is
     * appended. A match needs both names to be equal, so a field name reused under another farm
     * makes a separate entry.
     */
    public static void AddBoundaryToSummaryList(BoundaryFile bf){

        BoundaryFileSummaryType bs = new BoundaryFileSummaryType();

        bs.FarmName = bf.thisBoundary.FarmName;
        bs.FieldName = bf.thisBoundary.FieldName;
        bs.Filename = bf.thisBoundary.Filename;
        bs.MinX = bf.thisBoundary.MinX;
        bs.MinY = bf.thisBoundary.MinY;
        bs.MaxX = bf.thisBoundary.MaxX;
        bs.MaxY = bf.thisBoundary.MaxY;

        int existingIndex = -1;
        for(int j = 0;j < summaryFileList.size(); j++) {
            if(summaryFileList.get(j).FarmName.equals(bs.FarmName))
                if(summaryFileList.get(j).FieldName.equals(bs.FieldName))
                {
                    existingIndex = j;
                    break;
                }
        }


        if(existingIndex != -1) summaryFileList.set(existingIndex, bs);
        else summaryFileList.add(bs);
    }

    /**
     * Writes two boundary files through BoundaryFile and appends their entries straight to the
     * list. Unlike AddBoundaryToSummaryList it does no duplicate check, and it does not write
     * summary.txt, so calling it twice adds the pair twice in memory.
     */
    public static void BuildSampleData(Context context){

        BoundaryFile bf = new BoundaryFile();
        bf.thisBoundary.FarmName = "Meadowbrook";
        bf.thisBoundary.FieldName = "Show";
        bf.thisBoundary.Filename = "show.txt";
        bf.thisBoundary.Points.add(new BoundaryFilePointType(-3.212, 51.29292));
        bf.thisBoundary.Points.add(new BoundaryFilePointType(-3.213, 51.29492));
        bf.thisBoundary.Points.add(new BoundaryFilePointType(-3.211, 51.29692));
        bf.thisBoundary.Points.add(new BoundaryFilePointType(-3.214, 51.29792));

        // Extents must be computed before the entry copies MinX to MaxY, or the summary box would
        // keep the default values.
        bf.CalcExtents();
        bf.WriteBoundaryFile("show.txt");

        BoundaryFileSummaryType bs = new BoundaryFileSummaryType();
        bs.FarmName = bf.thisBoundary.FarmName;
        bs.FieldName = bf.thisBoundary.FieldName;
        bs.Filename = bf.thisBoundary.Filename;
        bs.MinX = bf.thisBoundary.MinX;
        bs.MinY = bf.thisBoundary.MinY;
        bs.MaxX = bf.thisBoundary.MaxX;
        bs.MaxY = bf.thisBoundary.MaxY;
        summaryFileList.add(bs);

        BoundaryFile bf1 = new BoundaryFile();
        bf1.thisBoundary.FarmName = "Meadowbrook";
        bf1.thisBoundary.FieldName = "By River";
        bf1.thisBoundary.Filename = "byriver.txt";
        bf1.thisBoundary.Points.add(new BoundaryFilePointType(-1.212, 52.29292));
        bf1.thisBoundary.Points.add(new BoundaryFilePointType(-1.213, 52.29492));
        bf1.thisBoundary.Points.add(new BoundaryFilePointType(-1.211, 52.29692));
        bf1.thisBoundary.Points.add(new BoundaryFilePointType(-1.214, 52.29792));
        bf1.thisBoundary.Points.add(new BoundaryFilePointType(-1.214, 52.29292));

        bf1.CalcExtents();
        bf1.WriteBoundaryFile("byriver.txt");

        BoundaryFileSummaryType bs1 = new BoundaryFileSummaryType();
        bs1.FarmName = bf1.thisBoundary.FarmName;
        bs1.FieldName = bf1.thisBoundary.FieldName;
        bs1.Filename = bf1.thisBoundary.Filename;
        bs1.MinX = bf1.thisBoundary.MinX;
        bs1.MinY = bf1.thisBoundary.MinY;
        bs1.MaxX = bf1.thisBoundary.MaxX;
        bs1.MaxY = bf1.thisBoundary.MaxY;
        summaryFileList.add(bs1);

    }


    /**
     * Reads summary.txt. The first line is the entry count, followed by seven lines per entry in
     * the order farm, field, filename, MinX, MinY, MaxX, MaxY, so a count of 2 expects 15 lines in
     * all. The list is cleared first. A missing file, a bad number or a short file is caught and
     * ignored, which leaves the entries parsed before the failure.
     */
    private static void ReadBoundarySummary(){

        summaryFileList.clear();

        File bsf = new File(ProgramPath.GetRootDataFolder(), "summary.txt");
        try{
            BufferedReader br = new BufferedReader(new FileReader(bsf));

            String count = br.readLine();
            long lcount = Long.parseLong(count);

            for(long i = 0L;i < lcount; i++){

                BoundaryFileSummaryType bs = new BoundaryFileSummaryType();
                bs.FarmName = br.readLine();
                bs.FieldName = br.readLine();
                bs.Filename = br.readLine();
                bs.MinX = Double.parseDouble(br.readLine());
                bs.MinY = Double.parseDouble(br.readLine());
                bs.MaxX = Double.parseDouble(br.readLine());
                bs.MaxY = Double.parseDouble(br.readLine());

                summaryFileList.add(bs);

            }

            br.close();
        }
        catch (Exception e)
        {
            // No file at the moment
        }

    }

    /**
     * Overwrites summary.txt in the layout ReadBoundarySummary expects, with CRLF line endings.
     * The count line must come first because the reader uses it to know how many seven-line blocks
     * follow. Write errors are swallowed, so the in-memory list can differ from the file
     * afterwards.
     */
    private static void WriteBoundarySummary() {

        try {
            File bsf = new File(ProgramPath.GetRootDataFolder(), "summary.txt");

            FileWriter fw = new FileWriter(bsf);

            int fileCount = summaryFileList.size();
            // First line of file is a count of boundary files in summary
            fw.append(fileCount + "\r\n");

            for(int i = 0;i < fileCount; i++){

                BoundaryFileSummaryType bs = summaryFileList.get(i);

                fw.append(bs.FarmName + "\r\n");
                fw.append(bs.FieldName + "\r\n");
                fw.append(bs.Filename + "\r\n");
                fw.append(String.valueOf(bs.MinX) + "\r\n");
                fw.append(String.valueOf(bs.MinY) + "\r\n");
                fw.append(String.valueOf(bs.MaxX) + "\r\n");
                fw.append(String.valueOf(bs.MaxY) + "\r\n");

            }

            fw.flush();
            fw.close();
        }
        catch (Exception e) {
            // File error
        }

    }

    /**
     * Returns the list index of the first entry whose boundary contains the point, or -1 if none
     * does. Longitude is tested against MinX and MaxX and latitude against MinY and MaxY, with
     * strict comparisons, so a point exactly on a box edge is skipped. Only boxes that pass cause
     * the boundary file to be read and given the full InBoundary test.
     */
    public static int FindFieldFromGPS(double lon, double lat){

        if(summaryFileList != null) {
            for (int i = 0; i < summaryFileList.size(); i++) {
                if (lon > summaryFileList.get(i).MinX && lon < summaryFileList.get(i).MaxX) {
                    if (lat > summaryFileList.get(i).MinY && lat < summaryFileList.get(i).MaxY) {

                        BoundaryFile bf = new BoundaryFile();
                        bf.ReadBoundaryFile(summaryFileList.get(i).Filename, null);

                        if (bf.InBoundary(lon, lat)) {

                            // On a hit, the found field's size is stored in
                            // Settings.CurrentFieldSize. On a miss the setting is left unchanged.
                            Settings.CurrentFieldSize = bf.GetFieldSize();

                            return i;
                        }
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Removes every entry for the farm, then deletes files in the boundary and job folders whose
     * name before the first hyphen equals the farm name, such as Meadowbrook-North-1.txt for farm
     * Meadowbrook. It finally rewrites summary.txt and the names file.
     */
    public static void DeleteFarm(String deleteFarm, Activity activity)
    {
        // Iterating from the end lets remove(i) run without shifting entries that are still to be
        // checked.
        for(int i = summaryFileList.size() - 1;i >= 0; i--){
            if(summaryFileList.get(i).FarmName.equals(deleteFarm))
            {
                summaryFileList.remove(i);
            }
        }

        // Delete farm from farm names list
        FarmFieldNamesFile.DeleteFarm(deleteFarm);

        File[] fileList = ProgramPath.GetBoundaryDataFolder().listFiles();
        if(fileList != null) {
            for (int i = fileList.length - 1; i >= 0; i--) {
                String[] aNames = fileList[i].getName().split("-");
                // A filename with no hyphen is compared whole, so a file named exactly after the
                // farm also matches.
                if (aNames[0].equals(deleteFarm)) fileList[i].delete();
            }
        }

        File[] fileList1 = ProgramPath.GetJobDataFolder().listFiles();
        if(fileList1 != null) {
            for (int i = fileList1.length - 1; i >= 0; i--) {
                String[] aNames = fileList1[i].getName().split("-");
                if (aNames[0].equals(deleteFarm)) fileList1[i].delete();
            }
        }

        WriteBoundarySummary();

        FarmFieldNamesFile.WriteFarmFieldNames(activity);

    }

    /**
     * Works like DeleteFarm, but an entry or file must match both farm and field, with the field
     * taken as the second hyphen-separated part of the filename.
     */
    public static void DeleteField(String farm, String field, Activity activity)
    {
        for(int i = summaryFileList.size() - 1;i >= 0; i--){
            if(summaryFileList.get(i).FarmName.equals(farm))
            {
                if(summaryFileList.get(i).FieldName.equals(field)) {
                    summaryFileList.remove(i);
                }
            }
        }

        // Delete field from field names list
        FarmFieldNamesFile.DeleteField(farm, field);

        File[] fileList = ProgramPath.GetBoundaryDataFolder().listFiles();
        if(fileList != null) {
            for (int i = fileList.length - 1; i >= 0; i--) {
                String[] aNames = fileList[i].getName().split("-");
                if (aNames[0].equals(farm)) {
                    if (aNames[1].equals(field)) {
                        fileList[i].delete();
                    }
                }
            }
        }

        File[] fileList1 = ProgramPath.GetJobDataFolder().listFiles();
        if(fileList1 != null) {
            for (int i = fileList1.length - 1; i >= 0; i--) {
                String[] aNames = fileList1[i].getName().split("-");
                if (aNames[0].equals(farm)) {
                    if (aNames[1].equals(field)) {
                        fileList1[i].delete();
                    }
                }
            }
        }

        WriteBoundarySummary();

        FarmFieldNamesFile.WriteFarmFieldNames(activity);

    }

    /**
     * Renames the farm in the summary entries, in the names list and in every boundary and job
     * file whose first hyphen-separated part is the old name. Each file is rewritten under a name
     * with only that first part swapped, so Old-North-2.txt with newName New becomes
     * New-North-2.txt. Summary entries that pointed at the old filename are repointed, and
     * summary.txt and the names file are written last.
     */
    public static void RenameFarm(String oldName, String newName, Activity activity)
    {
        for(int i = summaryFileList.size() - 1;i >= 0; i--){
            if(summaryFileList.get(i).FarmName.equals(oldName))
            {
                summaryFileList.get(i).FarmName = newName;
            }
        }

        FarmFieldNamesFile.RenameFarm(oldName, newName);

        File[] fileList = ProgramPath.GetBoundaryDataFolder().listFiles();
        if(fileList != null) {
            for (int i = fileList.length - 1; i >= 0; i--) {
                String[] aNames = fileList[i].getName().split("-");
                if (aNames[0].equals(oldName)) {
                    String newFilename = newName;
                    // Rebuilds the rest of the name from the split parts, putting the hyphens back
                    // between them.
                    for (int z = 1; z < aNames.length; z++) {
                        newFilename += "-" + aNames[z];
                    }
                    ChangeBoundaryFileFarmName(fileList[i].getName(), newFilename, newName);

                    // Entries are matched by the old filename, which fileList[i] still holds after
                    // the file on disk has been replaced.
                    for (int z = summaryFileList.size() - 1; z >= 0; z--) {
                        if (summaryFileList.get(z).Filename.equals(fileList[i].getName())) {
                            summaryFileList.get(z).Filename = newFilename;
                        }
                    }
                }
            }
        }

        File[] fileList1 = ProgramPath.GetJobDataFolder().listFiles();
        if(fileList1 != null) {
            for (int i = fileList1.length - 1; i >= 0; i--) {
                String[] aNames = fileList1[i].getName().split("-");
                if (aNames[0].equals(oldName)) {
                    String newFilename = newName;
                    for (int z = 1; z < aNames.length; z++) {
                        newFilename += "-" + aNames[z];
                    }
                    ChangeJobFileFarmName(fileList1[i].getName(), newFilename, newName);
                }
            }
        }

        WriteBoundarySummary();

        FarmFieldNamesFile.WriteFarmFieldNames(activity);

    }

    /**
     * Works like RenameFarm, but a file must have the farm as its first part and oldName as its
     * second, and only the second part is replaced, so Farm-Old-2.txt with newName New becomes
     * Farm-New-2.txt.
     */
    public static void RenameField(String farm, String oldName, String newName, Activity activity)
    {
        for(int i = summaryFileList.size() - 1;i >= 0; i--){
            if(summaryFileList.get(i).FarmName.equals(farm)) {
                if (summaryFileList.get(i).FieldName.equals(oldName)) {
                    summaryFileList.get(i).FieldName = newName;
                }
            }
        }

        FarmFieldNamesFile.RenameField(farm, oldName, newName);

        File[] fileList = ProgramPath.GetBoundaryDataFolder().listFiles();
        if(fileList != null) {
            for (int i = fileList.length - 1; i >= 0; i--) {
                String[] aNames = fileList[i].getName().split("-");
                if (aNames[0].equals(farm)) {
                    if (aNames[1].equals(oldName)) {
                        String newFilename = farm + "-" + newName;
                        for (int z = 2; z < aNames.length; z++) {
                            newFilename += "-" + aNames[z];
                        }
                        ChangeBoundaryFileFieldName(fileList[i].getName(), newFilename, newName);

                        for (int z = summaryFileList.size() - 1; z >= 0; z--) {
                            if (summaryFileList.get(z).Filename.equals(fileList[i].getName())) {
                                summaryFileList.get(z).Filename = newFilename;
                            }
                        }
                    }
                }
            }
        }

        File[] fileList1 = ProgramPath.GetJobDataFolder().listFiles();
        if(fileList1 != null) {
            for (int i = fileList1.length - 1; i >= 0; i--) {
                String[] aNames = fileList1[i].getName().split("-");
                if (aNames[0].equals(farm)) {
                    if (aNames[1].equals(oldName)) {
                        String newFilename = farm + "-" + newName;
                        for (int z = 2; z < aNames.length; z++) {
                            newFilename += "-" + aNames[z];
                        }
                        ChangeJobFileFieldName(fileList1[i].getName(), newFilename, newName);
                    }
                }
            }
        }

        WriteBoundarySummary();

        FarmFieldNamesFile.WriteFarmFieldNames(activity);

    }

    /**
     * Copies a boundary file line by line to newFilename in the same folder. It replaces the first
     * line with the new farm name and the third line with the new filename, so the stored filename
     * matches the file's new name, and copies all other lines unchanged. The old file is deleted
     * only after both streams close. Any IO error is ignored, which can leave the old file in
     * place.
     */
    public static void ChangeBoundaryFileFarmName(String oldFilename, String newFilename, String newFarmName)
    {

        try {
            File currentFile = new File(ProgramPath.GetBoundaryDataFolder(), oldFilename);

            BufferedReader br = new BufferedReader(new FileReader(currentFile));

            File newFile = new File(ProgramPath.GetBoundaryDataFolder(), newFilename);
            FileWriter fw = new FileWriter(newFile);

            String line = br.readLine();
            int lineCount = 0;
            // A do-while is used because the first line was read before the loop. lineCount counts
            // source lines from zero.
            do {

                if(lineCount == 0) // Farmname
                {
                    fw.append(newFarmName + "\r\n");
                }
                else if(lineCount == 2) // Filename
                {
                    fw.append(newFilename + "\r\n");
                }
                else{
                    fw.append(line + "\r\n");
                }

                lineCount += 1;

                line = br.readLine();

            }while(line != null);

            br.close();
            fw.close();

            // Delete old file
            currentFile.delete();

        } catch (Exception e) {
            // IO error
        }

    }

    /**
     * Copies a job file, rewriting only its first line. That line is split on the pipe character,
     * which is escaped because split takes a regex. Field 4 is set to the new farm name when there
     * are more than four fields, so a|b|c|d|Old|f becomes a|b|c|d|New|f. Every later line is
     * copied as it is, then the old file is deleted.
     */
    public static void ChangeJobFileFarmName(String oldFilename, String newFilename, String newFarmName)
    {

        try {

            File currentFile = new File(ProgramPath.GetJobDataFolder(), oldFilename);

            BufferedReader br = new BufferedReader(new FileReader(currentFile));

            File newFile = new File(ProgramPath.GetJobDataFolder(), newFilename);
            FileWriter fw = new FileWriter(newFile);

            String line = br.readLine();

            String[] aLine = line.split("\\|");
            if(aLine.length > 4) // FarmName as index 4
            {
                // Write job line back in with farmname changed
                aLine[4] = newFarmName;
                line = "";
                for(int lp = 0;lp < aLine.length;lp++){
                    line += aLine[lp];
                    if(lp < aLine.length -1) line += "|";
                }

            }
            // Writes the first line, rebuilt or not, then streams the rest of the file.
            do {

                fw.append(line + "\r\n");

                line = br.readLine();

            }while(line != null);

            br.close();
            fw.close();

            // Delete old file
            currentFile.delete();

        } catch (Exception e) {
            // IO error
        }

    }

    /**
     * Boundary counterpart of the farm rename: it replaces the second line with the new field name
     * and the third line with the new filename.
     */
    public static void ChangeBoundaryFileFieldName(String oldFilename, String newFilename, String newFieldName)
    {

        try {
            File currentFile = new File(ProgramPath.GetBoundaryDataFolder(), oldFilename);

            BufferedReader br = new BufferedReader(new FileReader(currentFile));

            File newFile = new File(ProgramPath.GetBoundaryDataFolder(), newFilename);
            FileWriter fw = new FileWriter(newFile);

            String line = br.readLine();
            int lineCount = 0;
            do {

                if(lineCount == 1) // Fieldname
                {
                    fw.append(newFieldName + "\r\n");
                }
                else if(lineCount == 2) // Filename
                {
                    fw.append(newFilename + "\r\n");
                }
                else{
                    fw.append(line + "\r\n");
                }

                lineCount += 1;

                line = br.readLine();

            }while(line != null);

            br.close();
            fw.close();

            // Delete old file
            currentFile.delete();

        } catch (Exception e) {
            // IO error
        }


    }

    /**
     * Same as ChangeJobFileFarmName, except that field 6 of the first line takes the new field
     * name, and only when that line has more than six pipe-separated fields.
     */
    public static void ChangeJobFileFieldName(String oldFilename, String newFilename, String newFieldName)
    {

        try {
            File currentFile = new File(ProgramPath.GetJobDataFolder(), oldFilename);

            BufferedReader br = new BufferedReader(new FileReader(currentFile));

            File newFile = new File(ProgramPath.GetJobDataFolder(), newFilename);
            FileWriter fw = new FileWriter(newFile);

            String line = br.readLine();

            String[] aLine = line.split("\\|");
            if(aLine.length > 6) // FieldName as index 6
            {
                // Write job line back in with fieldname changed
                aLine[6] = newFieldName;
                line = "";
                for(int lp = 0;lp < aLine.length;lp++){
                    line += aLine[lp];
                    if(lp < aLine.length -1) line += "|";
                }

            }

            do {

                fw.append(line + "\r\n");

                line = br.readLine();

            }while(line != null);

            br.close();
            fw.close();

            // Delete old file
            currentFile.delete();

        } catch (Exception e) {
            // IO error
        }

    }

}
