/*
 * Shows the signed-in user's saved drawings as four three-column grids, one per generation kind,
 * each filled from the local database cache keyed by the stored phone number. onCreate sets a
 * transparent status bar and wires a close button. It then builds each grid with its own
 * MyimageAdapter and click listener, and only after that calls getdblist, which needs all four
 * adapters to exist. getdblist pads or trims each list to exactly nine entries, so every grid
 * shows a fixed 3×3 block. Tapping a cell whose URL contains a dot opens HaibaodetailsActivity
 * with that entry's text, URL and type plus a per-grid label; other cells show a prompt toast.
 */
package com.brarivia.aidrawing.view.sonview.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarivia.aidrawing.R;
import com.brarivia.aidrawing.adapter.MyimageAdapter;
import com.brarivia.aidrawing.entity.Aidateentity;
import com.brarivia.aidrawing.utils.MyDataBase;
import com.brarivia.aidrawing.utils.SharedUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Each grid and its adapter are kept as fields so getdblist can hand every adapter its list after
 * onCreate has built them.
 */
public class MyImageActivity extends AppCompatActivity {

    private RecyclerView textrl;
    private MyimageAdapter adapter;

    private RecyclerView iamgerl;
    private MyimageAdapter iamgeadapter;

    private RecyclerView maxrl;
    private MyimageAdapter maxadapter;

    private RecyclerView acgrl;
    private MyimageAdapter acgadapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_image);

        Window window = getWindow();
        // From Lollipop the window draws behind a transparent status bar. On Marshmallow and above
        // the second setSystemUiVisibility call replaces the first, so it repeats
        // LAYOUT_FULLSCREEN alongside LIGHT_STATUS_BAR to keep the content under the bar while
        // switching to dark status icons. Older versions fall back to the translucent status flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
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


        // Grid for the "text" list loaded in getdblist.
        textrl = findViewById(R.id.textrl);
        textrl.setLayoutManager(new GridLayoutManager(MyImageActivity.this, 3));
        adapter = new MyimageAdapter(MyImageActivity.this);
        adapter.setOnItemClickListener(new MyimageAdapter.OnItemClickListener() {
            @Override
            public void onClick(Aidateentity entity) {
                Log.d("print", getClass().getSimpleName() + ">>>>------getUrl------->" + entity.getUrl());
                // An empty URL and a URL with no dot both end in the same toast; only a URL
                // containing a dot reaches the detail screen.
                if (!TextUtils.isEmpty(entity.getUrl())) {
                    if (!entity.getUrl().contains(".")) {
                        Toast.makeText(MyImageActivity.this, "快去绘制吧", Toast.LENGTH_SHORT).show();
                    } else {
                        // The four listeners build identical intents except for the "text" extra,
                        // which carries the grid's label; "title" is a single space and "titlems"
                        // carries the entry's own text.
                        Intent vipintent = new Intent(MyImageActivity.this, HaibaodetailsActivity.class);
                        vipintent.putExtra("title", " ");
                        vipintent.putExtra("titlems", entity.getText());
                        vipintent.putExtra("imageurl", entity.getUrl());
                        vipintent.putExtra("type", entity.getType());
                        vipintent.putExtra("text", "以字成画初级");
                        startActivity(vipintent);
                    }
                } else {
                    Toast.makeText(MyImageActivity.this, "快去绘制吧", Toast.LENGTH_SHORT).show();
                }

            }
        });
        textrl.setAdapter(adapter);


        // Grid for the "convert" list; its label is set in the "text" extra of its listener.
        iamgerl = findViewById(R.id.iamgerl);
        iamgerl.setLayoutManager(new GridLayoutManager(MyImageActivity.this, 3));
        iamgeadapter = new MyimageAdapter(MyImageActivity.this);
        iamgeadapter.setOnItemClickListener(new MyimageAdapter.OnItemClickListener() {
            @Override
            public void onClick(Aidateentity entity) {
                if (!TextUtils.isEmpty(entity.getUrl())) {
                    if (!entity.getUrl().contains(".")) {
                        Toast.makeText(MyImageActivity.this, "快去绘制吧", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent vipintent = new Intent(MyImageActivity.this, HaibaodetailsActivity.class);
                        vipintent.putExtra("title", " ");
                        vipintent.putExtra("titlems", entity.getText());
                        vipintent.putExtra("imageurl", entity.getUrl());
                        vipintent.putExtra("type", entity.getType());
                        vipintent.putExtra("text", "以图生图初级");
                        startActivity(vipintent);

                    }
                } else {
                    Toast.makeText(MyImageActivity.this, "快去绘制吧", Toast.LENGTH_SHORT).show();
                }

            }
        });
        iamgerl.setAdapter(iamgeadapter);


        // Grid for the "imgmax" list.
        maxrl = findViewById(R.id.maxrl);
        maxrl.setLayoutManager(new GridLayoutManager(MyImageActivity.this, 3));
        maxadapter = new MyimageAdapter(MyImageActivity.this);
        maxadapter.setOnItemClickListener(new MyimageAdapter.OnItemClickListener() {
            @Override
            public void onClick(Aidateentity entity) {
                if (!TextUtils.isEmpty(entity.getUrl())) {
                    if (!entity.getUrl().contains(".")) {
                        Toast.makeText(MyImageActivity.this, "快去绘制吧", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent vipintent = new Intent(MyImageActivity.this, HaibaodetailsActivity.class);
                        vipintent.putExtra("title", " ");
                        vipintent.putExtra("titlems", entity.getText());
                        vipintent.putExtra("imageurl", entity.getUrl());
                        vipintent.putExtra("type", entity.getType());
                        vipintent.putExtra("text", "AI修图");
                        startActivity(vipintent);
                    }
                } else {
                    Toast.makeText(MyImageActivity.this, "快去绘制吧", Toast.LENGTH_SHORT).show();
                }

            }
        });
        maxrl.setAdapter(maxadapter);

        // Grid for the "imgacg" list.
        acgrl = findViewById(R.id.acgrl);
        acgrl.setLayoutManager(new GridLayoutManager(MyImageActivity.this, 3));
        acgadapter = new MyimageAdapter(MyImageActivity.this);
        acgadapter.setOnItemClickListener(new MyimageAdapter.OnItemClickListener() {
            @Override
            public void onClick(Aidateentity entity) {
                if (!TextUtils.isEmpty(entity.getUrl())) {
                    if (!entity.getUrl().contains(".")) {
                        Toast.makeText(MyImageActivity.this, "快去绘制吧", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent vipintent = new Intent(MyImageActivity.this, HaibaodetailsActivity.class);
                        vipintent.putExtra("title", " ");
                        vipintent.putExtra("titlems", entity.getText());
                        vipintent.putExtra("imageurl", entity.getUrl());
                        vipintent.putExtra("type", entity.getType());
                        vipintent.putExtra("text", "AI拍照");
                        startActivity(vipintent);
                    }
                } else {
                    Toast.makeText(MyImageActivity.this, "快去绘制吧", Toast.LENGTH_SHORT).show();
                }

            }
        });
        acgrl.setAdapter(acgadapter);

        // Must run after all four adapters are assigned, because getdblist calls setDatas on each
        // of them.
        getdblist();

    }


    /**
     * Loads the four cached lists for the stored phone number and normalises each to exactly nine
     * items. Short lists get placeholder entries appended. Long lists lose entries from the front,
     * which keeps the last nine in the order the database returned them.
     */
    public void getdblist() {
        List<Aidateentity> textlist  = MyDataBase.getInstance().getdbcachelist(SharedUtil.getString("phonenumber"), "text");
        List<Aidateentity> convertlist  = MyDataBase.getInstance().getdbcachelist(SharedUtil.getString("phonenumber"), "convert");
        List<Aidateentity> acglist  = MyDataBase.getInstance().getdbcachelist(SharedUtil.getString("phonenumber"), "imgacg");
        List<Aidateentity> maxlist  = MyDataBase.getInstance().getdbcachelist(SharedUtil.getString("phonenumber"), "imgmax");

        // The sizes are read before any list is changed, and both the padding count and the trim
        // count are computed from these unpadded sizes.
        int jl1=textlist.size();
        int jl2=convertlist.size();
        int jl3=maxlist.size();
        int jl4=acglist.size();

        // Example: 4 cached items gives num = 9 - 4 = 5 placeholders, for a total of 9. A padded
        // list then fails the > 9 test below, so a list is either padded or trimmed, never both.
        if (textlist.size() < 9) {
            int num = 9 - jl1;
            for (int i = 0; i < num; i++) {
                // Each placeholder carries the current phone number, fixed filler values and the
                // current time formatted as yyyy-MM-dd HH:mm:ss.
                textlist.add(new Aidateentity(SharedUtil.getString("phonenumber"), "xx", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), " ", "x", "xx"));
            }

        }

        // These log loops call getUrl().substring(1) on every entry, placeholders included, so
        // every URL must be non-null and at least one character long.
        for (int i = 0; i < textlist.size(); i++) {
            Log.d("print", getClass().getSimpleName() + ">>>>------textlist--1----->" + i+textlist.get(i).getUrl().substring(1));
        }
        // Example: 12 cached items gives num = 12 - 9 = 3, and removing index 0 three times drops
        // the first three entries and keeps the final nine.
        if (textlist.size() > 9) {
            int num = jl1 - 9;
            for (int i = 0; i < num; i++) {
                Log.d("print", getClass().getSimpleName() + ">>>>----textlist--1---删除------->" + i+textlist.get(0).getUrl().substring(1));
                textlist.remove(0);

            }
        }

        for (int i = 0; i < textlist.size(); i++) {
            Log.d("print", getClass().getSimpleName() + ">>>>----textlist--------->" + textlist.get(i).getUrl().substring(1));
        }


        // Same pad-then-trim rule for the "convert" list, without the logging.
        if (convertlist.size() < 9) {
            int num = 9 - jl2;
            for (int i = 0; i < num; i++) {
                convertlist.add(new Aidateentity(SharedUtil.getString("phonenumber"), "xx", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), " ", "x", "xx"));
            }

        }

        if (convertlist.size() > 9) {
            int num = jl2 - 9;
            for (int i = 0; i < num; i++) {
                convertlist.remove(0);
            }
        }

        // Same rule for the "imgmax" list.
        if (maxlist.size() < 9) {
            int num = 9 - jl3;
            for (int i = 0; i < num; i++) {
                maxlist.add(new Aidateentity(SharedUtil.getString("phonenumber"), "xx", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), " ", "x", "xx"));
            }

        }

        if (maxlist.size() > 9) {
            int num = jl3 - 9;
            for (int i = 0; i < num; i++) {
                maxlist.remove(0);
            }
        }


        // Same rule for the "imgacg" list.
        if (acglist.size() < 9) {
            int num = 9 - jl4;
            for (int i = 0; i < num; i++) {
                acglist.add(new Aidateentity(SharedUtil.getString("phonenumber"), "xx", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), " ", "x", "xx"));
            }

        }

        if (acglist.size() > 9) {
            int num = jl4 - 9;
            for (int i = 0; i < num; i++) {
                acglist.remove(0);
            }
        }
        // Each adapter gets the list for its grid: text, convert, imgmax and imgacg, in that
        // order.
        adapter.setDatas(textlist);
        iamgeadapter.setDatas(convertlist);
        maxadapter.setDatas(maxlist);
        acgadapter.setDatas(acglist);


    }


}
