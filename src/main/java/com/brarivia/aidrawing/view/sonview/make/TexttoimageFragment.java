/*
 * Builds the text-to-image screen and sends its drawing request, then opens AimakesuccessActivity
 * with the resulting image. onCreateView wires the prompt box, style, artist and size pickers, the
 * free/normal tab, the basic/advanced radio group and the model grids. It must run before
 * onActivityCreated, which replays clicks from the fragment arguments. The free path posts a short
 * title to getHomeImgs and shows one random image from the reply. The normal path posts to
 * addHuihua3 and then opens the returned URL, polls getimage for a queued job, or retries make
 * after a delay. A queued job's openUid is kept under "aihuihuaid" so a later onCreateView can
 * resume it.
 */
package com.brarivia.aidrawing.view.sonview.make;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.brarivia.aidrawing.R;
import com.brarivia.aidrawing.adapter.AitypeAdapter;
import com.brarivia.aidrawing.adapter.AitypesmallAdapter;
import com.brarivia.aidrawing.entity.Aidateentity;
import com.brarivia.aidrawing.entity.Aiimageentity;
import com.brarivia.aidrawing.entity.Aiitementity;
import com.brarivia.aidrawing.entity.Imageidentity;
import com.brarivia.aidrawing.entity.Modeentity;
import com.brarivia.aidrawing.entity.Posterentity;
import com.brarivia.aidrawing.utils.Getmtdate;
import com.brarivia.aidrawing.utils.MyDataBase;
import com.brarivia.aidrawing.utils.SharedUtil;
import com.brarivia.aidrawing.utils.Showbuffer;
import com.brarivia.aidrawing.utils.Showdiog;
import com.brarivia.aidrawing.utils.Toasterrormsg;
import com.brarivia.aidrawing.view.sonview.home.AimakesuccessActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The listeners set up in onCreateView and the network callbacks share one set of choices through
 * these fields: posson, type, zuojia, aicxtype, modeser, the small model and ismianfei. make and
 * getimage read those fields when they build a request or the result screen.
 */
public class TexttoimageFragment extends Fragment {
    //文生图
    private View view;
    /**
     * Full 24-entry style list, shown in advanced and normal mode. The make button and getimage
     * always index this list with posson, whichever list the style grid is showing.
     */
    private List<Aiitementity> list;
    /**
     * Model choices for advanced mode (gb2). Any big models from the cached Modeentity are
     * appended after the six fixed entries.
     */
    private List<Aiitementity> listmode;
    /**
     * Model choices for basic mode (gb1). Cached big models are appended here as well, so both
     * model lists end with the same extra entries.
     */
    private List<Aiitementity> listmodes;
    /**
     * First 16 entries of list, in the same order, shown in basic mode. Because of that ordering,
     * a position picked from this grid names the same entry in list, which is the list the request
     * code reads.
     */
    private List<Aiitementity> lists;
    private LinearLayout ysjly,hhmodely;
    private RadioGroup radioGroup1;
    private Showbuffer showdiog;
    private EditText feeaback;
    private Thread thread;

    /**
     * Index of the selected style cell. It is reset to 0 on every tab switch, together with
     * adapter.setPositions(0), so the highlighted cell and the index stay in step.
     */
    int posson=0;
    /**
     * Image size as "width-height"; make splits it on "-". The default matches the text1 button,
     * which settype marks as selected at the end of the size setup.
     */
    String aicxtype="512-512";
    /**
     * Style phrase sent as part of selfStyle by make. The free path passes it as the "title" extra
     * instead.
     */
    String type="";
    /**
     * Artist suffix from the artist grid. The empty string means no artist, and make then leaves
     * the artist part out of selfStyle. It is cleared on every mode or tab change.
     */
    String zuojia = "";
    private String maketype;

    private TextView textbt1,textbt2,nextrandom;
    private LinearLayout randomly,modeselely,rlhhmodesmallly;
    private AitypeAdapter adaptemode ;
    private AitypesmallAdapter adaptemodesmall ;
    /**
     * Chosen small model, or null when none is chosen. Only a non-null value adds the lora fields
     * to the make request.
     */
    private Modeentity.InfoBean.SmallModelDataBean smallModelDataBean;
    /**
     * API name of the chosen base model, sent as "model". The default equals the first entry's
     * value in both listmode and listmodes.
     */
    String modeser = "general";
    private boolean free;
    private Modeentity modeentity;
    /**
     * Strength text reported by the small-model adapter, sent as strength_model next to the small
     * model's API name.
     */
    private String smallinttext;

    /**
     * Stores the three values under the keys "str", "free" and "gaoji". onActivityCreated reads
     * them back under the same keys, so both places must agree on the names.
     */
    public static TexttoimageFragment getInstance(String title, boolean free, boolean gaoji){
        TexttoimageFragment fragment = new TexttoimageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("str",title);
        bundle.putBoolean("free",free);
        bundle.putBoolean("gaoji",gaoji);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments are expected to come from getInstance; onActivityCreated has no fallback when
        // they are missing.
        Bundle arguments = getArguments();
        maketype = arguments.getString("str");
        free = arguments.getBoolean("free");
        // performClick runs the tab listener registered in onCreateView, switching to free mode.
        // It works only because onCreateView has already assigned textbt2 by this point in the
        // lifecycle.
        if(free){
            textbt2.performClick();
        }
        // Clicking the second child of rg1 fires its check-change listener for that button. This
        // runs after the free-mode click, so when both flags are set the later click decides which
        // radio branch wins.
        if(arguments.getBoolean("gaoji")){
            radioGroup1.getChildAt(1).performClick();
        }
        Log.d("print", getClass().getSimpleName()+">>>>---------免费free---->"+free);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Every findViewById below reads from this inflated view, and settype and settypetab
        // depend on this field as well.
        view = inflater.inflate(R.layout.fragment_texttoimage, container, false);
        //读取缓存的模型数据
        if (SharedUtil.getString("Modedentity") != null) {
            // The cached JSON under "Modedentity" supplies the extra big and small models. When
            // nothing is cached, modeentity stays null and both model additions further down are
            // skipped.
            modeentity = new Gson().fromJson(SharedUtil.getString("Modedentity"),Modeentity.class);
        }
        view.findViewById(R.id.deletetext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                feeaback.setText("");
            }
        });



        TextView textnumber = view.findViewById(R.id.textnumber);
        feeaback = view.findViewById(R.id.feeaback);
        // Keeps the character counter up to date. In free mode it also turns away typed text, so
        // only the preset prompts, which are longer, can be used.
        feeaback.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // i2 is the number of characters just inserted. A single keystroke (i2 = 1) or a
                // short paste of up to 9 characters clears the box. The preset prompts are 14 to
                // 18 characters long, so setText with one of them passes. The clearing setText("")
                // inserts 0 characters and does not trigger this branch again.
                if(ismianfei) {
                    if (i2 > 0 && i2 < 10) {
                        feeaback.setText("");
                        // Non-members only get the VIP dialog. Members are offered a switch, and
                        // confirming it clicks textbt1, which moves to normal mode, where free
                        // typing is allowed.
                        if (!SharedUtil.getBoolean("ismember")) {
                            new Showdiog().showdiogviprandom(getActivity());
                            return;
                        }
                        new Showdiog().shownosr(getActivity(), new Showdiog.OnClickListeners() {
                            @Override
                            public void determine() {
                                textbt1.performClick();
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable e) {
                // Shows the current length against 30, for example "12/30". The counter only
                // displays the number; this watcher does not cut longer text.
                textnumber.setText(e.length()+"/"+30 );
            }
        });


        //AI类型
        RecyclerView recyclerView = view.findViewById(R.id.rl);
        // Four-column grid of styles. The click handler records the position in posson, which the
        // make button later uses to look up the style phrase.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),4));
        AitypeAdapter adapter = new AitypeAdapter(getActivity());
        adapter.setOnItemClickListener(new AitypeAdapter.OnItemClickListener() {
            @Override
            public void onClick(Aiitementity aiitementity, int position) {
                adapter.setPositions(position);
                posson=position;
            }
        });
        recyclerView.setAdapter(adapter);

        list = new ArrayList<>();
        lists = new ArrayList<>();
        List<Aiitementity> listsy = new ArrayList<>();
        // Each entry carries an icon, a Chinese label and an English phrase. getEnglish supplies
        // the phrase that becomes type, and getimage uses getText for the result screen's title.
        list.add(new Aiitementity(R.drawable.icon_aitype1,"AI智能","8k, 4k, high definition, HD, highly detailed, wallpaper"));
        list.add(new Aiitementity(R.drawable.icon_aitype2,"动漫","animation style, an anime drawing, manga style with vivid color"));
        list.add(new Aiitementity(R.drawable.icon_aitype3,"史诗","epic composition"));
        list.add(new Aiitementity(R.drawable.icon_aitype2s,"二次元","animation style, an anime drawing, manga style with vivid color"));
        list.add(new Aiitementity(R.drawable.icon_aitype5,"油画","oil painting, a beautiful impasto oil painting, oil painting with nice colour scheme"));
        list.add(new Aiitementity(R.drawable.icon_aitype6,"水彩画","watercolor painting, beautiful detailed watercolor, watercolor"));
        list.add(new Aiitementity(R.drawable.icon_aitype7,"摄影","photography, photorealistic, photography, detailed sharp photo, photograph with sharp focus, photograph by canon"));
        list.add(new Aiitementity(R.drawable.icon_aitype8,"赛博朋克","Cyberpunk style"));
        list.add(new Aiitementity(R.drawable.icon_aitype13,"霓虹游戏","glowing neon pink blocks floating around, by peter mohrbacher dan mumford craig mullins nekro, cgsociety, pixiv, volumetric light, 3d render"));
        list.add(new Aiitementity(R.drawable.icon_aitype10,"像素","pixel art"));
        list.add(new Aiitementity(R.drawable.icon_aitype11,"卡通画","2D, cartoon style, Disney's Animated, animation pixar style, by pendleton ward, magali villeneuve, artgerm, rob rey and kentaro miura style"));
        list.add(new Aiitementity(R.drawable.icon_aitype12,"中国画","Chinese style painting, Chinese painting, vivid ink painting with chinese style, traditional Chinese painting, Chinese watercolor, Chinese court painting"));
        list.add(new Aiitementity(R.drawable.icon_aitype14,"吉卜力","Ghibli style, Artwork by studio ghibli"));
        list.add(new Aiitementity(R.drawable.icon_aitype15,"水晶朋克","opalescent crystal, magical, hyperrealistic, octane render"));
        list.add(new Aiitementity(R.drawable.icon_aitype16,"迷幻","vivid colors, detailed lines, detailed portrait, poster style"));
        list.add(new Aiitementity(R.drawable.icon_aitype18,"素描","8k, 4k, high definition, HD, highly detailed"));
        list.add(new Aiitementity(R.drawable.icon_aitype19,"哑光","highly detailed matte painting, matte painting"));
        list.add(new Aiitementity(R.drawable.icon_aitype20,"室内设计","octane render, amazing colors, bloom, hdri, 8k high quality, trending on art station"));
        list.add(new Aiitementity(R.drawable.icon_aitype21,"蒸汽波","Vaporwave style"));
        list.add(new Aiitementity(R.drawable.icon_aitype22,"印象派","Impressionism style"));
        list.add(new Aiitementity(R.drawable.icon_aitype23,"浮世绘","Ukiyo-e style, Ukiyo-e art"));
        list.add(new Aiitementity(R.drawable.icon_aitype24,"逆波","retrowave palette, digital world, highly detailed, electric breeze, anatomically correct, synth feel, 4k digital art"));
        list.add(new Aiitementity(R.drawable.icon_aitype25,"城市POP","80s city pop style"));
        list.add(new Aiitementity(R.drawable.icon_aitype26,"新中式","by huang guangjian, fenghua zhong, ruan jia, xin jin and wei chang."));
        //主流类型
        lists.add(new Aiitementity(R.drawable.icon_aitype1,"AI智能","8k, 4k, high definition, HD, highly detailed, wallpaper"));
        lists.add(new Aiitementity(R.drawable.icon_aitype2,"动漫","animation style, an anime drawing, manga style with vivid color"));
        lists.add(new Aiitementity(R.drawable.icon_aitype3,"史诗","epic composition"));
        lists.add(new Aiitementity(R.drawable.icon_aitype2s,"二次元","animation style, an anime drawing, manga style with vivid color"));
        lists.add(new Aiitementity(R.drawable.icon_aitype5,"油画","oil painting, a beautiful impasto oil painting, oil painting with nice colour scheme"));
        lists.add(new Aiitementity(R.drawable.icon_aitype6,"水彩画","watercolor painting, beautiful detailed watercolor, watercolor"));
        lists.add(new Aiitementity(R.drawable.icon_aitype7,"摄影","photography, photorealistic, photography, detailed sharp photo, photograph with sharp focus, photograph by canon"));
        lists.add(new Aiitementity(R.drawable.icon_aitype8,"赛博朋克","Cyberpunk style"));
        lists.add(new Aiitementity(R.drawable.icon_aitype13,"霓虹游戏","glowing neon pink blocks floating around, by peter mohrbacher dan mumford craig mullins nekro, cgsociety, pixiv, volumetric light, 3d render"));
        lists.add(new Aiitementity(R.drawable.icon_aitype10,"像素","pixel art"));
        lists.add(new Aiitementity(R.drawable.icon_aitype11,"卡通画","2D, cartoon style, Disney's Animated, animation pixar style, by pendleton ward, magali villeneuve, artgerm, rob rey and kentaro miura style"));
        lists.add(new Aiitementity(R.drawable.icon_aitype12,"中国画","Chinese style painting, Chinese painting, vivid ink painting with chinese style, traditional Chinese painting, Chinese watercolor, Chinese court painting"));
        lists.add(new Aiitementity(R.drawable.icon_aitype14,"吉卜力","Ghibli style, Artwork by studio ghibli"));
        lists.add(new Aiitementity(R.drawable.icon_aitype15,"水晶朋克","opalescent crystal, magical, hyperrealistic, octane render"));
        lists.add(new Aiitementity(R.drawable.icon_aitype16,"迷幻","vivid colors, detailed lines, detailed portrait, poster style"));
        lists.add(new Aiitementity(R.drawable.icon_aitype18,"素描","8k, 4k, high definition, HD, highly detailed"));

        // The grid starts with the 16 basic styles. The tab and radio listeners swap in list,
        // lists or listsy later.
        adapter.setDatas(lists);
        // Two-entry style list shown in free mode. Its first entry supplies type when posson is 0
        // in the free path.
        listsy.add(new Aiitementity(R.drawable.icon_aitype1,"AI智能"));
        listsy.add(new Aiitementity(R.drawable.icon_aitype3,"动漫","Anime Style"));


        List<Aiitementity> listy = new ArrayList<>();
        // The first artist entry has an empty phrase, so picking it sets zuojia to "" and make
        // sends the style without an artist part.
        listy.add(new Aiitementity(R.drawable.icon_aizj1,"不限",""));
        listy.add(new Aiitementity(R.drawable.icon_aizj2,"宫崎骏","by Hayao Miyazaki"));
        listy.add(new Aiitementity(R.drawable.icon_aizj3,"穆夏","by Mucha"));
        listy.add(new Aiitementity(R.drawable.icon_aizj4,"达芬奇","by Leonardo DaVinci"));
        listy.add(new Aiitementity(R.drawable.icon_aizj5,"梵高","by Vincent Van Gogh"));
        listy.add(new Aiitementity(R.drawable.icon_aizj6,"维米尔","by Johannes Vermeer"));
        listy.add(new Aiitementity(R.drawable.icon_aizj7,"安格尔","by Jean-Auguste-Dominique Ingres"));
        listy.add(new Aiitementity(R.drawable.icon_aizj8,"莫奈","by Claude Monet"));
        listy.add(new Aiitementity(R.drawable.icon_aizj9,"伦勃朗","by Rembrandt"));
        listy.add(new Aiitementity(R.drawable.icon_aizj10,"丰子恺","by Feng Zikai"));
        listy.add(new Aiitementity(R.drawable.icon_aizj11,"吴冠中","by Wu Guanzhong"));
        listy.add(new Aiitementity(R.drawable.icon_aizj12,"张大千","by Zhang Daqian"));
        listy.add(new Aiitementity(R.drawable.icon_aizj13,"丢勒","by Albrecht Dürer"));
        listy.add(new Aiitementity(R.drawable.icon_aizj14,"毕加索","by Pablo Ruiz Picasso"));
        listy.add(new Aiitementity(R.drawable.icon_aizj15,"塞尚","by Paul Cézanne"));
        listy.add(new Aiitementity(R.drawable.icon_aizj16,"马蒂斯","by Matisse"));
        listy.add(new Aiitementity(R.drawable.icon_aizj17,"达利","by Dalí"));
        listy.add(new Aiitementity(R.drawable.icon_aizj18,"蒙德里安","by Mondrian"));
        listy.add(new Aiitementity(R.drawable.icon_aizj19,"青岛千穗","Chiho Aoshima"));
        listy.add(new Aiitementity(R.drawable.icon_aizj20,"费尔雷","Shepard Fairey"));

        RecyclerView rlysj = view.findViewById(R.id.rlysj);
        rlysj.setLayoutManager(new GridLayoutManager(getActivity(),4));
        AitypeAdapter adapterysj = new AitypeAdapter(getActivity());
        // Stores the picked artist's English phrase in zuojia. The phrase reaches the request only
        // through make's selfStyle.
        adapterysj.setOnItemClickListener(new AitypeAdapter.OnItemClickListener() {
            @Override
            public void onClick(Aiitementity aiitementity, int position) {
                adapterysj.setPositions(position);
                zuojia=aiitementity.getEnglish();
            }
        });
        rlysj.setAdapter(adapterysj);
        adapterysj.setDatas(listy);


        // Each size button sets its own selection state and aicxtype. For example, text2 gives
        // "768-1024", which make sends as w "768" and h "1024".
        for (int i = 0; i < rids.length; i++) {
           view.findViewById(rids[i]).setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   switch (v.getId()){
                       case R.id.text1:
                           settype(R.id.text1);
                           aicxtype="512-512";
                           break;
                       case R.id.text2:
                           settype(R.id.text2);
                           aicxtype="768-1024";
                           break;
                       case R.id.text3:
                           settype(R.id.text3);
                           aicxtype="1024-768";
                           break;
                   }
               }
           });
        }
        // Marks text1 as selected so the UI agrees with the default aicxtype of "512-512".
        settype(R.id.text1);


        //高级模式
         hhmodely= view.findViewById(R.id.hhmodely);
         ysjly= view.findViewById(R.id.ysjly);
         radioGroup1= view.findViewById(R.id.rg1);
         RecyclerView rlhhmode;
        // gb1 (basic) hides the artist grid, clears zuojia and shows the 16 styles with the basic
        // models. gb2 (advanced) shows the artists, all 24 styles and the advanced models.
        // adaptemode is created further down, so this listener must not fire before then; the
        // first programmatic click on a radio child comes after adaptemode exists.
        radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.gb1:
                            ysjly.setVisibility(View.GONE);
                            zuojia = "";
                            adapter.setDatas(lists);
                            adaptemode.setDatas(listmodes);
                        break;
                    case R.id.gb2:
                        ysjly.setVisibility(View.VISIBLE);
                        adapter.setDatas(list);
                        adaptemode.setDatas(listmode);
                        break;
                }
            }
        });


        //立即生成
        view.findViewById(R.id.make).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // aitext is kept in a field because makefree's delayed callback, getimage and
                // makesuccess read it later as the "titlems" extra and as the stored prompt.
                aitext = feeaback.getText().toString();
                if(TextUtils.isEmpty(aitext)){
                    Toast.makeText(getActivity(), "请输入您的描述", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Both branches read the same list at posson. With posson = 3 in basic mode, lists
                // and list both hold the same entry at index 3, so type gets the same phrase
                // either way.
                if(posson==0){
                    type=  list.get(posson).getEnglish();
                }else {
                    type= list.get(posson).getEnglish();
                }

                // Free mode needs no member check. With posson at 0, type is taken from listsy
                // rather than list.
                if(ismianfei){
                    if(posson==0){
                        type= listsy.get(posson).getEnglish();
                    }
                    // The free request's title is the first four characters of the prompt, or all
                    // of a shorter one. For example, "梦幻女神、超细节…" gives "梦幻女神".
                    makefree(aitext.substring(0,Math.min(4,aitext.length())) );
                }else {
                    // Normal mode requires the "ismember" flag. Without it, a VIP dialog is shown
                    // and no request is made.
                    if (!SharedUtil.getBoolean("ismember")) {
                        new Showdiog().showdiogvip(getActivity());
                        return;
                    }
                    make(aitext,type,aicxtype);
                }

            }
        });

        // textbt1 and textbt2 are looked up here, after the text watcher that clicks textbt1 is
        // registered. That is fine because the watcher only runs on later edits.
        textbt1 = view.findViewById(R.id.textbt1);
        textbt2 = view.findViewById(R.id.textbt2);
        nextrandom = view.findViewById(R.id.nextrandom);
        // Fills the box with one of the three presets at random and moves the cursor to the end.
        // The preset is long enough to pass the free-mode length check in the watcher.
        nextrandom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String str  = getrandom();
                feeaback.setText(str);
                feeaback.setSelection(str.length());

            }
        });
        randomly = view.findViewById(R.id.randomly);
        // The three fixed preset buttons map to getrandom(0), getrandom(1) and getrandom(2), which
        // are the only valid indexes.
        view.findViewById(R.id.mftext1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String str  = getrandom(0);
                feeaback.setText(str);
                feeaback.setSelection(str.length());
            }
        });
        view.findViewById(R.id.mftext2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String str  = getrandom(1);
                feeaback.setText(str);
                feeaback.setSelection(str.length());
            }
        });

        view.findViewById(R.id.mftext3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String str  = getrandom(2);
                feeaback.setText(str);
                feeaback.setSelection(str.length());
            }
        });


        // 普通模式 免费模式 切换
        for (int i = 0; i < ridstype.length; i++) {
            // Both tabs reset posson, the selected style and artist, zuojia and the prompt.
            // modeselely is assigned later in onCreateView, which is safe because these handlers
            // run only on clicks made after onCreateView returns.
            view.findViewById(ridstype[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()){
                        case R.id.textbt1:
                            settypetab(R.id.textbt1);
                            adapter.setDatas(list);
                            adapter.setPositions(0);
                            posson=0;
                            nextrandom.setVisibility(View.GONE);
                            randomly.setVisibility(View.GONE);
                            feeaback.setText("");
                            // Leaving free mode also clears ismianfei, which turns off the
                            // watcher's length check. The following click on the first radio child
                            // puts the advanced controls back into basic mode.
                            ismianfei=false;
                            hhmodely.setVisibility(View.VISIBLE);
                            modeselely.setVisibility(View.VISIBLE);
                            zuojia = "";
                            radioGroup1.getChildAt(0).performClick();
                            adapterysj.setPositions(0);
                            break;
                        case R.id.textbt2:
                            settypetab(R.id.textbt2);
                            // Clicking the first radio child runs the gb1 branch, if it fires,
                            // before free mode swaps the style grid to listsy. Hiding hhmodely,
                            // ysjly and modeselely keeps model and artist choices out of view.
                            // Nothing in the free path sends those choices.
                            radioGroup1.getChildAt(0).performClick();
                            adapter.setDatas(listsy);
                            adapter.setPositions(0);
                            posson=0;
                            feeaback.setText("");
                            nextrandom.setVisibility(View.VISIBLE);
                            randomly.setVisibility(View.VISIBLE);
                            ismianfei=true;
                            hhmodely.setVisibility(View.GONE);
                            ysjly.setVisibility(View.GONE);
                            modeselely.setVisibility(View.GONE);
                            zuojia = "";
                            adapterysj.setPositions(0);
                            break;

                    }
                }
            });
        }

        // Only marks textbt1 as selected. ismianfei already defaults to false, so the fragment
        // starts in normal mode without running the tab listener.
        settypetab(R.id.textbt1);
        Log.d("print", getClass().getSimpleName()+">>>>-----免费-------->"+free);

        //如果有未完成的任务
        if (SharedUtil.getString("aihuihuaid") != null){
            // stopPolling is reset before the check so the resumed result is not ignored. The
            // check itself does not read the flag, but it sets the flag again when the job
            // finishes or fails.
            stopPolling =false;
            Toast.makeText(getActivity(), "您上次有未完成的任务", Toast.LENGTH_SHORT).show();
            showdiog= new Showbuffer().showdialogload(getActivity());
            getimage(SharedUtil.getString("aihuihuaid"),true);
        }


//进阶，模型
        modeselely = view.findViewById(R.id.modeselely);
        //默认类型
        listmode = new ArrayList<>();
        listmodes = new ArrayList<>();
        listmode.add(new Aiitementity(R.drawable.icon_modes1,"通用模型","general"));
        listmode.add(new Aiitementity(R.drawable.icon_modes6,"基础模型","basic"));
        listmode.add(new Aiitementity(R.drawable.icon_modes2,"真人写实","real"));
        listmode.add(new Aiitementity(R.drawable.icon_modes3,"二次元增强","anime"));
        listmode.add(new Aiitementity(R.drawable.icon_modes4,"3D动漫模型","3danime"));
        listmode.add(new Aiitementity(R.drawable.icon_modes5,"炫彩艺术","art"));
        //基础模式的模型
        listmodes.add(new Aiitementity(R.drawable.icon_modes1s,"智能模型","general"));
        listmodes.add(new Aiitementity(R.drawable.icon_modes2s,"通用模型","general"));
        listmodes.add(new Aiitementity(R.drawable.icon_modes3s,"2.5D二次元","anime"));
        listmodes.add(new Aiitementity(R.drawable.icon_modes4s,"二次元","anime"));
        listmodes.add(new Aiitementity(R.drawable.icon_modes5s,"人物写真","real"));
        listmodes.add(new Aiitementity(R.drawable.icon_modes6s,"倾城佳人","real"));
        listmodes.add(new Aiitementity(R.drawable.icon_modes7s,"浪漫花卉","general"));
        listmodes.add(new Aiitementity(R.drawable.icon_modes8s,"唯美风景","general"));
        listmodes.add(new Aiitementity(R.drawable.icon_modes9s,"炫彩艺术","art"));
      //大模型类型
        if (modeentity!=null&& modeentity.getInfo().getBigModelData() != null&&modeentity.getInfo().getBigModelData().size()>0){
            for (Modeentity.InfoBean.BigModelDataBean bean : modeentity.getInfo().getBigModelData()) {
                listmode.add(new Aiitementity(bean.getIcon(),bean.getCustomerName(),bean.getApiName(),true));
                listmodes.add(new Aiitementity(bean.getIcon(),bean.getCustomerName(),bean.getApiName(),true));
            }
        }

        rlhhmode = view.findViewById(R.id.rlhhmode);
        rlhhmode.setLayoutManager(new GridLayoutManager(this.getActivity(),4));
        adaptemode = new AitypeAdapter(getActivity());
        // Picking a model stores its API name in modeser. make sends that value unchanged as
        // "model".
        adaptemode.setOnItemClickListener(new AitypeAdapter.OnItemClickListener() {
            @Override
            public void onClick(Aiitementity aiitementity, int position) {
                adaptemode.setPositions(position);
                modeser=aiitementity.getEnglish();
            }
        });
        rlhhmode.setAdapter(adaptemode);
        adaptemode.setDatas(listmodes);
        // Clicks the first radio child only now, after adaptemode exists, so the gb1 branch can
        // give it listmodes without failing on a null adapter.
        radioGroup1.getChildAt(0).performClick();

        //小模型
        rlhhmodesmallly = view.findViewById(R.id.rlhhmodesmallly);
         RecyclerView rlhhmodesmall = view.findViewById(R.id.rlhhmodesmall);
        rlhhmodesmall.setLayoutManager(new GridLayoutManager(getActivity(),4));
        adaptemodesmall = new AitypesmallAdapter(getActivity());
        // When ischeck is true, the cell becomes the single selection and its model and strength
        // are stored. When false, the selection is cleared with -1 and smallModelDataBean becomes
        // null, so make stops sending lora fields.
        adaptemodesmall.setOnItemClickListener(new AitypesmallAdapter.OnItemClickListener() {
            @Override
            public void onClick(Modeentity.InfoBean.SmallModelDataBean smallModel,int position, String inttext,boolean ischeck) {
                if(ischeck) {
                    adaptemodesmall.setPositions(position);
                    smallModelDataBean = smallModel;
                    smallinttext = inttext;
                }else {
                    adaptemodesmall.setPositions(-1);
                    smallModelDataBean = null;
                }
            }

            @Override
            public void onClickaddint(String inttext) {
                smallinttext = inttext;
            }


        });
        rlhhmodesmall.setAdapter(adaptemodesmall);
        // The small-model section is filled and shown only when the cache lists small models.
        // Otherwise that section is neither filled nor shown here.
        if (modeentity!=null&& modeentity.getInfo().getSmallModelData() != null&&modeentity.getInfo().getSmallModelData().size()>0){
            adaptemodesmall.setDatas(modeentity.getInfo().getSmallModelData());
            rlhhmodesmallly.setVisibility(View.VISIBLE);
            smallModelDataBean = null;
        }
        view.findViewById(R.id.queryssmall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new Showdiog().showtishi(getContext());
            }
        });
        return view;
    }

    //免费制作
    public void makefree(String str) {
        if(showdiog!=null) {
            showdiog.closedialog();
            showdiog.showdialogload(getActivity());
        }else {
            showdiog= new Showbuffer().showdialogload(getActivity());
        }
        JSONObject jsonObject = new JSONObject();
        // joinType comes from a string resource, and term is a fixed label. The title is the short
        // prefix of the prompt passed in by the make button.
        jsonObject.put("joinType",getString(R.string.joinType));
        jsonObject.put("term","免费试用");
        jsonObject.put("title",str);
        Getmtdate.getmktdate("/Apis/Aihuihua/getHomeImgs", jsonObject.toString(),new Getmtdate.OndateListener() {
            @Override
            public void onError(Throwable e) {
                System.out.println(e);
                // A failed request closes the dialog and hands the throwable to Toasterrormsg for
                // the user-facing message.
                showdiog.closedialog();
                Toasterrormsg.showmsg(getActivity(),e);
            }

            @Override
            public void onNext(String str) {
                Posterentity posterentity = new Gson().fromJson(str, Posterentity.class);
                System.out.println(posterentity.toString());
                // Only a code of 1 with at least one image leads on, so nextInt gets a positive
                // bound; anything else closes the dialog with the busy message. The 3-second pause
                // runs on a worker thread, and the UI work is posted back through handler.
                if (posterentity.getCode() == 1&&posterentity.getInfo()!=null&&posterentity.getInfo().size() != 0) {
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            try {
                                sleep(3 * 1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showdiog.closedialog();
                                    // The reply is handled three seconds later, when the host
                                    // activity may already be gone. In that case the result is
                                    // dropped after the dialog is closed.
                                    if(getActivity()==null){
                                        return;
                                    }
                                    Intent intent = new Intent(getActivity(), AimakesuccessActivity.class);
                                    intent.putExtra("title", type);
                                    intent.putExtra("titlems", aitext);
                                    Random random = new Random();
                                    // nextInt(size) picks an index from 0 to size minus 1. For
                                    // example, with 5 images any of the 5 can be shown; the
                                    // earlier check makes sure size is at least 1.
                                    intent.putExtra("imageurl", posterentity.getInfo().get(random.nextInt(posterentity.getInfo().size()) ).getUrl());
                                    startActivity(intent);
                                    // The host activity is finished after the result screen
                                    // starts, so going back does not return to this form.
                                    getActivity().finish();
                                }
                            });

                        }
                    }.start();
                }else {
                    showdiog.closedialog();
                    Toast.makeText(getActivity(), "当前AI繁忙，请重新绘制", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onCompleted() {

            }

        });

    }

    public void onAttach(Context context) {
        super.onAttach(context);
    }

    private String aitext;
    /**
     * Size buttons in the order handled by the size-button loop and by settype.
     */
    private int[] rids={R.id.text1,R.id.text2,R.id.text3};
    /**
     * True only in free mode. The text watcher and the make button branch on it.
     */
    boolean ismianfei=false;
    /**
     * Tab buttons in the order handled by the tab loop and by settypetab.
     */
    private int[] ridstype={R.id.textbt1,R.id.textbt2};
    /**
     * Shared by the polling thread and by getimage, make and onDestroy on the main thread. Setting
     * it to true makes the polling loop skip its remaining sleeps and polls.
     */
    boolean stopPolling=false;
    /**
     * The pending delayed retry, if any. It is kept in a field so a new retry or onDestroy can
     * cancel it.
     */
    private TimerTask task;
    /**
     * Bound to the Looper of the thread that creates the fragment. The polling and free-mode
     * worker threads post their UI work through it, and onDestroy clears whatever is still queued.
     */
    Handler handler = new Handler();

    //制作图片
    private boolean isSubmitting = false;


    /**
     * states is the style phrase and aicxtype the "w-h" size. zuojia, modeser and the small-model
     * fields are read from the fragment fields at call time.
     */
    public void make(String text, String states,String aicxtype) {
        if (isSubmitting) {
            return;
        }
        isSubmitting = true;
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userToken", SharedUtil.getString("userID"));
        jsonObject.put("apiType", "text");
        jsonObject.put("text", text);
        // Example: states "pixel art" with an empty zuojia gives selfStyle ", pixel art". With a
        // non-empty zuojia Z, it gives ", pixel art,Z".
        if(!TextUtils.isEmpty(zuojia)) {
            jsonObject.put("selfStyle", ", " + states +","+ zuojia);
        }else {
            jsonObject.put("selfStyle", ", " + states);
        }
            // split("-") expects exactly one dash. "1024-768" gives w "1024" and h "768", both
            // sent as strings.
            jsonObject.put("w", aicxtype.split("-")[0]);
            jsonObject.put("h", aicxtype.split("-")[1]);
        jsonObject.put("negative_proompt", "cropped, blurred, mutated, error, lowres, blurry, low quality, username, signature, watermark, text, nsfw, missing limb, fused hand, missing hand, extra limbs, malformed limbs, bad hands, extra fingers, fused fingers, missing fingers, bad breasts, deformed, mutilated, morbid, bad anatomy");
        jsonObject.put("model", modeser );
        // All three lora fields are sent together, and only when a small model is selected.
        if (smallModelDataBean != null){
            jsonObject.put("lora_model",smallModelDataBean.getApiName());
            jsonObject.put("strength_model",smallinttext);
            jsonObject.put("lora_trigger_words",smallModelDataBean.getLora_trigger_words());
        }
        Getmtdate.getmktdate("/Apis/Aihuihua/addHuihua3", jsonObject.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onError(Throwable e) {
                isSubmitting = false;
                System.out.println(e);
                Log.d("print", getClass().getSimpleName()+">>>>-----制作-------->"+e);
                if(showdiog!=null){
                    showdiog.closedialog();
                }
                Toasterrormsg.showmsg(getActivity(),e);
            }

            @Override
            public void onNext(String str) {
                // The reply code decides what happens next: 1 means success or queued, -1 means an
                // error or a delayed retry, and -2 means an error message. Any other code closes
                // nothing and shows nothing.
                Imageidentity imageidentity = new Gson().fromJson(str, Imageidentity.class);
                isSubmitting = false;
                System.out.println(imageidentity.toString());
                if (imageidentity.getCode() == 1) {
                    Log.d("print", getClass().getSimpleName()+">>>>-----制作-------->"+imageidentity);
                    // A URL in the reply means the image is ready at once. makesuccess then opens
                    // it and closes the dialog shown here.
                    if (!TextUtils.isEmpty(imageidentity.getUrl())) {
                        if(showdiog!=null) {
                            showdiog.closedialog();
                            showdiog.showdialogload(getActivity());
                        }else {
                            showdiog= new Showbuffer().showdialogload(getActivity());
                        }
                        makesuccess(imageidentity.getUrl());
                    } else {
                        // No URL yet means the job is queued. Its openUid is persisted so that a
                        // later onCreateView can resume polling, and stopPolling is reset so the
                        // polling loop runs.
                        SharedUtil.putString("aihuihuaid", imageidentity.getInfo().getOpenUid());
                        stopPolling =false;
                        if(showdiog!=null) {
                            showdiog.closedialog();
                            showdiog.showdialogload(getActivity());
                        }else {
                            showdiog= new Showbuffer().showdialogload(getActivity());
                        }
                        // queryTime holds the seconds to wait before each poll. For example, [5,
                        // 10] polls after 5 seconds and again 10 seconds later, and only the
                        // second poll passes islast true.
                        thread = new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                for (int i = 0; i < imageidentity.getInfo().getQueryTime().size(); i++) {
                                    try {
                                        // stopPolling is checked before and after each sleep so
                                        // that a result, error or resume stops further polls.
                                        // interrupt() from getimage cuts the current sleep short;
                                        // the catch swallows it and the loop sees stopPolling.
                                        if(!stopPolling) {
                                            sleep(imageidentity.getInfo().getQueryTime().get(i) * 1000);
                                              if(!stopPolling){
                                                  // finalI copies the loop index into an effectively
                                                  // final local so the posted Runnable can capture it.
                                                  int finalI = i;
                                                  handler.post(new Runnable() {
                                                      @Override
                                                      public void run() {
                                                          getimage(imageidentity.getInfo().getOpenUid(), finalI == imageidentity.getInfo().getQueryTime().size()-1);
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

                    }
                } else if(imageidentity.getCode() == -1){
                    // Without a delay, the server message is shown and the request ends. With a
                    // delay, a one-off retry of the same arguments is scheduled after delayTime
                    // seconds.
                    if(imageidentity.getInfo()==null||imageidentity.getInfo().getDelayTime()==0){
                        if(showdiog!=null) {
                            showdiog.closedialog();
                        }
                        Toast.makeText(getActivity(), imageidentity.getMsg(), Toast.LENGTH_SHORT).show();
                    }else {
                        Log.d("print", getClass().getSimpleName() + ">>>>----执行延时--------->" + imageidentity.getInfo().getDelayTime());
                        if(showdiog!=null) {
                            showdiog.closedialog();
                            showdiog.showdialogload(getActivity());
                        }else {
                            showdiog= new Showbuffer().showdialogload(getActivity());
                        }
                        // Cancelling the earlier task first prevents two delayed retries from
                        // overlapping when this branch is reached again.
                        if(task!=null){
                            task.cancel();
                        }
                        task = new TimerTask() {
                            @Override
                            public void run() {
                                Log.d("print", "打印>>>----执行方法-----延时-->" + imageidentity.getInfo().getDelayTime());
                                // The task cancels itself on its first run, so the daily period
                                // passed to schedule never causes a second run.
                                task.cancel();
                             // Runs on the Timer's thread. isSubmitting is already false at this
                             // point, so the retry is not swallowed by the re-entry guard.
                             make(text,states,aicxtype);
                            }
                        };
                        Timer timer = new Timer();
                        // The first argument converts delayTime from seconds to milliseconds; for
                        // example, a delay of 3 starts the retry after 3000 ms.
                        timer.schedule(task, imageidentity.getInfo().getDelayTime() * 1000,24 * 60 * 60 *1000);
                    }
                }else if(imageidentity.getCode() == -2){
                    // Code -2 closes the dialog if one exists and shows the server's message.
                    if(showdiog!=null){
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




    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a pending delayed retry and the polling so that neither runs after the fragment
        // is gone; the saved openUid is resumed on the next open.
        stopPolling =true;
        // Removing all callbacks drops any poll or free-mode result that has already been posted
        // but has not run yet.
        handler.removeCallbacksAndMessages(null);
        if(task!=null) {
            task.cancel();
            Log.d("print", "打印>>>-----time = -------->" + task.scheduledExecutionTime());
        }
    }

    /**
     * 查询绘画结果，islast 为 true 表示最后一次查询，未完成时提示AI繁忙
     */
    public synchronized void getimage(String id,boolean islast) {

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userToken", SharedUtil.getString("userID"));
        jsonObject.put("openUid", id);
        Getmtdate.getmktdate("/Apis/Aihuihua/getAihuihuaResult", jsonObject.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onError(Throwable e) {
                System.out.println(e);
                Log.d("print", getClass().getSimpleName()+">>>>---制作图片---------->"+e);
                // A failed query ends the polling for good. It interrupts any sleep that is still
                // pending and removes the saved openUid, so the job is not resumed on the next
                // open.
                showdiog.closedialog();
                stopPolling =true;
                if(thread!=null){
                    thread.interrupt();
                }
                SharedUtil.putString("aihuihuaid",null);
                Toasterrormsg.showmsg(getActivity(),e);
            }

            @Override
            public void onNext(String str) {
                Aiimageentity aiimageentity = new Gson().fromJson(str, Aiimageentity.class);
                System.out.println(aiimageentity.toString());
                Log.d("print", getClass().getSimpleName()+">>>>---制作图片---------->"+aiimageentity);
                // On finish, polling stops and the saved openUid is cleared before the result is
                // handled. This prevents a poll still in flight from reopening the result.
                if (aiimageentity.getInfo().getStatus().contains("finished")) {
                    stopPolling =true;
                    if(thread!=null){
                        thread.interrupt();
                    }
                    addimagelog("aitext",aiimageentity.getInfo().getData().getCdn());
                    SharedUtil.putString("aihuihuaid",null);
                    Intent intent = new Intent(getActivity(), AimakesuccessActivity.class);
                    // The title comes from list at posson, even when the grid showed lists.
                    // Because lists is a prefix of list, that is the same entry.
                    intent.putExtra("title", list.get(posson).getText());
                    intent.putExtra("titlems", aitext);
                    // An empty cdn opens no result screen. Only the toast is shown, and the dialog
                    // is still closed below.
                    if (TextUtils.isEmpty(aiimageentity.getInfo().getData().getCdn())) {
                        Toast.makeText(getContext(), "您输入的文案或图片涉及敏感违规，请更换再试", Toast.LENGTH_SHORT).show();
                    } else {
                        //存放图片地址
                        SharedUtil.putString(id, aiimageentity.getInfo().getData().getCdn());
                        intent.putExtra("imageurl", aiimageentity.getInfo().getData().getCdn());
                        startActivity(intent);
                        //添加数据库
                         Aidateentity aidateentity = new Aidateentity(SharedUtil.getString("phonenumber"),id,new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),aitext,aiimageentity.getInfo().getData().getCdn(),"text");
                        MyDataBase.getInstance();
                        MyDataBase.adddate(aidateentity);
                    }
                    showdiog.closedialog();
                    return;

                } else if (aiimageentity.getInfo().getStatus().contains("exception")){
                    // "exception" stops polling and clears the saved openUid like "finished" but
                    // opens nothing.
                    stopPolling =true;
                    if(thread!=null){
                        thread.interrupt();
                    }
                    SharedUtil.putString("aihuihuaid",null);
                    showdiog.closedialog();
                    Toast.makeText(getActivity(), "您当前的账号使用异常（code=105），请稍后重试或联系客服邮箱处理", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A poll that is neither finished nor exception does nothing until the last one,
                // which closes the dialog and shows the busy toast. The saved openUid is kept in
                // that case.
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
     * Exactly the button whose id matches gets the selected state, and the other size buttons are
     * deselected.
     */
    public void settype(int id) {
        for (int i = 0; i < rids.length; i++) {
            view.findViewById(rids[i]).setSelected(id==rids[i]);
        }
    }

    /**
     * Same pattern as settype for the two tab buttons, so exactly one tab appears selected.
     */
    public void settypetab(int id) {
        for (int i = 0; i < ridstype.length; i++) {
            view.findViewById(ridstype[i]).setSelected(id==ridstype[i]);
        }

    }
    /**
     * nextInt(3) returns 0, 1 or 2, which matches the three presets in the array.
     */
    public static String getrandom() {
        String[] str={"梦幻女神、超细节、眼睛细节、二次元","机甲战士、精致画作、酷炫霸气","动漫女神、细节描绘、酷炫风格、动漫秀"};
        Random random = new Random();
        return str[random.nextInt(3)];
    }
    /**
     * Only 0 to 2 are valid. Any other index throws ArrayIndexOutOfBoundsException.
     */
    public static String getrandom(int i) {
        String[] str={"梦幻女神、超细节、眼睛细节、二次元","机甲战士、精致画作、酷炫霸气","动漫女神、细节描绘、酷炫风格、动漫秀"};
        return str[i];
    }


    /**
     * Used when addHuihua3 returns a URL at once. The title extras are single spaces, and the
     * record id is the current time in milliseconds, because no openUid is at hand on this path.
     */
    public void makesuccess(String url) {
        Intent intent = new Intent(getActivity(), AimakesuccessActivity.class);
        intent.putExtra("title", " ");
        intent.putExtra("titlems", " ");
        intent.putExtra("imageurl", url);
        startActivity(intent);
        //添加数据库
        Aidateentity aidateentity = new Aidateentity(SharedUtil.getString("phonenumber"),System.currentTimeMillis()+"",new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),aitext,url,"text");
        MyDataBase.getInstance();
        MyDataBase.adddate(aidateentity);
        // Expects showdiog to be set. make creates or reopens it just before calling this method.
        showdiog.closedialog();
    }

    public void addimagelog(String type,String arl){
    }
}
