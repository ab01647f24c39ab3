/*
 * Drives the comment-writing row. The holder wires an EditText and a send button, and bind
 * restores the row's draft. The row's AppComment, found in the adapter's items by the holder's
 * current position, is the one store they share: typing is copied into it on focus loss. The send
 * button forces that copy, checks login and emptiness, then sends an HTTP request whose JSON reply
 * decides the message and whether the draft is cleared. The listeners read the position on each
 * event, so they follow the holder when it is recycled to another row.
 */
package app.listing;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavaria.ayi.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class WriteCommentBinder {

    /**
     * Restores the draft kept on the row's AppComment, because a recycled holder's EditText still
     * shows the text of the row it last held.
     */
    public static void bind(RecyclerView.ViewHolder holder, Object data) {
        // Both casts need the holder to be a WriteCommentHolder and the data an AppComment.
        final WriteCommentHolder sablon = (WriteCommentHolder) holder;
        final AppComment currentItem = (AppComment) data;
        sablon.commentInput.setText(currentItem.getComment());
    }

    public static class WriteCommentHolder extends RecyclerView.ViewHolder {

        public EditText commentInput;
        public TextView sendButton;

        /**
         * The adapter is kept only so the listeners can look up the current row's AppComment in
         * its items list when an event fires.
         */
        public WriteCommentHolder(View itemView, final RowAdapter adapter) {
            super(itemView);
            commentInput = (EditText) itemView.findViewById(R.id.yorum_metni);
            sendButton = (TextView) itemView.findViewById(R.id.yorum_gonder);

            // The input must sit directly in a LinearLayout or this cast fails. The height is read
            // once here and the same params object is reused on every focus change. For example,
            // 48 px grows to 96 px on focus and returns to 48 px. A MATCH_PARENT height (-1)
            // doubles to -2, which is WRAP_CONTENT.
            final LinearLayout.LayoutParams lparams = (LinearLayout.LayoutParams) commentInput.getLayoutParams();
            final int yuks = lparams.height;

            // Stores the typed text when the input loses focus and doubles its height while it has focus.
            commentInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Looked up when the event fires, because by then the holder may show a
                    // different row than when the listener was installed.
                    final AppComment currentItem = (AppComment) adapter.items.get(getAdapterPosition());
                    if (!hasFocus){
                        // The draft is saved only on focus loss. Send and rebinding both read the
                        // comment from AppComment, not from the EditText.
                        currentItem.setComment(commentInput.getText().toString());
                        lparams.height = yuks;
                        commentInput.setLayoutParams(lparams);
                    }
                    else{
                        // Always computed from yuks rather than the current height, so focusing
                        // twice in a row still gives 96 px, not 192.
                        lparams.height = yuks * 2;
                        commentInput.setLayoutParams(lparams);
                    }
                }
            });

            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Clearing focus first fires the focus listener, which copies the typed text
                    // into currentItem; without it the check and URL below would use the previous
                    // text.
                    commentInput.clearFocus();
                    sendButton.requestFocus();
                    // requestFocusFromTouch also covers touch mode, where requestFocus alone fails
                    // unless the view is focusable in touch mode.
                    sendButton.requestFocusFromTouch();

                    // Read after the focus change, so it is the same AppComment the focus listener
                    // has just written into.
                    final AppComment currentItem = (AppComment) adapter.items.get(getAdapterPosition());

                    // A user id of "0" means nobody is logged in.
                    if (AppUtils.userId.equals("0")) {
                        // The dialog gets a Runnable that opens the login screen with the button's
                        // context; nothing is sent in this branch.
                        DialogHelper.showChoiceDialog("Uyarı", "Yorum göndermek için lütfen oturum açın!", "Giriş Yap", "İptal", sendButton.getContext(), new Runnable() {
                            @Override
                            public void run() {
                                AppUtils.openLoginActivity(sendButton.getContext());
                            }
                        });
                    } else{
                        // An empty draft shows a prompt toast instead of sending. A draft of only
                        // spaces has a length above zero and is sent.
                        if (currentItem.getComment().length() > 0) {
                            // Disabled until the response arrives so repeated taps cannot send the
                            // same comment twice; onResult re-enables it before parsing, whatever
                            // the result.
                            sendButton.setEnabled(false);
                            // The result listener captures currentItem from this tap, so a reply
                            // clears the draft of the row that was sent even if the holder has
                            // since been rebound. commentInput, though, is whatever the holder
                            // shows at that moment.
                            AppUtils.HttpTask YukleTask = new AppUtils.HttpTask(new AppUtils.HttpTask.ResultListener() {
                                @Override
                                public void onResult(String result) {
                                    sendButton.setEnabled(true);
                                    try {
                                        // The response must be a JSON array of objects, each with
                                        // "sonuc". On "ok" both the input and the stored draft are
                                        // cleared. On "hata" only the "flood" and "ban" reasons
                                        // show a message; other reasons show nothing. Bad JSON or
                                        // a missing key ends in the catch toast.
                                        JSONArray reader = new JSONArray(result);
                                        // Each array element is handled on its own, so a reply
                                        // with several objects can show several toasts. An empty
                                        // array shows nothing and keeps the draft.
                                        for (int i = 0; i < reader.length(); i++) {
                                            JSONObject item = reader.getJSONObject(i);
                                            String sonuc = item.getString("sonuc");
                                            if (sonuc.equals("ok")) {
                                                DialogHelper.showToast("Yorumunuz gönderildi. Editör onayından sonra yayınlanacaktır.");
                                                commentInput.setText("");
                                                currentItem.setComment("");
                                            } else if (sonuc.equals("hata")) {
                                                String sebep = item.getString("sebep");

                                                if (sebep.equals("flood")) {
                                                    DialogHelper.showToast("Lütfen tekrar yorum göndermek için 1 dakika bekleyiniz.");
                                                }

                                                if (sebep.equals("ban")) {
                                                    DialogHelper.showToast("Lütfen hesabınızı kontrol ediniz.");
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        DialogHelper.showToast("İçerik getirilirken hata oluştu! Lütfen internetinizi kontrol ediniz. (0x5658)");
                                    }
                                }
                            });
                            // Only the comment text and the device name are URL-encoded. App id,
                            // user id and token are appended as they are.
                            String url = sendButton.getResources().getString(R.string.domain)+"/uygulama_detay.php?komut=yorum_yap&yorum=" + AppUtils.urlEncode(currentItem.getComment()) + "&uygulama_id=" + currentItem.getUygulamaId() + "&telefon=" + AppUtils.urlEncode(AppUtils.getDeviceName()) + "&kullanici_id=" + AppUtils.userId + "&token=" + AppUtils.userToken;
                            YukleTask.execute(url);
                            // This runs before the response arrives; the "ok" branch later clears
                            // the stored comment.
                            currentItem.setComment(commentInput.getText().toString());
                        } else {
                            DialogHelper.showToast("Lütfen yorum girin!");
                        }
                    }
                }
            });
        }
    }
}
