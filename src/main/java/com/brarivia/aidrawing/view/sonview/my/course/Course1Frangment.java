/*
 * Builds a page of nine collapsible rows, each made of a LinearLayout, a CheckBox and a TextView
 * whose ids share the number 1 to 9. Tapping a row flips its checkbox, and only the checkbox's
 * change listener decides whether the matching text is VISIBLE or GONE, so box and text stay in
 * step whichever one is tapped. getInstance stores a position string in the arguments;
 * onActivityCreated reads it back and only logs it.
 */
package com.brarivia.aidrawing.view.sonview.my.course;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brarivia.aidrawing.R;

public class Course1Frangment extends Fragment {

    /**
     * Default kept until onActivityCreated overwrites it; it becomes null if the arguments lack
     * the "position" key, since Bundle.getString returns null for a missing key.
     */
    private String position = "0";

    /**
     * Puts position in the argument bundle instead of a constructor parameter, so the value is
     * still there when the framework recreates the fragment through its no-argument constructor; a
     * fragment made with new directly has no arguments and fails in onActivityCreated.
     */
    public static Course1Frangment getInstance(String position){
        Course1Frangment course1Frangment = new Course1Frangment();
        Bundle bundle = new Bundle();
        bundle.putString("position",position);
        course1Frangment.setArguments(bundle);
        return course1Frangment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null parent means the root's layout parameters are not resolved against container and
        // nothing is attached here; the fragment manager attaches the returned view.
        View inflate = inflater.inflate(R.layout.fragment_course1,null);
        TextView text1 = inflate.findViewById(R.id.text1);
        CheckBox check1 = inflate.findViewById(R.id.check1);
        // The listener runs only when the checked state changes, not on registration, so each
        // text's starting visibility comes from the layout.
        check1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // b is the new state: checked shows text1, unchecked uses GONE so the collapsed
                // text takes no space.
                if(b){
                    text1.setVisibility(View.VISIBLE);
                }else {
                    text1.setVisibility(View.GONE);
                }
            }
        });
        LinearLayout ly1 = inflate.findViewById(R.id.ly1);
        ly1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Always sets the opposite of the current state, so each tap is a real change and
                // fires check1's listener; the row never touches text1 itself. Example: box
                // unchecked, tap row, setChecked(true), listener shows text1.
                check1.setChecked(!check1.isChecked());
            }
        });


        // Rows 2 to 9 repeat the same pairing with their own ids; each listener captures only its
        // own checkbox and text, so rows toggle independently and several can be open at once.
        TextView text2 = inflate.findViewById(R.id.text2);
        CheckBox check2 = inflate.findViewById(R.id.check2);
        check2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    text2.setVisibility(View.VISIBLE);
                }else {
                    text2.setVisibility(View.GONE);
                }
            }
        });
        LinearLayout ly2 = inflate.findViewById(R.id.ly2);
        ly2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                check2.setChecked(!check2.isChecked());
            }
        });


        TextView text3 = inflate.findViewById(R.id.text3);
        CheckBox check3 = inflate.findViewById(R.id.check3);
        check3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    text3.setVisibility(View.VISIBLE);
                }else {
                    text3.setVisibility(View.GONE);
                }
            }
        });
        LinearLayout ly3 = inflate.findViewById(R.id.ly3);
        ly3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                check3.setChecked(!check3.isChecked());
            }
        });


        TextView text4 = inflate.findViewById(R.id.text4);
        CheckBox check4 = inflate.findViewById(R.id.check4);
        check4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    text4.setVisibility(View.VISIBLE);
                }else {
                    text4.setVisibility(View.GONE);
                }
            }
        });
        LinearLayout ly4 = inflate.findViewById(R.id.ly4);
        ly4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                check4.setChecked(!check4.isChecked());
            }
        });


        TextView text5 = inflate.findViewById(R.id.text5);
        CheckBox check5 = inflate.findViewById(R.id.check5);
        check5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    text5.setVisibility(View.VISIBLE);
                }else {
                    text5.setVisibility(View.GONE);
                }
            }
        });
        LinearLayout ly5 = inflate.findViewById(R.id.ly5);
        ly5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                check5.setChecked(!check5.isChecked());
            }
        });


        TextView text6 = inflate.findViewById(R.id.text6);
        CheckBox check6 = inflate.findViewById(R.id.check6);
        check6.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    text6.setVisibility(View.VISIBLE);
                }else {
                    text6.setVisibility(View.GONE);
                }
            }
        });
        LinearLayout ly6 = inflate.findViewById(R.id.ly6);
        ly6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                check6.setChecked(!check6.isChecked());
            }
        });


        TextView text7 = inflate.findViewById(R.id.text7);
        CheckBox check7 = inflate.findViewById(R.id.check7);
        check7.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    text7.setVisibility(View.VISIBLE);
                }else {
                    text7.setVisibility(View.GONE);
                }
            }
        });
        LinearLayout ly7 = inflate.findViewById(R.id.ly7);
        ly7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                check7.setChecked(!check7.isChecked());
            }
        });


        TextView text8 = inflate.findViewById(R.id.text8);
        CheckBox check8 = inflate.findViewById(R.id.check8);
        check8.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    text8.setVisibility(View.VISIBLE);
                }else {
                    text8.setVisibility(View.GONE);
                }
            }
        });
        LinearLayout ly8 = inflate.findViewById(R.id.ly8);
        ly8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                check8.setChecked(!check8.isChecked());
            }
        });


        // Every id must exist in fragment_course1, otherwise findViewById returns null and the
        // following listener call throws.
        TextView text9 = inflate.findViewById(R.id.text9);
        CheckBox check9 = inflate.findViewById(R.id.check9);
        check9.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    text9.setVisibility(View.VISIBLE);
                }else {
                    text9.setVisibility(View.GONE);
                }
            }
        });
        LinearLayout ly9 = inflate.findViewById(R.id.ly9);
        ly9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                check9.setChecked(!check9.isChecked());
            }
        });

        // The listeners hold references to this view's children, so they live exactly as long as
        // the returned view.
        return inflate;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the view exists; getArguments() is non-null only if arguments were set, as
        // getInstance does, and position is used only by the log line below.
        position = getArguments().getString("position");
        // With position "3" this logs "Course1Frangment>>>>--------xxxx----->3" under tag "print".
        Log.d("print",getClass().getSimpleName()+">>>>--------xxxx----->"+position);

    }

}
