/*
 * Displays the static fragment_course5 layout; getInstance puts a position string into the
 * arguments, and onActivityCreated reads it back only to write a debug log line.
 */
package com.brarivia.aidrawing.view.sonview.my.course;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brarivia.aidrawing.R;

public class Course5Frangment extends Fragment {

    private String position = "0";

    /**
     * Without this factory there are no arguments and onActivityCreated throws on getArguments().
     */
    public static Course5Frangment getInstance(String position){
        Course5Frangment course5Frangment = new Course5Frangment();
        Bundle bundle = new Bundle();
        bundle.putString("position",position);
        course5Frangment.setArguments(bundle);
        return course5Frangment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_course5,null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Null if the bundle has no "position" key.
        position = getArguments().getString("position");
        Log.d("print",getClass().getSimpleName()+">>>>--------xxxx----->"+position);

    }

}
