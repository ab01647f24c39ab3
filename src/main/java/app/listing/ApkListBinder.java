/*
 * Builds and binds the list rows for APK entries held in RowAdapter's items list. ApkViewHolder
 * looks up the row's views once and gives one click listener to both the whole row and the install
 * section, while the delete section gets its own DeleteClickListener. A tap checks that the file
 * still exists and whether app_id is installed. Below Android O an installed package leads only to
 * the uninstall screen; on O and later the user confirms, then ApkYukleme is started, and an app
 * that is not installed is started at once. Delete asks for confirmation, removes the file and the
 * list entry, runs the shared apkDeletedAction hook and refreshes the adapter.
 */
package app.listing;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavaria.ayi.ApkYukleme;
import com.quavaria.ayi.R;

import java.io.File;

public class ApkListBinder {
    public static class ApkViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView versionView;
        public TextView titleView;
        public TextView fileNameView;
        public FrameLayout installSection;
        public FrameLayout deleteSection;
        public FrameLayout cancelSection;
        public LinearLayout downloadSection;
        public FrameLayout rootLayout;
        
        public ApkViewHolder(View view, RowAdapter adapter) {
            super(view);
            titleView = view.findViewById(R.id.baslik);
            versionView = view.findViewById(R.id.version);
            fileNameView = view.findViewById(R.id.dosya_adi);
            installSection = view.findViewById(R.id.kur_section);
            deleteSection = view.findViewById(R.id.sil_section);
            cancelSection = view.findViewById(R.id.iptal_section);
            downloadSection = view.findViewById(R.id.indirme_section);
            rootLayout = view.findViewById(R.id.layout);
            iconView = view.findViewById(R.id.iconView);

            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The position is read when the tap happens, so the item comes from the row's
                    // current place in adapter.items, not from the item it was bound with.
                    final ApkItem currentItem = (ApkItem) adapter.items.get(getAdapterPosition());

                    //KURMA İŞLEMİ
                    final String app_id = currentItem.getAppId();
                    // A path that no longer exists ends the tap here with an error dialog, before
                    // the installed-package check runs.
                    final File file = new File(currentItem.getPath());
                    if (!file.exists()) {
                        DialogHelper.showErrorDialog("DOSYA BULUNAMADI !", installSection.getContext());
                        return;
                    }
                    boolean kuruluMu = AppUtils.isPackageInstalled(app_id, view.getContext());
                    // Below Android O an installed package stops the install. The dialog's OK
                    // action opens the system uninstall screen for "package:" plus app_id, and the
                    // install itself is never started from this tap.
                    if (kuruluMu && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        DialogHelper.showOkDialog("Uyarı", "Uygulama daha önce kurulmuş. Önce kaldırın.", installSection.getContext(), new Runnable() {
                            @Override
                            public void run() {
                                android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_DELETE);
                                intent.setData(android.net.Uri.parse("package:" + app_id));
                                androidx.core.content.ContextCompat.startActivity(installSection.getContext(), intent, null);
                            }
                        });
                        return;
                    }

                    if (!file.exists()) {
                        DialogHelper.showErrorDialog("DOSYA BULUNAMADI !", installSection.getContext());
                        return;
                    }
                    
                    // Starts ApkYukleme with app_id as its only extra. NEW_TASK is set because the
                    // context comes from a view and startActivity needs that flag when the context
                    // is not an activity.
                    final Runnable runnable_apk_kur = new Runnable() {
                        @Override
                        public void run() {
                            final android.content.Intent intent = new android.content.Intent(installSection.getContext(), ApkYukleme.class);
                            intent.putExtra("app_id", app_id);
                            intent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
                            installSection.getContext().startActivity(intent);
                        }
                    };

                    // On Android O and later an installed package reaches this point, and the
                    // install runs only from the OK action of the warning dialog. A package that
                    // is not installed starts at once.
                    if (kuruluMu) {
                        DialogHelper.showOkDialog("Uyarı", "Uygulama daha önce kurulmuş. Üzerine kurulup güncellenecektir.", installSection.getContext(), new Runnable() {
                            @Override
                            public void run() {
                                runnable_apk_kur.run();
                            }
                        });
                    } else {
                        runnable_apk_kur.run();
                    }
                    return;
                }
            };

            // The whole row and the install section share the same listener, so a tap anywhere on
            // the row outside the delete section starts the install flow.
            rootLayout.setOnClickListener(listener);

            installSection.setOnClickListener(listener);

            deleteSection.setOnClickListener(new DeleteClickListener(ApkViewHolder.this, adapter));
        }

        /**
         * Keeps the holder and the adapter so that the item can be looked up by the holder's
         * position at the moment of the click.
         */
        public static class DeleteClickListener implements android.view.View.OnClickListener {
            public final ApkViewHolder holder;
            public final RowAdapter adapter;

            public DeleteClickListener(ApkViewHolder holder, RowAdapter adapter) {
                this.holder = holder;
                this.adapter = adapter;
            }

            @Override
            public void onClick(View view) {
                final ApkItem currentItem = (ApkItem) adapter.items.get(holder.getAdapterPosition());

                final AlertDialog.Builder alertDialog = new AlertDialog.Builder(holder.deleteSection.getContext());
                // Only "Evet" has a listener. "Hayır", a tap outside the dialog or the back key
                // just closes the dialog, and nothing is deleted.
                alertDialog.setMessage("Dosyayı silmek istediğinize emin misiniz ?")
                        .setPositiveButton("Evet", new ConfirmDeleteListener(this, currentItem))
                        .setNegativeButton("Hayır", null)
                        .setCancelable(true)
                        .show();
                return;
            }

            /**
             * Keeps the ApkItem captured when the dialog opened. Its path decides which files are
             * deleted, while the list entry removed is the one at the holder's position when OK is
             * pressed.
             */
            public static class ConfirmDeleteListener implements DialogInterface.OnClickListener {
                public final DeleteClickListener parent;
                public final ApkItem currentItem;

                public ConfirmDeleteListener(DeleteClickListener parent, ApkItem currentItem) {
                    this.parent = parent;
                    this.currentItem = currentItem;
                }

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    final File file = new File(currentItem.getPath());
                    file.delete();
                    // split setup packages also leave a zip beside the apk
                    if (currentItem.getPath().endsWith("-setup-data.apk") || currentItem.getPath().endsWith("-setup-obb.apk")) {
                        // Cuts off the last three characters and appends "zip". For example,
                        // /d/game-setup-obb.apk becomes /d/game-setup-obb.zip.
                        String zip_yolu = currentItem.getPath().substring(0, currentItem.getPath().length() - 3) + "zip";
                        final File file_zip = new File(zip_yolu);
                        file_zip.delete();
                    }
                    // The entry is removed before apkDeletedAction runs, so the action sees the
                    // shortened list. notifyDataSetChanged() is called last.
                    parent.adapter.items.remove(parent.holder.getAdapterPosition());
                    // apkDeletedAction is a shared static hook. It may be null, in which case no
                    // hook runs.
                    final Runnable action = AppUtils.apkDeletedAction;
                    if (action != null) {
                        action.run();
                    }
                    parent.adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Both the holder and the item are cast, so the adapter must pair view type 14 with an
     * ApkItem. The cancel and download sections are hidden on every bind because a recycled row
     * may have shown them before.
     */
    public static void bind(RecyclerView.ViewHolder holder, Object item) {
        final ApkViewHolder sablon = (ApkViewHolder) holder;
        final ApkItem currentItem = (ApkItem) item;

        sablon.cancelSection.setVisibility(View.GONE);
        sablon.downloadSection.setVisibility(View.GONE);
        sablon.titleView.setText(currentItem.getTitle());
        sablon.versionView.setText(currentItem.getVersion());
        sablon.fileNameView.setText(currentItem.getFileName());
        sablon.iconView.setImageDrawable(currentItem.getIcon());
    }
}
