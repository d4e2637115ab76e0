/*
 * Syncs the signed-in user's data with a web service in one background pass. Each job file in the
 * job data folder that passes the name filter is uploaded and deleted locally once the service
 * replies "OK". Then the list of remote boundaries is fetched, and each one not found locally is
 * requested and saved into the boundary folder. The worker thread issues WebServices requests and
 * polls shared static result fields every 100 ms until they turn non-empty, and every view change
 * from the worker goes through runOnUiThread. After downloads, duplicate boundary files are pruned
 * and the boundary summary and farm/field names are refreshed; the screen closes when the user
 * acknowledges the final message.
 */
package com.melnetor.blackboxair.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melnetor.blackboxair.R;
import com.melnetor.blackboxair.fileutil.BoundaryFileSummary;
import com.melnetor.blackboxair.fileutil.FarmFieldNamesFile;
import com.melnetor.blackboxair.graphics.Drawing;
import com.melnetor.blackboxair.utils.MessageHelper;
import com.melnetor.blackboxair.utils.ProgramPath;
import com.melnetor.blackboxair.utils.Settings;
import com.melnetor.blackboxair.utils.Translation;
import com.melnetor.blackboxair.utils.WebServices;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SyncActivity extends FullScreenActivity {
    Button btnSync = null;
    TextView lblHeading = null, lblProgress = null;
    LinearLayout ThisLL = null;
    ProgressBar progSync = null;
    /**
     * Holds the running sync worker so the back action can interrupt it; it stays null until the
     * first sync starts.
     */
    Thread UploadThread = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync);
        Settings.ClearDefaultLogin();
        btnSync = (Button) findViewById(R.id.btnSyncData);
        lblHeading = (TextView) findViewById(R.id.txtHeading);
        lblProgress = (TextView) findViewById(R.id.txtProgress);
        progSync = (ProgressBar) findViewById(R.id.progSync);
        ThisLL = (LinearLayout) findViewById(R.id.llSync);

        btnSync.setText(Translation.GetPhrase(187));
        lblProgress.setText("");

        // The heading gets the user name appended after " - " when a name is set; otherwise it
        // shows the plain phrase.
        if (!Settings.WebTrackUserName.equals("")) {
            lblHeading.setText(Translation.GetPhrase(164) + " - " + Settings.WebTrackUserName);
        } else {
            lblHeading.setText(Translation.GetPhrase(164));
        }

        // The bar stays hidden until the upload stage knows how many files there are.
        progSync.setVisibility(View.INVISIBLE);

        btnSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty GUID means no web user is signed in. Instead of syncing, a message is
                // shown, and tapping OK clears the default login again and opens the login screen.
                if (!Settings.WebTrackUserGUID.equals("")) {
                    StartUploadThread();
                } else {
                    Runnable TimeOutRunnable = new Runnable() {
                        @Override
                        public void run() {
                            Settings.ClearDefaultLogin();
                            Intent intent = new Intent(SyncActivity.this, UserLoginActivity.class);
                            startActivity(intent);
                        }
                    };
                    MessageHelper.ShowOkMessageWithRunnable(Translation.GetPhrase(168), SyncActivity.this, TimeOutRunnable);
                }
            }
        });

        // The back action interrupts a running worker, which makes its current 100 ms sleep throw
        // and return from that stage, then saves settings. Any exception is swallowed so
        // navigation still goes ahead.
        Runnable back = new Runnable() {
            @Override
            public void run() {
                try {
                    if (UploadThread != null) {
                        UploadThread.interrupt();
                    }
                    Settings.WriteSettings(getApplicationContext());
                } catch (Exception ex) {
                }
            }
        };
        Drawing.DrawPreviousButton(ThisLL, this, back);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilt on every resume because the user name may have changed while the login screen
        // was in front.
        if (!Settings.WebTrackUserName.equals("")) {
            lblHeading.setText(Translation.GetPhrase(164) + " - " + Settings.WebTrackUserName);
        } else {
            lblHeading.setText(Translation.GetPhrase(164));
        }

        // The flag is cleared before finishing, so it is consumed only once here.
        if (Settings.HomeButtonPressed) {
            Settings.HomeButtonPressed = false;
            finish();
        }
    }

    private void StartUploadThread() {
        try {
            // The button stays disabled for the whole pass, so a second tap can't start another
            // worker polling the same shared result fields.
            btnSync.setEnabled(false);
            UploadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The polling loops wait for these fields to become non-empty, so they are
                    // emptied before any request; a value left from an earlier sync would end a
                    // wait at once.
                    WebServices.thisJobUploadResult = "";
                    WebServices.thisJobDownloadResult = "";
                    WebServices.getListOfRemoteBoundariesResult = "";

                    // Upload finishes completely before download starts; both block this worker
                    // thread, not the UI thread.
                    RunUpload();
                    RunDownload();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Back on the UI thread, the completion text is shown and the
                                // button re-enabled; the OK on the message then closes this
                                // screen.
                                lblProgress.setText(Translation.GetPhrase(169));
                                btnSync.setEnabled(true);

                                Runnable TimeOutRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                };
                                MessageHelper.ShowOkMessageWithRunnable(Translation.GetPhrase(170), SyncActivity.this, TimeOutRunnable);

                            } catch (Exception ex) {
                            }
                        }
                    });
                }
            });
            UploadThread.start();
        } catch (Exception ex) {

        }
    }

    /**
     * Used only in the progress labels, which show stage 1 for upload, 2 for listing, 3 for
     * downloads and 4 for cleanup out of this total.
     */
    int TotalSyncStages = 4;

    private void RunUpload() {
        List<String> FilesToUpload = new ArrayList<String>();
        // listFiles returns null when the folder is missing or unreadable; then nothing is
        // uploaded and the bar stays hidden.
        File[] files = ProgramPath.GetJobDataFolder().listFiles();
        if (files != null) {

            for (int i = 0; i < files.length; i++) {
                // AndroidDebug.txt and any file whose name starts with "paused." are left on the
                // device and never uploaded.
                if (!files[i].getName().equals("AndroidDebug.txt") && !files[i].getName().startsWith("paused.")) {
                    FilesToUpload.add(files[i].getAbsolutePath());
                }
            }

            if (FilesToUpload.size() > 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progSync.setVisibility(View.VISIBLE);
                        // The max is the file count, so the bar is full after the last file.
                        progSync.setMax(FilesToUpload.size());
                        progSync.setProgress(0);
                    }
                });

                for (int i = 0; i < FilesToUpload.size(); i++) {
                    // A copy of the loop index, because the anonymous Runnable can only capture an
                    // effectively final local.
                    int CurrentIndex = i;
                    // The job ID sent is the file name with its extension kept.
                    String JobID = ExtractFileNameFromPath(FilesToUpload.get(i));
                    String JobData = "";

                    try {
                        File fl = new File(FilesToUpload.get(i));
                        BufferedReader br = new BufferedReader(new FileReader(fl));
                        StringBuilder text = new StringBuilder();
                        String line;

                        while ((line = br.readLine()) != null) {
                            if (text.length() != 0) {
                                text.append('\u00AC');
                            }
                            text.append(line);
                        }

                        JobData = text.toString();
                        br.close();
                    } catch (Exception ex) {
                        // A read failure leaves JobData empty, which skips the upload for this
                        // file but still advances the progress bar.
                        JobData = "";
                    }

                    if (!JobData.equals("") && !JobID.equals("")) {
                        WebServices.UploadJob(Settings.WebTrackUserGUID, JobID, JobData);

                        // Sleeps 100 ms at a time until the shared upload result is non-empty. An
                        // interrupt during the sleep returns from this method and skips the
                        // remaining files.
                        do {
                            try {
                                Thread.sleep(100);
                            } catch (Exception ex) {
                                return;
                            }
                        } while (WebServices.thisJobUploadResult.equals(""));

                        // Delete the local file if the upload was successful
                        if (WebServices.thisJobUploadResult.equals("OK")) {
                            try {
                                File file = new File(FilesToUpload.get(i));
                                // Any reply other than "OK" keeps the file, so it is offered again
                                // at the next sync.
                                file.delete();
                            } catch (Exception ex) {
                            }
                        }

                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Progress counts every listed file, including ones skipped for empty
                            // content or name.
                            progSync.setProgress(CurrentIndex + 1);
                            lblProgress.setText(Translation.GetPhrase(186) + " [1 " + Translation.GetPhrase(172) + " " + String.valueOf(TotalSyncStages) + "] - " + Translation.GetPhrase(171) + " [" + String.valueOf(CurrentIndex + 1) + " " + Translation.GetPhrase(172) + " " + String.valueOf(FilesToUpload.size()) + "]");
                        }
                    });
                }
            }
        }
    }

    private void RunDownload() {
        List<String> BoundariesBeingChecked = new ArrayList<String>();
        List<String> BoundariesToGet = new ArrayList<String>();
        // This listing is taken before any download, so only files already on the device count as
        // present.
        File[] existingBoundaries = ProgramPath.GetBoundaryDataFolder().listFiles();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The bar is hidden while the remote list is fetched, since its length is not yet
                // known.
                progSync.setVisibility(View.INVISIBLE);
                lblProgress.setText(Translation.GetPhrase(186) + " [2 " + Translation.GetPhrase(172) + " " + String.valueOf(TotalSyncStages) + "] - " + Translation.GetPhrase(173));
            }
        });

        WebServices.GetListOfBoundaries(Settings.WebTrackUserGUID);

        // Same 100 ms polling as the upload; an interrupt returns before any boundary is checked.
        do {
            try {
                Thread.sleep(100);
            } catch (Exception ex) {
                return;
            }
        } while (WebServices.getListOfRemoteBoundariesResult.equals(""));

        // "Nothing" and "Failed" are sentinel replies. Either one ends this stage without
        // downloads, cleanup, or refreshing the summary and names.
        if (!WebServices.getListOfRemoteBoundariesResult.equals("Nothing") && !WebServices.getListOfRemoteBoundariesResult.equals("Failed")) {
            // Any other reply is treated as a comma-separated list of remote boundary names.
            String[] list = WebServices.getListOfRemoteBoundariesResult.split(",");

            for (int i = 0; i < list.length; i++) {
                BoundariesBeingChecked.add(list[i]);
            }

            // See if the boundary file exists locally
            for (int i = 0; i < BoundariesBeingChecked.size(); i++) {
                // When the local folder is empty, every remote name is queued.
                if (existingBoundaries.length == 0) {
                    BoundariesToGet.add(BoundariesBeingChecked.get(i));
                } else {
                    for (int j = 0; j < existingBoundaries.length; j++) {
                        // Remote names use .xml where local files use .txt, so local "F1-B7.txt"
                        // matches remote "F1-B7.xml". A match sets j to the end to stop the scan.
                        if (BoundariesBeingChecked.get(i).equals(existingBoundaries[j].getName().replace(".txt", ".xml"))) {
                            j = existingBoundaries.length;
                        } else {
                            // A name is queued only when the scan reaches the last local file
                            // without a match.
                            if (j == existingBoundaries.length - 1) {
                                BoundariesToGet.add(BoundariesBeingChecked.get(i));
                            }
                        }
                    }
                }
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progSync.setVisibility(View.VISIBLE);
                    progSync.setMax(BoundariesToGet.size());
                    lblProgress.setText(Translation.GetPhrase(186) + " [2 " + Translation.GetPhrase(172) + " " + String.valueOf(TotalSyncStages) + "] - " + Translation.GetPhrase(173));
                }
            });

            for (int i = 0; i < BoundariesToGet.size(); i++) {
                int CurrentIndex = i;

                // The downloaded text arrives in WebServices.thisJobData.
                WebServices.DownloadBoundary(Settings.WebTrackUserGUID, BoundariesToGet.get(i));

                do {
                    try {
                        Thread.sleep(100);
                    } catch (Exception ex) {
                        return;
                    }
                } while (WebServices.thisJobDownloadResult.equals(""));

                // The file is saved only when the status is "OK" and the payload is not "Failed".
                // Otherwise nothing is written, so the name is queued again on the next sync.
                if (WebServices.thisJobDownloadResult.equals("OK") && !WebServices.thisJobData.equals("Failed")) {
                    try {
                        // Stored under the remote name with .xml turned into .txt, the form the
                        // matching loop above compares against; a file of the same name is
                        // overwritten.
                        File newBoundary = new File(ProgramPath.GetBoundaryDataFolder(), BoundariesToGet.get(i).replace(".xml", ".txt"));
                        FileWriter fWriter = new FileWriter(newBoundary);
                        fWriter.append(WebServices.thisJobData);
                        fWriter.flush();
                        fWriter.close();

                        WebServices.thisJobData = "";
                    } catch (Exception ex) {
                    }
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progSync.setProgress(CurrentIndex + 1);
                        lblProgress.setText(Translation.GetPhrase(186) + " [3 " + Translation.GetPhrase(172) + " " + String.valueOf(TotalSyncStages) + "] - " + Translation.GetPhrase(174) + " [" + String.valueOf(CurrentIndex + 1) + " " + Translation.GetPhrase(172) + " " + String.valueOf(BoundariesToGet.size()) + "]");
                    }
                });
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    lblProgress.setText(Translation.GetPhrase(186) + " [4 " + Translation.GetPhrase(172) + " " + String.valueOf(TotalSyncStages) + "] - " + Translation.GetPhrase(175));
                }
            });

            // Cleanup runs before the summary check and the names read, so both work on the folder
            // after duplicates are removed.
            ClearDuplicateBoundaries();
            BoundaryFileSummary.CheckBoundarySummary(getApplicationContext());
            FarmFieldNamesFile.ReadFarmFieldNames(getApplicationContext());
        }
    }

    /**
     * Compares each boundary file only against files earlier in the listing, splitting names on
     * "-"; the first two pieces identify a boundary. Each deleted entry is replaced by new
     * File(""), whose empty name makes later passes skip it.
     */
    private void ClearDuplicateBoundaries() {
        File[] boundaryFiles = ProgramPath.GetBoundaryDataFolder().listFiles();
        for (int i = 0; i < boundaryFiles.length; i++) {
            if (!boundaryFiles[i].getName().equals("")) {
                for (int j = 0; j < boundaryFiles.length; j++) {
                    if (!boundaryFiles[j].getName().equals("")) {
                        // Only compare against the files before this one
                        if (i == j) {
                            // Reaching j == i ends the inner scan, so each pair is compared only
                            // once.
                            j = boundaryFiles.length;
                        } else {
                            // Split the file name into its pieces
                            String[] boundaryPieces = boundaryFiles[i].getName().split("-");
                            String[] checkedFilePieces = boundaryFiles[j].getName().split("-");

                            // A name without any "-" is deleted outright, but only when it is
                            // compared with another live file.
                            if (boundaryPieces.length < 2) {
                                boundaryFiles[i].delete();
                                boundaryFiles[i] = new File("");
                                j = boundaryFiles.length;
                            } else {
                                if (checkedFilePieces.length < 2) {
                                    boundaryFiles[j].delete();
                                    boundaryFiles[j] = new File("");
                                    j = boundaryFiles.length;
                                } else {
                                    // Check if the boundary values are duplicates
                                    if (boundaryPieces[0].equals(checkedFilePieces[0]) && boundaryPieces[1].equals(checkedFilePieces[1])) {
                                        // At this point the same boundary has been found twice, but we need to figure out which is the most up to date.
                                        if (boundaryPieces.length > checkedFilePieces.length) {
                                            // delete the shorter version
                                            boundaryFiles[j].delete();
                                            // The file with more "-" pieces is kept; for example,
                                            // "F1-B7-x.txt" (3 pieces) loses to "F1-B7-y-z.txt" (4
                                            // pieces).
                                            boundaryFiles[j] = new File("");
                                            j = boundaryFiles.length;
                                        } else if (boundaryPieces.length < checkedFilePieces.length) {
                                            // delete the shorter version
                                            boundaryFiles[i].delete();
                                            boundaryFiles[i] = new File("");
                                            j = boundaryFiles.length;
                                        } else {
                                            // With equal piece counts, the fourth piece is parsed
                                            // as a yyyyMMddHHmmss timestamp, and parse ignores
                                            // trailing text such as an extension. If a name has
                                            // fewer than four pieces or the piece is unparsable,
                                            // the exception is swallowed and both files stay.
                                            try {
                                                // Okay, they are both the same length so try comparing the last updated value
                                                Date bndDate = new SimpleDateFormat("yyyyMMddHHmmss").parse(boundaryPieces[3]);
                                                Date checkedBndDate = new SimpleDateFormat("yyyyMMddHHmmss").parse(checkedFilePieces[3]);

                                                // The later timestamp is kept. On equal timestamps
                                                // the else branch deletes file i, so the
                                                // earlier-listed file survives.
                                                if (bndDate.after(checkedBndDate)) {
                                                    boundaryFiles[j].delete();
                                                    boundaryFiles[j] = new File("");
                                                    j = boundaryFiles.length;
                                                } else {
                                                    boundaryFiles[i].delete();
                                                    boundaryFiles[i] = new File("");
                                                    j = boundaryFiles.length;
                                                }
                                            } catch (Exception ex) {
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns only the last path component with its extension kept; for example,
     * "/data/jobs/job7.txt" gives "job7.txt".
     */
    private String ExtractFileNameFromPath(String pathToFile) {
        File File = new File(pathToFile);
        String fileName = File.getName();
        return fileName;
    }
}
