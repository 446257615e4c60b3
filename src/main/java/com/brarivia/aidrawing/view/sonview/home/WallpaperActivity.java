/*
 * Shows a full-screen vertical pager over 42 bundled drawable images that loops endlessly and
 * opens at the index given in the "position" extra. ViewPagerAdapter copies the image list and
 * wraps it with one sentinel page at each end. The page-change listener in onCreate jumps silently
 * off a sentinel onto the real page it mirrors, so swiping past either end wraps round. Each page
 * has a draw button that leads to MakeimageActivity after a login check. It also has a download
 * button that, for logged-in members, loads the image with Glide on a background thread and saves
 * it on the main thread through the adapter's Handler.
 */
package com.brarivia.aidrawing.view.sonview.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.brarivia.aidrawing.R;
import com.brarivia.aidrawing.utils.SDCardUtil;
import com.brarivia.aidrawing.utils.SharedUtil;
import com.brarivia.aidrawing.utils.Showbuffer;
import com.brarivia.aidrawing.utils.Showdiog;
import com.brarivia.aidrawing.view.sonview.my.login.OneKeyLoginActivity;
import com.brarivia.aidrawing.weight.VerticalPageTransformer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The pager and its adapter are fields because the page-change listener reads the adapter's count
 * after onCreate has returned.
 */
public class WallpaperActivity extends AppCompatActivity {
    private ViewPager viewPager;
    private ViewPagerAdapter viewPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper);

        Window window = getWindow();

        // Lollipop and later draw the layout behind a transparent status bar, KitKat uses the
        // translucent flag, and earlier versions keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Index into the 42 real images, defaulting to 0; it is shifted by one at the end of
        // onCreate to skip the leading sentinel page.
        int position = getIntent().getIntExtra("position", 0);
        Log.d("print", getClass().getSimpleName() + ">>>>---position---------->" + position);
        // The pager index minus one is the index into this list, so the "position" extra has to
        // follow this order: ten banner images, then 32 more.
        List<Integer> images = new ArrayList<>();

        images.add(R.drawable.icon_vipbanne1);
        images.add(R.drawable.icon_vipbanne2);
        images.add(R.drawable.icon_vipbanne3);
        images.add(R.drawable.icon_vipbanne4);
        images.add(R.drawable.icon_vipbanne5);
        images.add(R.drawable.icon_vipbanne6);
        images.add(R.drawable.icon_vipbanne7);
        images.add(R.drawable.icon_vipbanne8);
        images.add(R.drawable.icon_vipbanne9);
        images.add(R.drawable.icon_vipbanne10);
        images.add(R.drawable.icon_xg1);
        images.add(R.drawable.icon_xg2);
        images.add(R.drawable.icon_xg3);
        images.add(R.drawable.icon_xg4);
        images.add(R.drawable.icon_xg5);
        images.add(R.drawable.icon_xg6);
        images.add(R.drawable.icon_xg7);
        images.add(R.drawable.icon_xg8);
        images.add(R.drawable.icon_xg9);
        images.add(R.drawable.icon_xg10);
        images.add(R.drawable.icon_xg11);
        images.add(R.drawable.icon_xg12);
        images.add(R.drawable.icon_xg13);
        images.add(R.drawable.icon_xg14);
        images.add(R.drawable.icon_xg15);
        images.add(R.drawable.icon_xg16);
        images.add(R.drawable.icon_xg17);
        images.add(R.drawable.icon_xg18);
        images.add(R.drawable.icon_xg19);
        images.add(R.drawable.icon_xg20);
        images.add(R.drawable.icon_xg21);
        images.add(R.drawable.icon_xg22);
        images.add(R.drawable.icon_xg23);
        images.add(R.drawable.icon_xg24);
        images.add(R.drawable.icon_xg25);
        images.add(R.drawable.icon_xg26);
        images.add(R.drawable.icon_xg27);
        images.add(R.drawable.icon_xg28);
        images.add(R.drawable.icon_xg29);
        images.add(R.drawable.icon_xg30);
        images.add(R.drawable.icon_xg31);
        images.add(R.drawable.icon_xg32);
        viewPager = findViewById(R.id.viewPager);
        // 循环滚动
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            // With 42 images the adapter holds 44 pages. Selecting page 0, a copy of the last
            // image, jumps to count - 2 = 42, the real last image. Selecting page 43, a copy of
            // the first image, jumps to page 1. A single-image list has no sentinels and is
            // skipped by the count > 1 guard.
            @Override
            public void onPageSelected(int position) {
                if (viewPagerAdapter.getCount() > 1) {
                    if (position < 1) {// 首位之前，跳转到末尾（N）
                        int count = viewPagerAdapter.getCount();
                        position = viewPagerAdapter.getCount();
                        viewPager.setCurrentItem(position - 2, false);
                    } else if (position > viewPagerAdapter.getCount() - 2) { // 末位之后，跳转到首位（1）
                        viewPager.setCurrentItem(1, false);// false:不显示跳转过程的动画
                    }

                }

            }
        });
        // Passing true makes the pager draw page views from last to first while
        // VerticalPageTransformer positions them.
        viewPager.setPageTransformer(true, new VerticalPageTransformer());
        viewPagerAdapter = new ViewPagerAdapter(WallpaperActivity.this, images);
        viewPager.setAdapter(viewPagerAdapter);
        // Page 1 is the first real image; the later setCurrentItem(position + 1) then moves to the
        // requested one.
        viewPager.setCurrentItem(1, false);

        LinearLayout tishi = findViewById(R.id.tishi);
        tishi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tishi.setVisibility(View.GONE);
            }
        });
        // The hint overlay shows only on the first run: the flag is stored before the overlay is
        // made visible, and a tap on the overlay hides it.
        if (!SharedUtil.getBoolean("firsttishi")) {
            SharedUtil.putBoolean("firsttishi", true);
            tishi.setVisibility(View.VISIBLE);
        }
        // Adds one to skip the leading sentinel; for example, position 5 selects page 6, which
        // shows images.get(5).
        viewPager.setCurrentItem(position + 1);

    }

    /**
     * A static adapter, so it reaches the outside only through the Context it is given, which it
     * uses to start activities, show dialogs and toast.
     */
    public static class ViewPagerAdapter extends PagerAdapter {
        private List<Integer> datas;
        private Context context;
        /**
         * Created when the adapter is built in onCreate on the main thread, so runnables posted to
         * it from the download thread run on the main thread.
         */
        Handler handler = new Handler();

        /**
         * Copies the input so the caller's list is left unchanged. For more than one image it puts
         * the last image at index 0 and the first image at the end, so [A,B,C] becomes
         * [C,A,B,C,A]. An empty or single-image list is used as is.
         */
        public ViewPagerAdapter(Context application, List<Integer> picturelist) {
            this.context = application;
            List<Integer> list = new ArrayList<>();
            list.addAll(picturelist);
            if (list.size() > 1) {
                list.add(0, picturelist.get(picturelist.size() - 1));// 首位添加末位内容
                list.add(picturelist.get(0)); // 末位添加首位内容
            }

            datas = list;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }


        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_picture, null);
            ImageView image = view.findViewById(R.id.image);
            TextView drawimage = view.findViewById(R.id.drawimage);
            drawimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null stored userID counts as logged out and sends the user to the one-key
                    // login screen.
                    if (SharedUtil.getString("userID") == null) {
                        Toast.makeText(context, "请先登录后再使用", Toast.LENGTH_SHORT).show();
                        context.startActivity(new Intent(context, OneKeyLoginActivity.class));
                    } else {
                        // Starts the text-to-picture generator with fixed type and label extras;
                        // the image on this page is not passed on.
                        Intent vipintent = new Intent(context, MakeimageActivity.class);
                        vipintent.putExtra("type", "text");
                        vipintent.putExtra("text", "以字成画初级");
                        context.startActivity(vipintent);
                    }


                }
            });
            TextView downimage = view.findViewById(R.id.downimage);
            downimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SharedUtil.getString("userID") == null) {
                        Toast.makeText(context, "请先登录后再使用", Toast.LENGTH_SHORT).show();
                        context.startActivity(new Intent(context, OneKeyLoginActivity.class));
                    } else if (SharedUtil.getBoolean("ismember") == false) {
                        new Showdiog().showdiogvip(context);
                    } else {
                        // This progress dialog stays open until one of the runnables posted below
                        // closes it.
                        Showbuffer showdiog = new Showbuffer().showdialog(context);
                        // Glide loads the drawable resource id at this position as a Bitmap.
                        // submit returns a future whose get() blocks until loading finishes, which
                        // is why get() runs on a new thread.
                        FutureTarget<Bitmap> futureTarget = Glide.with(context)
                                .asBitmap().load(datas.get(position))
                                .submit();
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                try {
                                    final Bitmap bitmap = futureTarget.get();
                                    // Saving, the toast and closing the dialog all go back to the
                                    // main thread through handler.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (bitmap != null) {
                                                // savePhotoToSD returns the saved file's path, which
                                                // is reused below to add the image to the MediaStore
                                                // and to broadcast a media scan of the same file.
                                                String savelujing = SDCardUtil.savePhotoToSD(bitmap, context);
                                                Toast.makeText(context, "保存至" + savelujing, Toast.LENGTH_SHORT).show();
                                                showdiog.closedialog();

                                                File sdcardFile = new File(savelujing);
                                                MediaStore.Images.Media.insertImage(context.getContentResolver(), BitmapFactory.decodeFile(sdcardFile.getAbsolutePath()), sdcardFile.getName(), null);
                                                Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                                Uri contentUri = Uri.fromFile(sdcardFile);
                                                scannerIntent.setData(contentUri);
                                                context.sendBroadcast(scannerIntent);


                                            }

                                        }
                                    });

                                } catch (Exception e) {
                                    // Any exception from the load, including interruption, is
                                    // logged. It is then reported by closing the dialog and
                                    // showing a failure toast on the main thread.
                                    e.printStackTrace();
                                    Log.d("print", getClass().getSimpleName() + ">>>>------------->" + e);
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            showdiog.closedialog();
                                            Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            }
                        }.start();

                    }


                }
            });
            // The image is set, and the view is added to the container before it is returned as
            // the key, as PagerAdapter requires of instantiateItem.
            image.setImageResource(datas.get(position));
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added, treating the returned key as that view.
            container.removeView((View) object);
        }

    }

}
