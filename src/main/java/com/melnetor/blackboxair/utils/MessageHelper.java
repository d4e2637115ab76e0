/*
 * Shows user messages for an Activity: toasts, a plain alert, one shared progress dialog, and
 * custom-layout dialogs whose buttons run Runnables supplied by the caller before they close. The
 * toast, alert, progress and OK-message helpers move onto the UI thread with runOnUiThread and do
 * nothing for a null Activity. The two-button, yes/no and list helpers build and show their dialog
 * on the calling thread instead. The static progress field links ShowTwirlyThing to
 * HideTwirlyThing, so a Show must come before its matching Hide. Every custom-layout dialog and
 * the progress dialog use the same show sequence, which copies the Activity's system UI visibility
 * onto the dialog window.
 */
package com.melnetor.blackboxair.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.melnetor.blackboxair.R;

public class MessageHelper {

    /**
     * Holds the one progress dialog opened by ShowTwirlyThing so HideTwirlyThing can close it; a
     * second Show dismisses the first before replacing the reference.
     */
    static ProgressDialog progress;

    /**
     * Posts the toast to the UI thread, so it can be called from worker threads; a null Activity
     * means nothing is shown.
     */
    public static void ToastShort(final String msg, final Activity thisActivity) {
        if (thisActivity != null) {
            thisActivity.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(thisActivity, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Same as ToastShort but uses Toast.LENGTH_LONG.
     */
    public static void ToastLong(final String msg, final Activity thisActivity) {
        if (thisActivity != null) {
            thisActivity.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(thisActivity, msg, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Builds a standard AlertDialog on the UI thread; the neutral Ok button's listener is empty
     * because an AlertDialog button closes its dialog by itself after the listener runs.
     */
    public static void Alert(final String msgTitle, final String msgText, final Activity thisActivity) {
        if (thisActivity != null) {
            thisActivity.runOnUiThread(new Runnable() {
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(thisActivity);
                    builder.setMessage(msgText).setTitle(msgTitle);
                    builder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            });
        }
    }

    /**
     * Replaces any open progress dialog with a new non-cancelable one that shows Title and
     * Message; it stays up until HideTwirlyThing dismisses it through the shared progress field.
     */
    public static void ShowTwirlyThing(final String Title, final String Message, final Activity thisActivity) {

        if (thisActivity != null) {

            // runOnUiThread runs the body at once when already on the UI thread, so this catch
            // also covers errors inside it; called from another thread, it only covers posting the
            // body.
            try {
                thisActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        // Dismissing the earlier dialog first keeps only one on screen; errors
                        // from that dismiss are ignored so the new dialog is still created.
                        if (progress != null) {
                            try {
                                progress.dismiss();
                            } catch (Exception e) {
                            }
                        }
                        progress = new ProgressDialog(thisActivity);
                        progress.setTitle(Title);
                        progress.setMessage(Message);
                        progress.setCancelable(false); // disable dismiss by tapping outside of the dialog
                        progress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#7890b2")));
                        // FLAG_NOT_FOCUSABLE is set before show and cleared only after the
                        // Activity's system UI visibility has been copied onto the dialog's decor
                        // view, so the dialog window matches the Activity's system bar state
                        // before it can take input focus; the dialogs below repeat this sequence.
                        progress.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                        progress.show();
                        progress.getWindow().getDecorView().setSystemUiVisibility(thisActivity.getWindow().getDecorView().getSystemUiVisibility());
                        progress.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    }
                });
            } catch (Exception e) {
            }
        }
    }

    /**
     * Runs directly on the UI thread and is posted from other threads, so it runs after a Show
     * posted earlier and always touches progress on the UI thread.
     */
    public static void HideTwirlyThing() {
        Runnable hide = new Runnable() {
            public void run() {
                try {
                    // progress is set to null only after dismiss returns; if dismiss throws, the
                    // reference stays and the next ShowTwirlyThing tries to dismiss it again.
                    if (progress != null) {
                        progress.dismiss();
                        progress = null;
                    }
                } catch (Exception e) {

                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            hide.run();
        } else {
            new Handler(Looper.getMainLooper()).post(hide);
        }
    }

    /**
     * Shows the custom OK layout with msg as its text; the OK button only dismisses the dialog,
     * and a null Activity shows nothing.
     */
    public static void ShowOkMessage(final String msg, final Activity thisActivity) {

        if (thisActivity != null) {
            thisActivity.runOnUiThread(new Runnable() {
                public void run() {


                    // Create custom dialog object
                    final Dialog thisDialog = new Dialog(thisActivity);

                    thisDialog.setContentView(R.layout.activity_ok_message);

                    // Transparent dialog background
                    thisDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    // Both views are looked up after setContentView, because findViewById searches
                    // the layout just set; a layout without these ids gives null and the
                    // setOnClickListener call below then throws on the UI thread.
                    Button okButton = thisDialog.findViewById(R.id.btnOKMessageOk);
                    TextView dialogText = thisDialog.findViewById(R.id.lblOkMessage);

                    okButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            thisDialog.dismiss();
                        }
                    });
                    dialogText.setText(msg);


                    thisDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    thisDialog.show();
                    thisDialog.getWindow().getDecorView().setSystemUiVisibility(thisActivity.getWindow().getDecorView().getSystemUiVisibility());
                    thisDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

                }
            });
        }
    }

    // Runs CodeToRun when OK is chosen
    public static void ShowOkMessageWithRunnable(final String msg, final Activity thisActivity, final Runnable CodeToRun) {

        // Same layout and show sequence as ShowOkMessage; only the OK handler differs.
        if (thisActivity != null) {
            thisActivity.runOnUiThread(new Runnable() {
                public void run() {


                    // Create custom dialog object
                    final Dialog thisDialog = new Dialog(thisActivity);

                    thisDialog.setContentView(R.layout.activity_ok_message);

                    // Transparent dialog background
                    thisDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    Button okButton = thisDialog.findViewById(R.id.btnOKMessageOk);
                    TextView dialogText = thisDialog.findViewById(R.id.lblOkMessage);

                    okButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // CodeToRun runs on the UI thread before dismiss, so an exception from
                            // it skips the dismiss and leaves the dialog open; unlike
                            // ShowYesNoSelection's callbacks, it has no null check.
                            CodeToRun.run();

                            thisDialog.dismiss();
                        }
                    });

                    dialogText.setText(msg);

                    thisDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    thisDialog.show();
                    thisDialog.getWindow().getDecorView().setSystemUiVisibility(thisActivity.getWindow().getDecorView().getSystemUiVisibility());
                    thisDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                }
            });
        }
    }

    /**
     * Builds and shows a yes/no dialog on the calling thread; the button labels come from
     * Translation phrases 29 and 30, and either callback may be null, in which case its button
     * just closes the dialog.
     */
    public static void ShowYesNoSelection(final Activity activity, final String message, final Runnable YesSelection, final Runnable NoSelection) {

        // Any exception while building or showing is caught here, and the dialog may then not
        // appear.
        try {

            // Create custom dialog object
            final Dialog thisDialog = new Dialog(activity);

            thisDialog.setContentView(R.layout.activity_yes_no_dialog);

            // Transparent dialog background
            thisDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            Button yesButton = thisDialog.findViewById(R.id.btnYes);
            Button noButton = thisDialog.findViewById(R.id.btnNo);
            TextView dialogText = thisDialog.findViewById(R.id.lblYesNoMsg);

            yesButton.setText(Translation.GetPhrase(29));
            noButton.setText(Translation.GetPhrase(30));

            dialogText.setText(message);

            yesButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // A callback runs before dismiss; the click comes after this try block has
                    // finished, so an exception from the callback is not caught by it.
                    if (YesSelection != null) {
                        YesSelection.run();
                    }

                    thisDialog.dismiss();
                }

            });

            noButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (NoSelection != null) {
                        NoSelection.run();
                    }
                    thisDialog.dismiss();
                }
            });

            thisDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            thisDialog.show();
            thisDialog.getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
            thisDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

            // Set after show, this stops a tap outside the dialog from closing it, so the user
            // closes it with a button or the back key.
            thisDialog.setCanceledOnTouchOutside(false);

        } catch (Exception ex) {
        }


    }


    /**
     * Three-button variant: the caller supplies labels and callbacks for the first two buttons, a
     * Translation phrase labels the cancel button, and a tap outside also closes the dialog
     * without running either callback.
     */
    public static void ShowTwoButtonDialogWithCancel(final Activity activity, final String message, final String buttonOneText, final String buttonTwoText,
                                    final Runnable ButtonOneSelection, final Runnable ButtonTwoSelection) {

        try {

            // Create custom dialog object
            final Dialog thisDialog = new Dialog(activity);

            thisDialog.setContentView(R.layout.activity_yes_no_cancel_dialog);

            // Transparent dialog background
            thisDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            Button yesButton = thisDialog.findViewById(R.id.btnYes);
            Button noButton = thisDialog.findViewById(R.id.btnNo);
            Button cancelButton = thisDialog.findViewById(R.id.btnCancel);
            TextView dialogText = thisDialog.findViewById(R.id.lblYesNoCancelMsg);

            yesButton.setText(buttonOneText);
            noButton.setText(buttonTwoText);
            cancelButton.setText(Translation.GetPhrase(21));

            dialogText.setText(message);

            yesButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Each callback runs inside its own try, so any exception from it, including
                    // one from a null Runnable, is discarded and the dismiss below still happens.
                    try {
                        ButtonOneSelection.run();
                    } catch (Exception ex) {

                    }
                    thisDialog.dismiss();
                }

            });

            noButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        ButtonTwoSelection.run();
                    } catch (Exception ex) {

                    }
                    thisDialog.dismiss();
                }
            });

            // Cancel only dismisses; neither callback runs.
            cancelButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    thisDialog.dismiss();
                }
            });

            thisDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            thisDialog.show();
            thisDialog.getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
            thisDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

            thisDialog.setCanceledOnTouchOutside(true);

        } catch (Exception ex) {
        }
    }

    /**
     * Same yes/no layout as ShowYesNoSelection but with caller labels; both callbacks run without
     * a null check, and a callback that throws leaves the dialog open because dismiss comes after
     * it.
     */
    public static void ShowTwoButtonDialog(final Activity activity, final String message, final String buttonOneText, final String buttonTwoText,
                                           final Runnable ButtonOneSelection, final Runnable ButtonTwoSelection) {

        try {

            // Create custom dialog object
            final Dialog thisDialog = new Dialog(activity);

            thisDialog.setContentView(R.layout.activity_yes_no_dialog);

            // Transparent dialog background
            thisDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            Button yesButton = thisDialog.findViewById(R.id.btnYes);
            Button noButton = thisDialog.findViewById(R.id.btnNo);
            TextView dialogText = thisDialog.findViewById(R.id.lblYesNoMsg);

            yesButton.setText(buttonOneText);
            noButton.setText(buttonTwoText);

            dialogText.setText(message);

            yesButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ButtonOneSelection.run();
                    thisDialog.dismiss();
                }

            });

            noButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    ButtonTwoSelection.run();
                    thisDialog.dismiss();
                }
            });

            thisDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            thisDialog.show();
            thisDialog.getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
            thisDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

            thisDialog.setCanceledOnTouchOutside(false);

        } catch (Exception ex) {
        }



    }


    /**
     * Shows items as a plain list in an AlertDialog on the calling thread; tapping an item runs
     * the empty listener and closes the dialog.
     */
    public static void ShowListSelection(final Activity activity, final String title, final String[] items) {


        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(title);
            Integer selection = -1;


            builder.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });


            AlertDialog dialog = builder.create();

            dialog.show();

        } catch (Exception ex) {

        }

    }

    /**
     * Shows items as radio choices with SelectedItem checked at the start (-1 checks none);
     * tapping an item only moves the check, while Finish and Cancel close the dialog.
     */
    public static void ShowSingleChoiceListSelection(final Activity activity, final String title, final String[] items, final int SelectedItem) {


        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(title);
            Integer selection = -1;

            builder.setSingleChoiceItems(items, SelectedItem, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }

            });

            builder.setPositiveButton("Finish", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            AlertDialog dialog = builder.create();

            dialog.show();

        } catch (Exception ex) {

        }

    }

}
