/*
 * Fills text views of fragment_course3 with styled text: coloured bracketed labels naming the
 * parts of a prompt, and three sentences ending in a tappable phrase that opens Example1Activity.
 * Each text is built in a SpannableStringBuilder, given spans by character offset and handed to
 * its TextView; where spans are added after a setText, setText is called again. The position
 * argument is read and logged as in the other course fragments.
 */
package com.brarivia.aidrawing.view.sonview.my.course;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brarivia.aidrawing.R;

/**
 * 描述词的组成部分
 */

public class Course3Frangment extends Fragment {

    private String position = "0";

    public static Course3Frangment getInstance(String position){
        Course3Frangment course3Frangment = new Course3Frangment();
        Bundle bundle = new Bundle();
        bundle.putString("position",position);
        course3Frangment.setArguments(bundle);
        return course3Frangment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_course3,null);
        TextView text1 = inflate.findViewById(R.id.text1);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append("[形容词+主语]：主体物，基本上由形容词+名词 避免使用动词。");
        // Offsets 0 to 8, end exclusive, cover the eight characters "[形容词+主语]" bracket to bracket;
        // editing the text means recounting these offsets.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FDC73D")),0,8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text1.setMovementMethod(LinkMovementMethod.getInstance());
        text1.setText(spannableStringBuilder);

        TextView text5 = inflate.findViewById(R.id.text5);
        SpannableStringBuilder spannableStringBuilder5 = new SpannableStringBuilder();
        spannableStringBuilder5.append("[细节设定]：描述图片画面的细节内容。");
        // 0 to 6 covers the six characters of "[细节设定]".
        spannableStringBuilder5.setSpan(new ForegroundColorSpan(Color.parseColor("#2FFFF2")),0,6,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text5.setMovementMethod(LinkMovementMethod.getInstance());
        text5.setText(spannableStringBuilder5);

        TextView text6 = inflate.findViewById(R.id.text6);
        SpannableStringBuilder spannableStringBuilder6 = new SpannableStringBuilder();
        // Three labels joined by full-width commas at indices 8 and 15: the first spans 0 to 7,
        // the second 9 to 14, the third 16 to 24, 25 characters in all.
        spannableStringBuilder6.append("[形容词+主语]，[细节设定]，[修饰词或艺术家]");
        spannableStringBuilder6.setSpan(new ForegroundColorSpan(Color.parseColor("#FDC73D")),0,8,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text6.setMovementMethod(LinkMovementMethod.getInstance());
        text6.setText(spannableStringBuilder6);

        // Second label, 9 to 15; setText is called again after each new span so the view is given
        // the builder with that span included.
        spannableStringBuilder6.setSpan(new ForegroundColorSpan(Color.parseColor("#2FFFF3")),9,15,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text6.setMovementMethod(LinkMovementMethod.getInstance());
        text6.setText(spannableStringBuilder6);

        // Third label, 16 to 25, ends exactly at the text's length; an end past the length makes
        // setSpan throw IndexOutOfBoundsException.
        spannableStringBuilder6.setSpan(new ForegroundColorSpan(Color.parseColor("#BF6DFF")),16,25,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text6.setMovementMethod(LinkMovementMethod.getInstance());
        text6.setText(spannableStringBuilder6);


        TextView text2 = inflate.findViewById(R.id.text2);
        SpannableStringBuilder spannableStringBuilder2 = new SpannableStringBuilder();
        spannableStringBuilder2.append("艺术形式，如油画、水彩画等，更多艺术形式点击查看");
        // This text has 24 characters, so 20 to 24 is its final four, "点击查看", the only tappable
        // part.
        spannableStringBuilder2.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                // Uses the fragment's own startActivity, so the fragment must still be attached
                // when the tap arrives.
                startActivity(new Intent(getContext(),Example1Activity.class));
            }
        },20,24,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text2.setText(spannableStringBuilder2);
        spannableStringBuilder2.setSpan(new ForegroundColorSpan(Color.parseColor("#00A3FF")),20,24,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod routes touches on the text to ClickableSpan.onClick; without it the
        // span is drawn but never receives a click.
        text2.setMovementMethod(LinkMovementMethod.getInstance());
        text2.setText(spannableStringBuilder2);

        TextView text3 = inflate.findViewById(R.id.text3);
        SpannableStringBuilder spannableStringBuilder3 = new SpannableStringBuilder();
        spannableStringBuilder3.append("细节描述词，如4k、概念艺术、赛博朋克等，更 多细节描述词点击查看");
        spannableStringBuilder3.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                startActivity(new Intent(getContext(),Example1Activity.class));
            }
        },29,33,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text3.setText(spannableStringBuilder3);
        spannableStringBuilder3.setSpan(new ForegroundColorSpan(Color.parseColor("#00A3FF")),29,33,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text3.setMovementMethod(LinkMovementMethod.getInstance());
        text3.setText(spannableStringBuilder3);

        TextView text4 = inflate.findViewById(R.id.text4);
        SpannableStringBuilder spannableStringBuilder4 = new SpannableStringBuilder();
        spannableStringBuilder4.append("艺术家，如梵高、达芬奇、毕加索等，更多艺术 家点击查看");
        spannableStringBuilder4.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                startActivity(new Intent(getContext(),Example1Activity.class));
            }
        },23,27,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text4.setText(spannableStringBuilder4);
        spannableStringBuilder4.setSpan(new ForegroundColorSpan(Color.parseColor("#00A3FF")),23,27,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text4.setMovementMethod(LinkMovementMethod.getInstance());
        text4.setText(spannableStringBuilder4);

        return inflate;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Throws NullPointerException if no arguments were set, as when the fragment is built with
        // new instead of getInstance.
        position = getArguments().getString("position");
        Log.d("print",getClass().getSimpleName()+">>>>--------xxxx----->"+position);

    }

}
