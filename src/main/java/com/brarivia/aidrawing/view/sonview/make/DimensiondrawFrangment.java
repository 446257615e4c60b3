/*
 * Runs a photo-to-style drawing screen with two modes: a paid mode, where a logged-in member
 * uploads a photo and picks one of eight styles, and a free mode, which offers two preset images
 * with one style. The paid path runs addimage, a permission check, the gallery or camera, then
 * onActivityResult, which uploads the picked file and stores the returned URL in path. The make
 * button then calls make; an accepted reply starts a background thread that posts getimage queries
 * to the main handler at server-given delays until one of them ends the job. The free path sends
 * the preset's title to makefree, which opens the result screen with one of the returned images
 * after a fixed wait. The listeners and callbacks share path, posson, type, ismianfei, the loading
 * dialog showdiog and the polling state (stopPolling, thread, task), and onCreateView has to run
 * before onActivityCreated, which clicks a tab view found there.
 */
package com.brarivia.aidrawing.view.sonview.make;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.brarivia.aidrawing.R;
import com.brarivia.aidrawing.adapter.AitypeAdapter;
import com.brarivia.aidrawing.adapter.HomeimageAdapter;
import com.brarivia.aidrawing.entity.Aidateentity;
import com.brarivia.aidrawing.entity.Aiimageentity;
import com.brarivia.aidrawing.entity.Aiitementity;
import com.brarivia.aidrawing.entity.Imageidentity;
import com.brarivia.aidrawing.entity.Ossentity;
import com.brarivia.aidrawing.entity.Posterentity;
import com.brarivia.aidrawing.utils.Getmtdate;
import com.brarivia.aidrawing.utils.MyDataBase;
import com.brarivia.aidrawing.utils.PhotoBitmapUtils;
import com.brarivia.aidrawing.utils.PutObjectSamplesnew;
import com.brarivia.aidrawing.utils.Putimageoss;
import com.brarivia.aidrawing.utils.SharedUtil;
import com.brarivia.aidrawing.utils.Sharepayment;
import com.brarivia.aidrawing.utils.Showbuffer;
import com.brarivia.aidrawing.utils.Showdiog;
import com.brarivia.aidrawing.utils.Toasterrormsg;
import com.brarivia.aidrawing.view.sonview.home.AimakesuccessActivity;
import com.brarivia.aidrawing.view.sonview.my.login.OneKeyLoginActivity;
import com.brarivia.aidrawing.weight.CenterCropRoundCornerTransform;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds the screen state that click listeners, network callbacks and the polling thread all read
 * and write. Field initializers such as rids and handler run at construction, so they are ready
 * before onCreateView uses them.
 */
public class DimensiondrawFrangment extends Fragment {

    /**
     * Passed to checkDangerousPermissionscamera by the camera choice in addimage; a refused
     * request comes back under request code 112.
     */
    String[] mCAMERAPermissionList = new String[]{Manifest.permission.CAMERA};
    /**
     * Passed to checkDangerousPermissionsexternal by the gallery choice. Its first entry is the
     * read permission, which is the one onRequestPermissionsResult tests through grantResults[0]
     * for request code 111.
     */
    String[] mPermissionList = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private View view;
    private ImageView selectedimage;
    private TimerTask task;

    /**
     * Read from the "str" argument. It is the SharedUtil key under which a finished result URL is
     * stored, it prefixes the "imgacgnew" flag key, and it goes to the result screen as "maketype"
     * and into the saved database record.
     */
    private String id;
    /**
     * One loading dialog reused across requests: callers close it and show it again rather than
     * build a new one while it exists. make and makefree create it on first use, so getimage and
     * makefree's onError can close it without a null check.
     */
    private Showbuffer showdiog;

    private LinearLayout addiamge;
    private RequestOptions options;
    private List<Aiitementity> list;
    /**
     * Index of the highlighted style in the list the adapter currently shows. Both tab handlers
     * reset it to 0, because the free list has a single entry and a stale paid index would point
     * past it.
     */
    int posson = 0;
    /**
     * Kept as a field because the result screen is opened later, from makefree's delayed runnable
     * and from getimage, and both send this value as the "title" extra.
     */
    String type = "";
    private TextView textbt1;
    private TextView textbt2;
    private LinearLayout freely;
    private RelativeLayout selectedimagely;
    /**
     * The paid tab and the free tab; settypetab marks exactly one of them selected.
     */
    private int[] ridstype = new int[]{R.id.textbt1, R.id.textbt2};
    /**
     * True while the free tab is shown. The make button uses it to choose between makefree and the
     * member-only make.
     */
    boolean ismianfei = false;
    /**
     * Preset images for the free mode. Each is also the value given to path when it is selected,
     * so the make button's empty-path check passes without an upload.
     */
    String freeurl1 = "https://cdn.example/image/zybecy1.jpg";
    String freeurl2 = "https://cdn.example/image/zybecy2.jpg";
    /**
     * The image the make button sends. Null or empty means nothing has been chosen; it is filled
     * by an upload, the camera result, a preset tap or the free tab, and cleared by the paid tab.
     */
    private String path;
    /**
     * Title sent to makefree. It starts as the first preset's title and is switched together with
     * path whenever a preset is tapped.
     */
    String textstr = "魅力女神";

    /**
     * Packs the id and the free flag into the arguments bundle that onActivityCreated reads back;
     * passing free as true opens the screen on the free tab.
     */
    public static DimensiondrawFrangment getInstance(String str, boolean free) {
        DimensiondrawFrangment fragment = new DimensiondrawFrangment();
        Bundle bundle = new Bundle();
        bundle.putString("str", str);
        bundle.putBoolean("free", free);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The bundle is read without a null check, so the fragment has to be built through
        // getInstance for the arguments to exist.
        Bundle bundle = getArguments();
        id = bundle.getString("str");
        boolean free = bundle.getBoolean("free");

        // performClick runs the free-tab listener, so free mode is set up (list, path, visibility,
        // ismianfei) exactly as if the user had tapped it. textbt2 is already set because
        // onCreateView runs before this callback.
        if (free) {
            textbt2.performClick();
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_dimension, null);
        // Shared Glide options applied to the preset thumbnails and to the preview of the chosen
        // image.
        options = RequestOptions.bitmapTransform(new CenterCropRoundCornerTransform(22));
        selectedimage = view.findViewById(R.id.selectedimage);
        // Tapping the preview opens the picker directly, without the login and member checks that
        // the add button applies.
        selectedimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addimage();
            }
        });
        addiamge = view.findViewById(R.id.addiamge);
        addiamge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: no stored user id sends the user to login with a toast, a
                // non-member gets the membership dialog, and only a logged-in member reaches the
                // picker.
                if (SharedUtil.getString("userID") == null) {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                } else if (!SharedUtil.getBoolean("ismember")) {
                    new Showdiog().showdiogvip(getActivity());
                } else {
                    addimage();
                }
            }
        });
        RecyclerView rl = view.findViewById(R.id.rl);
        // Style grid with four columns. A tap moves the adapter's highlight and records the index
        // in posson, which the make button reads.
        rl.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        AitypeAdapter adapter = new AitypeAdapter(getActivity());
        adapter.setOnItemClickListener(new AitypeAdapter.OnItemClickListener() {
            @Override
            public void onClick(Aiitementity maketypeitementity, int position) {
                adapter.setPositions(position);
                posson = position;
            }
        });
        rl.setAdapter(adapter);
        list = new ArrayList<>();
        // Free-mode list with a single style built without an English value, which is why the make
        // button takes its display text instead when in free mode.
        List<Aiitementity> listsy = new ArrayList<>();
        list.add(new Aiitementity(R.drawable.icon_aitypecy1, "美漫", "American_style"));
        list.add(new Aiitementity(R.drawable.icon_aitypecy2, "国风", "Chinese_style"));
        list.add(new Aiitementity(R.drawable.icon_aitypecy3, "赛博未来", "Cyberfuture_style"));
        list.add(new Aiitementity(R.drawable.icon_aitypecy4, "华丽", "Gorgeous_style"));
        list.add(new Aiitementity(R.drawable.icon_aitypecy5, "兔耳", "Bunny_style"));
        list.add(new Aiitementity(R.drawable.icon_aitypecy6, "精灵", "Avatar_style"));
        list.add(new Aiitementity(R.drawable.icon_aitypecy7, "热血", "Fighting_style"));
        list.add(new Aiitementity(R.drawable.icon_aitypecy8, "猫耳", "CatEar_style"));
        // The paid list is shown first, matching the paid tab that settypetab selects at the end
        // of onCreateView.
        adapter.setDatas(list);
        listsy.add(new Aiitementity(R.drawable.icon_aitypecy1, "美漫"));

        view.findViewById(R.id.make).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no image chosen the user gets a toast and nothing is sent.
                if (!TextUtils.isEmpty(path)) {
                    // type is always read from the paid list. In free mode posson is 0, because
                    // the free tab resets it and the free list has one item, so the next check
                    // replaces it with the free entry's text.
                    type = list.get(posson).getEnglish();
                    if (ismianfei) {
                        if (posson == 0) {
                            type = listsy.get(0).getText();
                        }
                        makefree(textstr);
                    } else {
                        // Membership is checked again here, since a user can reach this button on
                        // the paid tab without having passed the add button's check.
                        if (!SharedUtil.getBoolean("ismember")) {
                            new Showdiog().showdiogvip(getActivity());
                            return;
                        }
                        make(path, type);
                    }
                } else {
                    Toast.makeText(getActivity(), "请上传想要处理的图片", Toast.LENGTH_SHORT).show();
                }
            }
        });

        textbt1 = view.findViewById(R.id.textbt1);
        textbt2 = view.findViewById(R.id.textbt2);
        freely = view.findViewById(R.id.freely);
        selectedimagely = view.findViewById(R.id.selectedimagely);

        ImageView mfimage1 = view.findViewById(R.id.mfimage1);
        // If a bitmap comes back for the preset string, that bitmap is loaded; otherwise Glide
        // fetches the string itself. The second thumbnail below follows the same rule.
        Bitmap freeurlmap1 = HomeimageAdapter.getLoacalBitmapByAssets(getActivity(), freeurl1);
        if (freeurlmap1 != null) {
            Glide.with(this).load(freeurlmap1).apply(options).into(mfimage1);
        } else {
            Glide.with(this).load(freeurl1).apply(options).into(mfimage1);
        }
        LinearLayout xuanze1 = view.findViewById(R.id.xuanze1);
        ImageView mfimage2 = view.findViewById(R.id.mfimage2);
        Bitmap freeurlmap2 = HomeimageAdapter.getLoacalBitmapByAssets(getActivity(), freeurl2);
        if (freeurlmap2 != null) {
            Glide.with(this).load(freeurlmap2).apply(options).into(mfimage2);
        } else {
            Glide.with(this).load(freeurl2).apply(options).into(mfimage2);
        }

        LinearLayout xuanze2 = view.findViewById(R.id.xuanze2);
        // Wires the preset tiles listed in rids. A tap updates the highlight, the check marks,
        // path and textstr together, so the make button sends a matching image and title.
        for (int i = 0; i < rids.length; i++) {
            view.findViewById(rids[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.mfimage1ry:
                            settype(R.id.mfimage1ry);
                            xuanze1.setVisibility(View.VISIBLE);
                            xuanze2.setVisibility(View.GONE);
                            path = freeurl1;
                            textstr = "魅力女神";
                            break;
                        case R.id.mfimage2ry:
                            settype(R.id.mfimage2ry);
                            xuanze1.setVisibility(View.GONE);
                            xuanze2.setVisibility(View.VISIBLE);
                            path = freeurl2;
                            textstr = "帅酷男神";
                            break;
                    }
                }
            });
        }
        // Starts with the first preset selected, which agrees with the initial textstr and with
        // the path the free tab sets.
        settype(R.id.mfimage1ry);
        xuanze1.setVisibility(View.VISIBLE);
        xuanze2.setVisibility(View.GONE);

        // Tab switch. The paid tab restores the eight styles, clears path and shows the add
        // button, so an earlier preset cannot be sent as a paid job. The free tab shows the single
        // free style and points path at the first preset.
        for (int i = 0; i < ridstype.length; i++) {
            view.findViewById(ridstype[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.textbt1:
                            settypetab(R.id.textbt1);
                            adapter.setDatas(list);
                            adapter.setPositions(0);
                            posson = 0;
                            freely.setVisibility(View.GONE);
                            selectedimagely.setVisibility(View.VISIBLE);
                            ismianfei = false;
                            path = null;
                            addiamge.setVisibility(View.VISIBLE);
                            selectedimage.setVisibility(View.GONE);
                            break;
                        case R.id.textbt2:
                            settypetab(R.id.textbt2);
                            adapter.setDatas(listsy);
                            adapter.setPositions(0);
                            posson = 0;
                            freely.setVisibility(View.VISIBLE);
                            selectedimagely.setVisibility(View.GONE);
                            ismianfei = true;
                            path = freeurl1;
                            break;
                    }
                }
            });
        }
        // Marks the paid tab only; its listener is not run, so the remaining paid-mode state comes
        // from field defaults and the setup above.
        settypetab(R.id.textbt1);
        return view;
    }

    /**
     * Free-trial request: shows the loading dialog and asks the server for images that match the
     * preset title. On success it opens the result screen after a 3-second wait; on error or an
     * empty reply it closes the dialog and shows a message.
     */
    public void makefree(String title) {
        if (showdiog != null) {
            showdiog.closedialog();
            showdiog.showdialogload(getActivity());
        } else {
            showdiog = new Showbuffer().showdialogload(getActivity());
        }
        // The fastjson object is serialized with toString into the request body that Getmtdate
        // sends.
        JSONObject object = new JSONObject();
        object.put("joinType", getString(R.string.joinType));
        object.put("term", "免费试用");
        object.put("title", title);
        Getmtdate.getmktdate("/Apis/Aihuihua/getHomeImgs", object.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                System.out.println(e);
                showdiog.closedialog();
                Toasterrormsg.showmsg(getContext(), e);
            }

            @Override
            public void onNext(String s) {
                Gson gson = new Gson();
                Posterentity response = gson.fromJson(s, Posterentity.class);
                // A failed code or an empty list closes the dialog with the busy message and
                // opens no result screen. The empty check also keeps the Random bound below
                // greater than zero.
                if (response.getCode() != 1 || response.getInfo() == null || response.getInfo().size() == 0
                ) {
                    showdiog.closedialog();
                    Toast.makeText(getActivity(), "当前AI繁忙，请重新绘制", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The 3-second wait runs on its own thread so the main thread is not blocked. The
                // result is handed back through handler, which is bound to the looper of the
                // thread that constructed the fragment.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            sleep(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showdiog.closedialog();
                                // The fragment can be detached during the wait; the dialog is
                                // closed first, so it does not stay open in that case.
                                if (getActivity() == null) {
                                    return;
                                }
                                Intent intent = new Intent(getActivity(), AimakesuccessActivity.class);
                                intent.putExtra("title", type);
                                intent.putExtra("titlems", " ");
                                // Picks one returned image at random: with 5 entries, nextInt(5)
                                // yields an index from 0 to 4.
                                intent.putExtra("imageurl", response.getInfo().get(new Random().nextInt(response.getInfo().size())).getUrl());
                                startActivity(intent);
                            }
                        });
                    }
                }.start();
            }
        });
    }

    /**
     * Blocks a second tap while a submit request is in flight. It is cleared as soon as the reply
     * or the error arrives, before any polling starts.
     */
    private boolean isSubmitting = false;
    private Thread thread;
    Handler handler = new Handler();
    /**
     * Set by getimage when a reply ends the job and by onDestroy. The polling thread reads it to
     * stop, and make resets it before starting a new thread.
     */
    boolean stopPolling = false;

    /**
     * Submits a paid job and handles the reply code. 1 means accepted and starts polling, -1 with
     * a delay schedules a resubmission and -1 without one or -2 shows the server's message. Any
     * other code changes nothing on screen. The loading dialog appears only once an accepted or
     * delayed reply arrives.
     */
    public void make(String imageurl, String type) {
        if (isSubmitting) {
            return;
        }
        isSubmitting = true;
        // The request carries the stored user id as the token, the uploaded image URL and the
        // style's English value.
        JSONObject object = new JSONObject();
        object.put("userToken", SharedUtil.getString("userID"));
        object.put("apiType", "imgacg");
        object.put("imgUrl", imageurl);
        object.put("style", type);
        Getmtdate.getmktdate("/Apis/Aihuihua/addHuihua3", object.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                isSubmitting = false;
                System.out.println(e);
                Log.d("print", getClass().getSimpleName() + ">>>>-----制作-------->" + e);
                if (showdiog != null) {
                    showdiog.closedialog();
                }
                Toasterrormsg.showmsg(getActivity(), e);
            }

            @Override
            public void onNext(String s) {
                Gson gson = new Gson();
                Imageidentity response = gson.fromJson(s, Imageidentity.class);
                isSubmitting = false;
                System.out.println(response.toString());
                Log.d("print", getClass().getSimpleName() + ">>>>-----制作-------->" + response);
                if (response.getCode() == 1) {
                    // The job's openUid is saved under "aihuihuaid" while the job runs; getimage
                    // clears it when a reply ends the job.
                    SharedUtil.putString("aihuihuaid", response.getInfo().getOpenUid());
                    // Cleared before the new thread starts; otherwise a stop left over from the
                    // previous job would end this poll at its first check.
                    stopPolling = false;
                    if (showdiog != null) {
                        showdiog.closedialog();
                        showdiog.showdialogload(getActivity());
                    } else {
                        showdiog = new Showbuffer().showdialogload(getActivity());
                    }
                    //按服务端给出的间隔依次查询结果
                    thread = new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            // Query times are seconds counted from the end of the previous query's
                            // wait. For [5, 3, 3] the queries are posted about 5, 8 and 11 seconds
                            // after the start, and the third one is passed islast as true.
                            for (int i = 0; i < response.getInfo().getQueryTime().size(); i++) {
                                try {
                                    // stopPolling is set by getimage once a query ends the job,
                                    // whether it finished or failed. It is checked before and
                                    // after the sleep so no further query is posted after that.
                                    if (stopPolling) {
                                        return;
                                    }
                                    // interrupt() from getimage wakes this sleep. The catch below
                                    // swallows the exception, the loop moves to the next index,
                                    // and the stopPolling check there ends the thread.
                                    sleep(response.getInfo().getQueryTime().get(i) * 1000);
                                    if (stopPolling) {
                                        return;
                                    }
                                    // Effectively final copy of the loop index, as the anonymous
                                    // Runnable requires, so the posted query knows whether it is
                                    // the last one.
                                    int finalI = i;
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The query runs through handler, so getimage and its
                                            // reply handling do not run on this polling thread.
                                            getimage(response.getInfo().getOpenUid(), finalI == response.getInfo().getQueryTime().size() - 1);
                                        }
                                    });
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    };
                    thread.start();
                } else if (response.getCode() == -1) {
                    // A delayed reply resubmits the same image and style after delayTime seconds;
                    // any earlier pending task is cancelled first, so only one resubmission is
                    // waiting.
                    if (response.getInfo() != null && response.getInfo().getDelayTime() != 0) {
                        //延时执行
                        Log.d("print", getClass().getSimpleName() + ">>>>----执行延时--------->" + response.getInfo().getDelayTime());
                        if (showdiog != null) {
                            showdiog.closedialog();
                            showdiog.showdialogload(getActivity());
                        } else {
                            showdiog = new Showbuffer().showdialogload(getActivity());
                        }
                        if (task != null) {
                            task.cancel();
                        }
                        task = new TimerTask() {
                            @Override
                            public void run() {
                                Log.d("print", "打印>>>----执行方法-----延时-->" + response.getInfo().getDelayTime());
                                make(imageurl, type);
                            }
                        };
                        Timer timer = new Timer();
                        // The task starts after delayTime * 1000 ms (4 seconds gives 4000 ms). The
                        // period of 86400000 ms repeats it every 24 hours until it is cancelled,
                        // which happens here on the next delayed reply or in onDestroy.
                        timer.schedule(task, (response.getInfo().getDelayTime()) * 1000, 86400000l);
                    } else {
                        if (showdiog != null) {
                            showdiog.closedialog();
                        }
                        Toast.makeText(getContext(), response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else if (response.getCode() == -2) {
                    if (showdiog != null) {
                        showdiog.closedialog();
                    }
                    Toast.makeText(getActivity(), response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Runs on the main thread via handler. islast marks the final scheduled query of the job.
     */
    public synchronized void getimage(String openUid, boolean islast) {
        // The query sends the stored user id and the job's openUid. The reply's status decides
        // whether the job finished, failed, or is still running.
        JSONObject object = new JSONObject();
        object.put("userToken", SharedUtil.getString("userID"));
        object.put("openUid", openUid);
        Getmtdate.getmktdate("/Apis/Aihuihua/getAihuihuaResult", object.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onCompleted() {

            }

            // A network error ends the whole job, not just this query. It stops and wakes the
            // polling thread and clears the saved openUid before showing the error.
            @Override
            public void onError(Throwable e) {
                System.out.println(e);
                Log.d("print", getClass().getSimpleName() + ">>>>---制作图片---------->" + e);
                showdiog.closedialog();
                stopPolling = true;
                if (thread != null) {
                    thread.interrupt();
                }
                SharedUtil.putString("aihuihuaid", null);
                Toasterrormsg.showmsg(getActivity(), e);
            }

            @Override
            public void onNext(String s) {
                Gson gson = new Gson();
                Aiimageentity response = gson.fromJson(s, Aiimageentity.class);
                System.out.println(response.toString());
                Log.d("print", getClass().getSimpleName() + ">>>>---制作图片---------->" + response);
                // Statuses are matched with contains, so any status text that includes "finished"
                // counts as done. The job is stopped before anything else, so the thread posts no
                // further queries.
                if (response.getInfo().getStatus().contains("finished")) {
                    stopPolling = true;
                    if (thread != null) {
                        thread.interrupt();
                    }
                    addimagelog("aitext", response.getInfo().getData().getCdn());
                    SharedUtil.putString("aihuihuaid", null);
                    Intent intent = new Intent(getActivity(), AimakesuccessActivity.class);
                    intent.putExtra("title", type);
                    intent.putExtra("titlems", " ");
                    intent.putExtra("maketype", id);
                    // An empty result URL on a finished job is reported as rejected content, and
                    // no result screen opens. A non-empty one is stored under id, flagged under id
                    // + "imgacgnew", opened in the result screen and saved as a record with the
                    // phone number, a timestamp and the "imgacg" type.
                    if (!TextUtils.isEmpty(response.getInfo().getData().getCdn())) {
                        SharedUtil.putBoolean(id + "imgacgnew", true);
                        SharedUtil.putString(id, response.getInfo().getData().getCdn());
                        intent.putExtra("imageurl", response.getInfo().getData().getCdn());
                        startActivity(intent);
                        Aidateentity aidate = new Aidateentity(SharedUtil.getString("phonenumber"), id, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), " ", response.getInfo().getData().getCdn(), "imgacg");
                        MyDataBase.getInstance();
                        MyDataBase.adddate(aidate);
                    } else {
                        Toast.makeText(getActivity(), "您输入的文案或图片涉及敏感违规，请更换再试", Toast.LENGTH_SHORT).show();
                    }
                    showdiog.closedialog();
                    return;
                } else if (response.getInfo().getStatus().contains("exception")
                        || response.getInfo().getStatus().contains("not_found") || response.getInfo().getStatus().contains("interrupt")) {
                    stopPolling = true;
                    if (thread != null) {
                        thread.interrupt();
                    }
                    SharedUtil.putString("aihuihuaid", null);
                    showdiog.closedialog();
                    Toast.makeText(getActivity(), "您当前的账号使用异常（code=105），请稍后重试或联系客服邮箱处理", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A status that is still pending does nothing unless this was the last scheduled
                // query. In that case the dialog closes with the busy message; the thread ends
                // because its loop is done, and the saved openUid is left in place.
                if (islast) {
                    showdiog.closedialog();
                    Toast.makeText(getActivity(), "当前AI繁忙，请重新绘制", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the pending delayed resubmission and stops the polling, so neither calls make
        // or getimage after the fragment is gone.
        stopPolling = true;
        // Drops runnables still queued on handler, such as a pending getimage or makefree's result
        // step. A polling thread still asleep is not interrupted; it sees stopPolling when it
        // wakes.
        handler.removeCallbacksAndMessages(null);
        if (task != null) {
            task.cancel();
            // Logs when the cancelled task was last scheduled to run.
            Log.d("print", "打印>>>-----time = -------->" + task.scheduledExecutionTime());
        }
    }

    /**
     * Tile ids that settype highlights. It is filled at construction, so the loop in onCreateView
     * that comes earlier in the file can already use it.
     */
    private int[] rids = new int[]{R.id.mfimage1ry, R.id.mfimage2ry, R.id.mfimage3};

    /**
     * Gives the matching tile the selected background and state and resets the others. The
     * parameter id hides the fragment's id field, and the local view hides the field view, hence
     * this.view for the lookup.
     */
    public void settype(int id) {
        for (int i : rids) {
            View view = this.view.findViewById(i);
            if (id == i) {
                view.setBackgroundResource(R.drawable.shape_editbc);
                view.setSelected(true);
            } else {
                view.setBackgroundResource(R.drawable.shape_bltextbc);
                view.setSelected(false);
            }
        }
    }

    /**
     * Marks only the given tab as selected and clears the other, using the selected state alone.
     */
    public void settypetab(int id) {
        for (int i : ridstype) {
            if (id == i) {
                view.findViewById(i).setSelected(true);
            } else {
                view.findViewById(i).setSelected(false);
            }
        }
    }

    /**
     * Shows the photo-or-camera chooser. When the permissions are already granted the picker opens
     * at once; otherwise the flow continues in onRequestPermissionsResult after the system prompt.
     */
    public void addimage() {
        new Sharepayment().showDialogselect(getActivity(), new Sharepayment.OnClicklisteneradd() {
            @Override
            public void onClickxc() {
                if (checkDangerousPermissionsexternal(mPermissionList)) {
                    gallery();
                }
            }

            @Override
            public void onClickpz() {
                if (checkDangerousPermissionscamera(mCAMERAPermissionList)) {
                    openCAMERA();
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Returns true only when the gallery can open now. Otherwise it shows an explanation dialog
     * and returns false; confirming it requests the missing permissions under code 111, whose
     * result arrives in onRequestPermissionsResult.
     */
    public boolean checkDangerousPermissionsexternal(String[] permissions) {//传入数组
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (checkDangerousPermission(getActivity(), permissions)) {
            return true;
        }
        new Showdiog().showpermissionexternal(getActivity(), new Showdiog.OnClickListeners() {
            @Override
            public void determine() {
                for (String permission : permissions) {
                    if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(permissions, 111);
                    }
                }
            }

            @Override
            public void onCancel() {

            }
        });
        return false;
    }

    /**
     * True when every permission in the array is granted. Before API 23 permissions are granted at
     * install time, so it returns true there, and an empty array also yields true.
     */
    public static boolean checkDangerousPermission(Context context, String[] permissions) {//传入数组
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Two blocks handle request code 111 (gallery) and 112 (camera). A grant opens the matching
     * picker. An empty result array, which comes from a cancelled request, does nothing. Only the
     * first result is tested, which for the gallery is the read permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("print", getClass().getSimpleName() + ">>>>-------权限------>" + grantResults.length + " " + requestCode);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case 111:
                    gallery();
                    break;
                default:

            }
        }
        //不再提示权限
        String strmsg = "";
        // shouldShowRequestPermissionRationale returns false both when the user has chosen not to
        // be asked again and when the permission is granted. The checkSelfPermission test below
        // separates the two, so the settings dialog appears only on a lasting refusal.
        if (grantResults.length > 0 && requestCode == 111 && !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            strmsg = "需要授权才能访问相册";
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle("权限拒绝").setMessage(strmsg)
                        .setPositiveButton("好", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent();
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        // Opens this app's details page in system settings so the
                                        // user can grant the permission there; the older branch
                                        // covers API 8 and below.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                            intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                                        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                                            intent.setAction(Intent.ACTION_VIEW);
                                            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                                            intent.putExtra("com.android.settings.ApplicationPkgName", getActivity().getPackageName());
                                        }
                                        startActivity(intent);
                                    }
                                }
                        ).setNegativeButton("拒绝", null);
                builder.show();
            }
        }

        Log.d("print", getClass().getSimpleName() + ">>>>-------权限------>" + grantResults.length + " " + requestCode);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case 112:
                    openCAMERA();
                    break;
                default:

            }
        }
        //不再提示权限
        if (grantResults.length > 0 && requestCode == 112 &&
                !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
            if (requestCode == 112) {
                strmsg = "需要授权才能访问相机";
            }
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle("权限拒绝").setMessage(strmsg)
                        .setPositiveButton("好", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent();
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                            intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                                        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                                            intent.setAction(Intent.ACTION_VIEW);
                                            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                                            intent.putExtra("com.android.settings.ApplicationPkgName", getActivity().getPackageName());
                                        }
                                        startActivity(intent);
                                    }
                                }
                        ).setNegativeButton("拒绝", null);
                builder.show();
            }
        }
    }

    /**
     * Opens the system image picker; the reply comes back in onActivityResult under request code
     * 101.
     */
    private void gallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        startActivityForResult(intent, 101);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Gallery result. The Uri is turned into a file path and decoded to prove the file is
        // readable. A path that cannot be decoded closes the wait dialog with a failure toast.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK && null != intent) {
            final Showbuffer showbuffer = new Showbuffer().showdialogimage(getContext());
            String realPath = null;
            realPath = handleImage(intent);
            String imagePaths = realPath;
            Log.d("print", getClass().getSimpleName() + ">>>>-------路径------>" + imagePaths);
            Bitmap bitmapold = BitmapFactory.decodeFile(imagePaths);
            if (null != bitmapold) {
                Log.d("print", getClass().getSimpleName() + ">>>>----压缩前--------->" + bitmapold.getWidth() + "  " + bitmapold.getHeight());
                // Images larger than 700 px on either side go through
                // PhotoBitmapUtils.amendRotatePhoto and are decoded again from the path it
                // returns: 1080x1920 is processed, 600x600 is used as picked.
                if (bitmapold.getWidth() > 700 || bitmapold.getHeight() > 700) {
                    realPath = PhotoBitmapUtils.amendRotatePhoto(realPath, getActivity()); //旋转图片
                    bitmapold = BitmapFactory.decodeFile(realPath); //调完必须重新加载
                }
                Log.d("print", getClass().getSimpleName() + ">>>>-----压缩后-------->" + bitmapold.getWidth() + "  " + bitmapold.getHeight());

            } else {
                Log.d("print", getClass().getSimpleName() + ">>>>--------路径---x-->");
                showbuffer.closedialog();
                Toast.makeText(getContext(), "图片获取失败", Toast.LENGTH_SHORT).show();
                return;
            }
            String finalImagePath = realPath;
            // Upload credentials are fetched off the main thread. UI changes in the callbacks go
            // through handler so they run on the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Putimageoss.getosspz(new Putimageoss.OnClickListeners() {
                        @Override
                        public void onOk(Ossentity ossEntity) {
                            if (ossEntity != null) {
                                // Object name is "aidrawimage/", the stored user id, "-", a
                                // yyyyMMddHHmmss timestamp and the file's extension taken from the
                                // last dot, so "/x/a.jpg" keeps ".jpg".
                                String phone = "aidrawimage/" + SharedUtil.getString("userIDS") + "-" +
                                        new SimpleDateFormat("yyyyMMddHHmmss")
                                                .format(new Date()) + finalImagePath.substring(finalImagePath.lastIndexOf("."));
                                new PutObjectSamplesnew(getActivity(), ossEntity.getInfo().getBucket(), phone, finalImagePath, ossEntity.getInfo().getAccessKey(), ossEntity.getInfo().getSecret(),
                                        new PutObjectSamplesnew.Putimage() {
                                            @Override
                                            public void onSuccess(String url) {
                                                handler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        showbuffer.closedialog();
                                                        // path becomes the uploaded URL that make sends,
                                                        // while the preview is drawn from the local file,
                                                        // which avoids downloading the image again.
                                                        path = url;
                                                        addiamge.setVisibility(View.GONE);
                                                        selectedimage.setVisibility(View.VISIBLE);
                                                        Log.d("print", getClass().getSimpleName() + ">>>>---------path---->" + path);
                                                        Glide.with(getActivity()).load(finalImagePath).apply(options).into(selectedimage);
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onFailure() {
                                                handler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        showbuffer.closedialog();
                                                        Toast.makeText(getActivity(), "当前网络状态异常，请检查手机网络，确保手机当前网络处于4G/5G或者信号较强的wifi状态", Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                            }
                                        }).asyncPutObjectFromLocalFile();
                            }
                        }

                        @Override
                        public void onerror(Throwable e) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showbuffer.closedialog();
                                    Toasterrormsg.showmsg(getActivity(), e);
                                }
                            });
                        }
                    });
                }
            }).start();
        }
        // Camera result: the camera screen reports success with result code 2 and the image in the
        // "path" extra, which is used directly as the job image and the preview.
        if (requestCode == 1 && resultCode == 2) {
            path = intent.getStringExtra("path");
            addiamge.setVisibility(View.GONE);
            selectedimage.setVisibility(View.VISIBLE);
            Glide.with(getActivity()).load(path).apply(options).into(selectedimage);
        }
    }

    //把相册返回的Uri解析成本地文件路径
    private String handleImage(Intent intent) {
        // Resolves the picked Uri to a file path. A media document is looked up by its row id, a
        // downloads document as the comment below describes, and a plain content Uri (or any Uri
        // before KitKat) is queried as is. Other document providers and other schemes leave the
        // path null.
        String imagePath = null;
        Uri uri = intent.getData();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (DocumentsContract.isDocumentUri(getActivity(), uri)) {
                String docId = DocumentsContract.getDocumentId(uri);
                if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                    // A document id such as "image:1234" gives "1234", and the MediaStore query
                    // uses the selection "_id=1234".
                    String id = docId.split(":")[1];
                    String selection = MediaStore.Images.Media._ID + "=" + id;
                    imagePath = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
                } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                    // Download document ids are a numeric row id under the public downloads URI,
                    // "raw:" and the file's path, or a prefix and a media row id ("msf:42").
                    if (docId.startsWith("raw:")) {
                        imagePath = docId.substring(4);
                    } else {
                        // For "msf:42" the number after the colon is looked up as image row 42. A
                        // bare "57" is appended to the public downloads URI as row 57.
                        Uri contentUri = docId.contains(":") ? ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.valueOf(docId.split(":")[1]))
                                : ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                        imagePath = getImagePath(contentUri, null);
                    }
                }
            } else if ("content".equals(uri.getScheme())) {
                imagePath = getImagePath(uri, null);
            }
        } else {
            imagePath = getImagePath(uri, null);
        }
        return imagePath;
    }

    /**
     * Returns the DATA column of the first row matching the Uri and selection, or null when the
     * query gives no cursor or no rows. The cursor is closed in both cases.
     */
    private String getImagePath(Uri uri, String selection) {
        String path = null;
        Cursor cursor = getActivity().getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }

    /**
     * Camera counterpart of checkDangerousPermissionsexternal: returns true only when the camera
     * can open now, otherwise asks through a dialog and requests code 112.
     */
    public boolean checkDangerousPermissionscamera(String[] permissions) {//传入数组
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (checkDangerousPermission(getContext(), permissions)) {
            return true;
        }
        new Showdiog().showpermissioncamera(getContext(), new Showdiog.OnClickListeners() {
            @Override
            public void determine() {
                for (String permission : permissions) {
                    if (ContextCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(permissions, 112);
                    }
                }
            }

            @Override
            public void onCancel() {

            }
        });
        return false;
    }

    /**
     * 跳转到拍照
     */
    private void openCAMERA() {
        // Opened with request code 1; onActivityResult accepts the reply under that code only
        // together with result code 2.
        Intent intent = new Intent(getContext(), CameraActivity.class);
        startActivityForResult(intent, 1);
    }

    public void addimagelog(String tool, String imagerdd) {
    }
}
