package com.brarivia.aidrawing.view.sonview.my;

import com.brarivia.aidrawing.R;

/**
 * Complaint: the feedback form on its own layout. There is no server path for complaints either.
 */
public class ComplaintActivity extends FeedbackActivity {

    @Override
    protected int layout() {
        return R.layout.activity_complaint;
    }
}
