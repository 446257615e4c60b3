/*
 * Shows a poster from the launching intent and lets the user either save it or go on to draw from
 * it. Saving is gated: a non-member whose stored "ainumber" count is below one gets the VIP
 * dialog, and nothing else happens. Otherwise the URL is recorded in the shared "downimage" JSON
 * list. The bitmap is then written through SDCardUtil, added to MediaStore and announced by a
 * media-scan broadcast, and the count is lowered by one after a successful write. Network images
 * are fetched with a Glide future on a worker thread and finished on the main thread through the
 * Handler. The draw button forwards the "text" extra to MakeimageActivity.
 */
package com.brarivia.aidrawing.view.sonview.home;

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
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.google.gson.Gson;
import com.brarivia.aidrawing.R;
import com.brarivia.aidrawing.adapter.HomeimageAdapter;
import com.brarivia.aidrawing.entity.Myimageentity;
import com.brarivia.aidrawing.utils.SDCardUtil;
import com.brarivia.aidrawing.utils.SharedUtil;
import com.brarivia.aidrawing.utils.Showbuffer;
import com.brarivia.aidrawing.utils.Showdiog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 画报界面
 */
public class HaibaodetailsActivity extends AppCompatActivity {
    /**
     * Written by the download thread and read by the runnable it posts to the handler; each
     * network save replaces it.
     */
    private Bitmap bitmap1;
    /**
     * Bound to the main looper because the activity is constructed on the main thread, so posted
     * runnables may update the dialog and show toasts.
     */
    Handler handler = new Handler();
    /**
     * Replaced by the stored "downimage" list when one exists. Each permitted download of an image
     * not yet listed appends to it and rewrites the preference.
     */
    private List<Myimageentity.InfoBean> listdowm=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_haibaodetails);
        Window window = getWindow();
//透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageView imageView=findViewById(R.id.image);
        TextView title=findViewById(R.id.title);
        TextView titlems=findViewById(R.id.titlems);
        Intent intent=getIntent();
        String titles=intent.getStringExtra("title");
        String titlemsstr=intent.getStringExtra("titlems");
        String imageurl=intent.getStringExtra("imageurl");
        // Not shown on this screen; it is only passed on to MakeimageActivity, where it selects
        // the drawing mode.
        String text= intent.getStringExtra("text");
        title.setText(titles);
        titlems.setText(titlemsstr);
        // A bitmap from the adapter's asset helper is displayed directly; when the helper returns
        // null, Glide loads the URL. The same test picks the save path below.
        Bitmap bm = HomeimageAdapter.getLoacalBitmapByAssets(HaibaodetailsActivity.this,imageurl);
        if (bm!=null){
            Log.d("print",this.getClass().getSimpleName()+">>>>----加载本地----海报----->");
            Glide.with(this).load(bm).into(imageView);
        }else {
            Glide.with(this).load(imageurl).into(imageView);
        }

        String downimage=SharedUtil.getString("downimage");
        // Without a stored value, the empty list from the field initializer is kept.
        if (downimage!=null){
            Gson gson=new Gson();
            Myimageentity mye=gson.fromJson(downimage,Myimageentity.class);
            listdowm=mye.getInfo();
        }
        findViewById(R.id.downimage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Members pass whatever the count is. For a non-member, an ainumber of 0 shows the
                // VIP dialog and returns before anything is recorded; an ainumber of 2 proceeds
                // and, after a successful save, leaves 1.
                if (!SharedUtil.getBoolean("ismember")&&SharedUtil.getInt("ainumber")<1) {
                    Showdiog showdiog = new Showdiog();
                    showdiog.showdiogvip(HaibaodetailsActivity.this);
                    return;
                }
                boolean saved = false;
                // The scan does not stop early; saved ends true when any stored entry has the same
                // URL, and then the preference is not rewritten.
                for (Myimageentity.InfoBean bean : listdowm) {
                    saved |= imageurl.equals(bean.getUrl());
                }
                if (!saved){
                    Myimageentity.InfoBean infoBean = new Myimageentity.InfoBean(titlemsstr,imageurl);
                    listdowm.add(infoBean);
                    Myimageentity myimageentity = new Myimageentity();
                    myimageentity.setInfo(listdowm);
                    Gson gson = new Gson();
                    SharedUtil.putString("downimage",gson.toJson(myimageentity));
                }

                // Shown before both paths. The network path closes it once the bitmap has arrived
                // or the load has failed.
                Showbuffer showdiog = new Showbuffer().showdialog(HaibaodetailsActivity.this);
                // The URL is already recorded at this point, so a later network failure leaves it
                // in the list without lowering the count.
                Bitmap bm = HomeimageAdapter.getLoacalBitmapByAssets(HaibaodetailsActivity.this,imageurl);
                if (bm!=null){
                    Log.d("print",this.getClass().getSimpleName()+">>>>----加载本地---- 海报-- 下载--->");
                    showdiog.closedialog();
                    String savapath = SDCardUtil.savePhotoToSD(bm, HaibaodetailsActivity.this);
                    Toast.makeText(HaibaodetailsActivity.this, "保存至" + savapath, Toast.LENGTH_SHORT).show();
                    //把文件插入到系统图库
                    File file = new File(savapath);
                    // The saved file is decoded again and a copy is inserted into MediaStore under
                    // the file name.
                    MediaStore.Images.Media.insertImage(getContentResolver(), BitmapFactory.decodeFile(file.getAbsolutePath()), file.getName(), null);
                    //通知图库更新
                    Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri1 = Uri.fromFile(file);
                    scannerIntent.setData(uri1);
                    sendBroadcast(scannerIntent);
                    // This also runs for members; the gate above ignores the count for them.
                    SharedUtil.putInt("ainumber",SharedUtil.getInt("ainumber")-1);
                }else {
                    // The future loads without a view; get() blocks until the bitmap is ready or
                    // throws, hence the worker thread.
                    FutureTarget<Bitmap> futureTask = Glide.with(HaibaodetailsActivity.this)
                            .asBitmap()
                            .load(imageurl)
                            .submit();
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            try {
                                bitmap1 = futureTask.get();
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showdiog.closedialog();
                                        // Only a non-null bitmap is saved and counted; a null
                                        // result just closes the dialog, with no toast.
                                        if (bitmap1 !=null){
                                            String savapath = SDCardUtil.savePhotoToSD(bitmap1, HaibaodetailsActivity.this);
                                            Toast.makeText(HaibaodetailsActivity.this, "保存至" + savapath, Toast.LENGTH_SHORT).show();
                                            //把文件插入到系统图库
                                            File file = new File(savapath);
                                            MediaStore.Images.Media.insertImage(getContentResolver(), BitmapFactory.decodeFile(file.getAbsolutePath()), file.getName(), null);
                                            //通知图库更新
                                            Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                            Uri uri1 = Uri.fromFile(file);
                                            scannerIntent.setData(uri1);
                                            sendBroadcast(scannerIntent);
                                            SharedUtil.putInt("ainumber",SharedUtil.getInt("ainumber")-1);
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.d("print",this.getClass().getSimpleName()+">>>>------------->"+e);
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showdiog.closedialog();
                                        Toast.makeText(HaibaodetailsActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    };
                    thread.start();
                }
            }
        });

        findViewById(R.id.drawimage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a text extra, MakeimageActivity falls back to its beginner
                // image-to-image tool. This screen finishes after starting it, so going back from
                // there does not return here.
                Intent intent=new Intent(HaibaodetailsActivity.this, MakeimageActivity.class);
                if (text!=null){
                    intent.putExtra("text",text);
                }
                startActivity(intent);
                finish();
            }
        });
    }

}
