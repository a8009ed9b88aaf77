/*
 * Screen shell that calls getDataSuccess at once, returns no content view and does nothing in
 * init.
 */
package com.melvebex.quanyoujiajiao.activity.student;

import android.view.View;

import com.melvebex.quanyoujiajiao.activity.BaseActivity;

public class MessageActivity extends BaseActivity {
    @Override
    public void actrueLoadData() {
        getDataSuccess();
    }

    @Override
    public View actrueCreateSuccessView() {
        return null;
    }

    @Override
    public void init() {
    }
}
