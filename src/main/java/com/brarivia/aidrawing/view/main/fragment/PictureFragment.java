/*
 * Shows a looping vertical pager of 32 bundled style images. Each page has a button that opens the
 * text-to-image screen and a button that saves the shown image to storage and the gallery for
 * logged-in members. The adapter pads the list with a copy of the last image at the front and a
 * copy of the first at the back. A page listener jumps silently from either copy to the real page,
 * so swiping past an end wraps around. A tip layer appears on the first visit, and EventBus
 * registration follows the resume and pause pair.
 */
package com.brarivia.aidrawing.view.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.brarivia.aidrawing.R;
import com.brarivia.aidrawing.entity.FirstEvent;
import com.brarivia.aidrawing.utils.SDCardUtil;
import com.brarivia.aidrawing.utils.SharedUtil;
import com.brarivia.aidrawing.utils.Showbuffer;
import com.brarivia.aidrawing.utils.Showdiog;
import com.brarivia.aidrawing.view.sonview.home.MakeimageActivity;
import com.brarivia.aidrawing.view.sonview.my.login.OneKeyLoginActivity;
import com.brarivia.aidrawing.weight.VerticalPageTransformer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PictureFragment extends Fragment {

    private ViewPager viewPager;
    private ViewPagerAdapter viewPagerAdapter;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_picture, container, false);
        // The order here is page order; after padding, index 0 of this list becomes adapter
        // position 1.
        List<Integer>xglist = new ArrayList<>();
        xglist.add(R.drawable.icon_xg1);
        xglist.add(R.drawable.icon_xg2);
        xglist.add(R.drawable.icon_xg3);
        xglist.add(R.drawable.icon_xg4);
        xglist.add(R.drawable.icon_xg5);
        xglist.add(R.drawable.icon_xg6);
        xglist.add(R.drawable.icon_xg7);
        xglist.add(R.drawable.icon_xg8);
        xglist.add(R.drawable.icon_xg9);
        xglist.add(R.drawable.icon_xg10);
        xglist.add(R.drawable.icon_xg11);
        xglist.add(R.drawable.icon_xg12);
        xglist.add(R.drawable.icon_xg13);
        xglist.add(R.drawable.icon_xg14);
        xglist.add(R.drawable.icon_xg15);
        xglist.add(R.drawable.icon_xg16);
        xglist.add(R.drawable.icon_xg17);
        xglist.add(R.drawable.icon_xg18);
        xglist.add(R.drawable.icon_xg19);
        xglist.add(R.drawable.icon_xg20);
        xglist.add(R.drawable.icon_xg21);
        xglist.add(R.drawable.icon_xg22);
        xglist.add(R.drawable.icon_xg23);
        xglist.add(R.drawable.icon_xg24);
        xglist.add(R.drawable.icon_xg25);
        xglist.add(R.drawable.icon_xg26);
        xglist.add(R.drawable.icon_xg27);
        xglist.add(R.drawable.icon_xg28);
        xglist.add(R.drawable.icon_xg29);
        xglist.add(R.drawable.icon_xg30);
        xglist.add(R.drawable.icon_xg31);
        xglist.add(R.drawable.icon_xg32);


        viewPager = view.findViewById(R.id.viewPager);
        // 首尾循环：滑到补位页时跳回对应的真实页
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // With one image or none the adapter adds no padding copies, so the wrap-around
                // jumps are skipped.
                if (viewPagerAdapter.getCount() > 1){
                    if (position < 1){
                        viewPagerAdapter.getCount();
                        viewPager.setCurrentItem(viewPagerAdapter.getCount() - 2, false);
                    }else if (position > viewPagerAdapter.getCount() - 2){
                        viewPager.setCurrentItem(1, false);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });



        // true makes ViewPager draw pages from last to first while VerticalPageTransformer
        // positions them.
        viewPager.setPageTransformer(true,new VerticalPageTransformer());
        // The fragment's context is what the adapter uses to inflate pages, show toasts and
        // dialogs, and start activities.
        viewPagerAdapter = new ViewPagerAdapter(getContext(), xglist);
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageSelected(int i) {
            }
        });
        // Starts on position 1, the first real image, rather than on the padding copy at 0.
        viewPager.setCurrentItem(1,true);

        // The tip layer hides itself when tapped.
        LinearLayout tishi = view.findViewById(R.id.tishi);
        tishi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tishi.setVisibility(View.GONE);
            }
        });

        // The flag is written before the tip is shown, so the tip appears only while the stored
        // flag reads false.
        if (!SharedUtil.getBoolean("firsttishi")){
            SharedUtil.putBoolean("firsttishi",true);
            tishi.setVisibility(View.VISIBLE);
        }

        return view;

    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FirstEvent event){
        if (event.getMsg().equals("MakeFragment")){

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }





    // 轮播适配器
    public static class ViewPagerAdapter extends PagerAdapter {
        private List<Integer> datas;
        private Context context;
        /**
         * Copies datas into a new list, so the caller's list is untouched. For more than one item
         * it inserts the last item at index 0 and appends the first: [a, b, c] becomes [c, a, b,
         * c, a]. A list of size 0 or 1 is kept as it is.
         */
        public ViewPagerAdapter(Context context, List<Integer> datas) {
            this.context = context;
            //把第一条数据添加到最后一条，最后一条数据添加到第一条
            List<Integer> temp = new ArrayList<>();
            temp.addAll(datas);
            if (temp.size() > 1){
                temp.add(0, datas.get(datas.size() - 1));
                temp.add(datas.get(0));
            }
            this.datas = temp;
        }
        @Override
        public Object instantiateItem(@NonNull ViewGroup parent, int position) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_picture, null);
            ImageView image =  view.findViewById(R.id.image);
            TextView drawimage = view.findViewById(R.id.drawimage);
            // The draw button behaves the same whichever image the page shows, matching the first
            // banner in MakeFragment.
            drawimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SharedUtil.getString("userID")==null){
                        Toast.makeText(context,"请先登录后再使用",Toast.LENGTH_SHORT).show();
                        context.startActivity(new Intent(context, OneKeyLoginActivity.class));
                    }else {
                        Intent intent = new Intent(context, MakeimageActivity.class);
                        intent.putExtra("type","text");
                        intent.putExtra("text","以字成画初级");
                        context.startActivity(intent);                        }
                }
            });

            TextView downimage = view.findViewById(R.id.downimage);
            // The checks run in order: with no userID the user is sent to login, a logged-in
            // non-member gets the Showdiog VIP dialog, and only members reach the download.
            downimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SharedUtil.getString("userID")==null){
                        Toast.makeText(context,"请先登录后再使用",Toast.LENGTH_SHORT).show();
                        context.startActivity(new Intent(context, OneKeyLoginActivity.class));
                        return;
                    }
                    if (!SharedUtil.getBoolean("ismember")){
                        new Showdiog().showdiogvip(context);
                        return;
                    }

                    // The resource ID is taken at the padded position, so a padding copy saves the
                    // same image as its real page. FutureTarget.get blocks until Glide has the
                    // bitmap, which is why it is called on a new thread.
                    Showbuffer showdiog = new Showbuffer().showdialog(context);
                    FutureTarget<Bitmap> futureTarget = Glide.with(context)
                            .asBitmap()
                            .load(datas.get(position))
                            .submit();
                    new Thread(){
                        @Override
                        public void run() {
                            super.run();
                            try {
                                final Bitmap bitmap = futureTarget.get();
                                // handler was created on the thread that built the adapter, the
                                // main thread in onCreateView, so the save, toast and dialog
                                // closing run there.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (bitmap != null) {
                                            // savePhotoToSD returns the saved path. The file at
                                            // that path is decoded back into a bitmap and inserted
                                            // into the MediaStore images collection under the
                                            // file's name, and a media-scan broadcast for the file
                                            // follows.
                                            String path = SDCardUtil.savePhotoToSD(bitmap, context);
                                            Toast.makeText(context,"保存至"+path,Toast.LENGTH_SHORT).show();
                                            showdiog.closedialog();
                                            File file = new File(path); // 要插入相册的图片
                                            MediaStore.Images.Media.insertImage(context.getContentResolver(), BitmapFactory.decodeFile(file.getAbsolutePath()), file.getName(), null);
                                            // 通知相册更新
                                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                            Uri fromFile = Uri.fromFile(file);
                                            intent.setData(fromFile);
                                            context.sendBroadcast(intent);
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                // Failures or interruption from get land here and are only logged.
                                e.printStackTrace();
                                Log.d("print", this.getClass().getSimpleName()+">>>>------------->"+e);
                            }
                        }
                    }.start();
                }
            });

            image.setImageResource(datas.get(position));
            parent.addView(view);
            return view;
        }

        /**
         * Built when the adapter is constructed, which ties its looper to that thread.
         */
        Handler handler = new Handler();
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // Includes the two padding copies whenever there is more than one image.
            return datas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Matches because instantiateItem returns the page view itself as its key.
            return view == object;
        }
    }

}
