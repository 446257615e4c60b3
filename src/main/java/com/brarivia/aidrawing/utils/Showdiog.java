/*
 * Builds the app's alert dialogs: plain notices, membership prompts that open MemberActivity, a
 * leave prompt that can finish the current activity, and yes/no questions answered through
 * OnClickListeners. The membership prompts share showvip and the yes/no questions share show, so
 * each public method only supplies its texts. Every dialog is built on the given context, which
 * must be able to show windows, as an activity can.
 */
package com.brarivia.aidrawing.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.brarivia.aidrawing.view.sonview.my.MemberActivity;

/**
 * 各种提示框
 */
public class Showdiog {

    //无网络
    public void shownowifi(Context context) {
        // A positive button with a null listener just closes the dialog.
        new AlertDialog.Builder(context)
                .setTitle("网络异常")
                .setMessage("当前网络不可用，请检查网络设置后重试")
                .setPositiveButton("确定", null)
                .show();
    }

    //免费体验结果
    public void showontrialmess(Context context, String msg) {
        // The message is whatever text the caller passes, shown unchanged.
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage(msg)
                .setPositiveButton("确定", null)
                .show();
    }

    //开通会员
    public void showdiogvip(Context context) {
        showvip(context, "该功能为会员专享，开通会员即可无限使用全部AI绘画功能");
    }

    //免费模式不能自己输入
    public void showdiogviprandom(Context context) {
        showvip(context, "免费模式只能使用推荐描述，开通会员即可自由输入描述");
    }

    //非会员不能上传图片
    public void showdiognoaddimage(Context context) {
        showvip(context, "非会员只能使用示例图片，开通会员即可上传自己的图片");
    }

    /**
     * Confirm opens the membership screen from the given context, and Cancel only closes the
     * dialog; the current screen stays open underneath either way.
     */
    private void showvip(final Context context, String msg) {
        new AlertDialog.Builder(context)
                .setTitle("开通会员")
                .setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(context, MemberActivity.class));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    //离开制作页
    public void showdiogvipback(final Activity activity) {
        // Unlike showvip, the negative choice here finishes the activity. Opening the member
        // screen leaves the activity in place, so returning from it lands back here.
        new AlertDialog.Builder(activity)
                .setTitle("确定要离开吗？")
                .setMessage("开通会员即可无限使用全部AI绘画功能")
                .setPositiveButton("开通会员", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(activity, MemberActivity.class));
                    }
                })
                .setNegativeButton("离开", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .show();
    }

    //切换到普通模式
    public void shownosr(Context context, OnClickListeners listeners) {
        // Switch reports determine and Cancel reports onCancel.
        show(context, "提示", "免费模式不支持自己输入描述，是否切换到普通模式？", "切换", "取消", listeners);
    }

    //第一次使用
    public void showuse(Context context, OnClickListeners listeners) {
        // Here the positive button means use directly and the negative one means view the
        // tutorial, so onCancel stands for the tutorial choice rather than a refusal.
        show(context, "使用说明", "第一次使用AI绘画？建议先看看教程，学会写描述，画出更好的作品", "直接使用", "查看教程", listeners);
    }

    //小模型说明
    public void showtishi(Context context) {
        // Informational only; its single button closes it.
        new AlertDialog.Builder(context)
                .setTitle("什么是小模型")
                .setMessage("小模型是在大模型上叠加的风格模型，勾选后画面会带上该风格；数值是风格强度，数值越大风格越明显，一次只能选一个")
                .setPositiveButton("我知道了", null)
                .show();
    }

    //存储权限说明
    public void showpermissionexternal(Context context, OnClickListeners listeners) {
        // Explains the storage permission: determine follows Allow and onCancel follows Cancel.
        show(context, "权限申请", "从相册选择图片需要获取存储权限，是否允许？", "允许", "取消", listeners);
    }

    //相机权限说明
    public void showpermissioncamera(Context context, OnClickListeners listeners) {
        // Same pattern as the storage prompt, for the camera permission.
        show(context, "权限申请", "拍照需要获取相机权限，是否允许？", "允许", "取消", listeners);
    }

    /**
     * Positive maps to determine and negative to onCancel. Dismissing by Back or an outside tap
     * calls neither, so callers can't rely on one of them firing.
     */
    private void show(Context context, String title, String msg, String ok, String cancel, final OnClickListeners listeners) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listeners.determine();
                    }
                })
                .setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listeners.onCancel();
                    }
                })
                .show();
    }

    /**
     * Must not be null, because each button click calls it without a check.
     */
    public interface OnClickListeners {
        void determine();

        void onCancel();
    }
}
