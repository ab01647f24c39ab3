/*
 * Tests the comments tab CommentsFragment of an app page: writing with a send limit, liking,
 * deleting, admin replies, paging, a failed later page, recreation, and reuse of a bound
 * admin-reply row. yorumlar opens UygulamaSayfasi for a package and user and returns the tab. sira
 * finds a comment row by id, satir scrolls until the row is bound, and yorum reads the server's
 * comment list. items mixes CommentItem and AdminReplyItem objects with string markers such as
 * yukleniyor, son and hic_yorum_yapilmamis.
 */
package com.quavaria.ayi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.FrameLayout;
import android.view.View;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import app.listing.AppDetailFragment;
import app.listing.AppUtils;
import app.listing.CommentBinder;
import app.listing.AdminReplyBinder;
import app.listing.WriteCommentBinder;
import app.listing.CommentItem;
import app.listing.AdminReplyItem;
import app.listing.CommentsFragment;
import app.listing.RowAdapter;
import stubserver.StubServer;

/** Yorumlar sekmesi. */
public class CommentsFragmentTest extends TestOrtami {

    private static CommentsFragment yorumlar(String paket, String kullanici, String token) {
        UygulamaSayfasi s = UygulamaSayfasiTest.ac(paket, kullanici, token);
        return AppDetailFragmentTest.sekme(s, CommentsFragment.class);
    }

    /**
     * Returns -1 when no CommentItem has the id; checks such as sira(f, "2") < 0 rely on this to
     * confirm removal.
     */
    private static int sira(CommentsFragment f, String yorumId) {
        for (int i = 0; i < f.items.size(); i++)
            if (f.items.get(i) instanceof CommentItem && ((CommentItem) f.items.get(i)).getCommentId().equals(yorumId)) return i;
        return -1;
    }

    private static RecyclerView.ViewHolder satir(CommentsFragment f, int i) {
        // Scrolling and idling the main looper let the RecyclerView bind the row before its holder
        // is looked up.
        f.recyclerView.scrollToPosition(i);
        shadowOf(Looper.getMainLooper()).idle();
        return f.recyclerView.findViewHolderForAdapterPosition(i);
    }

    @Test
    public void yorumYazBegenSil() {
        final CommentsFragment f = yorumlar("com.ornek.hizliyaris", "1", "demo-token");
        // An admin reply sits directly after the comment it answers, so index sira + 1 is checked
        // for an AdminReplyItem.
        bekle(() -> sira(f, "1") > 0 && f.items.get(sira(f, "1") + 1) instanceof AdminReplyItem);
        assertEquals("Teşekkürler, iyi oyunlar!", ((AdminReplyItem) f.items.get(sira(f, "1") + 1)).getContent());

        // Row 0 is the write-comment row.
        WriteCommentBinder.WriteCommentHolder yaz = (WriteCommentBinder.WriteCommentHolder) satir(f, 0);
        yaz.commentInput.requestFocus();
        yaz.commentInput.setText("Harika");
        yaz.sendButton.performClick();
        bekle(() -> "Yorumunuz gönderildi. Editör onayından sonra yayınlanacaktır.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Harika", StubServer.comments.get(StubServer.comments.size() - 1).yorum);
        yaz.commentInput.requestFocus();
        yaz.commentInput.setText("Yine");
        // A second send right after the first is refused with a toast asking the user to wait one
        // minute.
        yaz.sendButton.performClick();
        bekle(() -> "Lütfen tekrar yorum göndermek için 1 dakika bekleyiniz.".equals(ShadowToast.getTextOfLatestToast()));

        final CommentBinder.CommentViewHolder b = (CommentBinder.CommentViewHolder) satir(f, sira(f, "1"));
        // The first tap raises the like count from 3 to 4, and the second takes it back to 3.
        b.likeButton.performClick();
        bekle(() -> b.likesView.getText().toString().equals("4"));
        b.likeButton.performClick();
        bekle(() -> b.likesView.getText().toString().equals("3"));

        CommentBinder.CommentViewHolder k = (CommentBinder.CommentViewHolder) satir(f, sira(f, "2"));
        k.menuView.performClick();
        PopupMenu p = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is called directly with the sil item, and then the confirmation's
        // positive button is pressed.
        shadowOf(p).getOnMenuItemClickListener().onMenuItemClick(p.getMenu().findItem(R.id.sil));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        bekle(() -> sira(f, "2") < 0);
        // The comment must be gone both from items and from the server's list.
        assertNull(yorum(2));
    }

    /** Geri dönen cevap satırı: önceki öğenin bekleyen profil resmi, önbellekteki resmi olan yeni öğenin üstüne yazılmaz. */
    @Test
    public void geriDonenCevapSatiri() {
        // The nanoTime query parameter makes the URL unique, so no image loaded by an earlier test
        // already answers it.
        String url = RuntimeEnvironment.getApplication().getString(R.string.domain) + "/files/yonetici.png?v=" + System.nanoTime();
        // eski and ayni request the same image, while yeni already holds a red drawable. The
        // holder h is bound to eski and then immediately rebound to yeni.
        AdminReplyItem eski = new AdminReplyItem("", "", "", url), yeni = new AdminReplyItem("", "", "", ""), ayni = new AdminReplyItem("", "", "", url);
        yeni.avatar = new ColorDrawable(Color.RED);
        RowAdapter ad = new RowAdapter(new ArrayList<>(Arrays.asList(eski, yeni, ayni)));
        FrameLayout kok = new FrameLayout(RuntimeEnvironment.getApplication());
        AdminReplyBinder.AdminReplyHolder h = (AdminReplyBinder.AdminReplyHolder) ad.createViewHolder(kok, ad.getItemViewType(0));
        ad.onBindViewHolder(h, 0);
        ad.onBindViewHolder(h, 1);
        // aynı resmi isteyen satır yüklendiğinde eski satırın isteği de (sürüyorsa) sonuçlanmıştır
        ad.onBindViewHolder(ad.createViewHolder(kok, ad.getItemViewType(2)), 2);
        bekle(() -> ayni.avatar != null);
        // h must still show yeni's red drawable, not the image loaded for its earlier binding.
        assertSame(yeni.avatar, h.profileImage.getDrawable());
    }

    @Test
    public void sonrakiSayfaAlinamayinca() {
        // With one comment per page, page reaches 3. bildirilen's first element is later compared
        // with the final item count.
        StubServer.commentPageSize = 1;
        final CommentsFragment f = yorumlar("com.ornek.hizliyaris", "0", "");
        bekle(() -> f.page == 3);
        int[] bildirilen = ListelerTest.bildirilen(f.adapter, f.items);
        // Stopping the server makes the next page request fail. Scrolling to the end inside the
        // wait keeps asking for that page until the error toast appears.
        sunucuyuDurdur();
        bekle(() -> {
            f.recyclerView.scrollToPosition(f.items.size() - 1);
            return "İçerik getirilirken hata oluştu! (Sekme_Yorumlar)\nLütfen İnternetinizi Kontrol Ediniz!".equals(ShadowToast.getTextOfLatestToast());
        });
        // kaldırılan yükleniyor satırı bağdaştırıcıya da bildirilir
        assertFalse(f.items.contains("yukleniyor"));
        assertEquals(f.items.size(), bildirilen[0]);
    }

    @Test
    public void yenidenKurulanSekmelerAyniUygulamayiYukler() {
        ActivityController<UygulamaSayfasi> k = UygulamaSayfasiTest.acKur("com.ornek.hizliyaris", "0", "");
        final CommentsFragment ilk = AppDetailFragmentTest.sekme(k.get(), CommentsFragment.class);
        bekle(() -> sira(ilk, "1") > 0);
        // döndürmede sistem sekmeleri boş kurucuyla yeniden kurar
        k.recreate();
        final CommentsFragment f = AppDetailFragmentTest.sekme(k.get(), CommentsFragment.class);
        // The recreated tab must load the same app's comments, and the recreated detail tab must
        // show its content.
        bekle(() -> f.items != null && f.items.size() > 1);
        assertTrue(sira(f, "1") > 0);
        final AppDetailFragment d = AppDetailFragmentTest.sekme(k.get(), AppDetailFragment.class);
        bekle(() -> d.contentView.getVisibility() == View.VISIBLE);
    }

    private static StubServer.Comment yorum(int id) {
        for (StubServer.Comment c : StubServer.comments) if (c.id == id) return c;
        return null;
    }

    @Test
    public void sayfalarSonaKadarVeBosIlkSayfa() {
        StubServer.commentPageSize = 1;
        final CommentsFragment f = yorumlar("com.ornek.hizliyaris", "0", "");
        // Scrolling to the last item each time pulls the next page, until the son marker ends the
        // list. Comment 2 is listed before comment 1, and comment 1's admin reply follows it.
        bekle(() -> {
            f.recyclerView.scrollToPosition(f.items.size() - 1);
            return f.items.get(f.items.size() - 1).equals("son");
        });
        assertTrue(sira(f, "2") < sira(f, "1"));
        assertTrue(f.items.get(sira(f, "1") + 1) instanceof AdminReplyItem);

        // An app with no comments gives exactly two items, the second being the
        // hic_yorum_yapilmamis marker.
        final CommentsFragment bos = yorumlar(StubServer.app("3").appId, "0", "");
        bekle(() -> bos.items.size() == 2);
        assertEquals("hic_yorum_yapilmamis", bos.items.get(1));
    }
}
