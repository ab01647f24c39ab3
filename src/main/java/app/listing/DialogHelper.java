/*
 * Shows toasts and alert dialogs for the rest of the app through static methods. Both choice
 * dialogs wrap the caller's context in the AlertDialogCustom theme. Every dialog except the one
 * posted to a looper is non-cancelable, so the user has to press a button. Null callbacks are
 * allowed, and in that case the button only closes the dialog.
 */
package app.listing;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.WindowManager;
import android.widget.Toast;

import com.quavaria.ayi.R;

public class DialogHelper
{
    /**
     * Uses the stored application context, so it works where no Activity is at hand;
     * AppUtils.appContext has to be set before the first call.
     */
    public static void showToast(String msg)
    {
        Toast toast = Toast.makeText(AppUtils.appContext, msg, Toast.LENGTH_LONG);
        toast.show();
    }

    public static void showToastWithContext(String msg, Context context)
    {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * The OK listener is empty: pressing the button only dismisses the dialog, as AlertDialog does
     * for any button.
     */
    public static void showErrorDialog(String mesaj, Context context)
    {
        new AlertDialog.Builder(context)
                .setTitle("Hata")
                .setMessage(mesaj)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {

                    }})
                .show();
    }

    public static void showOkDialog(String baslik, String mesaj, Context context, final Runnable callback)
    {
        new AlertDialog.Builder(context)
                .setTitle(baslik)
                .setMessage(mesaj)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        if(callback != null)
                            callback.run();
                    }})
                .show();
    }

    /**
     * Only the positive button runs callback; the negative button just closes the dialog.
     */
    public static void showChoiceDialog(String baslik, String mesaj, String pozBtn, String negBtn, Context context, final Runnable callback)
    {
        new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom))
                .setTitle(baslik)
                .setMessage(mesaj)
                .setCancelable(false)
                .setPositiveButton(pozBtn, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        if(callback != null)
                            callback.run();
                    }})
                .setNegativeButton(negBtn, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {

                    }})
                .show();
    }

    /**
     * Same as showChoiceDialog, but each button has its own optional action.
     */
    public static void showChoiceDialogWithCallbacks(String baslik, String mesaj, String pozBtn, String negBtn, Context context, final Runnable callback_poz, final Runnable callback_neg)
    {
        new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom))
                .setTitle(baslik)
                .setMessage(mesaj)
                .setCancelable(false)
                .setPositiveButton(pozBtn, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        if(callback_poz != null)
                            callback_poz.run();
                    }})
                .setNegativeButton(negBtn, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        if(callback_neg != null)
                            callback_neg.run();
                    }})
                .show();
    }

    /**
     * Posts the dialog to the given looper's thread, so a thread that cannot touch views can call
     * it; a null looper means the main thread. The dialog has no buttons and stays cancelable, so
     * the user closes it by cancelling it.
     */
    public static void showDialogOnLooper(String baslik, String mesaj, Context context, Looper looper)
    {
        if(looper == null)
            looper = Looper.getMainLooper();

        Handler mainHandler = new Handler(looper);

        // Parameters are copied into final locals so the anonymous Runnable can capture them.
        final Context fcontex = context;
        final String fbaslik = baslik;
        final String fmesaj = mesaj;

        Runnable myRunnable = new Runnable() {
            @Override
            public void run()
            {
                // Themed with the platform Holo light dialog style instead of AlertDialogCustom.
                ContextThemeWrapper themedContext = new ContextThemeWrapper( fcontex, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);

                final AlertDialog alertDialog = new AlertDialog.Builder(themedContext).setTitle(fbaslik).setMessage(fmesaj).create();

                // Eski sürümlerde pencere sistem uyarısı olarak gösterilir
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT)
                    alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

                alertDialog.show();
            }
        };
        // post returns at once, and the dialog appears when the looper runs the Runnable.
        mainHandler.post(myRunnable);
    }

}
