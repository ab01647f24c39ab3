/*
 * Builds a static menu of categories from a newline- and pipe-delimited string and adds one row
 * per entry to the gridLayout container. onViewCreated first calls loadCategories to fill
 * categoriesText, then splits it into lines and each line into a code and a display name. The
 * codes oyunlar and programlar become non-clickable section headers with their own icon. Every
 * other code becomes a clickable row with an arrow icon that opens KategoriAc with the code and
 * name as extras.
 */
package app.listing;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quavaria.ayi.KategoriAc;
import com.quavaria.ayi.R;

public class CategoryListFragment extends Fragment {

    public String categoriesText = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sekme_kategoriler, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Filling the text first matters: "".split("\n") yields one empty line, and reading its
        // name part at index 1 would throw.
        loadCategories();

        final LinearLayout gridLayout = (LinearLayout) view.findViewById(R.id.gridLayout);

        String[] kategori_satirlari = categoriesText.split("\n");
        for (int i = 0; i < kategori_satirlari.length; i++) {
            // Every line needs a '|': "spor|Spor" splits into code "spor" and name "Spor", while a
            // line without it gives a one-element array and index 1 throws. Text after a second
            // '|' is ignored.
            String[] kvekbolum = kategori_satirlari[i].split("\\|");
            final String kategori_kodu = kvekbolum[0];
            final String kategori_adi = kvekbolum[1];
            boolean kategori_basligi = false;

            // Only these two codes mark section headers; the rows that follow each header in the
            // text are shown beneath it.
            if (kategori_kodu.equals("oyunlar") || kategori_kodu.equals("programlar")) {
                kategori_basligi = true;
            }

            LinearLayout ll = new LinearLayout(getContext());
            ll.setOrientation(LinearLayout.HORIZONTAL);
            ll.setBaselineAligned(false);
            // Adds 10 px above and 20 px below the default padding, in raw pixels rather than dp;
            // header rows replace this padding further down.
            ll.setPadding(ll.getPaddingLeft(), ll.getPaddingTop() + 10, ll.getPaddingRight(), ll.getPaddingBottom() + 20);

            if (!kategori_basligi) {
                ll.setFocusable(true);
                ll.setClickable(true);
                TypedValue outValue = new TypedValue();
                // Resolves the theme's selectableItemBackground so a clickable row shows press
                // feedback; headers skip this and stay plain.
                getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
                ll.setBackgroundResource(outValue.resourceId);

                ImageView imageView = new ImageView(getContext());
                imageView.setBackground(getResources().getDrawable(R.drawable.ic_sag_ok));
                LinearLayout.LayoutParams imageViewLayoutParams = new LinearLayout.LayoutParams(AppUtils.dpToPx(40, getContext()), AppUtils.dpToPx(40, getContext()));
                // Child rows indent their 40dp arrow icon by 60dp, against 25dp for header icons,
                // so entries sit visibly under their header.
                imageViewLayoutParams.setMarginStart(AppUtils.dpToPx(60, getContext()));
                imageView.setLayoutParams(imageViewLayoutParams);

                ll.addView(imageView);
            } else {
                ImageView imageView = new ImageView(getContext());

                if (kategori_kodu.equals("oyunlar")) {
                    imageView.setBackground(getResources().getDrawable(R.drawable.gamepad));
                }
                if (kategori_kodu.equals("programlar")) {
                    imageView.setBackground(getResources().getDrawable(R.drawable.araclar));
                }

                LinearLayout.LayoutParams imageViewLayoutParams = new LinearLayout.LayoutParams(AppUtils.dpToPx(40, getContext()), AppUtils.dpToPx(40, getContext()));
                imageViewLayoutParams.setMarginStart(AppUtils.dpToPx(25, getContext()));
                imageView.setLayoutParams(imageViewLayoutParams);

                // Overwrites the padding set above: headers get 20dp on top and none on the other
                // sides, which separates a header from the rows above it.
                ll.setPadding(0, AppUtils.dpToPx(20, getContext()), 0, 0);

                ll.addView(imageView);
            }

            final TextView textView = new TextView(getContext());
            textView.setTextColor(getResources().getColor(R.color.colorBlack));
            textView.setAllCaps(false);
            textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            textView.setText(kategori_adi);
            textView.setTypeface(null, Typeface.NORMAL);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, AppUtils.dpToPx(40, getContext()));
            layoutParams.setMargins(AppUtils.dpToPx(10, getContext()), 0, 0, 0);
            textView.setLayoutParams(layoutParams);

            ll.addView(textView);

            gridLayout.addView(ll);

            // Headers get no listener. The code and name are final locals, so each listener
            // captures the values of its own line.
            if (!kategori_basligi) {
                ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), KategoriAc.class);
                        intent.putExtra("kategori_kodu", kategori_kodu);
                        intent.putExtra("kategori_adi", kategori_adi);
                        startActivity(intent);
                        // Called right after startActivity so the new screen slides in from the
                        // right while this one slides out to the left.
                        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                });
            }
        }
    }

    /**
     * Line order is display order, and header lines come before the categories shown under them.
     * The last line has no trailing newline, so the split yields no empty line.
     */
    public void loadCategories() {
        categoriesText = "oyunlar|Oyunlar\n" +
        "aksiyon_oyunlari|Aksiyon Oyunları\n" +
        "yaris_oyunlari|Yarış Oyunları\n" +
        "beceri_oyunlari|Beceri Oyunları\n" +
        "dovus_oyunlari|Dövüş Oyunları\n" +
        "macera_oyunlari|Macera Oyunları\n" +
        "savas_oyunlari|Savaş Oyunları\n" +
        "simulasyon_oyunlari|Simülasyon Oyunları\n" +
        "spor_oyunlari|Spor Oyunları\n" +
        "kiz_oyunlari|Kız Oyunları\n" +
        "strateji_oyunlari|Strateji Oyunları\n" +
        "masa_oyunlari|Masa Oyunları\n" +
        "programlar|Çeşitli Araçlar ve Programlar\n" +
        "araclar|Araçlar\n" +
        "duvar_kagitlari|Duvar Kağıtları\n" +
        "kisisellestirme|Kişiselleştirme\n" +
        "zil_sesleri|Zil Sesleri\n" +
        "widgetlar|Widgetlar\n" +
        "egitim|Eğitim\n" +
        "eglence|Eğlence\n" +
        "haberlesme|Haberleşme\n" +
        "spor|Spor\n" +
        "is|İş\n" +
        "fotografcilik|Fotoğrafçılık\n" +
        "muzik_ve_ses|Müzik ve Ses";
    }
}
