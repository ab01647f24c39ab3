/*
 * Shows a set of bitmaps as full-screen, swipeable, zoomable pages, starting at the secilen_index
 * extra (0 if absent). The bitmaps arrive through the static AppUtils.bitmapList, which the caller
 * must fill before starting this activity. onCreate takes a shallow copy and empties the static
 * list, and onRetainCustomNonConfigurationInstance hands that copy to the recreated activity.
 * ImagePagerAdapter builds one SubsamplingScaleImageView per page from the copy.
 */
package com.quavaria.ayi;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import app.listing.AppUtils;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public class ResimGalerisi extends AppCompatActivity {


    public ViewPager viewPager;
    public ArrayList<Bitmap> bitmaps;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resim_galerisi);

        FrameLayout geri = (FrameLayout) findViewById(R.id.geri);
        geri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        viewPager = (ViewPager) findViewById(R.id.viewPager);

        AppUtils.applyBlackStatusBar(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setElevation(0.0F);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_toolbar_geri));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // statik liste ilk açılışta boşaltılır; yeniden oluşturmada (ör. döndürme) önceki etkinliğin listesi alınır
        bitmaps = getLastCustomNonConfigurationInstance() != null ? (ArrayList<Bitmap>) getLastCustomNonConfigurationInstance() : (ArrayList<Bitmap>) AppUtils.bitmapList.clone();
        // clone copies the list but not the bitmaps, so clearing the static list here leaves the
        // copy intact.
        AppUtils.bitmapList.clear();

        int secilen_index = getIntent().getIntExtra("secilen_index", 0);

        ImagePagerAdapter adapter = new ImagePagerAdapter(this, bitmaps);
        viewPager.setAdapter(adapter);
        // ViewPager clamps an index past the end to the last page.
        viewPager.setCurrentItem(secilen_index);
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Returns the same list instance, so rotation reuses the bitmaps instead of reading the
        // already emptied static list.
        return bitmaps;
    }

    /**
     * Pages are the views themselves: instantiateItem returns the view it added, and
     * isViewFromObject compares by identity.
     */
    public class ImagePagerAdapter extends PagerAdapter {

        public Context context;
        public ArrayList<Bitmap> bitmaps;

        public ImagePagerAdapter(Context context, ArrayList<Bitmap> bitmaps) {
            this.context = context;
            this.bitmaps = bitmaps;
        }

        @Override
        public int getCount() {
            return bitmaps.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // SubsamplingScaleImageView provides pinch zoom and panning on each page.
            SubsamplingScaleImageView image = new SubsamplingScaleImageView(context);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
            );

            params.gravity = Gravity.CENTER;

            image.setLayoutParams(params);

            try {
                image.setImage(ImageSource.bitmap(bitmaps.get(position)));

                container.addView(image, 0);
                return image;
            }
            catch (Exception e) {
                // If setting the image throws, a plain ImageView is returned without being added
                // to the container.
                return new ImageView(ResimGalerisi.this);
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            try {
                // The cast throws for the fallback ImageView, and the empty catch turns that case
                // into a no-op.
                container.removeView((SubsamplingScaleImageView) object);
            } catch (Exception e) {
            }
        }
    }

}
