/*
 * Builds the home screen: a banner that turns through ten local image pairs, plus nine shortcut
 * buttons, most of which check for a stored user ID and then open either a feature screen or the
 * login screen. A complaint link and a free-trial link are wired and shown only when the stored
 * appStore value contains a fixed store marker. The fragment registers with EventBus in onResume
 * and unregisters in onPause, so its subscriber methods get events only while it is resumed. The
 * free-trial flow posts a request, refreshes user info through MainActivity, then broadcasts a
 * refresh event and shows the server's message. The nested holder class draws each banner page by
 * loading both drawables of an entry with Glide.
 */
package com.brarivia.aidrawing.view.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.brarivia.aidrawing.R;
import com.brarivia.aidrawing.entity.Bannerentity;
import com.brarivia.aidrawing.entity.Codeentity;
import com.brarivia.aidrawing.entity.FirstEvent;
import com.brarivia.aidrawing.utils.Getmtdate;
import com.brarivia.aidrawing.utils.NetWorkUtils;
import com.brarivia.aidrawing.utils.SharedUtil;
import com.brarivia.aidrawing.utils.Showdiog;
import com.brarivia.aidrawing.view.main.activity.MainActivity;
import com.brarivia.aidrawing.view.sonview.home.MakeimageActivity;
import com.brarivia.aidrawing.view.sonview.home.MyImageActivity;
import com.brarivia.aidrawing.view.sonview.home.WallpaperActivity;
import com.brarivia.aidrawing.view.sonview.my.ComplaintActivity;
import com.brarivia.aidrawing.view.sonview.my.IthinkActivity;
import com.brarivia.aidrawing.view.sonview.my.MemberActivity;
import com.brarivia.aidrawing.view.sonview.my.course.CourseActivity;
import com.brarivia.aidrawing.view.sonview.my.login.OneKeyLoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends Fragment {
    /**
     * Banner widget, assigned in onCreateView from the inflated layout.
     */
    private ConvenientBanner convenientBanner;
    /**
     * Banner entries in display order; a page's index in this list is the position later passed to
     * WallpaperActivity.
     */
    private List<Bannerentity> localImages;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // The list is rebuilt on every onCreateView, so a recreated view always starts again from
        // the same ten entries.
        localImages = new ArrayList<>();
        localImages.add(new Bannerentity(R.drawable.icon_vipbanne1, R.drawable.icon_vipbannertext1));
        localImages.add(new Bannerentity(R.drawable.icon_vipbanne2, R.drawable.icon_vipbannertext2));
        localImages.add(new Bannerentity(R.drawable.icon_vipbanne3, R.drawable.icon_vipbannertext3));
        localImages.add(new Bannerentity(R.drawable.icon_vipbanne4, R.drawable.icon_vipbannertext4));
        localImages.add(new Bannerentity(R.drawable.icon_vipbanne5, R.drawable.icon_vipbannertext5));
        localImages.add(new Bannerentity(R.drawable.icon_vipbanne6, R.drawable.icon_vipbannertext6));
        localImages.add(new Bannerentity(R.drawable.icon_vipbanne7, R.drawable.icon_vipbannertext7));
        localImages.add(new Bannerentity(R.drawable.icon_vipbanne8, R.drawable.icon_vipbannertext8));
        localImages.add(new Bannerentity(R.drawable.icon_vipbanne9, R.drawable.icon_vipbannertext9));
        localImages.add(new Bannerentity(R.drawable.icon_vipbanne10, R.drawable.icon_vipbannertext10));
        //本地图片例子
        convenientBanner = view.findViewById(R.id.convenientBanner);
        // setPages pairs the holder creator with the entry list. startTurning(5000) advances a
        // page every 5000 ms, and the page indicator is centred horizontally.
        convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
            @Override
            public NetworkImageHolderView createHolder() {
                return new NetworkImageHolderView();
            }
        }, localImages).startTurning(5000).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)//页码居中显示
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Login state is judged only by whether SharedUtil returns a non-null
                        // "userID". The same check guards every button below except homebutton5
                        // and the complaint link.
                        if (SharedUtil.getString("userID") == null) {
                            Toast.makeText(getContext(), "请先登录后再使用", Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(getContext(), OneKeyLoginActivity.class));
                        } else {
                            Intent intent = new Intent(getContext(), WallpaperActivity.class);
                            // position is the zero-based page index, 0 to 9, matching localImages;
                            // tapping the third page passes 2.
                            intent.putExtra("position", position);
                            startActivity(intent);
                        }
                    }
                });
        view.findViewById(R.id.homebutton1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SharedUtil.getString("userID") == null) {
                    Toast.makeText(getContext(), "请先登录后再使用", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));

                } else {
                    Intent intent = new Intent(getActivity(), MakeimageActivity.class);
                    // Only this button sends a "type" extra; the other MakeimageActivity launches
                    // send only the "text" label.
                    intent.putExtra("type", "text");
                    intent.putExtra("text", "以字成画初级");
                    startActivity(intent);
                }
            }
        });
        view.findViewById(R.id.homebutton2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SharedUtil.getString("userID") == null) {
                    Toast.makeText(getContext(), "请先登录后再使用", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));

                } else {

                    Intent intent = new Intent(getActivity(), MakeimageActivity.class);

                    // Unlike homebutton1, no "type" extra is set, so MakeimageActivity receives
                    // only this label.
                    intent.putExtra("text", "以图生图初级");
                    startActivity(intent);
                }
            }
        });
        view.findViewById(R.id.homebutton3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The condition is the reverse of buttons 1 and 2 but has the same effect. In this
                // branch the login screen starts before the toast appears.
                if (SharedUtil.getString("userID") != null) {
                    Intent intent = new Intent(getActivity(), MakeimageActivity.class);
                    intent.putExtra("text", "AI拍照");
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }
            }
        });
        view.findViewById(R.id.homebutton4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SharedUtil.getString("userID") != null) {
                    Intent intent = new Intent(getActivity(), MakeimageActivity.class);
                    intent.putExtra("text", "AI修图");
                    startActivity(intent);

                } else {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();

                }

            }
        });
        view.findViewById(R.id.homebutton5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No login check here. Switching to the picture section is left to whichever
                // subscriber handles the "gotoPictureFragment" message.
                EventBus.getDefault().post(new FirstEvent("gotoPictureFragment"));
            }
        });
        view.findViewById(R.id.homebutton6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SharedUtil.getString("userID") != null) {
                    startActivity(new Intent(getActivity(), MyImageActivity.class));

                } else {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();

                }

            }
        });
        view.findViewById(R.id.homebutton7).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SharedUtil.getString("userID") != null) {
                    Intent intent = new Intent(getActivity(), IthinkActivity.class);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }
            }
        });
        view.findViewById(R.id.homebutton8).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SharedUtil.getString("userID") != null) {
                    startActivity(new Intent(getActivity(), CourseActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }
            }
        });
        view.findViewById(R.id.homebutton9).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SharedUtil.getString("userID") != null) {
                    startActivity(new Intent(getActivity(), MemberActivity.class));

                } else {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }
            }
        });
        TextView complaint = view.findViewById(R.id.complaint);
        // The complaint link is made visible and clickable only when the appStore value contains
        // the marker; otherwise it keeps its layout visibility and has no listener.
        if (SharedUtil.getString("appStore").contains("华为")) {
            complaint.setVisibility(View.VISIBLE);
            complaint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(getActivity(), ComplaintActivity.class));

                }
            });
        }
        TextView freeuse = view.findViewById(R.id.freeuse);
        // Same store check as the complaint link. The click listener is attached before the view
        // is made visible.
        if (SharedUtil.getString("appStore").contains("华为")) {
            freeuse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (SharedUtil.getString("userID") == null) {
                        startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                        Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                    } else {
                        // trial() runs only after the same userID check, because its request body
                        // carries that ID as userToken.
                        trial();
                    }

                }
            });
            freeuse.setVisibility(View.VISIBLE);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration here is paired with unregister in onPause. EventBus rejects a second
        // registration of the same subscriber, so the two calls must stay balanced.
        EventBus.getDefault().register(this);
        // The check runs on every resume, so the no-network dialog can appear each time the
        // fragment comes back while offline.
        if (!NetWorkUtils.isNetworkAvailable(getContext())) {
            new Showdiog().shownowifi(getActivity());
        }
    }

    /**
     * Delivered on the main thread. It matches the "HomeFragment" message but takes no action for
     * it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FirstEvent message) {
        if (message.getMsg().equals("HomeFragment")) {
        }
    }

    /**
     * As a sticky subscriber it gets the last sticky FirstEvent as soon as registration happens.
     * Removing that event stops it from being delivered again on the next resume. Both subscriber
     * methods take FirstEvent, so every posted FirstEvent reaches both.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMsgEvent(FirstEvent msg) {
        EventBus.getDefault().removeStickyEvent(msg);

        if (msg.getMsg().contains("messagediologweb")) {

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering on pause means events posted while the fragment is in the background are
        // not delivered to it, except sticky ones replayed on the next register.
        EventBus.getDefault().unregister(this);

    }

    /**
     * A static nested class, so pages hold no reference to the fragment. The creator makes a new
     * holder for each page, and createView runs before UpdateUI fills the two ImageViews.
     */
    public static class NetworkImageHolderView implements Holder<Bannerentity> {
        private ImageView imageView, imagetext;

        @Override
        public View createView(Context context) {
            // Inflated with a null parent, so the root's layout parameters are not resolved
            // against a container here.
            View view = LayoutInflater.from(context).inflate(R.layout.item_homebanner, null, false);
            imageView = view.findViewById(R.id.imagebaner);
            imagetext = view.findViewById(R.id.imagetext);
            return view;
        }

        @Override
        public void UpdateUI(Context context, final int position, Bannerentity networkImage) {

            // getImage and getImagetext hold the drawable resource IDs given to the Bannerentity
            // constructor, and Glide loads them by resource ID.
            Glide.with(context).load(networkImage.getImage()).into(imageView);
            Glide.with(context).load(networkImage.getImagetext()).into(imagetext);


        }

        /**
         * Decodes Base64 text with the DEFAULT flags and then decodes those bytes as an image. It
         * returns null when decoding throws and also when BitmapFactory cannot read the bytes as
         * an image.
         */
        public static Bitmap stringtoBitmap(String string) {
            // 将字符串转换成Bitmap类型
            Bitmap bitmap = null;
            try {
                byte[] bitmapArray;
                bitmapArray = Base64.decode(string, Base64.DEFAULT);
                bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }
    }

    /**
     * 免费体验
     */
    public void trial() {


        // Debug log tagged "print" that marks entry into the trial request.
        Log.d("print", getClass().getSimpleName() + ">>>>---xx---------->trial");
        JSONObject jobjectsong = new JSONObject();
        // The request body is a JSON object whose single key, userToken, holds the stored userID.
        jobjectsong.put("userToken", SharedUtil.getString("userID"));
        // The endpoint path is relative; Getmtdate sends the request and reports the raw response
        // text through this listener.
        Getmtdate.getmktdate("/Publicapi/User/addUserShiyong", jobjectsong.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onNext(String msg) {
                // The response is parsed into Codeentity, and its getMsg text is shown to the user
                // once the user info has been refreshed.
                Codeentity rsms = new Gson().fromJson(msg, Codeentity.class);
                Log.d("print", getClass().getSimpleName() + ">>>>---xx---------->" + rsms);

                // User info is reloaded with the joinType string resource before anything is
                // broadcast, so listeners of the refresh event act on the updated data.
                MainActivity.getUserInfo(getString(R.string.joinType), new MainActivity.OnClickListeners() {
                    @Override
                    public void onOk() {
                        // "shuaxinguser" is posted as a normal event; neither subscriber in this
                        // fragment acts on that message.
                        EventBus.getDefault().post(new FirstEvent("shuaxinguser"));
                        // The dialog uses getActivity() at callback time, after the network round
                        // trip and the user-info reload.
                        new Showdiog().showontrialmess(getActivity(), rsms.getMsg());
                    }
                });
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

}
