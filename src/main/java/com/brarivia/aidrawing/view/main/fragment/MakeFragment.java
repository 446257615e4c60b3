/*
 * Builds a screen of four auto-scrolling image banners and four matching buttons. Each one opens
 * MakeimageActivity when a user ID is stored, or opens OneKeyLoginActivity and shows a toast when
 * none is. onCreateView wires all eight listeners each time the view is created. The banners and
 * buttons share no state beyond the stored userID, which each click reads at click time. The
 * fragment is subscribed to the default EventBus only while resumed: it registers in onResume and
 * unregisters in onPause.
 */
package com.brarivia.aidrawing.view.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.brarivia.aidrawing.R;
import com.brarivia.aidrawing.entity.FirstEvent;
import com.brarivia.aidrawing.utils.SharedUtil;
import com.brarivia.aidrawing.view.sonview.home.MakeimageActivity;
import com.brarivia.aidrawing.view.sonview.my.MemberActivity;
import com.brarivia.aidrawing.view.sonview.my.login.OneKeyLoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MakeFragment extends Fragment {

    /**
     * Each banner field pairs with a list of three drawable resource IDs, one per page. The lists
     * are rebuilt on every onCreateView, so a recreated view starts with fresh page data.
     */
    private ConvenientBanner convenientBanner1;
    private List<Integer> localImages1;

    private ConvenientBanner convenientBanner2;
    private List<Integer> localImages2;

    private ConvenientBanner convenientBanner3;
    private List<Integer> localImages3;

    private ConvenientBanner convenientBanner4;
    private List<Integer> localImages4;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_make, container, false);
        convenientBanner1 = view.findViewById(R.id.convenientBanner1);
        localImages1 = new ArrayList<>();
        localImages1.add(R.drawable.icon_makebannera1);
        localImages1.add(R.drawable.icon_makebannera2);
        localImages1.add(R.drawable.icon_makebannera3);
        //本地图片例子
        convenientBanner1.setPages(new CBViewHolderCreator<MemberActivity.LocalImageHolderView>() {
            @Override
            public MemberActivity.LocalImageHolderView createHolder() {
                return new MemberActivity.LocalImageHolderView();
            }
        }, localImages1)
                .startTurning(7000)
                .setPageIndicator(new int[]{R.drawable.page, R.drawable.page_now}).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        if (SharedUtil.getString("userID")==null){
                            Toast.makeText(getContext(),"请先登录后再使用",Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                        }else {
                            // The type and text extras are the only input this click hands to
                            // MakeimageActivity, so both keys and values travel together.
                            Intent intent = new Intent(getActivity(), MakeimageActivity.class);
                            intent.putExtra("type","text");
                            intent.putExtra("text","以字成画初级");
                            startActivity(intent);                        }
                    }
                });



        convenientBanner2 = view.findViewById(R.id.convenientBanner2);
        localImages2 = new ArrayList<>();
        localImages2.add(R.drawable.icon_makebannerb1);
        localImages2.add(R.drawable.icon_makebannerb2);
        localImages2.add(R.drawable.icon_makebannerb3);
        //本地图片例子
        convenientBanner2.setPages(new CBViewHolderCreator<MemberActivity.LocalImageHolderView>() {
            @Override
            public MemberActivity.LocalImageHolderView createHolder() {
                return new MemberActivity.LocalImageHolderView();
            }
        }, localImages2)
                //设置两个点图片作为翻页指示器
                .startTurning(7000)
                .setPageIndicator(new int[]{R.drawable.page, R.drawable.page_now}).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                //设置点击监听事件
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Same flow as the first banner; only the text extra differs.
                        if (SharedUtil.getString("userID")==null){
                            Toast.makeText(getContext(),"请先登录后再使用",Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                        }else {
                            Intent intent = new Intent(getActivity(), MakeimageActivity.class);
                            intent.putExtra("type","text");
                            intent.putExtra("text","以字成画专业");
                            startActivity(intent);                        }
                    }
                });




        convenientBanner3 = view.findViewById(R.id.convenientBanner3);
        localImages3 = new ArrayList<>();
        localImages3.add(R.drawable.icon_makebannerc1);
        localImages3.add(R.drawable.icon_makebannerc2);
        localImages3.add(R.drawable.icon_makebannerc3);
        //本地图片例子
        convenientBanner3.setPages(new CBViewHolderCreator<MemberActivity.LocalImageHolderView>() {
            @Override
            public MemberActivity.LocalImageHolderView createHolder() {
                return new MemberActivity.LocalImageHolderView();
            }
        }, localImages3)
                //设置两个点图片作为翻页指示器
                .startTurning(7000)
                .setPageIndicator(new int[]{R.drawable.page, R.drawable.page_now}).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                //设置点击监听事件
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        if (SharedUtil.getString("userID")==null){
                            Toast.makeText(getContext(),"请先登录后再使用",Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                        }else {
                            // Unlike the first two banners, only the text extra is sent here, with
                            // no type extra.
                            Intent intent = new Intent(getActivity(), MakeimageActivity.class);
                            intent.putExtra("text","以图生图初级");
                            startActivity(intent);
                        }
                    }
                });


        convenientBanner4 = view.findViewById(R.id.convenientBanner4);
        localImages4 = new ArrayList<>();
        localImages4.add(R.drawable.icon_makebannerd1);
        localImages4.add(R.drawable.icon_makebannerd2);
        localImages4.add(R.drawable.icon_makebannerd3);
        //本地图片例子
        convenientBanner4.setPages(new CBViewHolderCreator<MemberActivity.LocalImageHolderView>() {
            @Override
            public MemberActivity.LocalImageHolderView createHolder() {
                return new MemberActivity.LocalImageHolderView();
            }
        }, localImages4)
                //设置两个点图片作为翻页指示器
                .startTurning(7000)
                .setPageIndicator(new int[]{R.drawable.page, R.drawable.page_now}).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                //设置点击监听事件
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // The branches are written in the opposite order from the other banners,
                        // and the toast comes after starting the login activity, using getActivity
                        // as its context. The two outcomes are the same, with differently worded
                        // toast text.
                        if (SharedUtil.getString("userID")!=null){
                            Intent intent = new Intent(getActivity(), MakeimageActivity.class);
                            intent.putExtra("text","AI拍照");
                            startActivity(intent);
                        }else {
                            startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                            Toast.makeText(getActivity(),"请登录后在进行操作",Toast.LENGTH_SHORT).show();
                        }
                    }
                });


        // The four make buttons repeat the click behaviour of the banner with the same number,
        // extra for extra, so a change to one destination has to be made in both places.
        view.findViewById(R.id.make1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedUtil.getString("userID")==null){
                    Toast.makeText(getContext(),"请先登录后再使用",Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                }else {
                    Intent intent = new Intent(getActivity(), MakeimageActivity.class);
                    intent.putExtra("type","text");
                    intent.putExtra("text","以字成画初级");
                    startActivity(intent);                        }
            }
        });
        view.findViewById(R.id.make2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedUtil.getString("userID")==null){
                    Toast.makeText(getContext(),"请先登录后再使用",Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                }else {
                    Intent intent = new Intent(getActivity(), MakeimageActivity.class);
                    intent.putExtra("type","text");
                    intent.putExtra("text","以字成画专业");
                    startActivity(intent);                        }
            }
        });
        view.findViewById(R.id.make3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedUtil.getString("userID")==null){
                    Toast.makeText(getContext(),"请先登录后再使用",Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                }else {
                    // As with banner three, no type extra is sent.
                    Intent intent = new Intent(getActivity(), MakeimageActivity.class);
                    intent.putExtra("text","以图生图初级");
                    startActivity(intent);
                }
            }
        });

        view.findViewById(R.id.make4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors banner four, including the reversed branch order and the toast text.
                if (SharedUtil.getString("userID")!=null){
                    Intent intent = new Intent(getActivity(), MakeimageActivity.class);
                    intent.putExtra("text","AI拍照");
                    startActivity(intent);
                }else {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(),"请登录后在进行操作",Toast.LENGTH_SHORT).show();
                }
            }
        });




        // Every listener above captures the fragment, so clicks resolve getActivity and getContext
        // at click time rather than at setup.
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
        // Unregistering before the fragment leaves the resumed state stops events arriving while
        // it is paused or its view is gone.
        super.onPause();
        EventBus.getDefault().unregister(this);
    }


}
