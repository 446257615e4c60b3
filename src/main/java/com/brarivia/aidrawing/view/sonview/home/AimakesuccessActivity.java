/*
 * Shows a finished poster with its title and description from the launching intent, and lets the
 * user save it to the device. The image comes from the adapter's asset helper when that returns a
 * bitmap; otherwise Glide loads the URL. A save first records the URL in the shared "downimage"
 * JSON list. It then writes the bitmap through SDCardUtil, inserts a copy into MediaStore and
 * broadcasts a media scan. Network images are fetched on a worker thread, and the result is handed
 * back to the main thread through the shared Handler. Close and back both call
 * DestroyActivityUtil.finishAll before finishing, while the draw button only finishes this screen.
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
import android.view.KeyEvent;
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
import com.brarivia.aidrawing.utils.DestroyActivityUtil;
import com.brarivia.aidrawing.utils.SDCardUtil;
import com.brarivia.aidrawing.utils.SharedUtil;
import com.brarivia.aidrawing.utils.Showbuffer;
import com.brarivia.aidrawing.view.sonview.my.ComplaintActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 成功界面
 */
public class AimakesuccessActivity extends AppCompatActivity {
    /**
     * Set by the download thread from the Glide future and read in the runnable that thread posts;
     * each network save overwrites it.
     */
    private Bitmap bitmap1;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted from the
     * download thread run there and may close the dialog and show toasts.
     */
    Handler handler = new Handler();
    /**
     * In onCreate this is replaced by the list stored under "downimage" when that preference
     * exists. A download tap of an image not yet listed appends to it and writes the whole list back
     * as JSON.
     */
    private List<Myimageentity.InfoBean> listdowm=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aimakesuccess);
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
                DestroyActivityUtil.finishAll();
                finish();
            }
        });
        ImageView imageView=findViewById(R.id.image);
        TextView title=findViewById(R.id.title);
        TextView titlems=findViewById(R.id.titlems);
        Intent intent=getIntent();
        // Any of these extras may be absent; a null title or description is shown as empty text.
        String titles=intent.getStringExtra("title");
        String titlemsstr=intent.getStringExtra("titlems");
        String imageurl=intent.getStringExtra("imageurl");
        title.setText(titles);
        titlems.setText(titlemsstr);
        // When the adapter's asset helper returns a bitmap for this URL, that bitmap is shown
        // directly; otherwise Glide loads the URL string itself. The same test picks the save path
        // below.
        Bitmap bm = HomeimageAdapter.getLoacalBitmapByAssets(AimakesuccessActivity.this,imageurl);
        if (bm!=null){
            Log.d("print",this.getClass().getSimpleName()+">>>>----加载本地----制作成功海报----->");
            Glide.with(this).load(bm).into(imageView);
        }else {
            Glide.with(this).load(imageurl).into(imageView);
            Log.d("print",this.getClass().getSimpleName()+">>>>----加载oss----制作成功海报----->");
        }

        String downimage= SharedUtil.getString("downimage");
        // Without a stored value, the empty list from the field initializer is kept and the first
        // save creates the preference.
        if (downimage!=null){
            Gson gson=new Gson();
            Myimageentity mye=gson.fromJson(downimage,Myimageentity.class);
            listdowm=mye.getInfo();
        }
        findViewById(R.id.downimage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean saved = false;
                // The |= scan walks the whole list and ends true if any entry has the same URL.
                // With stored URLs a and b and imageurl b, saved is true and the preference is
                // left as it is; with imageurl c, an entry holding the description and the URL is
                // added.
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

                // The dialog is shown before either path. The asset path closes it at once; the
                // network path closes it once the bitmap arrives or the load fails.
                Showbuffer showdiog = new Showbuffer().showdialog(AimakesuccessActivity.this);
                // The URL is recorded before the bitmap is fetched, so it stays in the list even
                // if the network save below fails.
                Bitmap bm = HomeimageAdapter.getLoacalBitmapByAssets(AimakesuccessActivity.this,imageurl);
                if (bm!=null){
                    Log.d("print",this.getClass().getSimpleName()+">>>>----加载本地----下载制作成功海报----->");
                    showdiog.closedialog();
                    // savePhotoToSD returns the written path, which is shown in the toast and
                    // reused to locate the file for the gallery steps.
                    String savapath = SDCardUtil.savePhotoToSD(bm, AimakesuccessActivity.this);
                    Toast.makeText(AimakesuccessActivity.this, "保存至" + savapath, Toast.LENGTH_SHORT).show();
                    //把文件插入到系统图库
                    File file = new File(savapath);
                    // The saved file is decoded again and a copy is added to MediaStore with the
                    // file name as its title.
                    MediaStore.Images.Media.insertImage(getContentResolver(), BitmapFactory.decodeFile(file.getAbsolutePath()), file.getName(), null);
                    //通知图库更新
                    Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri1 = Uri.fromFile(file);
                    scannerIntent.setData(uri1);
                    sendBroadcast(scannerIntent);
                }else {
                    // submit() starts the load without a view target; get() on the returned future
                    // blocks until the bitmap is ready or throws, which is why it runs on a
                    // separate thread.
                    FutureTarget<Bitmap> futureTask = Glide.with(AimakesuccessActivity.this)
                            .asBitmap()
                            .load(imageurl)
                            .submit();
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            try {
                                bitmap1 = futureTask.get();
                                // UI work goes back through the handler because views and toasts
                                // are touched only from the main thread.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showdiog.closedialog();
                                        if (bitmap1 !=null){
                                            String savapath = SDCardUtil.savePhotoToSD(bitmap1, AimakesuccessActivity.this);
                                            Toast.makeText(AimakesuccessActivity.this, "保存至" + savapath, Toast.LENGTH_SHORT).show();
                                            //把文件插入到系统图库
                                            File file = new File(savapath);
                                            MediaStore.Images.Media.insertImage(getContentResolver(), BitmapFactory.decodeFile(file.getAbsolutePath()), file.getName(), null);
                                            //通知图库更新
                                            Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                            Uri uri1 = Uri.fromFile(file);
                                            scannerIntent.setData(uri1);
                                            sendBroadcast(scannerIntent);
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
                                        Toast.makeText(AimakesuccessActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    };
                    thread.start();
                }
            }
        });
        // Only this screen is finished here, unlike the close button and the back key.
        findViewById(R.id.drawimage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView complaint=findViewById(R.id.complaint);
        // The complaint entry keeps its layout visibility unless the stored app-store name
        // contains the literal tested here; only then is it shown and wired to open
        // ComplaintActivity.
        String appStore = SharedUtil.getString("appStore");
        if (appStore.contains("华为")) {
            complaint.setVisibility(View.VISIBLE);
            complaint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(AimakesuccessActivity.this, ComplaintActivity.class);
                    startActivity(intent);
                }
            });
        }

    }

    /**
     * Back is handled like the close button, and false is returned without calling super, so the
     * default back handling does not run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DestroyActivityUtil.finishAll();
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void savaimage(String imgeurl,String title,String content){
    }

}
