/*
 * Lets a signed-in user supply an image, either from the gallery (uploaded to object storage),
 * from CameraActivity, or as one of two preset sample images, and turns it into a generated
 * picture shown in AimakesuccessActivity. onCreateView wires two tabs: the first is for the user's
 * own image and the second is a sample mode that sets ismianfei and points path at a preset URL.
 * The make button sends sample mode to makefree, which fetches a ready-made picture by title, and
 * sends everything else to make, which submits a job and starts a background thread that posts
 * getimage queries on the main handler until a terminal status arrives. The fields path, isScene,
 * ismianfei, stopPolling, showdiog, thread and task are shared by these callbacks. Arguments from
 * getInstance are read only after the view exists, because a true "free" flag replays a click on
 * the second tab.
 */
package com.brarivia.aidrawing.view.sonview.make;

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
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.brarivia.aidrawing.R;
import com.brarivia.aidrawing.adapter.HomeimageAdapter;
import com.brarivia.aidrawing.entity.Aidateentity;
import com.brarivia.aidrawing.entity.Aiimageentity;
import com.brarivia.aidrawing.entity.Imageidentity;
import com.brarivia.aidrawing.entity.Ossentity;
import com.brarivia.aidrawing.entity.Posterentity;
import com.brarivia.aidrawing.utils.Getmtdate;
import com.brarivia.aidrawing.utils.MyDataBase;
import com.brarivia.aidrawing.utils.OnMultiClickListener;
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
import java.util.Date;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class ImagehandleFrangment extends Fragment {

    /**
     * Copied from the "str" argument in onActivityCreated and forwarded unchanged as the
     * "maketype" extra by both makefree and getimage.
     */
    private String maketype;
    /**
     * Copied from the "free" argument; when true, onActivityCreated clicks the second tab so the
     * fragment opens in sample mode.
     */
    private boolean free;
    private View view;
    /**
     * Checked by checkDangerousPermissionscamera; a missing grant is requested with code 112,
     * which onRequestPermissionsResult answers by opening CameraActivity.
     */
    String[] mCAMERAPermissionList = new String[]{
            android.Manifest.permission.CAMERA};
    /**
     * Checked by checkDangerousPermissionsexternal; a missing grant is requested with code 111,
     * which onRequestPermissionsResult answers by opening the gallery.
     */
    String[] mPermissionList = new String[]{
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private LinearLayout freely, addiamge;
    private TextView textbt1, textbt2, selectedimagely;
    private ImageView selectedimage;
    /**
     * The two tab buttons; settypetab marks only the one passed in as selected.
     */
    private int[] ridstype = new int[]{R.id.textbt1, R.id.textbt2};
    /**
     * The image the make button submits. It holds a preset URL in sample mode, the uploaded object
     * URL after a gallery pick, or CameraActivity's "path" extra. The first tab resets it to null,
     * and the make button refuses to run while it is empty.
     */
    private String path;
    /**
     * A single loading dialog that every request path reuses; it is closed and reopened rather
     * than created again once it exists.
     */
    private Showbuffer showdiog;
    /**
     * The pending delayed resubmission scheduled when make gets code -1; kept so that a new one or
     * onDestroy can cancel it.
     */
    private TimerTask task;
    /**
     * True while the sample tab is active. The make button then calls makefree instead of make,
     * and the second style button requires membership.
     */
    boolean ismianfei = false;
    /**
     * The two preset images are looked up in the app's assets by this string first, and Glide
     * loads the URL only when no local bitmap is found.
     */
    String freeurl1 = "https://oss.example/image/zytxcl1.jpg";
    String freeurl2 = "https://oss.example/image/zytxcl2.jpg";
    /**
     * Title sent to makefree; each sample tile sets its own, and this initial value goes with the
     * first tile, which is selected at start.
     */
    String textstr = "唯美次元女孩";

    /**
     * The two sample tiles plus a third tile that only shows the membership dialog.
     */
    private int[] rids = new int[]{R.id.mfimage1ry, R.id.mfimage2ry, R.id.mfimage3,};
    /**
     * The two style buttons; settypetypee keeps exactly one selected, and isScene mirrors whether
     * it is the second.
     */
    private int[] imagetype = new int[]{R.id.imagetype1, R.id.imagetype2};
    /**
     * Sent by make as is_anime, inverted: true becomes "0" and false becomes "1".
     */
    boolean isScene = false;
    private RequestOptions options;

    /**
     * Arguments are stored in the bundle here and read back in onActivityCreated, so the fragment
     * is expected to be created through this method.
     */
    public static ImagehandleFrangment getInstance(String str, boolean free) {
        ImagehandleFrangment fragment = new ImagehandleFrangment();
        Bundle bundle = new Bundle();
        bundle.putString("str", str);
        bundle.putBoolean("free", free);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_imagehandle, null);
        // One rounded-corner transform with radius 22, shared by every Glide load in this
        // fragment: the sample tiles and the selected-image preview.
        options = RequestOptions.bitmapTransform(new CenterCropRoundCornerTransform(22));
        selectedimage = view.findViewById(R.id.selectedimage);
        addiamge = view.findViewById(R.id.addiamge);
        addiamge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null "userID" in shared storage is treated as signed out; the login screen
                // opens and the picker is not shown.
                if (SharedUtil.getString("userID") == null) {
                    startActivity(new Intent(getContext(), OneKeyLoginActivity.class));
                    Toast.makeText(getContext(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                    return;
                }
                addimage();
            }
        });
        // The membership check on the second style button reads ismianfei at click time, so it
        // applies only while the sample tab is active.
        for (int i = 0; i < imagetype.length; i++) {
            view.findViewById(imagetype[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.imagetype1:
                            isScene = false;
                            settypetype(R.id.imagetype1);
                            break;
                        case R.id.imagetype2:
                            if (ismianfei && !SharedUtil.getBoolean("ismember")) {
                                new Showdiog().showdiogvip(getActivity());
                                Toast.makeText(getActivity(), "非会员不支持场景选择", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            isScene = true;
                            settypetype(R.id.imagetype2);
                            break;

                    }
                }
            });
        }
        // Start on the first style, matching isScene's initial false.
        settypetype(R.id.imagetype1);
        // Checks run in this order: a non-empty path is required; sample mode then calls makefree
        // with the tile's title and never sends path; otherwise only members reach make, which
        // receives path and the current isScene.
        view.findViewById(R.id.make).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                if (!TextUtils.isEmpty(path)) {
                    if (ismianfei) {
                        makefree(textstr);
                    } else {
                        if (!SharedUtil.getBoolean("ismember")) {
                            new Showdiog().showdiogvip(getActivity());
                            return;
                        } else {
                            make(path, isScene);
                        }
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
        selectedimagely.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addimage();
            }
        });
        // Each thumbnail is decoded from assets when getLoacalBitmapByAssets returns a bitmap, and
        // otherwise loaded from the network by the same string.
        ImageView mfimage1 = view.findViewById(R.id.mfimage1);
        Bitmap bitmap = HomeimageAdapter.getLoacalBitmapByAssets(getActivity(), freeurl1);
        if (bitmap != null) {
            Glide.with(this).load(bitmap).apply(options).into(mfimage1);
        } else {
            Glide.with(this).load(freeurl1).apply(options).into(mfimage1);
        }
        LinearLayout xuanze1 = view.findViewById(R.id.xuanze1);
        ImageView mfimage2 = view.findViewById(R.id.mfimage2);
        Bitmap bitmap2 = HomeimageAdapter.getLoacalBitmapByAssets(getActivity(), freeurl2);
        if (bitmap2 != null) {
            Glide.with(this).load(bitmap2).apply(options).into(mfimage2);
        } else {
            Glide.with(this).load(freeurl2).apply(options).into(mfimage2);
        }
        LinearLayout xuanze2 = view.findViewById(R.id.xuanze2);
        // Choosing a sample tile sets path to that tile's preset URL and textstr to its title, and
        // shows that tile's marker view while hiding the other one.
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
                            textstr = "唯美次元女孩";
                            break;
                        case R.id.mfimage2ry:
                            settype(R.id.mfimage2ry);
                            xuanze1.setVisibility(View.GONE);
                            xuanze2.setVisibility(View.VISIBLE);
                            path = freeurl2;
                            textstr = "动漫男女情侣";
                            break;
                        case R.id.mfimage3:
                            new Showdiog().showdiogvip(getActivity());
                            Toast.makeText(getActivity(), "非会员不支持拍照上传图片", Toast.LENGTH_SHORT).show();
                            break;

                    }
                }
            });
        }
        // Initial tile state only; path stays null here because the first tab is active until the
        // second tab is clicked.
        settype(R.id.mfimage1ry);
        xuanze1.setVisibility(View.VISIBLE);
        xuanze2.setVisibility(View.GONE);
        // Switching to the first tab clears path so a preset sample is not submitted as the user's
        // image, and shows the add button again. Switching to the second tab points path at the
        // first sample and forces the first style, since the scene style is members-only in this
        // mode.
        for (int i = 0; i < ridstype.length; i++) {
            view.findViewById(ridstype[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.textbt1:
                            settypetab(R.id.textbt1);
                            freely.setVisibility(View.GONE);
                            selectedimagely.setVisibility(View.VISIBLE);

                            ismianfei = false;
                            path = null;
                            addiamge.setVisibility(View.VISIBLE);
                            selectedimage.setVisibility(View.GONE);
                            break;
                        case R.id.textbt2:
                            settypetab(R.id.textbt2);
                            freely.setVisibility(View.VISIBLE);
                            selectedimagely.setVisibility(View.GONE);
                            ismianfei = true;
                            path = freeurl1;
                            isScene = false;
                            settypetype(R.id.imagetype1);
                            break;
                    }
                }
            });
        }
        // Only the tab highlight is set here; the first tab's listener does not run, so ismianfei
        // keeps its default false and path stays null.
        settypetab(R.id.textbt1);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The bundle is dereferenced without a null check, so getInstance must have supplied it.
        // Reading it here, after onCreateView, means textbt2 and its listener already exist when
        // performClick runs.
        Bundle bundle = getArguments();
        maketype = bundle.getString("str");
        free = bundle.getBoolean("free");
        if (free) {
            textbt2.performClick();
        }
    }

    /**
     * 免费制作
     */
    public void makefree(String str) {
        // Reuses the shared dialog when one exists, so repeated taps do not leave several dialogs
        // open.
        if (showdiog != null) {
            showdiog.closedialog();
            showdiog.showdialogload(getActivity());
        } else {
            showdiog = new Showbuffer().showdialogload(getActivity());
        }
        JSONObject jsonObject = new JSONObject();

        // The request selects by fixed term and by the sample's title, so it returns pictures
        // prepared for that sample instead of processing the user's image.
        jsonObject.put("joinType", getString(R.string.joinType));
        jsonObject.put("term", "免费试用");
        jsonObject.put("title", str);

        Getmtdate.getmktdate("/Apis/Aihuihua/getHomeImgs", jsonObject.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // showdiog was assigned at the start of makefree, so closing it here cannot hit a
                // null.
                System.out.println(e);
                showdiog.closedialog();
                Toasterrormsg.showmsg(getActivity(), e);
            }

            @Override
            public void onNext(String s) {
                Gson gson = new Gson();
                Posterentity postererentity = gson.fromJson(s, Posterentity.class);
                System.out.println(postererentity.toString());
                // Success needs code 1 and a non-empty info list; any other answer closes the
                // dialog and shows the busy message.
                if (postererentity.getCode() == 1 && postererentity.getInfo() != null && postererentity.getInfo().size() != 0) {
                    // Waits 3 seconds on a background thread before showing the result, then
                    // returns to the main thread through handler. onDestroy removes pending posts,
                    // and the getActivity check covers a fragment detached before the post runs.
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
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    Intent intent = new Intent(getActivity(), AimakesuccessActivity.class);
                                    intent.putExtra("title", " ");
                                    intent.putExtra("titlems", " ");
                                    intent.putExtra("maketype", maketype);
                                    // One result is picked at random: nextInt(size) yields an
                                    // index from 0 to size-1, so a list of 4 gives index 0, 1, 2
                                    // or 3.
                                    intent.putExtra("imageurl", postererentity.getInfo().get(new Random().nextInt(postererentity.getInfo().size())).getUrl());
                                    startActivity(intent);
                                }
                            });
                        }
                    }.start();
                } else {
                    showdiog.closedialog();
                    Toast.makeText(getActivity(), "当前AI繁忙，请重新绘制", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Shared flag between the poll thread and the main thread. It is set by getimage on a terminal
     * status or a request error and by onDestroy, and reset to false only when a new job is
     * accepted with code 1.
     */
    boolean stopPolling = false;

    /**
     * 制作图片
     */
    public void make(String img, boolean isScene) {
        // isSubmitting blocks a second submission while one is in flight. It is cleared on error,
        // and on every response before the code is examined, so the later polling phase does not
        // block a new submission.
        if (isSubmitting) {
            return;
        }
        isSubmitting = true;
        // userToken identifies the signed-in user, apiType selects the processing kind, and imgUrl
        // is the image path given by the caller.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userToken", SharedUtil.getString("userID"));
        jsonObject.put("apiType", "imgmax");
        jsonObject.put("imgUrl", img);
        jsonObject.put("is_anime", isScene ? "0" : "1");


        // No dialog is shown before this request; one is opened only once the answer is code 1 or
        // a delayed code -1.
        Getmtdate.getmktdate("/Apis/Aihuihua/addHuihua3", jsonObject.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Cleared so the user can submit again after a failed request.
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
                Imageidentity imageidentity = gson.fromJson(s, Imageidentity.class);

                isSubmitting = false;
                System.out.println(imageidentity.toString());
                Log.d("print", getClass().getSimpleName() + ">>>>-----制作-------->" + imageidentity);
                if (imageidentity.getCode() == 1) {
                    // The job id stays in shared storage under "aihuihuaid" while the job runs.
                    // getimage clears it on the finished and failed statuses and on a request error.
                    SharedUtil.putString("aihuihuaid", imageidentity.getInfo().getOpenUid());
                    // Reset before the new thread starts, otherwise a stop left over from an
                    // earlier job would make every query of this one skip.
                    stopPolling = false;
                    if (showdiog != null) {
                        showdiog.closedialog();
                        showdiog.showdialogload(getActivity());
                    } else {
                        showdiog = new Showbuffer().showdialogload(getActivity());
                    }
                    // Only the most recent poll thread is stored, so getimage's interrupt reaches
                    // that one.
                    thread = new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            // Each queryTime entry is the wait in seconds before the next query,
                            // so waits add up: for [5, 3, 3], queries go out at about 5, 8 and 11
                            // seconds, and the one at index 2 is flagged as last.
                            for (int i = 0; i < imageidentity.getInfo().getQueryTime().size(); i++) {
                                try {
                                    // stopPolling is checked before and after each sleep, so a
                                    // result or error that arrives during a wait stops any
                                    // further query.
                                    // The interrupt() in getimage cuts the current sleep short,
                                    // and the next pass of the loop then skips on the first check.
                                    if (!stopPolling) {
                                        // Entries are seconds, converted here to milliseconds for
                                        // sleep.
                                        sleep(imageidentity.getInfo().getQueryTime().get(i) * 1000);
                                        if (!stopPolling) {
                                            int finalI = i;
                                            // getimage is posted to the main-thread handler so its
                                            // network callbacks and UI work start from there and
                                            // not from this thread.
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // finalI is a copy of the loop index because the
                                                    // runnable can only capture effectively final
                                                    // locals.
                                                    getimage(imageidentity.getInfo().getOpenUid(), finalI == imageidentity.getInfo().getQueryTime().size() - 1);
                                                }
                                            });
                                        }
                                    }
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    };
                    thread.start();


                } else if (imageidentity.getCode() == -1) {
                    // A delay of 0 or a missing info block turns code -1 into a plain error with
                    // the server's message.
                    if (imageidentity.getInfo() != null && imageidentity.getInfo().getDelayTime() != 0) {
                        Log.d("print", getClass().getSimpleName() + ">>>>----执行延时--------->" + imageidentity.getInfo().getDelayTime());
                        if (showdiog != null) {
                            showdiog.closedialog();
                            showdiog.showdialogload(getActivity());
                        } else {
                            showdiog = new Showbuffer().showdialogload(getActivity());
                        }
                        if (task != null) {
                            task.cancel();
                        }
                        // Code -1 with a non-zero delay is handled by resubmitting later. The
                        // retry calls make with the current path field, not the image argument of
                        // this call, so picking another image in the meantime changes what is
                        // resubmitted; the scene is this call's. A pending retry is cancelled first
                        // so that only one stays scheduled.
                        task = new TimerTask() {
                            @Override
                            public void run() {
                                Log.d("print", "打印>>>----执行方法-----延时-->" + imageidentity.getInfo().getDelayTime());
                                make(path, isScene);
                            }
                        };
                        // The first run comes after delayTime seconds, so 10 gives 10000 ms. The
                        // 24-hour period makes the task repeat, and cancelling the task is what
                        // stops those repeats.
                        Timer timer = new Timer();
                        timer.schedule(task, imageidentity.getInfo().getDelayTime() * 1000, 24 * 60 * 60 * 1000);
                    } else {
                        if (showdiog != null) {
                            showdiog.closedialog();
                        }
                        Toast.makeText(getActivity(), imageidentity.getMsg(), Toast.LENGTH_SHORT).show();
                    }

                } else if (imageidentity.getCode() == -2) {
                    // Code -2 ends the request with the server's message. Codes other than 1, -1
                    // and -2 change nothing beyond clearing isSubmitting.
                    if (showdiog != null) {
                        showdiog.closedialog();
                    }
                    Toast.makeText(getActivity(), imageidentity.getMsg(), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The polling and the posted queries stop with the fragment.
        stopPolling = true;
        // Removes every queued runnable on this handler, including pending getimage queries,
        // makefree's delayed navigation and queued upload callbacks.
        handler.removeCallbacksAndMessages(null);
        if (task != null) {
            task.cancel();
            // scheduledExecutionTime reports the time of the most recent run that was scheduled;
            // it is logged only.
            Log.d("print", "打印>>>-----time = -------->" + task.scheduledExecutionTime());
        }

    }

    /**
     * Poll thread of the current job, interrupted by getimage when a terminal status or error
     * arrives.
     */
    private Thread thread;
    /**
     * Guards make against overlapping submissions, including the Timer retry calling make again.
     */
    private boolean isSubmitting = false;


    /**
     * The no-argument constructor binds to the looper of the thread that creates the fragment; the
     * posted runnables update views, so that has to be the main thread.
     */
    Handler handler = new Handler();

    /**
     * Sends one status query for the job and decides from its answer whether to stop polling.
     * islast only changes what happens when the job is still running. The method is synchronized
     * on the fragment, although the calls posted through handler already arrive one at a time on
     * the main thread.
     */
    public synchronized void getimage(String openUid, boolean islast) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userToken", SharedUtil.getString("userID"));
        jsonObject.put("openUid", openUid);
        Getmtdate.getmktdate("/Apis/Aihuihua/getAihuihuaResult", jsonObject.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                System.out.println(e);
                Log.d("print", getClass().getSimpleName() + ">>>>---制作图片---------->" + e);
                // The dialog was opened in make before polling began, so it is present on this
                // path.
                showdiog.closedialog();
                // Stops any later queries and wakes the poll thread from its sleep, and the job id
                // is dropped because no further result is expected.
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
                Aiimageentity aiimageentity = gson.fromJson(s, Aiimageentity.class);
                System.out.println(aiimageentity.toString());
                Log.d("print", getClass().getSimpleName() + ">>>>---制作图片---------->" + aiimageentity);
                // Status is matched by substring. A finished status is checked first, so it wins
                // even if the text also contains one of the failure words.
                if (aiimageentity.getInfo().getStatus().contains("finished")) {
                    stopPolling = true;
                    if (thread != null) {
                        thread.interrupt();
                    }

                    addimagelog("aitext", aiimageentity.getInfo().getData().getCdn());
                    SharedUtil.putString("aihuihuaid", null);
                    Intent intent = new Intent(getActivity(), AimakesuccessActivity.class);
                    intent.putExtra("title", " ");
                    intent.putExtra("titlems", " ");
                    intent.putExtra("maketype", maketype);
                    // An empty result URL shows the content-violation message and skips navigation
                    // and the local record, but the job id is still cleared and the dialog closed.
                    if (TextUtils.isEmpty(aiimageentity.getInfo().getData().getCdn())) {
                        Toast.makeText(getContext(), "您输入的文案或图片涉及敏感违规，请更换再试", Toast.LENGTH_SHORT).show();
                    } else {
                        // The result URL is also stored in shared storage under the job id itself,
                        // so it can later be looked up by openUid.
                        SharedUtil.putString(openUid, aiimageentity.getInfo().getData().getCdn());
                        intent.putExtra("imageurl", aiimageentity.getInfo().getData().getCdn());
                        startActivity(intent);
                        // Local history record: phone number, job id, current time as "yyyy-MM-dd
                        // HH:mm:ss", a blank field, the result URL and the api type that make
                        // sent.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Aidateentity aidateentity = new Aidateentity(SharedUtil.getString("phonenumber")
                                , openUid
                                , simpleDateFormat.format(new Date())
                                , " "
                                , aiimageentity.getInfo().getData().getCdn()
                                , "imgmax");
                        MyDataBase.getInstance();
                        MyDataBase.adddate(aidateentity);

                    }

                    showdiog.closedialog();
                    return;
                } else if (aiimageentity.getInfo().getStatus().contains("exception")||aiimageentity.getInfo().getStatus().contains("not_found")||aiimageentity.getInfo().getStatus().contains("interrupt")) {
                    stopPolling = true;
                    if (thread != null) {
                        thread.interrupt();
                    }

                    SharedUtil.putString("aihuihuaid", null);
                    showdiog.closedialog();
                    Toast.makeText(getActivity(), "您当前的账号异常（code=105），请联系客服邮箱处理。", Toast.LENGTH_SHORT).show();
                    return;
                }
                // islast marks the last scheduled query. Reaching here means the job has not
                // finished by the end of the queryTime schedule.
                if (islast) {
                    showdiog.closedialog();
                    Toast.makeText(getActivity(), "当前AI繁忙，请重新绘制", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void addimagelog(String apiType, String imgUrl) {
    }


    /**
     * The chosen tile gets one background and the others a second one; the selected state is set
     * along with it so both stay consistent.
     */
    public void settype(int bt) {
        for (int i = 0; i < rids.length; i++) {
            boolean selected = false;
            View view1 = view.findViewById(rids[i]);
            if (bt == rids[i]) {
                selected = true;
                view1.setBackgroundResource(R.drawable.shape_editbc);
            } else {
                view1.setBackgroundResource(R.drawable.shape_bltextbc);
            }
            view1.setSelected(selected);
        }

    }

    /**
     * Only the selected state changes; the tab's look comes from whatever the layout binds to that
     * state.
     */
    public void settypetab(int bt) {
        for (int i = 0; i < ridstype.length; i++) {
            boolean selected = false;
            View view1 = view.findViewById(ridstype[i]);
            if (bt == ridstype[i]) {
                selected = true;
            }
            view1.setSelected(selected);
        }
    }

    /**
     * Same pattern as settypetab, for the two style buttons.
     */
    public void settypetype(int bt) {
        for (int i = 0; i < imagetype.length; i++) {
            boolean selected = false;
            View view1 = view.findViewById(imagetype[i]);
            if (bt == imagetype[i]) {
                selected = true;
            }
            view1.setSelected(selected);
        }
    }


    /**
     * Either choice may return false after showing an explanation dialog. In that case the gallery
     * or camera is opened later by onRequestPermissionsResult if the grant comes through.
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

    //检查危险权限
    public boolean checkDangerousPermissionsexternal(final String[] permissions) {
        // Below API 23 permissions are granted at install time, so there is nothing to ask for.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (checkDangerousPermission(getActivity(), permissions)) {
            return true;
        }
        // Returns false at once; the system request is made only when the user confirms the
        // explanation dialog, and it is sent once for each permission still missing at that
        // moment.
        new Showdiog().showpermissionexternal(getActivity(), new Showdiog.OnClickListeners() {
            @Override
            public void onCancel() {

            }

            @Override
            public void determine() {
                for (String permission :
                        permissions) {
                    if (ContextCompat.checkSelfPermission(getActivity(),
                            permission) != PackageManager.PERMISSION_GRANTED) {
                        //授权
                        requestPermissions(permissions, 111);
                    }
                }
            }
        });
        return false;
    }

    /**
     * 检测某组权限是否全部授权
     *
     * @return true-表示均已授权；false-表示某些权限被拒绝
     */
    public static boolean checkDangerousPermission(final Context mContext, String[] permissions) {
        // Stops at the first permission not granted; an empty array, or any API below 23, returns
        // true.
        boolean permit = true;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return permit;
        }
        for (String permission :
                permissions) {
            if (ContextCompat.checkSelfPermission(mContext,
                    permission) != PackageManager.PERMISSION_GRANTED) {
                permit = false;
                break;
            }
        }
        return permit;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("print", getClass().getSimpleName() + ">>>>-------权限------>" + grantResults.length + " " + requestCode);

        // Only the first result is checked. For code 111 that is the read-storage permission,
        // listed first in mPermissionList.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 111)
                gallery();
        }

        if (grantResults.length > 0 && (requestCode == 111)) {
            // After a denial the rationale call returns false when the user chose not to be asked
            // again. It also returns false when the permission is granted, which is why the grant
            // is checked once more before the dialog sends the user to the app's settings page.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                // 用户选择了禁止不再询问
                if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    //存在权限没有授权
                    new AlertDialog.Builder(getActivity())
                            .setTitle("权限拒绝")
                            .setMessage("需要授权才能访问相册")
                            .setPositiveButton("好", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // 跳转到应用设置界面
                                    Intent intent = new Intent();
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    // On API 9 and later this opens the system details page for
                                    // this package through a package URI.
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
                            })
                            .setNegativeButton("拒绝", null)
                            .show();
                }
            }
        }

        Log.d("print", getClass().getSimpleName() + ">>>>-------权限------>" + grantResults.length + " " + requestCode);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 112)
                openCAMERA();
        }

        // Same flow as the gallery branch, for the camera permission and request code 112.
        if (grantResults.length > 0 && (requestCode == 112)) {
            String strs;
            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), android.Manifest.permission.CAMERA)) {
                // 用户选择了禁止不再询问
                if (requestCode == 112) {
                    strs = "需要授权才能访问相机";
                } else {
                    strs = "需要授权才能访问相册";
                }
                // Shown only while the camera permission is still missing, so the settings dialog
                // does not appear after a grant.
                if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    //存在权限没有授权
                    new AlertDialog.Builder(getActivity())
                            .setTitle("权限拒绝")
                            .setMessage(strs)
                            .setPositiveButton("好", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // 跳转到应用设置界面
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
                            })
                            .setNegativeButton("拒绝", null)
                            .show();
                }
            }
        }

    }

    /**
     * The picked image comes back to onActivityResult with request code 101.
     */
    private void gallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        startActivityForResult(intent, 101);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the gallery pick.
        if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    String imagePath = null;
                    // handleImage returns null for URIs it cannot resolve. decodeFile then returns
                    // null, the dialog closes and the failure toast is shown.
                    imagePath = handleImage(data);
                    // The image dialog stays open through decoding and upload, and every exit path
                    // closes it.
                    Showbuffer showbuffer = new Showbuffer().showdialogimage(getContext());
                    Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                    if (bitmap == null) {
                        showbuffer.closedialog();
                        Toast.makeText(getContext(), "图片获取失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Log.d("print", getClass().getSimpleName() + ">>>>----压缩前--------->" + bitmap.getWidth() + "  " + bitmap.getHeight());
                    // Images with either side over 1000 pixels go through
                    // PhotoBitmapUtils.amendRotatePhoto and are decoded again from the path it
                    // returns; 1200x800 is processed, 900x900 is kept.
                    if (bitmap.getWidth() > 1000 || bitmap.getHeight() > 1000) {
                        imagePath = PhotoBitmapUtils.amendRotatePhoto(imagePath, getActivity());
                        bitmap = BitmapFactory.decodeFile(imagePath);
                    }
                    Log.d("print", getClass().getSimpleName() + ">>>>-----压缩后-------->" + bitmap.getWidth() + "  " + bitmap.getHeight());
                    String finalImagePaths = imagePath;
                    // Credentials are fetched and the upload started off the main thread; every
                    // result is posted back through handler before views are touched.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Putimageoss.getosspz(new Putimageoss.OnClickListeners() {
                                @Override
                                public void onOk(Ossentity list) {
                                    // A null credential object ends the flow here without closing
                                    // the dialog or showing a message.
                                    if (list != null) {
                                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                                        // The extension is taken from the last dot, dot included,
                                        // so "/sdcard/a/photo.jpg" gives ".jpg".
                                        String filename = finalImagePaths.substring(finalImagePaths.lastIndexOf("."));
                                        // The object key combines the upload folder, the "userIDS"
                                        // value, a yyyyMMddHHmmss timestamp and the extension, so
                                        // user 7 gets a key like "aidrawimage/7-" plus the
                                        // timestamp plus ".jpg".
                                        String objectName = "aidrawimage/" + SharedUtil.getString("userIDS") + "-" + simpleDateFormat.format(new Date()) + filename;

                                        // Bucket and access credentials come from the Ossentity
                                        // fetched just before, and the local file at
                                        // finalImagePaths is the upload source.
                                        PutObjectSamplesnew putObjectSamplesnew = new PutObjectSamplesnew(getActivity(), list.getInfo().getBucket(), objectName, finalImagePaths, list.getInfo().getAccessKey(), list.getInfo().getSecret(), new PutObjectSamplesnew.Putimage() {
                                            @Override
                                            public void onSuccess(String s) {
                                                handler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        showbuffer.closedialog();
                                                        // make submits the uploaded URL from the upload
                                                        // result, while the preview is loaded from the local
                                                        // file.
                                                        path = s;
                                                        addiamge.setVisibility(View.GONE);
                                                        selectedimage.setVisibility(View.VISIBLE);
                                                        Glide.with(getActivity()).load(finalImagePaths).apply(options).into(selectedimage);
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
                                        });
                                        putObjectSamplesnew.asyncPutObjectFromLocalFile();
                                    }

                                }

                                @Override
                                public void onerror(Throwable throwable) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            showbuffer.closedialog();
                                            Toasterrormsg.showmsg(getActivity(), throwable);

                                        }
                                    });
                                }
                            });
                        }
                    }).start();
                }
            }
        }
        // Request code 1 is CameraActivity, and only its result code 2 is accepted. Its "path"
        // extra is used as-is for both the preview and the later submission.
        if (requestCode == 1) {
            if (resultCode == 2) {
                path = data.getStringExtra("path");
                addiamge.setVisibility(View.GONE);
                selectedimage.setVisibility(View.VISIBLE);
                Glide.with(getActivity()).load(path).apply(options).into(selectedimage);
            }
        }
    }

    private String handleImage(Intent data) {
        String imagePath = null;
        Uri uri = data.getData();
        // Three URI shapes are resolved on API 19 and later: media documents, download documents
        // and plain content URIs. Other document authorities and other schemes return null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (DocumentsContract.isDocumentUri(getActivity(), uri)) {
                String docID = DocumentsContract.getDocumentId(uri);
                if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                    // A media document id such as "image:42" yields the row id 42, so the query
                    // selects "_id=42" in external images.
                    String id = docID.split(":")[1];
                    String selection = MediaStore.Images.Media._ID + "=" + id;
                    imagePath = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
                } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                    // Download document ids are a numeric id appended to the public downloads URI,
                    // "raw:" and the file's path, or a prefix and a media row id ("msf:42").
                    if (docID.startsWith("raw:")) {
                        imagePath = docID.substring(4);
                    } else {
                        // A plain numeric id like "17" becomes the public downloads URI with 17
                        // appended; an id containing a colon is looked up by the part after it in
                        // external images.
                        Uri contenturi = docID.contains(":") ? ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.valueOf(docID.split(":")[1]))
                                : ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docID));
                        imagePath = getImagePath(contenturi, null);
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
     * Returns the DATA column of the first row, or null when the query gives no cursor or no rows;
     * the cursor is always closed once it is obtained.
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

    //检查危险权限
    public boolean checkDangerousPermissionscamera(final String[] permissions) {
        // Mirrors checkDangerousPermissionsexternal but uses the camera explanation dialog and
        // request code 112.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (checkDangerousPermission(getContext(), permissions)) {
            return true;
        }
        new Showdiog().showpermissioncamera(getContext(), new Showdiog.OnClickListeners() {
            @Override
            public void onCancel() {

            }

            @Override
            public void determine() {
                for (String permission :
                        permissions) {
                    if (ContextCompat.checkSelfPermission(getContext(),
                            permission) != PackageManager.PERMISSION_GRANTED) {
                        //授权
                        requestPermissions(permissions, 112);
                    }
                }
            }
        });
        return false;
    }

    /**
     * CameraActivity is in this package; its result arrives with request code 1 and is read in
     * onActivityResult.
     */
    private void openCAMERA() {
        Intent intent = new Intent(getContext(), CameraActivity.class);
        startActivityForResult(intent, 1);

    }
}
