package com.quavaria.ayi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.listing.AppUtils;
import app.listing.FeedTabsAdapter;

// kategori tabbed sayfası
// her kategori yeni sayfa ile açılır

public class KategoriAc extends AppCompatActivity {

    // alma kategori kodu
    public String categoryCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kategori_ac);

        // gelirken kategori adı ve kodu ile gelir
        final String kategori_adi = getIntent().getStringExtra("kategori_adi");
        // This is null when the extra is missing. It is handed to the pager adapter below.
        categoryCode = getIntent().getStringExtra("kategori_kodu");

        AppUtils.applyStatusBarColor(this);

        // toolbar ayarla
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(kategori_adi);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_toolbar_geri));
        // toolbar navigasyon callback
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // arama butonu
        FrameLayout flAra = findViewById(R.id.ara);
        // arama butonu callback
        flAra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(v.getContext(), Arama.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                // Search replaces this screen instead of stacking on top of it.
                finish();
            }
        });

        TabLayout ana_tablo = findViewById(R.id.ana_tablo);
        // Bir ViewPager bir TabLayout ile birleştirilir
        // isimler gibi tablo başlıklarını sağlayan bir adaptör ayarla
        ViewPager viewPager = findViewById(R.id.viewPager);
        // The tab count comes from the tabs declared in the layout and must be read before
        // setupWithViewPager rebuilds them, so the layout decides how many pages exist.
        FeedTabsAdapter pagerAdapter = new FeedTabsAdapter(getSupportFragmentManager(), androidx.fragment.app.FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT, ana_tablo.getTabCount());
        // kategori kodunu adaptöre ver
        pagerAdapter.categoryCode = categoryCode;
        // birden fazla sekme varsa hepsi bellekte tutulur
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount() > 1 ? pagerAdapter.getCount() - 1 : 1);
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager, gerekli tab ayarlamalarını yapar ve ViewPager'dan başlık metni alır ve setText'ı çağırır
        ana_tablo.setupWithViewPager(viewPager);

    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    // başlatma yapılmadıysa Launcher'ı aç
    @Override
    public void onResume() {
        super.onResume();

        // adsShown is a static flag that starts false in a new process and is set true only by
        // Launcher. Until then this screen hands over to Launcher and closes.
        if (!AppUtils.adsShown) {
            Intent intent_launcher = new Intent(this, Launcher.class);
            startActivity(intent_launcher);
            androidx.core.app.ActivityCompat.finishAffinity(KategoriAc.this);
            finish();
        }
    }
}
