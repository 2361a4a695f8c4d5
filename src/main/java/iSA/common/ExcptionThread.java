/*
 * Application subclass that installs itself as the default handler for uncaught exceptions when
 * the app is created. On the first crash it logs the throwable and its stack frames and stops the
 * two services whose intents are held in static fields. It then tells Backgroundservice to stop
 * fetching data and shows a system-level dialog, on a new looper thread, asking whether to send a
 * crash report. "Yes" opens an email chooser with a log file attached and ends the process; "No"
 * closes the app. Once the dialog thread has cleared isFirstIn, any later crash only logs and
 * closes the app.
 */
package iSA.common;

import andon.common.ControlActivity;
import andon.common.Log;
import andon.isa.fragment.Fragment_3_0_Control;
import andon.viewcontrol.Backgroundservice;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.WindowManager;

import java.io.File;

public class ExcptionThread extends Application implements Thread.UncaughtExceptionHandler {
    public static final String TAG = "ExcptionThread";
    /**
     * Constructed directly with new, so this object is not attached to a Context and this code
     * never calls its onCreate.
     */
    private static ExcptionThread INSTANCE = new ExcptionThread();
    /**
     * Static flag read by the crashing thread but cleared by the dialog thread, so a second crash
     * that happens before that thread runs still takes the first-crash path.
     */
    private static boolean isFirstIn = true;
    /**
     * Kept as a field so the "No" handler can reach and dismiss the dialog it belongs to.
     */
    AlertDialog adl;
    @Override
    public void onCreate() {
        super.onCreate();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public static ExcptionThread getInstance() {
        return INSTANCE;
    }


    @Override
    public void uncaughtException(Thread thread, Throwable ex) {


        // A null throwable is logged as such instead of being dereferenced on this path.
        if (ex != null) {
            Log.c("crash", "cause:" + ex.toString());
            for (int i = 0; i < ex.getStackTrace().length; i++) {
                Log.c("crash", "location " + i + ":" + ex.getStackTrace()[i].toString());
            }
        } else {
            Log.c("crash", "throwable is null");
        }

        // Second and later crashes skip stopping the services and showing the dialog; they only
        // log the stack and close the app.
        if (!isFirstIn) {
            Log.c("crash 2nd", "isFirstIn=" + isFirstIn);
            Log.c("crash 2nd", "cause:" + ex.toString());
            for (int i = 0; i < ex.getStackTrace().length; i++) {
                Log.c("crash 2nd", "location " + i + ":" + ex.getStackTrace()[i].toString());
            }
            ControlActivity.closeApp();
            return;
        }
        // Each service stop has its own try block, so a failure stopping the first service still
        // lets the second one be stopped.
        try {
            Log.d(TAG, "  uncaughtException stop servicein1");
            if (MainActivity.servicein != null) {
                Log.d(TAG, "  uncaughtException stop servicein1");
                stopService(MainActivity.servicein);
            }
        } catch (Exception e) {
            Log.d(TAG, "mainActivity  onDestroy");
            e.printStackTrace();
        }
        Log.d(TAG, "-----------------------------------------------");
        Log.d(TAG, "in uncaughtException");
        try {

            if (Fragment_3_0_Control.backgroudIntent != null) {
                stopService(Fragment_3_0_Control.backgroudIntent);
            }
        } catch (Exception e) {
            Log.d(TAG, "fragment10_1  onDestroy");
            e.printStackTrace();
        }

        Backgroundservice.setStopgetData(true, "ExcptionThread");
        // Show the crash dialog on its own looper thread
        new Thread() {
            @Override
            public void run() {
                isFirstIn = false;
                // A thread needs its own Looper before it can create and show a dialog;
                // Looper.loop at the end keeps this thread alive to dispatch the button clicks.
                Looper.prepare();
                // The dialog is built on the application context, which has no activity window;
                // the window type set below is what lets it be shown.
                adl = new AlertDialog.Builder(getApplicationContext())
                        .setMessage(getString(R.string.onCrashDialogTitle))
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (dialog != null) {
                                    dialog.cancel();
                                }
                                try {
                                    // Any failure to start the email chooser is only logged; the
                                    // dialog has already been cancelled by then.
                                    sendMail();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.e("send crash mail error", e.getMessage());
                                }


                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (dialog != null) {
                                    dialog.cancel();
                                }
                                if ((adl != null)
                                        && adl.isShowing()) {
                                    adl.dismiss();
                                }
                                ControlActivity.closeApp();
                            }
                        }).create();

                adl.getWindow().setType(
                        WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
                adl.show();
                Looper.loop();
            }
        }.start();
    }

    /**
     * Builds an ACTION_SEND intent to a fixed crash-report address with a fixed subject and body,
     * attaches a log file, starts a chooser and then ends the process.
     */
    protected void sendMail() throws Exception {
        //call apps that can send email to send mail.
        String mailAddr = "crash-reports@vendor.example";
        String[] reciver = new String[]{mailAddr};
        String[] sbuject = new String[]{"iSA crash report"};
        String body = "iSA crash info";
        Intent mailIntent = new Intent(android.content.Intent.ACTION_SEND);
        Log.i("send crash mail", "initialization finished");
        // NEW_TASK is required because the activity is started from the application context rather
        // than from an activity.
        mailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mailIntent.setType("plain/text");
        mailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, reciver);
        mailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, sbuject);
        mailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
        File crashFle = andon.common.Log.getLogFileForCrashEmail();
        // When there is no crash-log file or it does not exist, the current log file is attached
        // instead.
        if (crashFle != null && crashFle.exists()) {
            mailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(crashFle));
        } else {
            mailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(andon.common.Log.getCurrentFile()));
        }
        startActivity(Intent.createChooser(mailIntent, "APPS INFO").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        Log.i("send crash mail", "Activity started");
        // The process is ended right after the chooser is requested, so nothing after the report
        // request runs in this app.
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
