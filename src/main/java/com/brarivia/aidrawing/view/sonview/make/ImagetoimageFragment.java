/*
 * Lets a user pick a reference picture (from the gallery, the camera screen, or one of two sample
 * images), send it to a remote image-to-image drawing service and open the result screen. Two tabs
 * switch between an upload mode, which is for members and has a beginner and a professional
 * sub-mode, and a free mode that asks the service for preset images. In upload mode,
 * onActivityResult turns the picked URI into a file path through handleImage and getImagePath,
 * uploads the file with credentials from Putimageoss, and keeps the returned URL in path. make
 * submits the job; on success a worker thread waits through the server's intervals and posts
 * getimage queries to the main-thread handler until a final status arrives. The shared
 * stopPolling, thread, task and isSubmitting fields coordinate these steps, and onDestroy stops
 * the polling and the retry task.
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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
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
import com.brarivia.aidrawing.entity.Aiimagenewentity;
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
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class ImagetoimageFragment  extends Fragment {
    private View view;
    /**
     * Requested with code 112 by checkDangerousPermissionscamera; onRequestPermissionsResult opens
     * the camera screen once it is granted.
     */
    String[] mCAMERAPermissionList = new String[]{"android.permission.CAMERA"};
    /**
     * Requested together with code 111 before the gallery opens; the result handler checks only
     * the first grant result.
     */
    String[] mPermissionList = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private String maketype;
    private LinearLayout addiamge;
    private ImageView selectedimage;
    /**
     * Image sent to make: null in upload mode until an upload finishes, the remote URL after it,
     * or a sample URL in free mode. The make button refuses to submit while this is empty.
     */
    private String path;
    private RequestOptions options;
    private EditText feeaback;
    private LinearLayout hhmodely;
    private LinearLayout zhuanyely;
    private RadioGroup radioGroup1s;
    private TextView shoumingtext;
    private TextView xsdtext;
    /**
     * The two tab ids; settypetab marks exactly one of them selected.
     */
    private int[] ridstype = new int[]{R.id.textbt1, R.id.textbt2};
    private TextView textbt1, textbt2;
    private RelativeLayout selectedimagely;
    /**
     * True while the free tab is active, so the make button calls makefree and skips the
     * membership and prompt checks.
     */
    boolean ismianfei = false;
    private LinearLayout freely;
    /**
     * One loading dialog shared by makefree, make and getimage; it is closed and shown again
     * instead of creating a second one whenever it already exists.
     */
    private Showbuffer showdiog;
    /**
     * Sample image sources: onCreateView first tries a bitmap from assets through HomeimageAdapter
     * and loads the network source only if that returns null. The same strings become path in free
     * mode.
     */
    String freeurl1 = "https://cdn.example/image/hhwytzt1.jpg";
    String freeurl2 = "https://cdn.example/image/hhwytzt2.jpg";
    /**
     * Title passed to makefree; the sample tiles switch it between two values so that it follows
     * the selected sample.
     */
    String textstr = "男生";
    /**
     * The two sample tiles plus a third tile that sends members to the upload tab; settype
     * highlights among all three.
     */
    private int[] rids = new int[]{R.id.mfimage1ry, R.id.mfimage2ry, R.id.mfimage3};
    /**
     * Raw slider progress. It is sent halved as text, so the default 8 becomes "4.0" in make.
     */
    int similarity = 8;
    /**
     * True in the professional sub-mode, where a non-empty prompt is required before make runs.
     */
    boolean iszhuanye = false;
    /**
     * Blocks a second make while a request is pending; both onError and onNext clear it, so a
     * failed or answered request always frees the button.
     */
    private boolean isSubmitting = false;


    /**
     * Packs the three values into the argument bundle under "str", "free" and "gaoji";
     * onActivityCreated reads them back.
     */
    public static ImagetoimageFragment getInstance(String string, boolean free, boolean gaoji) {
        ImagetoimageFragment fragment = new ImagetoimageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("str", string);
        bundle.putBoolean("free", free);
        bundle.putBoolean("gaoji", gaoji);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Runs after onCreateView, so textbt2 is already bound and has its listener. getArguments is
     * used without a null check, which means the fragment has to be created through getInstance.
     */
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //获取activity传入的值
        Bundle bundle = getArguments();
        maketype = bundle.getString("str");
        boolean free = bundle.getBoolean("free");
        boolean gaoji = bundle.getBoolean("gaoji");
        // Clicking the free tab runs its whole listener, which switches the layout and sets path
        // to the first sample.
        if (free) {
            textbt2.performClick();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_imagetoimage, container, false);
        //参数设置
        options = RequestOptions.bitmapTransform(new CenterCropRoundCornerTransform(16));
        SeekBar seekbar = view.findViewById(R.id.seekbar);
        // xsdtext is bound a few lines below; the listener first fires from the setProgress calls
        // made by the mode and tab clicks, which happen after that binding.
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Shows the halved progress; for example progress 8 shows "4.0" and progress 3
                // shows "1.5".
                xsdtext.setText(progress * 0.5 + "");
                similarity = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        xsdtext = view.findViewById(R.id.xsdtext);
        // Initial label that matches half of the default progress 8, shown before any progress
        // change has fired.
        xsdtext.setText("4");
        view.findViewById(R.id.deletetext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feeaback.setText("");
            }
        });
        //反馈内容
        TextView textnumber = view.findViewById(R.id.textnumber);
        feeaback = view.findViewById(R.id.feeaback);
        feeaback.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (ismianfei) {
                    boolean ismember = SharedUtil.getBoolean("ismember");
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d("print", getClass().getSimpleName() + ">>>>--ff----afterTextChanged------->" + s.toString());

                // Shows the length against 30, for example "12/30"; this listener itself does not
                // cut the input.
                textnumber.setText(s.length() + "/" + 30);
                s.length();
            }
        });
        //参考图片
        selectedimage = view.findViewById(R.id.selectedimage);
        // Tapping the preview reopens the picker, so the uploaded image can be replaced.
        selectedimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addimage();
            }
        });
        addiamge = view.findViewById(R.id.addiamge);
        addiamge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A missing userID counts as logged out, so the login screen opens instead of the
                // picker.
                if (SharedUtil.getString("userID") == null) {
                    startActivity(new Intent(getContext(), OneKeyLoginActivity.class));
                    Toast.makeText(getContext(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                } else {
                    addimage();
                }

            }
        });
        hhmodely = view.findViewById(R.id.hhmodely);
        zhuanyely = view.findViewById(R.id.zhuanyely);
        shoumingtext = view.findViewById(R.id.shoumingtext);
        TextView shoumingnbtext = view.findViewById(R.id.shoumingnbtext);
        radioGroup1s = view.findViewById(R.id.rg1s);
        // The beginner button hides the prompt panel, resets the slider to 8 and sets the beginner
        // help text. The professional button shows the panel and its help text and leaves the
        // slider as it is.
        radioGroup1s.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.gb1s:
                        zhuanyely.setVisibility(View.GONE);
                        iszhuanye = false;
                        seekbar.setProgress(8);
                        shoumingnbtext.setText("3");
                        shoumingtext.setText("以图画图新手模式是AI根据您上传的图片进行生图操作，此模式为新手快速使用新手模式，若希望效果更好，请切换专业模式，并且使用清晰人像头像照片上传。" + "请勿上传敏感图片进行生图，否则会导致结果处理异常，或生成失败，谢谢您的理解与配合~~~");
                        break;
                    case R.id.gb2s:
                        zhuanyely.setVisibility(View.VISIBLE);
                        iszhuanye = true;
                        shoumingtext.setText("以图画图专业模式是AI根据您上传的图片、文案以及原图相似度三个数据进行画图生成操作的。绘画画面内容、图片场景，扣题程度，进行调整输入。内容越详细，图片效果将越好。" + "请勿上传敏感图片进行生图，否则会导致结果处理异常，或生成失败，谢谢您的理解与配合~~~");
                        shoumingnbtext.setText("5");
                        break;

                }
            }
        });
        // Selects the beginner mode at start so its listener sets the panel, slider and help text.
        radioGroup1s.getChildAt(0).performClick();
        // Checks in this order: an image must be set; free mode calls makefree; non-members get
        // the membership dialog; the professional mode needs a prompt, and the beginner mode sends
        // the fixed prompt "4K". The guidance value is the progress halved, for example 8 gives
        // "4.0".
        view.findViewById(R.id.make).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(path)) {
                    if (ismianfei) {
                        makefree(textstr);
                    } else {
                        boolean ismember = SharedUtil.getBoolean("ismember");
                        if (!ismember) {
                            new Showdiog().showdiogvip(getActivity());
                        } else {
                            if (iszhuanye) {
                                String title = feeaback.getText().toString();
                                if (TextUtils.isEmpty(title)) {
                                    Toast.makeText(getActivity(), "请输入您的绘画描述", Toast.LENGTH_SHORT).show();
                                } else {
                                    make(title, path, similarity * 0.5 + "");
                                }

                            } else {
                                make("4K", path, similarity * 0.5 + "");
                            }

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

        //加载图片
        ImageView mfimage1 = view.findViewById(R.id.mfimage1);
        // Assets first, network second, for each of the two sample tiles.
        Bitmap loacalBitmap = HomeimageAdapter.getLoacalBitmapByAssets(getActivity(), freeurl1);
        if (loacalBitmap != null) {
            Glide.with(this).load(loacalBitmap).apply(options).into(mfimage1);
        } else {

            Glide.with(this).load(freeurl1).apply(options).into(mfimage1);
        }
        LinearLayout xuanze1 = view.findViewById(R.id.xuanze1);
        ImageView mfimage2 = view.findViewById(R.id.mfimage2);
        Bitmap loacalBitmap1 = HomeimageAdapter.getLoacalBitmapByAssets(getActivity(), freeurl2);
        if (loacalBitmap1 != null) {
            Glide.with(this).load(loacalBitmap1).apply(options).into(mfimage2);
        } else {
            Glide.with(this).load(freeurl2).apply(options).into(mfimage2);
        }

        LinearLayout xuanze2 = view.findViewById(R.id.xuanze2);
        // One listener type for the three tile ids, told apart by the clicked view's id.
        for (int i = 0; i < rids.length; i++) {
            view.findViewById(rids[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        case R.id.mfimage1ry:
                            // Selecting a sample moves the highlight and the check mark and sets
                            // both path and textstr, so makefree sends the matching title.
                            settype(R.id.mfimage1ry);
                            xuanze1.setVisibility(View.VISIBLE);
                            xuanze2.setVisibility(View.GONE);
                            path = freeurl1;
                            textstr = "男生";
                            break;
                        case R.id.mfimage2ry:
                            settype(R.id.mfimage2ry);
                            xuanze1.setVisibility(View.GONE);
                            xuanze2.setVisibility(View.VISIBLE);
                            path = freeurl2;
                            textstr = "女生";
                            break;
                        case R.id.mfimage3:
                            // Membership is read at click time. Non-members get the no-upload
                            // dialog; members are switched to the upload tab through a simulated
                            // click so that its reset logic runs.
                            boolean ismember1 = SharedUtil.getBoolean("ismember");
                            if (!ismember1) {
                                new Showdiog().showdiognoaddimage(getActivity());
                            } else {
                                Toast.makeText(getActivity(), "请点击上传图片吧", Toast.LENGTH_SHORT).show();
                                textbt1.performClick();
                            }
                            break;

                    }
                }
            });
        }
        // Starts with the first sample selected; the free tab's listener also sets path to the
        // first sample's source, so the two match on entry.
        settype(R.id.mfimage1ry);
        xuanze1.setVisibility(View.VISIBLE);
        xuanze2.setVisibility(View.GONE);

        // The upload tab clears path, the prompt and the slider so that nothing from free mode is
        // submitted, then shows the add button and the mode group. The free tab hides the mode
        // group and the prompt panel and sets path to the first sample.
        for (int i = 0; i < ridstype.length; i++) {
            view.findViewById(ridstype[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        case R.id.textbt1:
                            settypetab(R.id.textbt1);
                            freely.setVisibility(View.GONE);
                            selectedimagely.setVisibility(View.VISIBLE);
                            ismianfei = false;
                            path = null;
                            addiamge.setVisibility(View.VISIBLE);
                            selectedimage.setVisibility(View.GONE);
                            feeaback.setText("");
                            seekbar.setProgress(8);
                            hhmodely.setVisibility(View.VISIBLE);
                            // Forces the beginner sub-mode after every tab switch, so iszhuanye is
                            // false again.
                            radioGroup1s.getChildAt(0).performClick();
                            break;
                        case R.id.textbt2:
                            settypetab(R.id.textbt2);
                            freely.setVisibility(View.VISIBLE);
                            selectedimagely.setVisibility(View.GONE);
                            ismianfei = true;
                            path = freeurl1;
                            feeaback.setText("");
                            seekbar.setProgress(8);
                            hhmodely.setVisibility(View.GONE);
                            zhuanyely.setVisibility(View.GONE);
                            radioGroup1s.getChildAt(0).performClick();
                            break;

                    }
                }
            });
        }
        // Only the highlight is set here. The upload-mode state already holds its initial values,
        // because ismianfei starts false and path starts null.
        settypetab(R.id.textbt1);
        boolean ismember2 = SharedUtil.getBoolean("ismember");
        // Members never need the third tile, so it is hidden; INVISIBLE keeps its space in the
        // layout.
        if (ismember2) {
            view.findViewById(R.id.mfimage3).setVisibility(View.INVISIBLE);
        }
        return view;
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    /**
     * Free-mode request. It shows the loader, posts joinType from resources, a fixed term and the
     * title to the home-images endpoint, and after a 3 second pause opens the result screen with
     * one returned image chosen at random.
     */
    public void makefree(String title) {
        // Reuses an existing dialog by closing and reopening it, so only one loader is on screen.
        if (showdiog != null) {
            showdiog.closedialog();
            showdiog.showdialogloads(getActivity());
        } else {
            showdiog = new Showbuffer().showdialogloads(getActivity());
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("joinType", getString(R.string.joinType));
        jsonObject.put("term", "免费试用");
        jsonObject.put("title", title);
        // Getmtdate reports through onError, onNext and onCompleted; only the first two do
        // anything here.
        Getmtdate.getmktdate("/Apis/Aihuihua/getHomeImgs", jsonObject.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onError(Throwable e) {
                System.out.println(e);
                // Closes the loader and shows the error through Toasterrormsg.
                showdiog.closedialog();
                Toasterrormsg.showmsg(getActivity(), e);
            }

            @Override
            public void onNext(String s) {
                Gson gson = new Gson();
                Posterentity posterentity = gson.fromJson(s, Posterentity.class);

                // Only code 1 with a non-empty list leads to the delayed launch; every other
                // answer reaches the busy message below.
                int code = posterentity.getCode();
                if (code == 1) {
                    List<Posterentity.InfoBean> info = posterentity.getInfo();
                    // If the code is not 1 or the list is empty, the dialog closes with the busy
                    // message.
                    if (info != null && info.size() != 0) {
                        // A worker thread does the 3000 ms wait so the main thread stays free,
                        // then hands the launch back through the handler.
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
                                        // The host can be gone after the wait; the dialog is
                                        // closed first, and the launch is skipped in that case.
                                        if (getActivity() == null) {
                                            return;
                                        }
                                        Intent intent = new Intent(getActivity(), AimakesuccessActivity.class);
                                        intent.putExtra("title", " ");
                                        intent.putExtra("titlems", " ");
                                        List<Posterentity.InfoBean> outs = posterentity.getInfo();
                                        // nextInt(size) picks an index from 0 to size-1, for
                                        // example 0 to 4 for five images; the list is known to be
                                        // non-empty here.
                                        intent.putExtra("imageurl", outs.get(new Random().nextInt(outs.size())).getUrl());
                                        startActivity(intent);
                                        // Finishes the host activity after the result screen
                                        // starts.
                                        getActivity().finish();
                                    }
                                });
                            }
                        }.start();
                        return;
                    }
                }
                showdiog.closedialog();
                Toast.makeText(getActivity(), "当前AI繁忙，请重新绘制", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onCompleted() {
            }
        });

    }

    /**
     * A no-argument Handler uses the looper of the thread that creates the fragment. Worker
     * threads post their UI updates and poll queries here, and onDestroy clears its queue.
     */
    Handler handler = new Handler();

    /**
     * Pending retry from a code -1 answer; it is cancelled before a new one replaces it and in
     * onDestroy.
     */
    TimerTask task;

    /**
     * Submits an image-to-image job. Code 1 starts polling, code -1 with a delay schedules the
     * same call again, and code -1 without a delay or code -2 shows the server's message. Calls
     * made while isSubmitting is true return at once.
     */
    public void make(String title, String path, String guidanceScale) {
        if (isSubmitting) {
            return; // 如果已经在提交中，直接返回
        }
        isSubmitting = true;
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userToken", SharedUtil.getString("userID"));
        jsonObject.put("apiType", "convert");
        // A fixed style suffix is appended to every prompt; for example "4K" becomes
        // "4K,illustration,masterpiece, ...".
        jsonObject.put("prompt", title + ",illustration,masterpiece, best quality, HD, 8k, 4khighly detailed, wallpaper");
        jsonObject.put("imgUrl", path);
        jsonObject.put("guidance_scale", guidanceScale);
        Getmtdate.getmktdate("/Apis/Aihuihua/addHuihua3", jsonObject.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onError(Throwable e) {
                // Cleared before anything else so a failed request never leaves the button
                // blocked.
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
                // Cleared before the branches, so the timer's retry can enter make again.
                isSubmitting = false;
                System.out.println(imageidentity.toString());
                Log.d("print", getClass().getSimpleName() + ">>>>-----制作-------->" + imageidentity);
                int code = imageidentity.getCode();
                if (code == 1) {
                    // Saves the job id under "aihuihuaidnew" and the title under the id plus
                    // "name"; getimage sets "aihuihuaidnew" back to null when the job ends.
                    SharedUtil.putString("aihuihuaidnew", imageidentity.getInfo().getOpenUid());
                    SharedUtil.putString(imageidentity.getInfo().getOpenUid() + "name", title);
                    // Resets the flag left by an earlier job so the new polling loop runs.
                    stopPolling = false;
                    if (showdiog != null) {
                        showdiog.closedialog();
                        showdiog.showdialogloads(getActivity());


                    } else {
                        showdiog = new Showbuffer().showdialogloads(getActivity());
                    }

                    // For each interval in getQueryTime (seconds), sleeps and then posts one
                    // getimage call; the last index passes islast true. For example, intervals [5,
                    // 10, 15] query at 5, 15 and 30 seconds, and the third query is the last one.
                    thread = new Thread() {
                        @Override
                        public void run() {
                            super.run();

                            // 按服务端给出的间隔依次查询结果
                            for (int i = 0; i < imageidentity.getInfo().getQueryTime().size(); i++) {
                                try {

                                    // Checked before and after the sleep, so a stop during the
                                    // sleep drops that query. An interrupt wakes the sleep with an
                                    // exception that is caught; the loop then moves on, and the
                                    // check skips the rest.
                                    if (!stopPolling) {
                                        sleep(imageidentity.getInfo().getQueryTime().get(i) * 1000);
                                        if (!stopPolling) {
                                            // Copied into an effectively final local so the posted
                                            // runnable can compare it with the last index.
                                            int finalI = i;
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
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
                } else if (code == -1) {
                    // Code -1 with a positive delay means try again later: keep the loader, cancel
                    // any older retry and schedule make again.
                    if (imageidentity.getInfo() != null && imageidentity.getInfo().getDelayTime() != 0) {
                        Log.d("print", getClass().getSimpleName() + ">>>>----执行延时--------->" + imageidentity.getInfo().getDelayTime());

                        if (showdiog != null) {
                            showdiog.closedialog();
                            showdiog.showdialogloads(getActivity());


                        } else {
                            showdiog = new Showbuffer().showdialogloads(getActivity());
                        }
                        if (task != null) {
                            task.cancel();
                        }
                        task = new TimerTask() {
                            @Override
                            public void run() {
                                Log.d("print", "打印>>>----执行方法-----延时-->" + imageidentity.getInfo().getDelayTime());

                                // Passes the fragment's current path field rather than this call's
                                // path argument, together with the same title and guidance value.
                                make(title, ImagetoimageFragment.this.path, guidanceScale);
                            }
                        };

// 在几秒钟后开始执行定时任务
                        Timer timer = new Timer();
                        // The first run comes after delayTime seconds, for example 10 gives 10000
                        // ms; after that the task repeats every 86,400,000 ms until it is
                        // cancelled.
                        timer.schedule(task, imageidentity.getInfo().getDelayTime() * 1000, 24 * 60 * 60 * 1000); // 每天执行一次
                    } else {
                        // With no delay to wait for, the loader closes and the server's message is
                        // shown.
                        if (showdiog != null) {
                            showdiog.closedialog();

                        }
                        Toast.makeText(getActivity(), imageidentity.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else if (code == -2) {
                    if (showdiog != null) {
                        showdiog.closedialog();

                    }
                    Toast.makeText(getActivity(), imageidentity.getMsg(), Toast.LENGTH_SHORT).show();

                }

            }

            @Override
            public void onCompleted() {
            }
        });
    }

    /**
     * Current polling thread, interrupted by getimage when a final status or an error arrives.
     */
    Thread thread;
    /**
     * Written on the main thread by getimage, make and onDestroy, and read by the polling thread
     * before and after each sleep.
     */
    boolean stopPolling = false;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The polling and the posted queries stop with the fragment.
        stopPolling = true;
        // A null token removes every runnable and message already queued on the handler, including
        // poll queries that are still waiting.
        handler.removeCallbacksAndMessages(null);
        if (task != null) {
            // Cancelling stops any future runs of the retry task.
            task.cancel();
            Log.d("print", "打印>>>-----time = -------->" + task.scheduledExecutionTime());
        }
    }

    /**
     * Asks for the result of the job by id. finished opens the result screen and records the job;
     * exception, not_found or interrupt end the polling with an error; anything else leaves the
     * polling running unless this was the last scheduled query.
     */
    public synchronized void getimage(String uuid, boolean islast) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userToken", SharedUtil.getString("userID"));
        jsonObject.put("openUid", uuid);

        Getmtdate.getmktdate("/Apis/Aihuihua/get_aiconvert_result", jsonObject.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onError(Throwable e) {
                System.out.println(e);
                Log.d("print", getClass().getSimpleName() + ">>>>---制作图片---------->" + e);
                // Any request error ends the whole job: the polling stops, the thread is
                // interrupted and the stored job id is cleared.
                showdiog.closedialog();
                stopPolling = true;

                if (thread != null) {
                    thread.interrupt();
                }
                SharedUtil.putString("aihuihuaidnew", null);

                Toasterrormsg.showmsg(getActivity(), e);

            }

            @Override
            public void onNext(String s) {
                Gson gson = new Gson();
                Aiimagenewentity aiimagenewentity = gson.fromJson(s, Aiimagenewentity.class);
                Log.d("print", getClass().getSimpleName() + ">>>>---制作图片---------->" + aiimagenewentity);
                // Null data counts as still pending and falls through to the islast check.
                if (aiimagenewentity.getInfo().getData() != null) {
                    // Status is matched by substring, so any status text containing "finished"
                    // counts as done.
                    if (aiimagenewentity.getInfo().getData().getStatus().contains("finished")) {
                        stopPolling = true;

                        if (thread != null) {
                            thread.interrupt();
                        }
                        SharedUtil.putString("aihuihuaidnew", null);
                        Intent intent = new Intent(getActivity(), AimakesuccessActivity.class);
                        intent.putExtra("title", " ");
                        intent.putExtra("titlems", " ");
                        // An empty first result URL is treated as rejected content: a notice is
                        // shown and no result screen opens.
                        if (TextUtils.isEmpty(aiimagenewentity.getInfo().getData().getData().getResponse().getResult_urls().get(0))) {
                            Toast.makeText(getContext(), "您输入的文案或图片涉及敏感违规，请更换再试", Toast.LENGTH_SHORT).show();
                        } else {
                            // The result URL is stored under the job id, which links the saved id
                            // to its image.
                            SharedUtil.putString(uuid, aiimagenewentity.getInfo().getData().getData().getResponse().getResult_urls().get(0));
                            intent.putExtra("imageurl", aiimagenewentity.getInfo().getData().getData().getResponse().getResult_urls().get(0));
                            startActivity(intent);
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            // Record fields in order: stored phone number, job id, current time as
                            // "yyyy-MM-dd HH:mm:ss", an empty string, the result URL and the type
                            // "convert".
                            Aidateentity aidateentity = new Aidateentity(SharedUtil.getString("phonenumber"), uuid, simpleDateFormat.format(new Date()), "", aiimagenewentity.getInfo().getData().getData().getResponse().getResult_urls().get(0), "convert");
                            // Called before the static adddate, which then stores the record.
                            MyDataBase.getInstance();
                            MyDataBase.adddate(aidateentity);
                        }

                        showdiog.closedialog();
                        // Returning here skips the islast block, so a success on the final query
                        // shows no busy message.
                        return;

                    } else if (aiimagenewentity.getInfo().getData().getStatus().contains("exception") ||
                            aiimagenewentity.getInfo().getData().getStatus().contains("not_found") ||
                            aiimagenewentity.getInfo().getData().getStatus().contains("interrupt")) {
                        // Failure statuses stop the polling and show an account notice. There is
                        // no return, so on the last query the busy message follows as well.
                        stopPolling = true;

                        if (thread != null) {
                            thread.interrupt();
                        }
                        showdiog.closedialog();
                        Toast.makeText(getActivity(), "您当前账号使用异常（code=105），建议图片上传小于2M，请更换图片重新上传，或联系客服邮箱处理", Toast.LENGTH_SHORT).show();

                    }
                }
                //如果时最后一次了
                if (islast) {
                    showdiog.closedialog();
                    Toast.makeText(getActivity(), "当前AI繁忙，请重新绘制", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onCompleted() {
            }
        });
    }

    /**
     * Highlights one of the three tiles with shape_editbc and the selected state and resets the
     * other two to shape_bltextbc.
     */
    public void settype(int selectid) {
        for (int i = 0; i < rids.length; i++) {
            View viewById = view.findViewById(rids[i]);

            if (selectid == rids[i]) {
                viewById.setBackgroundResource(R.drawable.shape_editbc);
                viewById.setSelected(true);
            } else {
                viewById.setBackgroundResource(R.drawable.shape_bltextbc);
                viewById.setSelected(false);
            }
        }
    }

    /**
     * Sets only the selected state of the two tabs.
     */
    public void settypetab(int selectid) {
        for (int i = 0; i < ridstype.length; i++) {
            View viewById = view.findViewById(ridstype[i]);

            if (selectid == ridstype[i]) {
                viewById.setSelected(true);
            } else {
                viewById.setSelected(false);
            }
        }
    }

    /**
     * Offers gallery or camera. Each choice checks its permissions first; when they are missing,
     * the flow continues in onRequestPermissionsResult.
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
     * Returns true below Android M or when every storage permission is held. Otherwise it shows an
     * explanation, requests the array with code 111 from its confirm button and returns false, so
     * the gallery waits for the result.
     */
    public boolean checkDangerousPermissionsexternal(final String[] permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else if (checkDangerousPermission(getActivity(), permissions)) {
            return true;
        } else {
            new Showdiog().showpermissionexternal(getActivity(), new Showdiog.OnClickListeners() {
                @Override
                public void determine() {
                    for (String permission : permissions) {
                        if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                            // 申请App所需要的相关权限
                            // Fragment中申请权限
                            ImagetoimageFragment.this.requestPermissions(permissions, 111);
                        }
                    }

                }

                @Override
                public void onCancel() {

                }
            });
            return false;

        }
    }

    /**
     * Returns false at the first permission not granted and true when all are granted; an empty
     * array gives true.
     */
    public static boolean checkDangerousPermission(Context context, String[] permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("print", getClass().getSimpleName() + ">>>>-------权限------>" + grantResults.length + " " + requestCode);

        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && requestCode == 111) {
            gallery();
        }

        if (grantResults.length > 0 && requestCode == 111) {
            //跳转到权限设置页面
            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle("权限拒绝")
                            .setMessage(requestCode == 111 ? "需要授权才能访问相册" : "需要授权才能访问相机")
                            .setPositiveButton("好", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent();
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    // From Gingerbread on, the app details settings screen opens
                                    // for this package; on Froyo and earlier, the older
                                    // InstalledAppDetails component opens with the package as an
                                    // extra.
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

        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && requestCode == 112) {
            openCAMERA();
        }

        // Same denial handling as code 111, this time for the camera permission.
        if (grantResults.length > 0 && requestCode == 112) {
            //跳转到权限设置页面
            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                if (requestCode == 112) {
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        new AlertDialog.Builder(getActivity())
                                .setTitle("权限拒绝")
                                .setMessage(requestCode == 111 ? "需要授权才能访问相册" : "需要授权才能访问相机")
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
                                })
                                .setNegativeButton("拒绝", null)
                                .show();
                    }
                }

            }
        }
    }

    /**
     * The camera counterpart of the storage check: true below M or when all are granted; otherwise
     * it shows an explanation, requests with code 112 and returns false.
     */
    public boolean checkDangerousPermissionscamera(final String[] permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (checkDangerousPermission(getContext(), permissions)) {
            return true;
        } else {
            new Showdiog().showpermissioncamera(getContext(), new Showdiog.OnClickListeners() {
                @Override
                public void determine() {
                    for (String permission : permissions) {
                        if (ContextCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                            // 申请App所需要的相关权限
                            // Fragment中申请权限
                            ImagetoimageFragment.this.requestPermissions(permissions, 112);
                        }
                    }
                }

                @Override
                public void onCancel() {
                }
            });
            return false;
        }
    }

    //选择图片
    private void gallery() {
        // 调用系统相册
        Intent intentpic = new Intent();
        // ACTION_PICK for any image type; the chosen item comes back in onActivityResult with code
        // 101.
        intentpic.setType("image/*");
        //选择图片发送请求
        intentpic.setAction(Intent.ACTION_PICK);
        startActivityForResult(intentpic, 101);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //相册
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                //1.获取相册图片
                final Showbuffer showbuffer = new Showbuffer().showdialogimage(getContext());
                String imagePath = handleImage(data);
                Log.d("print", getClass().getSimpleName() + ">>>>-------路径------>" + imagePath);
                Bitmap bm = null;
                // Decoding first shows that the path can be read; a null bitmap ends here with a
                // failure notice.
                bm = BitmapFactory.decodeFile(imagePath);

                if (bm != null) {
                    Log.d("print", getClass().getSimpleName() + ">>>>----压缩前--------->" + bm.getWidth() + "  " + bm.getHeight());
                    // Only images larger than 700 px on a side go through
                    // PhotoBitmapUtils.amendRotatePhoto, which returns a new path that is decoded
                    // again. For example 4000x3000 is processed and 600x600 is kept as it is.
                    if (bm.getWidth() > 700 || bm.getHeight() > 700) {
                        imagePath = PhotoBitmapUtils.amendRotatePhoto(imagePath, getActivity());
                        bm = BitmapFactory.decodeFile(imagePath);
                    }
                    Log.d("print", getClass().getSimpleName() + ">>>>-----压缩后-------->" + bm.getWidth() + "  " + bm.getHeight());
                } else {
                    Log.d("print", getClass().getSimpleName() + ">>>>--------路径---x-->");
                    showbuffer.closedialog();
                    Toast.makeText(getContext(), "图片获取失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                final String finalImagePath = imagePath;
                // Fetching credentials and uploading run off the main thread; each callback posts
                // back through the handler before it touches views.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Putimageoss.getosspz(new Putimageoss.OnClickListeners() {
                            @Override
                            public void onOk(final Ossentity ossentity) {
                                if (ossentity != null) {
                                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                                    // The extension comes from the last dot, for example ".jpg"
                                    // from ".../IMG_1.jpg". The name is the stored userIDS, a
                                    // dash, a 14-digit timestamp and that extension.
                                    String filename = SharedUtil.getString("userIDS") + "-" + dateFormat.format(new Date()) + finalImagePath.substring(finalImagePath.lastIndexOf("."));
                                    String key = "aidrawimage/" + filename;
                                    PutObjectSamplesnew putPictuer = new PutObjectSamplesnew(getActivity(), ossentity.getInfo().getBucket(), key, finalImagePath, ossentity.getInfo().getAccessKey(), ossentity.getInfo().getSecret(), new PutObjectSamplesnew.Putimage() {
                                        @Override
                                        public void onSuccess(String imageurl) {
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    showbuffer.closedialog();
                                                    // path receives the remote URL that make sends,
                                                    // while the preview shows the local file.
                                                    path = imageurl;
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
                                    });
                                    putPictuer.asyncPutObjectFromLocalFile();

                                }
                            }

                            @Override
                            public void onerror(final Throwable e) {
                                //输出日志报错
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
        }

        // The camera screen returns result code 2 with a "path" extra, which is used directly as
        // the image without an upload step.
        if (resultCode == 2 && requestCode == 1) {
            // 在这里可以接受传递而过来的数据
            path = data.getStringExtra("path");
            addiamge.setVisibility(View.GONE);
            selectedimage.setVisibility(View.VISIBLE);
            Glide.with(getActivity()).load(path).apply(options).into(selectedimage);

        }

    }


    /**
     * 需要根据uri来区分得到的图片的真实路径
     *
     * @return 图片的真实路径
     */
    private String handleImage(Intent data) {
        String imagePath = null;
        //获取图片的实际路径
        Uri uri = data.getData();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //4.4以上系统使用这个方法处理图片
            //如果document类型的Uri则通过id处理
            if (DocumentsContract.isDocumentUri(getActivity(), uri)) {
                //如果是document类型的uri，则通过documentid处理
                String docId = DocumentsContract.getDocumentId(uri);
                if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                    // A media document id such as "image:42" splits into "42", which gives the
                    // selection "_id=42" on the external images table.
                    String id = docId.split(":")[1];//解析出数字格式的id
                    String selection = MediaStore.Images.Media._ID + "=" + id;
                    imagePath = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
                } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                    // Download document ids are a long appended to the public downloads URI, "raw:"
                    // and the file's path, or a prefix and a media row id ("msf:42").
                    if (docId.startsWith("raw:")) {
                        imagePath = docId.substring(4);
                    } else {
                        // An id with a colon, such as "msf:42", is looked up as media image 42; a
                        // plain number such as "17" is appended to the public downloads URI.
                        // Long.valueOf throws on any other text.
                        Uri contentUri = docId.contains(":") ? ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.valueOf(docId.split(":")[1]))
                                : ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                        imagePath = getImagePath(contentUri, null);
                    }
                }

            } else if ("content".equals(uri.getScheme())) {
                //如果是content类型的uri 则使用普通方法处理
                imagePath = getImagePath(uri, null);
            }
        } else {
            imagePath = getImagePath(uri, null);

        }
        return imagePath;

    }

    /**
     * Returns the DATA column of the first row, or null when the query gives no cursor or no rows;
     * the cursor is closed in both cases.
     */
    private String getImagePath(Uri uri, String selection) {
        String path = null;
        //通过Uri 和selection 来获取真实图片路径
        Cursor cursor = getActivity().getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));

            }
            cursor.close();
        }
        return path;
    }

    //相机拍摄
    private void openCAMERA() {
        // The camera screen is started with request code 1; onActivityResult reads its reply when
        // the result code is 2.
        Intent intent = new Intent(getContext(), CameraActivity.class);
        startActivityForResult(intent, 1);
    }

}
